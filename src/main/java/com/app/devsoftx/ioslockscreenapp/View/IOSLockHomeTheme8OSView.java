/*
 * Builds a lock-screen view: a wallpaper image under a three-page ViewPager, a status bar, page
 * indicators and an optional control center, all inside one FrameLayout that getRootView returns.
 * Page 1 shows the clock view with a shimmering slide text. Swiping to page 0 either unlocks
 * through the service callbacks after 300 ms or shows the passcode view, and swiping to page 2
 * starts the transparent activity. Dragging up on the indicator strip fades the home views and
 * switches to control center mode, and setScreenMode keeps visibility, alpha, the current item and
 * the indicator states in step. Opening a notification or settings is held in pending fields until
 * onPasscodeDone reports an unlock, and the broadcast receiver registered in the constructor must
 * be removed through unregisterReceivers.
 */
package com.app.devsoftx.ioslockscreenapp.View;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockTransparentActivity;
import com.app.devsoftx.ioslockscreenapp.IOSLockGetCalenderTime;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockServiceInterface;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockIosInterface;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockScreenThemeInterface;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockControlCenter;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockTelephoneManager;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockUtility;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;
import com.bumptech.glide.Glide;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The clock, passcode and control center helpers all receive this object as their callback, so
 * they reach back into its screen mode and passcode handling.
 */
public class IOSLockHomeTheme8OSView implements IOSLockScreenThemeInterface, IOSLockIosInterface {
    final String logTag = getClass().getSimpleName();
    /**
     * An empty string means no notification is waiting. openNotification fills it, and
     * onPasscodeDone consumes and resets it.
     */
    String pendingNotificationKey = "";
    boolean passcodeEntered = false;
    boolean allowNotify = true;
    /**
     * Set by openSettingsAfterPasscode and read by onPasscodeDone. A failed entry clears it, and a
     * successful one clears it and starts the transparent activity once.
     */
    boolean pendingTransparentLaunch = false;
    /**
     * Upward drag in raw pixels before the control center opens. Below it the alpha is 1 - delta /
     * 220, so a 110 px drag fades the views to 0.5.
     */
    int maxDragDistance = 220;
    public int currentPage = 0;
    /**
     * The indicator touch listener reads this and handles drags only while it equals HOME.
     */
    public IOSLockHomeThemeXOSView.ScreenMode currentScreen = IOSLockHomeThemeXOSView.ScreenMode.HOME;
    Context context;
    FrameLayout rootLayout;
    View statusBarView;
    ViewPager viewPager;
    IOSLockServiceInterface callbacks;
    IOSLockGetCalenderTime timeView;
    View indicatorsView;
    IOSLockPassCodeViewClass passcodeView;
    IOSLockControlCenter controlCenter;
    Shimmer shimmer;
    View imagelockview;
    FrameLayout relimagemain;
    ImageView img_lockscreen;
    /**
     * Decides, when the adapter builds page 0, whether that page holds the passcode view or an
     * empty view. It also decides whether landing on page 0 unlocks directly.
     */
    boolean isPasscodeShown = false;
    private TextView lockscreen_statusbar_textcarrier;
    private SharedPreferences sharedPrefs;
    private IOSLockTelephoneManager telephonyManager;
    private StatusBarReceiver batteryLevelReceiver;

