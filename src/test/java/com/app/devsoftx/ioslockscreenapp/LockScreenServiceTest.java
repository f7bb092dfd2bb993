/*
 * Tests the lock-screen overlay end to end. Enabling the lock starts IOSLockActiveLockService, a
 * SCREEN_OFF broadcast makes the receiver start IOSLockLockScreenService, and that service adds
 * its lockView to the WindowManager. The static helpers are shared with other test classes. The
 * static lock controller is reused across screenOff calls within a test, so later screen-offs and
 * settings changes reach the same running service; grantAll clears it so each test builds a new
 * one. The Choreographer stays paused, and time advances only through step.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockGeneralSettingActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSettingActivity;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockUtility;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockActiveLockReceiver;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockActiveLockService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockLockScreenService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockMusicControlService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The lock-screen overlay, from enabling the lock and the screen-off broadcast on. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    /**
     * Null until the first followLockService in a test; later calls give the same service a new
     * intent instead of creating another.
     */
    static ServiceController<IOSLockLockScreenService> lock;

    /** What the receiver and the services check, granted; frames only on clock steps (the home hint animates forever). */
    static void grantAll() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS);
        ShadowSettings.setCanDrawOverlays(true);
        // The carrier name "Live" is what theme X's status bar must show unless a carrier name is
        // saved in settings.
        shadowOf((TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Live");
        // Static flags on app classes outlive a test, so they are reset here: the receiver's flag,
        // and music playback stopped so the music panel starts hidden.
        IOSLockActiveLockReceiver.receivedAction = false;
        IOSLockMusicControlService.playbackState = PlaybackState.STATE_STOPPED;
        ShadowChoreographer.setPaused(true);
        lock = null;
    }

    @Before
    public void setUp() {
        grantAll();
    }

    @After
    public void tearDown() {
        // One test sets playback to paused, so it is stopped again after every test.
        IOSLockMusicControlService.playbackState = PlaybackState.STATE_STOPPED;
    }

    /** Runs the main looper for ms of clock time, frame by frame. */
    static void step(long ms) {
        // Each round idles 10 ms; ms that is not a multiple of 10 rounds up, e.g. 55 gives 6
        // rounds, 60 ms.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The lock enabled as the settings leave it: the keep-alive service running. */
    static void startLock() {
        AppHost.prefs().edit().putBoolean("sb_enable_screen_lock", true).apply();
        // Creates the keep-alive service and delivers one start command, as enabling the lock in
        // settings would.
        Robolectric.buildService(IOSLockActiveLockService.class).create().startCommand(0, 1);
    }

    /** SCREEN_OFF, then the lock service the receiver starts; returns the overlay it shows. */
    static View screenOff() {
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Stepping the looper delivers the broadcast so the receiver can start the lock service.
        step(50);
        return followLockService();
    }

    static View followLockService() {
        Intent started;
        // Skips other started services until the lock service's intent. If none is found, started
        // ends null and the assertion fails.
        do {
            started = shadowOf(AppHost.app()).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(IOSLockLockScreenService.class.getName()));
        assertNotNull(started);
        // The first call creates the service; later calls only deliver the new intent to the
        // running one, as a repeated SCREEN_OFF would.
        lock = lock == null ? Robolectric.buildService(IOSLockLockScreenService.class, started).create() : lock.withIntent(started);
        lock.startCommand(0, 1);
        step(50);
        List<View> views = ((ShadowWindowManagerImpl) shadowOf((WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The overlay must actually be added to the WindowManager, not just built.
        assertTrue(views.contains(lock.get().lockView));
        return lock.get().lockView;
    }

    static void touch(View view, int action, float y) {
        // x is fixed at 100 and down and event times at 0; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger pressed at y on the view and dragged down to 200, as one opening the control center. */
    static void dragDown(View view, float y) {
        touch(view, MotionEvent.ACTION_DOWN, y);
        touch(view, MotionEvent.ACTION_MOVE, 200);
        step(50);
    }

    static void phone(String state) {
        // Broadcasts a phone state change, then steps 50 ms so the lock reacts.
        AppHost.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        step(50);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void enablingTheLockShowsOverlayOnScreenOff() throws Exception {
        // Saves a 40x30 bitmap as "wall". The overlay's wallpaper is later checked by finding the
        // prefs value stored under "wall" in the shadow's description of the shown bitmap.
        IOSLockUtility.saveImage(AppHost.app(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "wall");
        // 12-hour clock, the saved wallpaper instead of the Apple one, and custom swipe text, all
        // checked on the overlay.
        AppHost.prefs().edit().putBoolean("sb_time_24h", false).putBoolean("is_apple_wall", false).putString("swipe_unlock_text", "Up!").apply();
        IOSLockGeneralSettingActivity settings = AppHost.open(new Intent(AppHost.app(), IOSLockGeneralSettingActivity.class));
        // Clicking the enable switch must start the keep-alive service, which the test then runs.
        settings.findViewById(R.id.sb_enable_screen_lock).performClick();
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(IOSLockActiveLockService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(IOSLockActiveLockService.class, started).create().startCommand(0, 1);

        View overlay = screenOff();
        // Level 9 of scale 20 is 45%, the text the status bar must show.
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 9).putExtra("scale", 20));
        step(50);
        ImageView wall = overlay.findViewById(R.id.img_lockscreen);
        // The wallpaper loads off the main thread, so this polls up to 100 rounds of a 20 ms sleep
        // and a 20 ms step.
        for (int i = 0; i < 100 && wall.getDrawable() == null; i++) {
            Thread.sleep(20);
            step(20);
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(ShadowBitmap.visualize(((BitmapDrawable) wall.getDrawable()).getBitmap()).contains(AppHost.prefs().getString("wall", "?")));
        assertTrue(text(overlay, R.id.lock_home_time).matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals("45%", text(overlay, R.id.lockscreen_statusbar_textbattery));
        assertEquals("Live", text(overlay, R.id.lockscreen_statusbar_textcarrier));
        assertEquals("Up!", text(overlay, R.id.lock_screen_home_text));
    }

    @Test
    public void theme8OverlayEmergencyControlCenterAndCall() {
        // Theme 8 with its own slide text, a saved carrier name and a passcode, which must
        // override the telephony carrier "Live".
        AppHost.prefs().edit().putBoolean("sb_themeX", false).putBoolean("sb_theme8", true).putString("slide_unlock_text", "Slide!")
                .putString("carrier_name", "Net8").putString("pass_code", "1234").putBoolean("sb_simple_passcode", true).apply();
        startLock();
        View overlay = screenOff();
        assertEquals("Slide!", text(overlay, R.id.lockscreen_oldtheme_text));
        assertEquals("Net8", text(overlay, R.id.lockscreen_statusbar_textcarrier));
        assertTrue(text(overlay, R.id.lock_home_time).matches("\\d\\d:\\d\\d"));
        // Theme X's swipe text view does not exist in theme 8's layout.
        assertNull(overlay.findViewById(R.id.lock_screen_home_text));
        overlay.findViewById(R.id.passcode_emergency).performClick();
        assertEquals(1, shadowOf(AppHost.app()).getNextStartedActivity().getIntExtra("ACTIVITY_CALL", 0));

        View indicators = (View) overlay.findViewById(R.id.lockscreen_oldtheme_first_indicator).getParent();
        // Dragging down from y 460 on the indicators' parent opens the control center.
        dragDown(indicators, 460);
        assertTrue(overlay.findViewById(R.id.control_center_group_1).isShown());
        View panel = (View) overlay.findViewById(R.id.control_center_group_1).getParent().getParent();
        // A tap near the top of the panel's grandparent closes the control center and brings the
        // slide text back.
        touch(panel, MotionEvent.ACTION_DOWN, 5);
        touch(panel, MotionEvent.ACTION_UP, 5);
        step(50);
        assertFalse(overlay.findViewById(R.id.control_center_group_1).isShown());
        assertTrue(overlay.findViewById(R.id.lockscreen_oldtheme_text).isShown());
        dragDown(indicators, 460);
        assertTrue(overlay.findViewById(R.id.control_center_group_1).isShown());

        // A ringing call hides the overlay; going idle shows it again with the control center
        // closed.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(overlay.findViewById(R.id.control_center_group_1).isShown());
    }

    @Test
    public void statusBarDragOpensControlCenterAndHomeHidesIt() {
        startLock();
        View overlay = screenOff();
        View statusBar = (View) overlay.findViewById(R.id.lockscreen_statusbar_textcarrier).getParent();
        // A drag from the top of the status bar opens the control center and hides the clock.
        dragDown(statusBar, 0);
        assertTrue(overlay.findViewById(R.id.control_center_group_1).isShown());
        assertFalse(overlay.findViewById(R.id.lock_home_time).isShown());

        // Moving back up to y 2 and lifting closes it; the 300 ms step lets the closing finish.
        touch(statusBar, MotionEvent.ACTION_MOVE, 2);
        touch(statusBar, MotionEvent.ACTION_UP, 2);
        step(300);
        assertFalse(overlay.findViewById(R.id.control_center_group_1).isShown());
        assertTrue(overlay.findViewById(R.id.lock_home_time).isShown());
    }

    @Test
    public void lockSettingsEditsReachTheRunningLockScreen() throws Exception {
        // Paused playback makes the music panel visible, so turning music control off can be seen
        // to hide it.
        IOSLockMusicControlService.playbackState = PlaybackState.STATE_PAUSED;
        startLock();
        View overlay = screenOff();
        assertTrue(text(overlay, R.id.lock_home_time).matches("\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.lock_home_recycleview).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.lock_home_music_panel).getVisibility());

        // Lists both services as enabled notification listeners, so the settings screen sees
        // listener access as granted.
        Settings.Secure.putString(AppHost.app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(AppHost.app(), IOSLockNotificationLisenerIOSService.class).flattenToString() + ":"
                        + new ComponentName(AppHost.app(), IOSLockMusicControlService.class).flattenToString());
        IOSLockSettingActivity settings = AppHost.open(new Intent(AppHost.app(), IOSLockSettingActivity.class));
        assertEquals("Show notification content", text(settings.getWindow().getDecorView(), R.id.sb_hide_content));
        // Turns off notification content, music control and the 24-hour clock, so the next overlay
        // shows AM/PM and hides the list and music panel.
        for (int id : new int[]{R.id.sb_hide_content, R.id.sb_music_control, R.id.sb_time_24h}) {
            settings.findViewById(id).performClick();
        }
        settings.findViewById(R.id.rl_edit_carrier).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_carrier)).setText("MyNet");
        dialog.findViewById(R.id.fl_ok).performClick();

        // This screenOff reaches the same running service, so the edits made in settings must
        // already apply to it.
        overlay = screenOff();
        assertTrue(text(overlay, R.id.lock_home_time).matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals(View.GONE, overlay.findViewById(R.id.lock_home_recycleview).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.lock_home_music_panel).getVisibility());
        assertEquals("MyNet", text(overlay, R.id.lockscreen_statusbar_textcarrier));
    }

    @Test
    public void lockViewsReleaseWhatTheyRegisteredOnThemeSwitchAndStop() {
        // An unlock request may come first, and the service may end before it built a view.
        Robolectric.buildService(IOSLockLockScreenService.class, new Intent().putExtra("needUnlock", true)).create().startCommand(0, 1).destroy();
        startLock();
        // Baselines taken after the keep-alive service starts but before any overlay, so after
        // destroy the counts must return to them.
        int receivers = shadowOf(AppHost.app()).getRegisteredReceivers().size();
        int observers = shadowOf(AppHost.app().getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size();
        View overlay = screenOff();
        View statusBar = (View) overlay.findViewById(R.id.lockscreen_statusbar_textcarrier).getParent();
        dragDown(statusBar, 0);
        assertTrue(overlay.findViewById(R.id.control_center_group_1).isShown());

        // Switching theme while the service runs: the next screen-off builds theme 8's overlay,
        // and its control center registers again.
        AppHost.prefs().edit().putBoolean("sb_themeX", false).putBoolean("sb_theme8", true).apply();
        overlay = screenOff();
        View indicators = (View) overlay.findViewById(R.id.lockscreen_oldtheme_first_indicator).getParent();
        dragDown(indicators, 460);
        assertTrue(overlay.findViewById(R.id.control_center_group_1).isShown());
        // Destroying the service must remove the overlay and release the receivers and observers
        // of both themes' overlays.
        lock.destroy();
        List<View> views = ((ShadowWindowManagerImpl) shadowOf((WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertFalse(views.contains(overlay));
        assertEquals(receivers, shadowOf(AppHost.app()).getRegisteredReceivers().size());
        assertEquals(observers, shadowOf(AppHost.app().getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
    }

    @Test
    public void stoppingTheLockGivesTheSystemKeyguardBack() {
        KeyguardManager keyguard = (KeyguardManager) AppHost.app().getSystemService(Context.KEYGUARD_SERVICE);
        // Creating the keep-alive service turns the system keyguard off; destroying it must turn
        // it back on.
        ServiceController<IOSLockActiveLockService> keepAlive = Robolectric.buildService(IOSLockActiveLockService.class).create();
        assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
        keepAlive.destroy();
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
    }
}
