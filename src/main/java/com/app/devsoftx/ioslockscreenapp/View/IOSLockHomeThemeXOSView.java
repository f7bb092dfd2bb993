/*
 * Builds and runs a lock-screen view: a FrameLayout holding a wallpaper, the clock and
 * notification view, a passcode pad, a status bar, a bottom swipe strip and a control center
 * created on demand. setScreenMode switches between HOME, PASSCODE and CONTROL_CENTER by hiding
 * every mode's views and then showing those of the new mode. Touches on the bottom strip either
 * drag the whole lock screen through the service callback or, with a passcode set, open the
 * passcode pad, while dragging the status bar down opens the control center. Settings launches and
 * notification opens are stored as pending and fired by onPasscodeDone(true). A broadcast receiver
 * registered in the constructor keeps the battery text and charging icon current until
 * unregisterReceivers is called.
 */
package com.app.devsoftx.ioslockscreenapp.View;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockTransparentActivity;
import com.app.devsoftx.ioslockscreenapp.IOSLockGetCalenderTime;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockServiceInterface;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockIosInterface;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockScreenThemeInterface;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockControlCenter;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockTelephoneManager;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockTorchModeClass;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockUtility;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves both the theme interface, through which the service pushes settings, and the iOS-style
 * interface. The clock view, passcode view and control center built here all receive this instance
 * as a constructor argument.
 */
