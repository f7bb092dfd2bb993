/*
 * Shows a full-screen lock overlay as a window added through WindowManager, built from one of two
 * theme views chosen by the sb_themeX setting in the lockscreen_setting preferences. onCreate
 * saves the device screen-off timeout into MY_PREFS, replaces it with lockTimeout, registers a
 * phone-state receiver and builds the window parameters. Each start command then either hides the
 * overlay or applies the settings and shows it. applySettings rebuilds and re-adds the view when
 * the theme choice changes, and otherwise pushes only the changed values into the current theme.
 * The theme views call back through the service interface to drag, unlock and switch the torch,
 * and hideLockScreen puts back the saved timeout.
 */
package com.app.devsoftx.ioslockscreenapp.serviece;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockServiceInterface;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockIosInterface;
import com.app.devsoftx.ioslockscreenapp.Interfaces.IOSLockScreenThemeInterface;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockTorchModeClass;
import com.app.devsoftx.ioslockscreenapp.View.IOSLockHomeTheme8OSView;
import com.app.devsoftx.ioslockscreenapp.View.IOSLockHomeThemeXOSView;

import java.util.Random;

public class IOSLockLockScreenService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener, IOSLockServiceInterface {

    private static final String TAG = "IOSLockLockScreenService";
    /**
     * Screen-off timeout in milliseconds (15 * 1000 + 3 = 15003) set while the service runs.
     * onCreate and hideLockScreen compare against this exact value to tell it apart from the
     * user's own setting, so it is never saved as the original nor written back as a restore.
     */
    public static int lockTimeout = 15 * 1000 + 3;
    /**
     * Built once in onCreate and reused for every addView; the unlock animation resets its y when
     * it ends.
     */
    protected WindowManager.LayoutParams layoutParams;

    private WindowManager windowManager;
    /**
     * Root view of the current theme. It is null until the first applySettings, and onStartCommand
     * relies on applySettings having run before it touches it.
     */
    public View lockView = null;
    /**
     * Visibility the overlay should have apart from calls; the phone receiver shows the view again
     * after a call only while this is VISIBLE.
     */
    public int visibilityState = View.VISIBLE;
    /**
     * True while a call is ringing or off-hook; onStartCommand then keeps the overlay invisible.
     */
    public boolean callActive = false;
    private BroadcastReceiver phoneStateReceiver;

    /**
     * Ends the whole process; posted by hideLockScreen only when free heap runs low.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            System.exit(0);
        }
    };

    String logTag = "IOSLockLockScreenService";
    private SharedPreferences mainPrefs;
    public IOSLockScreenThemeInterface screenTheme;
    IOSLockHomeThemeXOSView xosTheme;
    IOSLockHomeTheme8OSView theme8Os;
    IOSLockIosInterface iosTheme;
    private IOSLockTorchModeClass torchMode;
    /**
     * MY_PREFS holds the user's saved screen-off timeout under current_setting_screen_off.
     */
    public static String prefsName = "MY_PREFS";
    private SharedPreferences settingsPrefs;
    /**
     * Null means no layout has been built yet. onStartCommand and applySettings use null to force
     * the first build, and onSharedPreferenceChanged acts only while it is null.
     */
    Boolean themeX = null;
    /**
     * These fields through carrierName cache the values last pushed into the theme, so
     * applySettings can compare fresh reads against them and update only what changed.
     */
    boolean simplePasscode = false;
    boolean unlockPasscode = true;
    boolean hideContent = true;
    boolean musicControl;

    boolean vibration = false;
    boolean unlockSound = false;
    boolean time24h = true;
    boolean batteryPercentage = true;
    boolean appleWall = true;
    String wallName = "";
    String passCode = "";
    String swipeUnlockText = "";
    String slideUnlockText = "";
    String carrierName = "";
    Context context;
    int prefsMode = Context.MODE_PRIVATE;
    public boolean serviceRunning = true;