    public IOSLockHomeTheme8OSView(Context context, IOSLockServiceInterface callback) {
        this.callbacks = callback;
        this.context = context;
        new Activity();

        rootLayout = new FrameLayout(context);

        LayoutInflater inflater = LayoutInflater.from(this.context);

        // Inflated with no parent, so the layout params are supplied at addView. The wallpaper
        // layout sits at the bottom, and everything added later to relimagemain draws above the
        // image.
        imagelockview = inflater.inflate(R.layout.imagelockview, null);
        img_lockscreen = (ImageView) imagelockview.findViewById(R.id.img_lockscreen);
        relimagemain = (FrameLayout) imagelockview.findViewById(R.id.relimagemain);

        rootLayout.addView(imagelockview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        viewPager = new ViewPager(context);

        relimagemain.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        statusBarView = inflater.inflate(R.layout.lockscreen_statusbar, null);
        relimagemain.addView(statusBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Must run before anything that calls updateCarrierName, because it creates sharedPrefs,
        // telephonyManager and the carrier TextView.
        initStatusBar(statusBarView);

        indicatorsView = inflater.inflate(R.layout.lockscreen_oldtheme_indicators, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        indicatorsView.setPadding(0, 0, 0, 30);
        relimagemain.addView(indicatorsView, params);

        // The drag that opens the control center starts only on the indicator strip, not on the
        // pager pages.
        setupTouchListener(indicatorsView);


        timeView = new IOSLockGetCalenderTime(context, this);
        RelativeLayout mainView = (RelativeLayout) timeView.getView();
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the slide text to the bottom of the clock page, 100 px above its edge.
        textParams.setMargins(0, 0, 0, 100);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        ShimmerTextView shimmerTextView = (ShimmerTextView) inflater.inflate(R.layout.lockscreen_oldtheme_slideunlock_text, null);
        mainView.addView(shimmerTextView, textParams);
        shimmer = new Shimmer();
        shimmer.start(shimmerTextView);


        // The passcode view is built up front so that setPasscodeEnabled can later place it on
        // page 0 by rebuilding the adapter.
        passcodeView = new IOSLockPassCodeViewClass(context, this.callbacks, this);
        passcodeView.setupEmergencyButton(this);

        // controlCenter is still null here, so this call changes nothing; the control center is
        // created lazily on first show.
        setControlCenterVisible(false);
        setupPagerAdapter();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change discards digits typed so far on the passcode page.
                passcodeView.clearEntry();

                currentPage = position;
                updateIndicators(position);

                if (currentPage == 0) {
                    if (!isPasscodeShown) {
                        Log.i(logTag, "onPageSelect unlock");
                        // With no passcode, page 0 is an empty view and reaching it unlocks. The
                        // 300 ms delay lets the swipe settle first.
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callbacks.unlock();
                            }
                        }, 300);
                    }
                } else if (currentPage == 2) {
                    // Page 2 is an empty view and exists only to trigger this launch. The
                    // ACTIVITY_CALL extra tells the transparent activity what to do.
                    Intent intentcam = new Intent(context, IOSLockTransparentActivity.class);
                    intentcam.putExtra("ACTIVITY_CALL", 2);
                    intentcam.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentcam);
                }
            }
        });
        // With only three pages, a limit of 3 keeps every page instantiated, so the clock and
        // passcode views are not torn down and re-added while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    private void setupTouchListener(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            // Raw screen coordinates are used so that fading the touched view does not shift the
            // measured positions.
            float startY;
            float lastY;
            float currentY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false outside HOME lets the touch fall through instead of starting
                // another fade.
                if (currentScreen != IOSLockHomeThemeXOSView.ScreenMode.HOME) {
                    return false;
                }

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        currentY = startY;
                        lastY = currentY;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        currentY = event.getRawY();
                        float delta = startY - currentY;
                        // Only an upward drag, with the finger above its start point, counts; a
                        // downward drag leaves alpha unchanged.
                        if (delta > 0) {
                            if (delta < maxDragDistance) {
                                // v is the indicator strip itself, so all three home layers fade
                                // together. For example, a 55 px drag gives 1 - 55/220 = 0.75.
                                float alpha = 1.0f - delta / maxDragDistance;
                                viewPager.setAlpha(alpha);
                                statusBarView.setAlpha(alpha);
                                v.setAlpha(alpha);
                            } else {
                                // Once the drag reaches 220 px the home views are hidden as
                                // INVISIBLE and the control center is shown. Further moves call
                                // this again.
                                setScreenMode(IOSLockHomeThemeXOSView.ScreenMode.CONTROL_CENTER);
                            }
                        }
                        lastY = currentY;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Fade the views back to full opacity
                        if (currentScreen.equals((IOSLockHomeThemeXOSView.ScreenMode.HOME))) {

                            // The starting alpha is captured once. Each 10 ms tick interpolates
                            // linearly to 1 over 400 ms, so from 0.5 with 100 ms elapsed the alpha
                            // is 0.5 + 0.5 * 100/400 = 0.625.
                            final float alpha = viewPager.getAlpha();

                            CountDownTimer timer = new CountDownTimer(400, 10) {

                                @Override
                                public void onTick(long millisUntilFinished) {

                                    long finished = 400 - millisUntilFinished;
                                    viewPager.setAlpha(alpha + (1.0f - alpha) * finished / 400);
                                    indicatorsView.setAlpha(alpha + (1.0f - alpha) * finished / 400);
                                    statusBarView.setAlpha(alpha + (1.0f - alpha) * finished / 400);
                                }

                                @Override
                                public void onFinish() {
                                    // The last tick may not land exactly at 400 ms, so onFinish
                                    // forces full opacity.
                                    viewPager.setAlpha(1.0f);
                                    statusBarView.setAlpha(1.0f);
                                    indicatorsView.setAlpha(1.0f);
                                }

                            };

                            timer.start();
                        }
                        break;

                    default:
                        break;
                }

                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // listener.
                return true;
            }

        });
    }

    @Override
    public void setWifiIconVisible(Boolean wifiOn) {
        // A null argument means the caller does not know the state, so the system WifiManager is
        // queried instead.
        if (wifiOn == null) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiOn = wifi.isWifiEnabled();
        }

        // The lookup searches the whole root tree, so the status bar must already be attached,
        // which the constructor ensures.
        View indicator = rootLayout.findViewById(R.id.lockscreen_statusbar_wifiicon);
        if (wifiOn) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBluetoothIconVisible(Boolean bluetoothOn) {
        if (bluetoothOn == null) {
            BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device without Bluetooth has no default adapter and shows the icon off.
            bluetoothOn = localBluetoothAdapter != null && localBluetoothAdapter.isEnabled();
        }
        View indicator = rootLayout.findViewById(R.id.lockscreen_statusbar_bluetooth);
        if (bluetoothOn) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }

    }

    @Override
    public void unregisterReceivers() {
        // The control center has receivers only if it was ever shown. Per Android, unregistering a
        // receiver that is no longer registered throws IllegalArgumentException, so this belongs
        // once per instance.
        context.unregisterReceiver(batteryLevelReceiver);
        timeView.unregisterReceivers();
        if (controlCenter != null) {
            controlCenter.unregisterReceivers();
        }
    }

    /**
     * Each call installs a new adapter so that page 0 is instantiated again, picking the passcode
     * view or an empty view from the current isPasscodeShown.
     */
    public void setupPagerAdapter() {

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                switch (position) {

                    case 0:
                        View obj;

                        // The page content is fixed when the item is instantiated, which is why a
                        // change of passcode setting needs a new adapter rather than just a flag.
                        if (isPasscodeShown)
                            obj = passcodeView.getView();
                        else
                            obj = new View(context);

                        container.addView(obj, 0);
                        return obj;

                    case 1:
                        View timePage = timeView.getView();
                        container.addView(timePage, 0);

                        return timePage;

                    case 2:

                        View cameraPage = new View(context);
                        container.addView(cameraPage, 0);
                        return cameraPage;
                }
                // Reached only for positions outside 0..2, which getCount never produces.
                return null;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

        };

        viewPager.setAdapter(adapter);
    }

    public void showUnlockPage() {

        // Setting currentPage directly keeps it correct even when no onPageSelected callback runs
        // for this move.
        currentPage = 1;

        viewPager.setCurrentItem(1);

        // Select the second indicator once the page change has settled
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                View secondIndicator = relimagemain.findViewById(R.id.lockscreen_oldtheme_second_indicator);
                Drawable bg2 = secondIndicator.getBackground();
                bg2.setState(new int[]{android.R.attr.state_selected});
            }
        }, 100);
    }

    /**
     * Puts exactly one of the three indicator drawables in the selected state and the rest in the
     * empty state. Positions outside 0..2 leave all states unchanged.
     */
    public void updateIndicators(int position) {

        int[] empty = new int[]{android.R.attr.state_empty};
        int[] selected = new int[]{android.R.attr.state_selected};

        Drawable bg1 = relimagemain.findViewById(R.id.lockscreen_oldtheme_first_indicator).getBackground();
        Drawable bg2 = relimagemain.findViewById(R.id.lockscreen_oldtheme_second_indicator).getBackground();
        Drawable bg3 = relimagemain.findViewById(R.id.lockscreen_oldtheme_third_indicator).getBackground();

        switch (position) {
            case 0:
                bg1.setState(selected);
                bg2.setState(empty);
                bg3.setState(empty);
                break;
            case 1:
                bg1.setState(empty);
                bg2.setState(selected);
                bg3.setState(empty);
                break;
            case 2:
                bg1.setState(empty);
                bg2.setState(empty);
                bg3.setState(selected);
                break;
        }

    }

    public View getRootView() {
        return rootLayout;
    }


    @Override
    public void setPasscodeEnabled(boolean enabled) {
        // Rebuilds only on a real change, then returns to the clock page so that page 0 is
        // re-created with the right content.
        if (isPasscodeShown != enabled) {
            isPasscodeShown = enabled;
            setupPagerAdapter();
            showUnlockPage();
        }
    }

    @Override
    public void setNotificationOpenAllowed(boolean value) {
        // When false, openNotification ignores requests unless the passcode has already been
        // entered.
        allowNotify = value;
    }

    @Override
    public void setNotificationListVisible(boolean value) {
        timeView.setListVisible(value);
    }

    @Override
    public void setMusicControlEnabled(boolean value) {
        timeView.setMusicControlEnabled(value);
    }

    @Override
    public void setVibrationEnabled(boolean value) {
        passcodeView.setVibrationEnabled(value);
    }

    @Override
    public void setUnlockSoundEnabled(boolean value) {
        passcodeView.setUnlockSoundEnabled(value);
    }

    @Override
    public void set24HourFormat(boolean value) {
        timeView.set24HourFormat(value);
    }

    @Override
    public void setBatteryPercentageVisible(boolean value) {

        TextView battery = (TextView) relimagemain.findViewById(R.id.lockscreen_statusbar_textbattery);
        if (value) {
            battery.setVisibility(View.VISIBLE);
        } else {
            battery.setVisibility(View.GONE);
        }

    }

    @Override
    public void setWallpaper(String wallName, boolean fromAssets) {

        InputStream ims = null;

        // For a gallery wallpaper the path comes from the "wall" preference and wallName is
        // ignored. The return skips the asset branch.
        if (!fromAssets) {
            String pathGallery = IOSLockUtility.getPreferenceString(context, "wall");
            Glide
                    .with(context)
                    .load(pathGallery)

                    .into(img_lockscreen);
            return;
        }

        String imgpath = "wallpaper/";
        Drawable d = null;
        try {
            // Asset wallpapers live under the wallpaper/ folder. If opening or decoding fails, the
            // stack trace is printed and d stays null.
            ims = (context.getAssets().open(imgpath + wallName));
            d = Drawable.createFromStream(ims, null);
            ims.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        Glide
                .with(context)
                .load(d)
                .into(img_lockscreen);

    }

    @Override
    public void setPasscode(String passcode) {
        passcodeView.setPasscode(passcode);
    }

    @Override
    public void setSwipeUnlockText(String text) {
    }

    @Override
    public void setCarrierName(String carrierName) {
        // The trimmed name is stored in the pre_lock preferences, and updateCarrierName then
        // decides whether it is shown.
        sharedPrefs.edit().putString("name_mobiphone", carrierName.trim()).apply();
        updateCarrierName();
    }

    @Override
    public void setSlideUnlockText(String text) {
        View timePage = timeView.getView();

        TextView slideTextView = (TextView) timePage.findViewById(R.id.lockscreen_oldtheme_text);
        if (slideTextView != null)
            slideTextView.setText(text);

    }

    private void initStatusBar(View statusBar) {
        batteryLevelReceiver = new StatusBarReceiver();

        // ACTION_BATTERY_CHANGED is a sticky broadcast on Android, so registering delivers the
        // current battery state and fills the percentage text without waiting for a change.
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryLevelReceiver, intentFilter);

        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tel.getNetworkOperatorName();

        // Both fields must exist before updateCarrierName below, which reads them.
        sharedPrefs = context.getSharedPreferences("pre_lock", Context.MODE_PRIVATE);
        telephonyManager = new IOSLockTelephoneManager();

        lockscreen_statusbar_textcarrier = (TextView) statusBar.findViewById(R.id.lockscreen_statusbar_textcarrier);
        updateCarrierName();
    }

    private void updateCarrierName() {

        // The live carrier name is the default when no name was ever stored. Any carrier name
        // stored with setCarrierName, even an empty one, replaces that default.
        String mobiphone = sharedPrefs.getString("name_mobiphone", telephonyManager.getCarrierName(context));

        // Checks run in this order: a stored empty name with a live carrier shows the live
        // carrier; no live carrier shows the no_sim string even if a custom name is stored;
        // otherwise the stored name is shown.
        if (mobiphone.equalsIgnoreCase("") && !telephonyManager.getCarrierName(context).equalsIgnoreCase("")) {

            lockscreen_statusbar_textcarrier.setText(telephonyManager.getCarrierName(context));

        } else if (telephonyManager.getCarrierName(context).equalsIgnoreCase("")) {

            lockscreen_statusbar_textcarrier.setText(context.getResources().getString(R.string.no_sim));
        } else {
            lockscreen_statusbar_textcarrier.setText(mobiphone);
        }
    }

    @Override
    public void setScreenMode(IOSLockHomeThemeXOSView.ScreenMode mode) {
        // HOME and PASSCODE both restore the home layers to visible and full alpha, and differ
        // only in the target page (1 or 0) and its indicator. Modes other than these three change
        // nothing.
        if (mode == IOSLockHomeThemeXOSView.ScreenMode.HOME) {
            setControlCenterVisible(false);
            viewPager.setVisibility(View.VISIBLE);
            indicatorsView.setVisibility(View.VISIBLE);
            statusBarView.setVisibility(View.VISIBLE);
            viewPager.setAlpha(1.0f);
            indicatorsView.setAlpha(1.0f);
            statusBarView.setAlpha(1.0f);
            viewPager.setCurrentItem(1);
            updateIndicators(1);
            currentPage = 1;
        } else if (mode == IOSLockHomeThemeXOSView.ScreenMode.CONTROL_CENTER) {
            // INVISIBLE keeps the layout space of the hidden views while the control center covers
            // them.
            viewPager.setVisibility(View.INVISIBLE);
            indicatorsView.setVisibility(View.INVISIBLE);
            statusBarView.setVisibility(View.INVISIBLE);
            setControlCenterVisible(true);
        } else if (mode == IOSLockHomeThemeXOSView.ScreenMode.PASSCODE) {
            setControlCenterVisible(false);
            viewPager.setVisibility(View.VISIBLE);
            indicatorsView.setVisibility(View.VISIBLE);
            statusBarView.setVisibility(View.VISIBLE);
            viewPager.setAlpha(1.0f);
            indicatorsView.setAlpha(1.0f);
            statusBarView.setAlpha(1.0f);
            // If the page actually changes, onPageSelected runs. Without a passcode, landing on
            // page 0 there unlocks after 300 ms.
            viewPager.setCurrentItem(0);
            updateIndicators(0);
            currentPage = 0;
        }
    }

    @Override
    public void openSettingsAfterPasscode() {
        pendingTransparentLaunch = true;
        // Moving to page 0 shows the keypad, and the flag makes onPasscodeDone start the
        // transparent activity after a correct entry.
        setScreenMode(IOSLockHomeThemeXOSView.ScreenMode.PASSCODE);
    }

    @Override
    public void openNotification(String notificationKey, boolean passcodeEntered) {
        // An entered passcode overrides allowNotify being false.
        if (passcodeEntered || allowNotify) {
            pendingNotificationKey = notificationKey;
            this.passcodeEntered = passcodeEntered;
            // With a passcode, the key waits on the keypad page for onPasscodeDone. Without one,
            // the screen unlocks and the success path runs at once, starting the notification
            // service with the key.
            if (isPasscodeShown) {
                viewPager.setCurrentItem(0);
                currentPage = 0;
            } else {
                callbacks.unlock();
                Log.d("dev_user", "enterPassWorkDone call 1");
                onPasscodeDone(true);
            }
        }
    }

    @Override
    public void onPasscodeDone(boolean unlocked) {
        // A failed entry drops both pending actions, so a later success does not replay them.
        if (!unlocked) {
            pendingNotificationKey = "";
            pendingTransparentLaunch = false;
        } else {
            // Settings launch: start the transparent activity, reset the screen to HOME and
            // unlock, all in that order.
            if (pendingTransparentLaunch) {
                pendingTransparentLaunch = false;
                Intent intent = new Intent(context, IOSLockTransparentActivity.class);
                intent.putExtra("ACTIVITY_CALL", 8);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                setScreenMode(IOSLockHomeThemeXOSView.ScreenMode.HOME);
                callbacks.unlock();
            }

            // The notification is opened by starting the listener service with the key. The key is
            // then cleared, so each request runs once.
            if (!"".equals(pendingNotificationKey)) {
                Intent intent = new Intent(context, IOSLockNotificationLisenerIOSService.class);
                intent.putExtra("opennotification", pendingNotificationKey);
                context.startService(intent);
                pendingNotificationKey = "";
            }
        }
    }

    /**
     * Created lazily on first show and added on top of the other children of relimagemain. Its
     * receivers are registered only once, and a tap on its root returns to HOME. Hiding only sets
     * its root to GONE, keeping the instance for reuse.
     */
    public void setControlCenterVisible(boolean visible) {
        if (visible) {
            if (controlCenter == null) {
                controlCenter = new IOSLockControlCenter(context, callbacks, this);
                relimagemain.addView(controlCenter.createView());
                controlCenter.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setScreenMode(IOSLockHomeThemeXOSView.ScreenMode.HOME);
                    }
                });
                controlCenter.setupAndRegisterReceivers();
            }
            // The control center is told whether a passcode protects the screen each time it is
            // shown.
            controlCenter.setLocked(isPasscodeShown);
            controlCenter.showControlCenter();
        } else if (controlCenter != null) {
            controlCenter.rootView.setVisibility(View.GONE);
        }
    }


    /**
     * An inner class so that it can reach rootLayout. Power connect and disconnect toggle the
     * charging view, ACTION_BATTERY_CHANGED updates the percentage text, and the other actions
     * only log.
     */
    public class StatusBarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_POWER_CONNECTED.equals(intent
                    .getAction())) {
                Log.i(logTag, "ACTION_POWER_CONNECTED");
                View batteryView = rootLayout.findViewById(R.id.lockscreen_statusbar_charging);
                batteryView.setVisibility(View.VISIBLE);

                ImageView batteryIcon = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);


            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent
                    .getAction())) {
                Log.i(logTag, "ACTION_POWER_DISCONNECTED");
                View batteryView = rootLayout.findViewById(R.id.lockscreen_statusbar_charging);
                batteryView.setVisibility(View.GONE);

                ImageView batteryIcon = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);
                intent.getIntExtra("level", -1);
                intent.getIntExtra("scale", -1);


            } else if (Intent.ACTION_BATTERY_LOW.equals(intent
                    .getAction())) {
                Log.i(logTag, "BATTERY_LOW");
            } else if (Intent.ACTION_BATTERY_OKAY.equals(intent
                    .getAction())) {
                Log.i(logTag, "BATTERY_OKAY");
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                Log.i(logTag, "android.net.ConnectivityManager.CONNECTIVITY_ACTION");
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent
                    .getAction())) {
                Log.i(logTag, "android.ACTION_BATTERY_CHANGED");
                TextView batteryView = (TextView) rootLayout.findViewById(R.id.lockscreen_statusbar_textbattery);
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // The percentage is level * 100 / scale, truncated to an int. For example, level
                // 150 with scale 200 gives 75%.
                batteryView.setText((int) ((float) (level * 100) / scale) + "%");

                ImageView batteryIcon = (ImageView) rootLayout.findViewById(R.id.lockscreen_statusbar_battery);

            }
        }
    }
}
