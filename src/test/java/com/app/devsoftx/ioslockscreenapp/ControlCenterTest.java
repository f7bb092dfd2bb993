/*
 * Robolectric tests of the lock screen's control center. A downward drag on the lock view's status
 * bar opens it, and each tile either changes system state (volume, torch, Wi-Fi, Bluetooth,
 * ringer, rotation) or starts an activity tagged with an ACTIVITY_CALL code. Lock views come from
 * LockNotificationTest.showLock, and camera and torch setup comes from LockActionsTest.
 */
package com.app.devsoftx.ioslockscreenapp;

import static com.app.devsoftx.ioslockscreenapp.LockNotificationTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** Theme X's status-bar drag opens the control center; its tiles work. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {
    private View lock;

    @Before
    public void setUp() {
        LockActionsTest.cameraWithFlash();
        // Auto-rotation starts on, so the rotate-lock tile has something to turn off.
        Settings.System.putInt(AppHost.app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    private void openControlCenter() {
        // The drag goes to the parent of the status bar's left spacer and moves from y 0 to y 300
        // within 200 ms.
        View bar = (View) lock.findViewById(R.id.lockscreen_statusbar_spaceleftview).getParent();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    /** ACTIVITY_CALL codes of the activities started since the last call, oldest first. */
    private String calls() {
        StringBuilder seen = new StringBuilder();
        for (Intent next; (next = shadowOf(AppHost.app()).getNextStartedActivity()) != null; ) {
            // Each popped intent is inserted at the front, reversing the popped order; with
            // nothing queued the result is an empty string.
            seen.insert(0, next.getIntExtra("ACTIVITY_CALL", 0) + " ");
        }
        return seen.toString();
    }

    @Test
    public void statusBarDragOpensControlCenterWhoseTilesWork() {
        WifiManager wifi = (WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the tile's click can be seen turning it off and hiding the
        // status-bar icon.
        wifi.setWifiEnabled(true);
        lock = LockNotificationTest.showLock();
        openControlCenter();
        assertTrue(lock.findViewById(R.id.control_center_wifi).isShown());
        LockNotificationTest.frame();
        AudioManager audio = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // A touch at y 0, the bar's top edge, must raise music volume from 0 to the stream
        // maximum.
        lock.findViewById(R.id.volume_seekbar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        tap(lock.findViewById(R.id.control_center_flash_light));
        assertTrue(LockActionsTest.torch());
        lock.findViewById(R.id.control_center_wifi).performClick();
        assertEquals(false, wifi.isWifiEnabled());
        assertEquals(View.GONE, lock.findViewById(R.id.lockscreen_statusbar_wifiicon).getVisibility());
        lock.findViewById(R.id.control_center_bluetooth).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lockscreen_statusbar_bluetooth).getVisibility());
        tap(lock.findViewById(R.id.control_center_dnd));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(lock.findViewById(R.id.control_center_lock_rotate));
        assertEquals(0, Settings.System.getInt(AppHost.app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        // Discards any starts queued so far, so only the tile taps below are counted.
        calls();
        for (int id : new int[]{R.id.control_center_calculator, R.id.control_center_alarm, R.id.control_center_camera, R.id.control_center_settings}) {
            tap(lock.findViewById(id));
        }
        // Calculator, alarm, camera and settings, tapped in that order, must yield codes 3, 4, 2
        // and 8.
        assertEquals("3 4 2 8 ", calls());
    }

    @Test
    public void settingsTileGoesThroughPasscodeWhenOn() {
        // With simple passcode on, the settings tile starts nothing at once: it closes the control
        // center and shows the passcode grid. Only after four matching digits does it start code 8
        // and hide the lock view.
        AppHost.prefs().edit().putBoolean("sb_simple_passcode", true)
                .putString("pass_code", "1111").apply();
        lock = LockNotificationTest.showLock();
        openControlCenter();
        calls();
        tap(lock.findViewById(R.id.control_center_settings));
        LockNotificationTest.frame();
        assertEquals("", calls());
        assertEquals(false, lock.findViewById(R.id.control_center_wifi).isShown());
        assertTrue(lock.findViewById(R.id.passcode_grid).isShown());
        LockNotificationTest.typeOnes(lock, 4);
        assertEquals("8 ", calls());
        assertEquals(View.INVISIBLE, lock.getVisibility());
    }

    @Test
    public void deviceWithoutBluetoothShowsBothThemesAndTheControlCenter() {
        // With Bluetooth reported unsupported, a click on the tile must leave the control center
        // shown and the status-bar icon gone.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        lock = LockNotificationTest.showLock();
        openControlCenter();
        lock.findViewById(R.id.control_center_bluetooth).performClick();
        assertTrue(lock.findViewById(R.id.control_center_bluetooth).isShown());
        assertEquals(View.GONE, lock.findViewById(R.id.lockscreen_statusbar_bluetooth).getVisibility());

        // Switching from theme X to theme 8 and showing a new lock view checks that the other
        // theme's status bar also keeps the icon gone.
        AppHost.prefs().edit().putBoolean("sb_themeX", false).putBoolean("sb_theme8", true).apply();
        lock = LockNotificationTest.showLock();
        assertEquals(View.GONE, lock.findViewById(R.id.lockscreen_statusbar_bluetooth).getVisibility());
    }
}