    @Override
    public void onCreate() {
        super.onCreate();
        serviceRunning = true;
        context = this;
        // The timeout is read as -1 when the setting is absent.
        int currentTimeout = android.provider.Settings.System.getInt(
                getContentResolver(),
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT, -1);
        mainPrefs = getSharedPreferences(prefsName, prefsMode);
        SharedPreferences.Editor editor = mainPrefs.edit();
        // The timeout is saved only when it is real and not this service's own 15003, so a restart
        // while 15003 is in force keeps the user's original. commit writes it synchronously before
        // the setting is changed below.
        if (currentTimeout != -1 && currentTimeout != lockTimeout) {
            editor.putInt("current_setting_screen_off",
                    currentTimeout);
            editor.commit();
        }
        // Writing system settings can fail without the needed permission; the failure is ignored
        // and the device timeout stays as it was.
        try {
            android.provider.Settings.System.putInt(getContentResolver(),
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
                    lockTimeout);
        } catch (Exception e) {
        }
        settingsPrefs = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        Log.i(logTag, " onCreateservice LockScreenSevice");
        // PHONE_STATE broadcasts at priority 999 let the overlay hide during calls; the receiver
        // is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(
                "android.intent.action.PHONE_STATE");
        intentFilter.setPriority(999);
        this.phoneStateReceiver = new PhoneStateReceiver();
        registerReceiver(this.phoneStateReceiver, intentFilter);

        torchMode = new IOSLockTorchModeClass(IOSLockLockScreenService.this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = createLayoutParams();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(logTag, " onStartCommand IOSLockLockScreenService");
        serviceRunning = true;
        // A null intent, as START_STICKY restarts deliver, leaves the overlay untouched.
        if (intent == null) {
            Log.i(logTag, "intent null1");
            return START_STICKY;
        }

        // An unlock request hides the overlay and returns without loading any settings.
        if (intent.getBooleanExtra("needUnlock", false)) {
            hideLockScreen();
            return START_STICKY;
        }
        // if need init layout
        if (intent.getBooleanExtra("needInitLayout", true) || themeX == null) {
            // needInitLayout defaults to true, so settings are skipped only when a caller passes
            // false. The themeX null check still forces the first build, without which lockView
            // below would be null.
            applySettings();
        }

        visibilityState = View.VISIBLE;
        // During a call the view stays invisible, but visibilityState is already VISIBLE, so the
        // phone receiver shows it once the call goes idle.
        if (callActive) {
            lockView.setVisibility(View.INVISIBLE);
        } else {
            torchMode.prepare();
            lockView.setVisibility(visibilityState);
        }
        // Only the 8 theme is reset to its unlock page; after a switch to the X theme this field
        // is null.
        if (theme8Os != null)
            theme8Os.showUnlockPage();
        return START_STICKY;
    }