public class IOSLockHomeThemeXOSView implements IOSLockScreenThemeInterface, IOSLockIosInterface {
    /**
     * Posted by setScreenMode when entering PASSCODE.
     */
    Runnable passcodeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs from the passcode view's message queue, so the pad appears only after the
            // VISIBLE change made just before the post in setScreenMode has been processed.
            // setScreenMode removes any earlier post first, so quick repeated switches queue at
            // most one call.
            passcodeView.showPad();
        }
    };
    /**
     * Hint text inside the bottom strip. setSwipeUnlockText sets its text, and the home hint
     * animators slide it up and then fade it out.
     */
    TextView lock_screen_home_text;
    /**
     * Holds the passcodeEntered argument of the last openNotification call that got past its gate.
     */
    boolean notifyFlag;
    /**
     * Current mode. setScreenMode compares against it to skip work when the mode does not change,
     * and both touch listeners read it to decide on switches.
     */
    public ScreenMode screenMode;
    IOSLockServiceInterface callback;
    Context context;
    int defaultOffset;
    Activity activity;
    /**
     * Set by openSettingsAfterPasscode. onPasscodeDone(true) consumes it once, and
     * onPasscodeDone(false) clears it.
     */
    private boolean pendingHomeCall;
    /**
     * Inner view of the bottom strip. bottomSlideUp, bottomSlideDown and bottomFade animate its
     * translationY and alpha.
     */
    View lock_screen_home_bottom;
    /**
     * Bottom touch strip, pinned to the bottom of relimagemain with a height of
     * lock_home_bottomtouch_height. It is shown only in HOME.
     */
    View lockscreen_bottom_view;
    private IOSLockTorchModeClass torchMode;
    private IOSLockTelephoneManager telephonyManager;
    private TextView lockscreen_statusbar_textcarrier;
    /**
     * Notification key waiting to be opened. The empty string means nothing is pending, and
     * onPasscodeDone resets the field to it.
     */
    String pendingNotificationOpen;
    IOSLockGetCalenderTime timeView;
    IOSLockPassCodeViewClass passcodeView;
    IOSLockControlCenter controlCenter;
    /**
     * Decides three things: what a swipe on the bottom strip does, whether openNotification goes
     * through the passcode screen, and the lock state handed to the control center.
     */
    boolean passcodeEnabled;
    /**
     * Root returned by getRootView. The status bar icon lookups search the whole tree from here:
     * rootLayout, then lockView, then relimagemain, then the status bar.
     */
    FrameLayout rootLayout;
    final String tag;
    /**
     * Preferences file "pre_lock", opened in registerStatusReceiver. It holds the carrier name
     * override under "name_mobiphone".
     */
    private SharedPreferences sharedPrefs;
    private SharedPreferences checkPref;
    TextView batteryText;
    private View lockView;
    ImageView img_lockscreen;
    FrameLayout relimagemain;
    /**
     * Gate used by openNotification when the passcode has not been entered. It is true by default.
     */
    boolean allowNotify;
    /**
     * y coordinate of the top edge of the bottom touch area
     */
    int bottomTouchY;
    /**
     * status bar offset used when a top swipe is released past the threshold
     */
    int topMargin;
    /**
     * Top status bar. attachTopTouch moves its Y and widens its two spacer views while it is
     * dragged. setScreenMode puts it back at Y 0 with zero-width spacers.
     */
    private View statusBarView;
    /**
     * Registered in the constructor and removed by unregisterReceivers. Context.unregisterReceiver
     * throws IllegalArgumentException for a receiver that is no longer registered.
     */
    private BroadcastReceiver batteryLevelReceiver;
    /**
     * The set and the animators below are rebuilt by every startHomeAnimations call. The bottom
     * strip's touch listener cancels them on touch down, so they must exist before the first
     * touch. The final setScreenMode(HOME) in the constructor ensures this.
     */
    AnimatorSet homeAnimSet;
    ObjectAnimator bottomSlideUp;
    ObjectAnimator bottomSlideDown;
    ObjectAnimator bottomFade;
    ObjectAnimator textSlideUp;
    ObjectAnimator textFade;
    ImageView flashlightButton;
    ImageView cameraButton;
    /**
     * Whether a touch on the swipe areas is in progress
     */
    boolean touchActive;

    @Override
    public void setPasscodeEnabled(boolean enabled) {
        this.passcodeEnabled = enabled;
    }

    @Override
    public void setNotificationOpenAllowed(boolean allowed) {
        this.allowNotify = allowed;
    }

    @Override
    public void setNotificationListVisible(boolean visible) {
        this.timeView.setListVisible(visible);
    }

    @Override
    public void setMusicControlEnabled(boolean enabled) {
        this.timeView.setMusicControlEnabled(enabled);
    }

    @Override
    public void setVibrationEnabled(boolean enabled) {
        this.passcodeView.setVibrationEnabled(enabled);
    }

    @Override
    public void setUnlockSoundEnabled(boolean enabled) {
        this.passcodeView.setUnlockSoundEnabled(enabled);
    }

    /**
     * Enum constants are single shared instances, so values stored by bind live on HOME, PASSCODE
     * or CONTROL_CENTER themselves and are seen by every user of that constant.
     */
    public enum ScreenMode {
        HOME,
        PASSCODE,
        CONTROL_CENTER;

        Context context;
        IOSLockServiceInterface callback;
        IOSLockScreenThemeInterface themeCallback;

        public void bind(Context context, IOSLockServiceInterface keyguardCallback, IOSLockScreenThemeInterface keyguardThemeCallback) {
            this.context = context;
            this.callback = keyguardCallback;
            this.themeCallback = keyguardThemeCallback;
        }

        public void onVisibilityChanged(boolean visible) {
        }
    }

    @Override
    public void setWifiIconVisible(Boolean wifiOn) {
        // A null argument means the current Wi-Fi state is read from WifiManager. Otherwise the
        // given value is unboxed as passed.
        if (wifiOn == null) {
            wifiOn = Boolean.valueOf(((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        }
        // GONE rather than INVISIBLE, so the hidden icon also frees its room in the status bar
        // row.
        View wifiIcon = this.rootLayout.findViewById(R.id.lockscreen_statusbar_wifiicon);
        if (wifiOn) {
            wifiIcon.setVisibility(View.VISIBLE);
        } else {
            wifiIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBluetoothIconVisible(Boolean bluetoothOn) {
        if (bluetoothOn == null) {
            // null means use the current state of the default Bluetooth adapter.
            // A device without Bluetooth has no default adapter and shows the icon off.
            bluetoothOn = Boolean.valueOf(BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled());
        }
        View bluetoothIcon = this.rootLayout.findViewById(R.id.lockscreen_statusbar_bluetooth);
        if (bluetoothOn) {
            bluetoothIcon.setVisibility(View.VISIBLE);
        } else {
            bluetoothIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void unregisterReceivers() {
        this.context.unregisterReceiver(batteryLevelReceiver);
        this.timeView.unregisterReceivers();
        if (this.controlCenter != null) {
            this.controlCenter.unregisterReceivers();
        }
    }

    @Override
    public void set24HourFormat(boolean enabled) {
        this.timeView.set24HourFormat(enabled);
    }

    @Override
    public void setBatteryPercentageVisible(boolean visible) {
        // GONE removes the percentage text from the status bar layout. The battery receiver keeps
        // updating it while it is hidden.
        TextView textView = (TextView) this.rootLayout.findViewById(R.id.lockscreen_statusbar_textbattery);
        if (visible) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setWallpaper(String wallName, boolean fromAssets) {
        // true loads the asset wallpaper/<wallName>; false loads the image saved under "wall".
        if (fromAssets) {
            // Decodes the asset into a Drawable first and gives that to Glide. The same path is
            // used by loadWallpaper.
            InputStream inputStream = null;
            Drawable drawable = null;
            try {
                inputStream = this.context.getAssets().open("wallpaper/" + wallName);
                drawable = Drawable.createFromStream(inputStream, null);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Glide.with(this.context).load(drawable).into(this.img_lockscreen);
            return;
        }
        // Non-asset wallpapers come from the image that IOSLockUtility saved under the name
        // "wall".
        Glide.with(this.context).load(IOSLockUtility.getSavedImage(this.context, "wall")).into(this.img_lockscreen);
    }

    @Override
    public void setPasscode(String passcode) {
        this.passcodeView.setPasscode(passcode);
    }

    @Override
    public void setSlideUnlockText(String text) {

    }

    @Override
    public void setSwipeUnlockText(String text) {
        // Only changes the text. The home hint animations decide when the text is visible.
        this.lock_screen_home_text.setText(text);
    }

    @Override
    public void setCarrierName(String carrierName) {
        // The settings' "carrier_name" (blank by default: the live carrier) is read back as "name_mobiphone".
        this.sharedPrefs.edit().putString("name_mobiphone", carrierName.trim()).apply();
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so updateCarrierName already reads the new value.
        updateCarrierName();
    }

    public IOSLockHomeThemeXOSView(Context context, IOSLockServiceInterface keyguardCallback) {
        // Defaults before any view exists: no pending actions, passcode off, notification opening
        // allowed and no touch in progress.
        this.pendingHomeCall = false;
        this.defaultOffset = 120;
        this.tag = getClass().getSimpleName();
        this.passcodeEnabled = false;
        this.pendingNotificationOpen = "";
        this.notifyFlag = false;
        this.allowNotify = true;
        this.touchActive = false;
        this.callback = keyguardCallback;
        this.context = context;
        this.activity = new Activity();
        // Pixel offset the status bar settles at after a top swipe is released at raw Y 4 or more.
        this.topMargin = context.getResources().getDimensionPixelSize(R.dimen.lock_home_statusbar_margin_top);
        // Starts in PASSCODE only so that the final setScreenMode(ScreenMode.HOME) sees a
        // change. setScreenMode does nothing but call clearEntry() when the mode is unchanged, so
        // starting in HOME would skip the home animations and the flashlight refresh.
        this.screenMode = ScreenMode.PASSCODE;
        this.rootLayout = new FrameLayout(context);
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // Inflated without a parent, so the layout's root params are dropped. rootLayout.addView
        // below gives the view MATCH_PARENT in both directions.
        lockView = layoutInflater.inflate(R.layout.imagelockview, null);

        img_lockscreen = lockView.findViewById(R.id.img_lockscreen);
        relimagemain = lockView.findViewById(R.id.relimagemain);

        // Needs context and img_lockscreen, both assigned above.
        loadWallpaper();

        // setup torch mode
        this.torchMode = new IOSLockTorchModeClass(context);
        this.timeView = new IOSLockGetCalenderTime(context, this);
        // The passcode view must exist before setupEmergencyButton is called on it on the next
        // line.
        this.passcodeView = new IOSLockPassCodeViewClass(context, keyguardCallback, this);
        this.passcodeView.setupEmergencyButton(this);

        // Setup status bar
        this.statusBarView = layoutInflater.inflate(R.layout.lockscreen_statusbar, null);
        batteryText = statusBarView.findViewById(R.id.lockscreen_statusbar_textbattery);
        // Child order in relimagemain sets the drawing order: the clock view, then the passcode
        // view, then the status bar, then the bottom strip. Later children draw on top.
        relimagemain.addView(this.timeView.getView());
        relimagemain.addView(this.passcodeView.getView());
        // Hidden through both setPadVisibility and its view, so the passcode view stays out of sight
        // until PASSCODE is chosen.
        this.passcodeView.setPadVisibility(View.GONE);
        this.passcodeView.getView().setVisibility(View.GONE);
        this.rootLayout.addView(lockView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        relimagemain.addView(this.statusBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Also opens both preference files and fills in the carrier text. setCarrierName depends
        // on sharedPrefs being set here.
        registerStatusReceiver(this.statusBarView);
        attachTopTouch(this.statusBarView);
        Log.d("CCC", "IOSLockHomeThemeXOSView: ");
        // The clock view is cast to RelativeLayout and the flashlight and camera buttons are
        // placed inside it. They therefore hide and show together with the clock when the mode
        // changes.
        addControlButtons((RelativeLayout) this.timeView.getView());
        this.lockscreen_bottom_view = layoutInflater.inflate(R.layout.lockscreen_bottom_view, null);
        this.lock_screen_home_bottom = this.lockscreen_bottom_view.findViewById(R.id.lock_screen_home_bottom);
        this.lock_screen_home_text = this.lockscreen_bottom_view.findViewById(R.id.lock_screen_home_text);
        relimagemain.setClipChildren(false);
        int paddingBottomCorrection = context.getResources().getDimensionPixelSize(R.dimen.lock_home_bottomtouch_height);
        // Raw screen Y where the bottom strip begins. For example, a 1920 px tall display with a
        // 200 px strip gives 1720. attachSwipeTouch compares raw release positions against it.
        this.bottomTouchY = (Resources.getSystem().getDisplayMetrics().heightPixels - paddingBottomCorrection);
        FrameLayout.LayoutParams touchFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, paddingBottomCorrection);
        touchFrameParams.gravity = Gravity.BOTTOM;
        // Gravity BOTTOM with a height of lock_home_bottomtouch_height pins the strip to the
        // bottom edge.
        relimagemain.addView(this.lockscreen_bottom_view, touchFrameParams);
        // The listener cancels the hint animators, so it only works after setScreenMode(HOME)
        // below has created them, which happens before any touch can arrive.
        attachSwipeTouch(this.lockscreen_bottom_view);
        // Must stay last. The HOME branch of setScreenMode uses flashlightButton,
        // lockscreen_bottom_view, lock_screen_home_text and statusBarView, and all of them are
        // created above.
        setScreenMode(ScreenMode.HOME);
    }

    @Override
    public void openSettingsAfterPasscode() {
        // onPasscodeDone(true) consumes this flag and then launches IOSLockTransparentActivity
        // with ACTIVITY_CALL 8.
        this.pendingHomeCall = true;
        // If PASSCODE is already showing, this only clears the entry, and the flag waits for the
        // next onPasscodeDone call.
        setScreenMode(ScreenMode.PASSCODE);
    }

    public void addControlButtons(RelativeLayout relativeLayout) {
        // Both buttons are square, with the side taken from control_center_group_1_item_size.
        int buttonSize = this.context.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        buttonParams.leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_left_right);
        buttonParams.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_bottom);
        // Without a horizontal rule, RelativeLayout places the flashlight button at the left,
        // bottom-aligned, after the left and bottom margins.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // create button
        this.flashlightButton = new ImageView(this.context);

        // do some UI setup
        int padding = this.context.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_image_padding);
        this.flashlightButton.setPadding(padding, padding, padding, padding);
        this.flashlightButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
        this.flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);

        // add to view
        relativeLayout.addView(this.flashlightButton, buttonParams);

        // make button correlate with flashlight
        if (!this.context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
            this.flashlightButton.setVisibility(View.GONE);
        } else if (this.callback.isFlashlightOn()) {
            this.flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_on);
            this.flashlightButton.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
        } else {
            this.flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
            this.flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);
        }
        this.flashlightButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press grows the button to 1.5 times its size in both directions, and
                        // the release shrinks it back to 1.0.
                        IOSLockHomeThemeXOSView.this.animatePulse(IOSLockHomeThemeXOSView.this.flashlightButton, 1.0f, 1.5f, 1.0f, 1.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        IOSLockHomeThemeXOSView.this.animatePulse(IOSLockHomeThemeXOSView.this.flashlightButton, 1.5f, 1.0f, 1.5f, 1.0f);
                        // isTorchOn() decides the toggle direction. false switches the button to
                        // its on look and calls turnOnFlashlight(); true switches it to off and
                        // calls turnOffFlashlight().
                        if (!IOSLockHomeThemeXOSView.this.callback.isTorchOn()) {
                            IOSLockHomeThemeXOSView.this.flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                            IOSLockHomeThemeXOSView.this.flashlightButton.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
                            IOSLockHomeThemeXOSView.this.callback.turnOnFlashlight();
                            break;
                        } else {
                            IOSLockHomeThemeXOSView.this.flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                            IOSLockHomeThemeXOSView.this.flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);
                            IOSLockHomeThemeXOSView.this.callback.turnOffFlashlight();
                            break;
                        }
                }
                // Returning true consumes every event, so touches on the button never reach the
                // clock view underneath.
                return true;
            }
        });
        RelativeLayout.LayoutParams cameraButtonParams = new RelativeLayout.LayoutParams(this.context.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size),
                this.context.getResources().getDimensionPixelSize(R.dimen.control_center_group_1_item_size));
        cameraButtonParams.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_left_right);
        cameraButtonParams.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.lock_home_button_margin_bottom);
        cameraButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // ALIGN_PARENT_RIGHT puts the camera button bottom-right, opposite the flashlight button.
        cameraButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.cameraButton = new ImageView(this.context);
        this.cameraButton.setPadding(padding, padding, padding, padding);
        this.cameraButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.cameraButton.setImageResource(R.drawable.ios11_control_center_camera);
        this.cameraButton.setBackgroundResource(R.drawable.lock_home_button_shape);
        relativeLayout.addView(this.cameraButton, cameraButtonParams);
        this.cameraButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        IOSLockHomeThemeXOSView.this.animatePulse(IOSLockHomeThemeXOSView.this.cameraButton, 1.0f, 1.5f, 1.0f, 1.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        IOSLockHomeThemeXOSView.this.animatePulse(IOSLockHomeThemeXOSView.this.cameraButton, 1.5f, 1.0f, 1.5f, 1.0f);
                        // Asks IOSLockTransparentActivity for ACTIVITY_CALL 2.
                        Intent intent = new Intent(IOSLockHomeThemeXOSView.this.context, IOSLockTransparentActivity.class);
                        intent.putExtra("ACTIVITY_CALL", 2);
                        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                        // non-Activity context. FLAG_ACTIVITY_NO_USER_ACTION suppresses
                        // onUserLeaveHint in the activity being left.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        IOSLockHomeThemeXOSView.this.context.startActivity(intent);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Set the current theme displaying
     */
    @Override
    public void setScreenMode(ScreenMode mode) {
        this.passcodeView.clearEntry();
        // clearEntry() above runs on every call, but everything below runs only when the mode
        // actually changes. All views are hidden first, then the new mode shows its own.
        // CONTROL_CENTER leaves all of them hidden.
        if (this.screenMode != mode) {
            this.screenMode = mode;
            this.timeView.getView().setVisibility(View.GONE);
            this.lockscreen_bottom_view.setVisibility(View.GONE);
            this.passcodeView.setPadVisibility(View.GONE);
            this.passcodeView.getView().setVisibility(View.GONE);
            if (this.controlCenter != null) {
                this.controlCenter.rootView.setVisibility(View.GONE);
            }
            // HOME re-checks the flashlight state on each entry, because the control center may
            // have changed it in the meantime.
            if (mode == ScreenMode.HOME) {
                // set flash button helper
                if (!this.context.getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
                    this.flashlightButton.setVisibility(View.GONE);
                } else if (this.callback.isFlashlightOn()) {
                    this.flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_on);
                    this.flashlightButton.setBackgroundResource(R.drawable.lock_home_flashlight_button_shape);
                } else {
                    this.flashlightButton.setImageResource(R.drawable.ios11_control_center_flashlight_off);
                    this.flashlightButton.setBackgroundResource(R.drawable.lock_home_button_shape);
                }
                if (!this.touchActive) {
                    this.timeView.getView().setAlpha(1.0f);
                    // Undoes a top swipe: the status bar returns to Y 0 and both spacer views
                    // shrink back to zero width.
                    if (this.statusBarView.getY() != 0.0f) {
                        this.statusBarView.setY(0);
                        View mSpaceleftview = this.statusBarView.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                        RelativeLayout.LayoutParams llview = (RelativeLayout.LayoutParams) mSpaceleftview.getLayoutParams();
                        llview.width = 0;
                        mSpaceleftview.setLayoutParams(llview);
                        View mSpacerightview = this.statusBarView.findViewById(R.id.lockscreen_statusbar_spacerightview);
                        RelativeLayout.LayoutParams lrparams = (RelativeLayout.LayoutParams) mSpacerightview.getLayoutParams();
                        lrparams.width = 0;
                        mSpacerightview.setLayoutParams(lrparams);
                    }
                }
                // Rebuilds all hint animators and starts the loop. The fields are replaced, so the
                // strip's touch listener cancels the newest set.
                startHomeAnimations();
                this.timeView.getView().setVisibility(View.VISIBLE);
                this.lockscreen_bottom_view.setVisibility(View.VISIBLE);
            } else if (mode.equals(ScreenMode.PASSCODE)) {
                // Unlike HOME, PASSCODE resets the status bar even while a touch is in progress.
                if (this.statusBarView.getY() != 0.0f) {
                    this.statusBarView.setY(0);
                    View mSpaceleftview = this.statusBarView.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                    RelativeLayout.LayoutParams llview = (RelativeLayout.LayoutParams) mSpaceleftview.getLayoutParams();
                    llview.width = 0;
                    mSpaceleftview.setLayoutParams(llview);
                    View mSpacerightview = this.statusBarView.findViewById(R.id.lockscreen_statusbar_spacerightview);
                    RelativeLayout.LayoutParams lrparams = (RelativeLayout.LayoutParams) mSpacerightview.getLayoutParams();
                    lrparams.width = 0;
                    mSpacerightview.setLayoutParams(lrparams);
                }
                this.passcodeView.getView().setVisibility(View.VISIBLE);
                // Removing before posting keeps at most one pending showPad call on the passcode
                // view's queue.
                this.passcodeView.getView().removeCallbacks(this.passcodeRunnable);
                this.passcodeView.getView().post(this.passcodeRunnable);
            } else if (mode.equals(ScreenMode.CONTROL_CENTER)) {
                if (this.controlCenter == null) {
                    // Created once and reused. Later entries only update the lock state and show
                    // it again.
                    this.controlCenter = new IOSLockControlCenter(this.context, this.callback, this);
                    // Below the status bar, so the drag back up still reaches it.
                    this.relimagemain.addView(this.controlCenter.createView(), this.relimagemain.indexOfChild(this.statusBarView));
                    // Receivers are registered once, on creation. unregisterReceivers removes
                    // them.
                    this.controlCenter.setupAndRegisterReceivers();
                }
                // With a passcode on, the settings tile goes through openSettingsAfterPasscode()
                // and the passcode.
                this.controlCenter.setLocked(this.passcodeEnabled);
                this.controlCenter.showControlCenter();
            }
        }
    }

    private void startHomeAnimations() {
        /**
         * Fade out the text
         */
        textFade = ObjectAnimator.ofFloat(lock_screen_home_text, "alpha", 1.0f, 0.0f);
        textFade.setDuration(1000);
        textFade.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1.0f);
            }

            public void onAnimationEnd(Animator animator) {
                // Hidden with its alpha reset to 1, so the next cycle's textSlideUp only needs to
                // make it VISIBLE again.
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1.0f);
            }
        });
        /**
         * Slide the text up, continue with fade out when ended
         */
        textSlideUp = ObjectAnimator.ofFloat(lock_screen_home_text, "translationY", -10.0f, -55.0f);
        textSlideUp.setStartDelay(500);
        textSlideUp.setDuration(800);
        textSlideUp.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
                // The text becomes visible only when the slide actually starts, after its 500 ms
                // delay.
                lock_screen_home_text.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // The fade starts 1000 ms after the slide ends, through a Handler on the calling
                // thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        textFade.start();
                    }
                }, 1000);
            }

            public void onAnimationCancel(Animator animator) {
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1.0f);
            }
        });
        /**
         * Slide the bottom view down again
         */
        bottomSlideDown = ObjectAnimator.ofFloat(lock_screen_home_bottom, "translationY", -70.0f, 0.0f);
        bottomSlideDown.setDuration(500);
        /**
         * Hold the bottom view, then repeat the whole animation when ended
         */
        bottomFade = ObjectAnimator.ofFloat(lock_screen_home_bottom, "alpha", 1.0f, 1.0f);
        bottomFade.setDuration(7000);
        bottomFade.addListener(new Animator.AnimatorListener() {
            // A cancel also calls onAnimationEnd: a cancelled hold does not restart the set.
            boolean cancelled;

            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
                cancelled = true;
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1.0f);
            }

            public void onAnimationEnd(Animator animator) {
                if (!cancelled)
                    homeAnimSet.start();
            }
        });
        /**
         * Slide the bottom view up
         */
        bottomSlideUp = ObjectAnimator.ofFloat(lock_screen_home_bottom, "translationY", 0.0f, -70.0f);
        bottomSlideUp.setDuration(1500);
        bottomSlideUp.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1.0f);
            }
        });
        homeAnimSet = new AnimatorSet();
        // bottomSlideUp and textSlideUp start together, and bottomSlideDown follows once
        // bottomSlideUp ends.
        homeAnimSet.play(bottomSlideUp).with(textSlideUp);
        homeAnimSet.play(bottomSlideDown).after(bottomSlideUp);
        homeAnimSet.start();
        // The listener is added after start(), so it misses the start callback, which is empty
        // anyway, but it still receives the end 2000 ms later.
        homeAnimSet.addListener(new Animator.AnimatorListener() {
            // Each startHomeAnimations call creates a new listener, so every new set starts with
            // this flag false.
            boolean cancelled;

            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
                cancelled = true;
                lock_screen_home_text.setVisibility(View.GONE);
                lock_screen_home_text.setAlpha(1.0f);
            }

            public void onAnimationEnd(Animator animator) {
                if (!cancelled)
                    bottomFade.start();
            }
        });
    }

    /**
     * Proceeds when passcodeEntered is true or when allowNotify is set. The notification key is
     * stored and later opened by onPasscodeDone(true). With a passcode it waits behind the passcode
     * screen; otherwise it opens at once.
     */
    @Override
    public void openNotification(String notificationKey, boolean passcodeEntered) {
        // With both conditions false, the call is ignored and any earlier pending key stays as it
        // was.
        if (passcodeEntered || this.allowNotify) {
            this.notifyFlag = passcodeEntered;
            this.pendingNotificationOpen = notificationKey;
            if (this.passcodeEnabled) {
                setScreenMode(ScreenMode.PASSCODE);
                return;
            }
            // Without a passcode the screen is unlocked first, and onPasscodeDone(true) then
            // starts the service with the stored key. For example, key K with passcodeEntered
            // false, allowNotify true and passcodeEnabled false opens K at once and leaves the
            // pending key empty.
            this.callback.unlock();
            Log.d("hanv9488", "enterPassWorkDone call 2");
            onPasscodeDone(true);
        }
    }

    /**
     * true fires whatever is pending: first the activity requested by openSettingsAfterPasscode(),
     * then the stored notification. false drops both. Each is cleared after use, so it fires at
     * most once. An empty pendingNotificationOpen means nothing is pending.
     */
    @Override
    public void onPasscodeDone(boolean unlocked) {
        Log.d("hanv9488", "enterPassWorkDone");
        if (!unlocked) {
            this.pendingNotificationOpen = "";
            this.pendingHomeCall = false;
            return;
        }
        // The settings activity is started before the notification open. unlock() is called only
        // after the activity has been started.
        if (this.pendingHomeCall) {
            this.pendingHomeCall = false;
            Intent intent = new Intent(this.context, IOSLockTransparentActivity.class);
            intent.putExtra("ACTIVITY_CALL", 8);
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.context.startActivity(intent);
            this.callback.unlock();
        }
        if (!"".equals(this.pendingNotificationOpen)) {
            // The key reaches IOSLockNotificationLisenerIOSService as the "opennotification"
            // string extra.
            Intent intent = new Intent(this.context, IOSLockNotificationLisenerIOSService.class);
            intent.putExtra("opennotification", this.pendingNotificationOpen);
            this.context.startService(intent);
            this.pendingNotificationOpen = "";
        }
    }

    private void attachSwipeTouch(View view) {
        final View strip = view;
        strip.setOnTouchListener(new View.OnTouchListener() {
            // Holds the strip's Y when the listener is attached and is refreshed on every
            // ACTION_DOWN. downY and lastY are raw screen coordinates.
            float startY = strip.getY();
            float downY;
            float releaseY;
            float lastY;

            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean unlock = true;
                // On touch down every running animator is cancelled so the strip does not move
                // against the finger, and each cancel listener hides the hint text. A cancelled
                // bottomFade or homeAnimSet does not start the other, so the hint loop stops.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        IOSLockHomeThemeXOSView.this.touchActive = true;
                        if (IOSLockHomeThemeXOSView.this.bottomSlideDown.isRunning()) {
                            IOSLockHomeThemeXOSView.this.bottomSlideDown.cancel();
                        }
                        if (IOSLockHomeThemeXOSView.this.bottomSlideUp.isRunning()) {
                            IOSLockHomeThemeXOSView.this.bottomSlideUp.cancel();
                        }
                        if (IOSLockHomeThemeXOSView.this.textSlideUp.isRunning()) {
                            IOSLockHomeThemeXOSView.this.textSlideUp.cancel();
                        }
                        if (IOSLockHomeThemeXOSView.this.textFade.isRunning()) {
                            IOSLockHomeThemeXOSView.this.textFade.cancel();
                        }
                        if (IOSLockHomeThemeXOSView.this.bottomFade.isRunning()) {
                            IOSLockHomeThemeXOSView.this.bottomFade.cancel();
                        }
                        if (IOSLockHomeThemeXOSView.this.homeAnimSet.isRunning()) {
                            IOSLockHomeThemeXOSView.this.homeAnimSet.cancel();
                        }
                        this.startY = strip.getY();
                        // Raw coordinates keep the math independent of the strip's own movement
                        // during the drag.
                        this.downY = motionEvent.getRawY();
                        this.lastY = this.downY;
                        break;
                    // A cancelled gesture is handled exactly like a release.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        IOSLockHomeThemeXOSView.this.touchActive = false;
                        this.releaseY = motionEvent.getRawY();
                        if (!IOSLockHomeThemeXOSView.this.passcodeEnabled) {
                            // Without a passcode, the release point picks the end of the drag.
                            // With bottomTouchY at 1720, releasing at 1800 (inside the strip)
                            // calls endDrag(false), and releasing at 900 calls endDrag(true).
                            if (this.releaseY >= IOSLockHomeThemeXOSView.this.bottomTouchY) {
                                unlock = false;
                            }
                            IOSLockHomeThemeXOSView.this.callback.endDrag(unlock);
                            break;
                        } else if (IOSLockHomeThemeXOSView.this.screenMode.equals(ScreenMode.HOME)) {
                            // With a passcode in HOME, moveY is the upward distance. For example,
                            // a press at 1800 and a release at 1798 give 2 px. The strip is set 2
                            // px up and then animated back to translationY 0 and alpha 1 over 400
                            // ms.
                            float moveY = this.downY - this.releaseY;
                            if (moveY > 0.0f) {
                                strip.setY(this.startY - moveY);
                                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(strip, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translationY", new float[]{0.0f}), PropertyValuesHolder.ofFloat("alpha", new float[]{1.0f})});
                                anim.setDuration(400);
                                anim.start();
                                ObjectAnimator anim2 = ObjectAnimator.ofFloat(IOSLockHomeThemeXOSView.this.timeView.getView(), "alpha", new float[]{1.0f});
                                anim2.setDuration(400);
                                anim2.start();
                                break;
                            }
                        }
                        // Releases in other modes, or without upward movement, change nothing.
                        // This includes releases after the threshold below has already switched to
                        // PASSCODE.
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rawY = motionEvent.getRawY();
                        if (IOSLockHomeThemeXOSView.this.passcodeEnabled) {
                            Log.d("hanv9488", "passCodeEnable !");
                            // p is the upward distance from the press. Below 4 px the strip and
                            // clock fade in step. For example, p = 2 gives alpha 1 - 2/4 = 0.5 and
                            // the strip moves 2 px up.
                            float p = this.downY - rawY;
                            if (p > 0.0f) {
                                if (p < 4.0f) {
                                    float alpha = 1.0f - (p / 4.0f);
                                    IOSLockHomeThemeXOSView.this.timeView.getView().setAlpha(alpha);
                                    strip.setY(this.startY - p);
                                    strip.setAlpha(alpha);
                                } else {
                                    // At 4 px or more the pad opens and the strip and clock are
                                    // restored. Later moves past 4 px keep calling
                                    // setScreenMode(PASSCODE), which then only clears the entry.
                                    IOSLockHomeThemeXOSView.this.setScreenMode(ScreenMode.PASSCODE);
                                    IOSLockHomeThemeXOSView.this.timeView.getView().setAlpha(1.0f);
                                    strip.setY(this.startY);
                                    strip.setAlpha(1.0f);
                                }
                            }
                        } else {
                            // Without a passcode, each move passes only the change since the
                            // previous event. For example, going from 1800 to 1750 calls
                            // dragBy(-50).
                            IOSLockHomeThemeXOSView.this.callback.dragBy(rawY - this.lastY);
                        }
                        // Updated on every move in both branches, so each dragBy receives a delta
                        // and never the total distance.
                        this.lastY = rawY;
                        break;
                }
                return true;
            }
        });
    }

    private void attachTopTouch(View view) {
        final View statusBar = view;
        statusBar.setOnTouchListener(new View.OnTouchListener() {
           float downTopY;
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        IOSLockHomeThemeXOSView.this.touchActive = true;
                        // Raw screen Y, so the thresholds below are measured from the top of the
                        // display and not from the status bar.
                        this.downTopY = motionEvent.getRawY();
                        // A press within 100 px of the top widens both spacer views to the press
                        // height. For example, a press at 60 gives two 60 px spacers. The bar then
                        // jumps to that Y.
                        if (this.downTopY < 100.0f) {
                            View mSpaceleftview = statusBar.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                            RelativeLayout.LayoutParams llview = (RelativeLayout.LayoutParams) mSpaceleftview.getLayoutParams();
                            llview.width = (int) this.downTopY;
                            mSpaceleftview.setLayoutParams(llview);
                            View mSpacerightview = statusBar.findViewById(R.id.lockscreen_statusbar_spacerightview);
                            RelativeLayout.LayoutParams lrparams = (RelativeLayout.LayoutParams) mSpacerightview.getLayoutParams();
                            lrparams.width = (int) this.downTopY;
                            mSpacerightview.setLayoutParams(lrparams);
                        }
                        statusBar.setY(this.downTopY);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        IOSLockHomeThemeXOSView.this.touchActive = false;
                        final float upY = motionEvent.getRawY();
                        Log.i("end ypos", " Y " + upY);
                        // Releases at 4 px or more settle the bar at topMargin over 400 ms. Closer
                        // to the top, a 200 ms timer shrinks the bar back to 0.
                        if (upY >= 4.0f) {
                            ObjectAnimator anim = ObjectAnimator.ofFloat(statusBar, "translationY", new float[]{IOSLockHomeThemeXOSView.this.topMargin});
                            anim.setDuration(400);
                            anim.start();
                            break;
                        } else {
                            // The timer ticks about every 4 ms, and scrollTO falls linearly from
                            // upY to 0. For example, upY 3 with 100 ms left gives 3 * 100 / 200 =
                            // 1.5 px, and the clock alpha becomes 1 - 1.5/4 = 0.625.
                            new CountDownTimer(200, 4) {
                                public void onTick(long millisUntilFinished) {
                                    float scrollTO = (upY * millisUntilFinished) / 200.0f;
                                    Log.i("myscrollview", "scrollend 2 scrollTO");
                                    View mSpaceleftview = statusBar.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                                    RelativeLayout.LayoutParams llview = (RelativeLayout.LayoutParams) mSpaceleftview.getLayoutParams();
                                    llview.width = (int) scrollTO;
                                    mSpaceleftview.setLayoutParams(llview);
                                    View mSpacerightview = statusBar.findViewById(R.id.lockscreen_statusbar_spacerightview);
                                    RelativeLayout.LayoutParams lrparams = (RelativeLayout.LayoutParams) mSpacerightview.getLayoutParams();
                                    lrparams.width = (int) scrollTO;
                                    mSpacerightview.setLayoutParams(lrparams);
                                    statusBar.setY(scrollTO);
                                    IOSLockHomeThemeXOSView.this.timeView.getView().setAlpha(1.0f - (scrollTO / 4.0f));
                                }

                                // The final tick may not land exactly on 0, so onFinish sets the
                                // spacers, Y and clock alpha to their rest values.
                                public void onFinish() {
                                    View mSpaceleftview = statusBar.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                                    RelativeLayout.LayoutParams llview = (RelativeLayout.LayoutParams) mSpaceleftview.getLayoutParams();
                                    llview.width = 0;
                                    mSpaceleftview.setLayoutParams(llview);
                                    View mSpacerightview = statusBar.findViewById(R.id.lockscreen_statusbar_spacerightview);
                                    RelativeLayout.LayoutParams lrparams = (RelativeLayout.LayoutParams) mSpacerightview.getLayoutParams();
                                    lrparams.width = 0;
                                    mSpacerightview.setLayoutParams(lrparams);
                                    statusBar.setY(0.0f);
                                    IOSLockHomeThemeXOSView.this.timeView.getView().setAlpha(1.0f);
                                }
                            }.start();
                            // Both branches break, so a release never falls through into the
                            // ACTION_MOVE handling.
                            break;
                        }
                    case MotionEvent.ACTION_MOVE:
                        final float moveY = motionEvent.getRawY();
                        Log.i("ypos", " Y " + moveY);
                        float previousY = this.downTopY;
                        // Within 4 px of the top, the bar follows the finger, the clock fades and
                        // the mode returns to HOME. Any deeper position switches to
                        // CONTROL_CENTER, which also hides the clock and its two buttons.
                        if (moveY < 4.0f) {
                            View mSpaceleftview = statusBar.findViewById(R.id.lockscreen_statusbar_spaceleftview);
                            RelativeLayout.LayoutParams llview = (RelativeLayout.LayoutParams) mSpaceleftview.getLayoutParams();
                            llview.width = (int) moveY;
                            mSpaceleftview.setLayoutParams(llview);
                            View mSpacerightview = statusBar.findViewById(R.id.lockscreen_statusbar_spacerightview);
                            RelativeLayout.LayoutParams lrparams = (RelativeLayout.LayoutParams) mSpacerightview.getLayoutParams();
                            lrparams.width = (int) moveY;
                            IOSLockHomeThemeXOSView.this.timeView.getView().setAlpha(1.0f - (moveY / 4.0f));
                            mSpacerightview.setLayoutParams(lrparams);
                            if (IOSLockHomeThemeXOSView.this.screenMode != ScreenMode.HOME) {
                                IOSLockHomeThemeXOSView.this.setScreenMode(ScreenMode.HOME);
                            }
                        } else if (IOSLockHomeThemeXOSView.this.screenMode != ScreenMode.CONTROL_CENTER) {
                            IOSLockHomeThemeXOSView.this.setScreenMode(ScreenMode.CONTROL_CENTER);
                        }
                        statusBar.setY(moveY);
                        // The previous position is kept only in downTopY, which each move
                        // overwrites.
                        this.downTopY = moveY;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public View getRootView() {
        // The caller attaches this FrameLayout to its window. Every view built in the constructor
        // lives inside it.
        return this.rootLayout;
    }

    /**
     * Default wallpaper, shown until setWallpaper picks another.
     */
    public void loadWallpaper() {
        InputStream ims = null;
        // load image as Drawable
        Drawable d = null;
        try {
            // Default asset, decoded the same way as setWallpaper with fromAssets true.
            ims = this.context.getAssets().open("wallpaper/1.jpg");
            d = Drawable.createFromStream(ims, null);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Glide.with(context).load(d).into(img_lockscreen);
    }

    private void registerStatusReceiver(View view) {
        batteryLevelReceiver = new StatusBarReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery
        // state right away and fills in the percentage text without waiting for a change.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        this.context.registerReceiver(batteryLevelReceiver, intentFilter);
        ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        // Both preference files are private to the app, and both are opened before
        // updateCarrierName reads sharedPrefs.
        sharedPrefs = this.context.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        checkPref = this.context.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        telephonyManager = new IOSLockTelephoneManager();
        lockscreen_statusbar_textcarrier = view.findViewById(R.id.lockscreen_statusbar_textcarrier);
        // The status bar view was passed in, so the carrier TextView is found before the first
        // update.
        updateCarrierName();
    }

    private void updateCarrierName() {
        // The live carrier name is the default when nothing is saved. An empty live name always
        // shows the no_sim string, whatever was saved. A saved empty string with a live name A
        // shows A. Any other saved name is shown as it is.
        String nameCarrier = sharedPrefs.getString("name_mobiphone", telephonyManager.getCarrierName(context));
        if (nameCarrier.equalsIgnoreCase("") && !telephonyManager.getCarrierName(context).equalsIgnoreCase("")) {
            lockscreen_statusbar_textcarrier.setText(telephonyManager.getCarrierName(context));
        } else if (telephonyManager.getCarrierName(context).equalsIgnoreCase("")) {
            lockscreen_statusbar_textcarrier.setText(context.getResources().getString(R.string.no_sim));
        } else {
            lockscreen_statusbar_textcarrier.setText(nameCarrier);
        }
    }

    public class StatusBarReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                Log.i(tag, "ACTION_POWER_CONNECTED");
                // Charging state is shown only through the charging icon's visibility: VISIBLE on
                // power connected, GONE on disconnected.
                rootLayout.findViewById(R.id.lockscreen_statusbar_charging).setVisibility(View.VISIBLE);
                ImageView batteryView = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);

                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                Log.i(tag, "ACTION_POWER_DISCONNECTED");
                rootLayout.findViewById(R.id.lockscreen_statusbar_charging).setVisibility(View.GONE);
                ImageView batteryView = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
            } else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
                // Low and okay battery and connectivity changes are only logged.
                Log.i(tag, "BATTERY_LOW");
            } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
                Log.i(tag, "BATTERY_OKAY");
            } else if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Log.i(tag, "android.net.ConnectivityManager.CONNECTIVITY_ACTION");
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                Log.i(tag, "android.ACTION_BATTERY_CHANGED");
                TextView batteryTextView = rootLayout.findViewById(R.id.lockscreen_statusbar_textbattery);

                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // Percent is computed in float and truncated by the cast. For example, level 37
                // and scale 50 give 74%, and level 1 and scale 3 give 33.33, shown as 33%.
                int percent = (int) ((float) (level * 100) / scale);
                batteryTextView.setText(percent + "%");
                ImageView batteryView = rootLayout.findViewById(R.id.lockscreen_statusbar_battery);
            }
        }
    }

    public void animatePulse(View view, float fromX, float toX, float fromY, float toY) {
        // Scales X and Y together over 200 ms. The touch listeners use it to grow a button to 1.5
        // on press and back to 1.0 on release.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{fromX, toX}), PropertyValuesHolder.ofFloat("scaleY", new float[]{fromY, toY})});
        anim.setDuration(200);
        anim.start();
    }

}