    /**
     * Reads every setting into locals first, then either rebuilds the view with all of them or
     * applies only those that differ from the cached fields.
     */
    public void applySettings() {
        Log.i(logTag, "checkSettingChange");
        boolean simplePasscode = settingsPrefs.getBoolean("sb_simple_passcode", false);
        boolean unlockPasscode = settingsPrefs.getBoolean("sb_unlock_passcode", true);
        boolean hideContent = settingsPrefs.getBoolean("sb_hide_content", true);
        boolean musicControl = settingsPrefs.getBoolean("sb_music_control", true);
        boolean vibration = settingsPrefs.getBoolean("sb_vibration", false);
        boolean unlockSound = settingsPrefs.getBoolean("sb_unlock_sound", false);
        boolean time24H = settingsPrefs.getBoolean("sb_time_24h", true);
        boolean batteryPercentage = settingsPrefs.getBoolean("sb_battery_percentage", true);
        boolean appleWallPaper = settingsPrefs.getBoolean("is_apple_wall", true);
        //check gallery
        boolean changeGallery = settingsPrefs.getBoolean("is_change_gallery", false);
        // is_change_gallery is a one-shot flag: it is cleared as soon as it is read, and its value
        // forces setWallpaper below even when the wallpaper name is unchanged.
        if(changeGallery){
            SharedPreferences.Editor editor = settingsPrefs.edit();
            editor.putBoolean("is_change_gallery", false);
            editor.apply();
        }
        // Defaults apply when a key was never saved: wallpaper 1.jpg, an empty passcode, the
        // unlock texts from resources and a single-space carrier name.
        String wallName = settingsPrefs.getString("wall_name", "1.jpg");
        String passCode = settingsPrefs.getString("pass_code", "");
        String swipeUnlockText = settingsPrefs.getString("swipe_unlock_text", getString(R.string.ios11x_lock_swipe_unlock));
        String slideUnlockText = settingsPrefs.getString("slide_unlock_text", getString(R.string.ios11_lock_swipe_unlock));
        String carrierName = settingsPrefs.getString("carrier_name", " ");
        // A rebuild is needed on the first call (themeX null) or when sb_themeX has flipped since
        // the last call.
        boolean needReadd = false;
        if (themeX == null) {
            {
                themeX = settingsPrefs.getBoolean("sb_themeX", true);
                needReadd = true;
            }
        } else {
            boolean themeXTmp = settingsPrefs.getBoolean("sb_themeX", true);
            if (themeXTmp != themeX.booleanValue()) {
                needReadd = true;
            }
            themeX = themeXTmp;
        }
        if (needReadd) {
            // A rebuild copies every value into the fields, so later calls compare against exactly
            // what the new view received.
            this.simplePasscode = simplePasscode;
            this.unlockPasscode = unlockPasscode;
            this.hideContent = hideContent;
            this.musicControl = musicControl;
            this.vibration = vibration;
            this.unlockSound = unlockSound;
            this.time24h = time24H;
            this.batteryPercentage = batteryPercentage;
            this.appleWall = appleWallPaper;
            this.wallName = wallName;
            this.passCode = passCode;
            this.swipeUnlockText = swipeUnlockText;
            this.slideUnlockText = slideUnlockText;
            this.carrierName = carrierName;
            Log.i(logTag, "readd Layout");
            // The old view's receivers are unregistered and its window removed before the new one
            // is added, so the old overlay does not stay on screen underneath.
            if (lockView != null) {
                iosTheme.unregisterReceivers();
                windowManager.removeView(lockView);
            }
            if (themeX) {
                xosTheme = new IOSLockHomeThemeXOSView(IOSLockLockScreenService.this,
                        IOSLockLockScreenService.this);
                iosTheme = xosTheme;
                lockView = ((IOSLockHomeThemeXOSView)iosTheme).getRootView();
                // Only the reference to the chosen theme is kept; onStartCommand tests theme8Os
                // against null to know which theme is showing.
                if (theme8Os != null){
                    theme8Os = null;
                }
            } else {
                if (xosTheme != null) {
                    xosTheme = null;
                }
                theme8Os = new IOSLockHomeTheme8OSView(IOSLockLockScreenService.this,
                        IOSLockLockScreenService.this);
                iosTheme = theme8Os;
                lockView = ((IOSLockHomeTheme8OSView)iosTheme).getRootView();
            }
            // A newly built view receives every value, not just the changed ones.
            iosTheme.setPasscodeEnabled(this.simplePasscode);
            iosTheme.setNotificationOpenAllowed(this.unlockPasscode);
            iosTheme.setNotificationListVisible(this.hideContent);
            iosTheme.setMusicControlEnabled(this.musicControl);
            iosTheme.setVibrationEnabled(this.vibration);
            iosTheme.setUnlockSoundEnabled(this.unlockSound);
            iosTheme.set24HourFormat(this.time24h);
            iosTheme.setBatteryPercentageVisible(this.batteryPercentage);
            iosTheme.setWallpaper(this.wallName, this.appleWall);
            iosTheme.setPasscode(this.passCode);
            iosTheme.setSwipeUnlockText(this.swipeUnlockText);
            iosTheme.setSlideUnlockText(this.slideUnlockText);
            iosTheme.setCarrierName(this.carrierName);
            windowManager.addView(lockView, layoutParams);
            // Immersive flags hide the status and navigation bars over the overlay.
            lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            lockView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // When the system brings the bars back, the FULLSCREEN bit is cleared
                            // and all the flags are set again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                            }
                        }
                    });
            Log.d("CCCC", "checkSettingChange: 1 ");
        } else {
            Log.d("CCCC", "checkSettingChange: 2 ");
            // Without a rebuild, each setter runs only for a value that differs from its cached
            // copy.
            if (this.simplePasscode != simplePasscode) {
                this.simplePasscode = simplePasscode;
                iosTheme.setPasscodeEnabled(this.simplePasscode);
            }
            if (this.unlockPasscode != unlockPasscode) {
                this.unlockPasscode = unlockPasscode;
                iosTheme.setNotificationOpenAllowed(this.unlockPasscode);
            }
            if (this.hideContent != hideContent) {
                this.hideContent = hideContent;
                iosTheme.setNotificationListVisible(this.hideContent);
            }
            if (this.musicControl != musicControl) {
                this.musicControl = musicControl;
                iosTheme.setMusicControlEnabled(this.musicControl);
            }
            if (this.vibration != vibration) {
                this.vibration = vibration;
                iosTheme.setVibrationEnabled(this.vibration);
            }
            if (this.unlockSound != unlockSound) {
                this.unlockSound = unlockSound;
                iosTheme.setUnlockSoundEnabled(this.unlockSound);
            }
            if (this.time24h != time24H) {
                this.time24h = time24H;
                iosTheme.set24HourFormat(this.time24h);
            }
            if (this.batteryPercentage != batteryPercentage) {
                this.batteryPercentage = batteryPercentage;
                iosTheme.setBatteryPercentageVisible(this.batteryPercentage);
            }
            // The wallpaper is set again when its source, its name or the gallery flag changed.
            if (this.appleWall != appleWallPaper || !this.wallName.equals(wallName) || changeGallery) {
                this.appleWall = appleWallPaper;
                this.wallName = wallName;
                iosTheme.setWallpaper(this.wallName, this.appleWall);
            }
            if (!this.passCode.equals(passCode)) {
                this.passCode = passCode;
                iosTheme.setPasscode(this.passCode);
            }
            if (!this.swipeUnlockText.equals(swipeUnlockText)) {
                this.swipeUnlockText = swipeUnlockText;
                iosTheme.setSwipeUnlockText(this.swipeUnlockText);
            }
            if (!this.slideUnlockText.equals(slideUnlockText)) {
                this.slideUnlockText = slideUnlockText;
                iosTheme.setSlideUnlockText(this.slideUnlockText);
            }
            if (!this.carrierName.equals(carrierName)) {
                this.carrierName = carrierName;
                iosTheme.setCarrierName(this.carrierName);
            }

        }
        // Both calls run after either branch, on every settings pass.
        iosTheme.setWifiIconVisible(null);
        iosTheme.setBluetoothIconVisible(null);
    }

    /**
     * Builds a full-screen portrait window anchored at the top-left, so y offsets count from the
     * top. From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
     * TYPE_SYSTEM_ERROR. FLAG_SHOW_WHEN_LOCKED lets the window show over the keyguard.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            Log.d("qqqq", "aaaaaa");

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                windowType,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        return layoutParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MyApplicaion", "onDestroy");
        // The overlay is hidden and the screen timeout handled before the phone receiver is
        // unregistered; then the overlay leaves the window with what its views registered.
        hideLockScreen();
        unregisterReceiver(phoneStateReceiver);
        if (lockView != null) {
            iosTheme.unregisterReceivers();
            windowManager.removeView(lockView);
        }
    }

    @Override
    public boolean stopService(Intent name) {

        Log.i("MyApplicaion","stopservice");
        return super.stopService(name);
    }

    @Override
    public void unlock() {
        // Called by the theme views; it hides the overlay at once, with no animation.
        hideLockScreen();
    }

    /**
     * Moves the view by dy, but never below its resting position. Example: y = -50 and dy = 80
     * gives 30, which is clamped to 0.
     */
    @Override
    public void dragBy(float dy) {
        int y = (int) (lockView.getY()+dy);
        if (y > 0){
            y = 0;
        }
        lockView.setY(y);
    }

    @Override
    public void endDrag(boolean unlock) {
        Log.i(logTag,"endMoveEvent "+unlock);
        // When unlock is true the view slides fully off the top in 300 ms. The start is first
        // pulled up to at least three quarters of its height. Example: height 2000 and y -600
        // starts at -1500, so animateDistance = -2000 + 1500 = -500.
        if(unlock){
            int currentY = (int) lockView.getY();
            int limitY = -(lockView.getHeight() * 3/4);
            currentY = Math.min(currentY,limitY);
            final int fCurrentY = currentY;
            int height = lockView.getHeight();
            final int animateDistance = -height - fCurrentY;
            long duration = 300;
            CountDownTimer countDownTimer = new CountDownTimer(duration,1) {
                @Override
                public void onTick(long l) {
                    // Progress is (duration - l) / duration. Example: at l = 150 of 300, the view
                    // is halfway, so -1500 + 0.5 * -500 = -1750.
                    lockView.setY(fCurrentY + (int) ( (duration - l) * 1.0f/duration * animateDistance));

                }

                @Override
                public void onFinish() {
                    // The view is hidden before y goes back to 0, so the next show starts at the
                    // resting position.
                    hideLockScreen();
                    lockView.setY(0);
                    layoutParams.y = 0;
                }
            };
            countDownTimer.start();
        }else {
            // A cancelled drag scales y back toward 0 over 200 ms. Example: currentY -400 and l =
            // 100 give 100 / 200 * -400 = -200.
            int currentY = (int) lockView.getY();
            long duration = 200;
            CountDownTimer timer = new CountDownTimer(duration,1) {
                @Override
                public void onTick(long l) {
                    lockView.setY((int) ( l * 1.0f/duration * currentY));
                }

                @Override
                public void onFinish() {
                    lockView.setY(0);
                }
            };
            timer.start();
        }
    }


    @Override
    public boolean isFlashlightOn() {
        // isFlashlightOn and isTorchOn both report the same torch state.
        return torchMode.isOn();
    }

    @Override
    public boolean isTorchOn() {
        return torchMode.isOn();
    }

    @Override
    public void turnOnFlashlight() {
        torchMode.turnOn();
    }

    @Override
    public void turnOffFlashlight() {
        torchMode.turnOff();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        
        Log.d("TAG", key + "");
        // Settings are applied here only before any layout exists; later changes take effect at
        // the next start command that reloads settings.
        if (themeX == null) {
            applySettings();
        }

    }

    /**
     * Hides the overlay and marks it INVISIBLE so the phone receiver won't show it after a call.
     * It also returns the theme to HOME mode and may end the process, then puts back the saved
     * timeout.
     */
    public void hideLockScreen() {
        mainPrefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        mainPrefs.getBoolean("lock_rate", false);
        torchMode.release();
        visibilityState = View.INVISIBLE;
        if (lockView != null)
            lockView.setVisibility(View.INVISIBLE);
        new Random().nextInt(30);
        if (iosTheme != null)
            ((IOSLockScreenThemeInterface) iosTheme).setScreenMode(IOSLockHomeThemeXOSView.ScreenMode.HOME);
        // Exit the process when free heap drops below a fifth of the maximum
        Long memory = (Runtime.getRuntime().maxMemory()) / 1024 / 1024;
        Long memoryUsed = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024;
        // Example: a max of 256 MB with 220 MB used leaves 36, below 256 / 5 = 51, so the exit is
        // posted 300 ms later rather than run at once.
        if (memory - memoryUsed < memory / 5) {
            new Handler().postDelayed(exitRunnable, 300);
        }
        // The default is lockTimeout, so when nothing was saved the comparison fails and no
        // setting is written.
        int timeout = mainPrefs.getInt(
                "current_setting_screen_off",
                lockTimeout);
        if (timeout != lockTimeout) {
            try {

                android.provider.Settings.System.putInt(getContentResolver(),
                        android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
                        timeout);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands.
        return null;
    }



    /**
     * Hides the overlay while a call rings or is active and shows it again when the phone goes
     * idle.
     */
    class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state extra carries one of the TelephonyManager EXTRA_STATE values.
            String state = intent.getExtras().getString("state");

            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                Log.d("hoadn", "EXTRA_STATE_IDLE");

                callActive = false;
                // The view is shown only if it was meant to be visible, so an unlock during the
                // call keeps it hidden.
                if (lockView != null && visibilityState == View.VISIBLE) {
                    lockView.setVisibility(View.VISIBLE);
                    if (iosTheme != null) {
                        ((IOSLockScreenThemeInterface) iosTheme).setScreenMode(IOSLockHomeThemeXOSView.ScreenMode.HOME);
                    }
                }
            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                Log.d("hoadn", "EXTRA_STATE_OFFHOOK");

                // Ringing and off-hook both hide the view, but visibilityState is left as it is so
                // the idle state can bring the view back.
                callActive = true;
                if (lockView != null)
                lockView.setVisibility(View.INVISIBLE);
            } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Log.d("hoadn", "EXTRA_STATE_RINGING");

                callActive = true;
                if (lockView != null)
                    lockView.setVisibility(View.INVISIBLE);
            }
        }

    }
}
