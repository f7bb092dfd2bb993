/*
 * Tests unlocking the theme-X lock screen: a swipe up on the bottom strip unlocks it, or opens the
 * passcode page when a passcode is set. setUp calls LockScreenServiceTest.grantAll. The tests show
 * the overlay with its startLock and screenOff, send raw events with touch, and advance time with
 * step.
 */
package com.app.devsoftx.ioslockscreenapp;

import static com.app.devsoftx.ioslockscreenapp.LockScreenServiceTest.step;
import static com.app.devsoftx.ioslockscreenapp.LockScreenServiceTest.text;
import static com.app.devsoftx.ioslockscreenapp.LockScreenServiceTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockTransparentActivity;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockLockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unlocking the theme-X lock screen by swipe, and through the passcode page. */
@RunWith(RobolectricTestRunner.class)
public class LockPasscodeTest {

    @Before
    public void setUp() {
        LockScreenServiceTest.grantAll();
    }

    private static View swipeStrip(View overlay) {
        // The parent of the bottom bar is the view that handles the swipe.
        return (View) overlay.findViewById(R.id.lock_screen_home_bottom).getParent();
    }

    private static void swipeUp(View overlay) {
        View strip = swipeStrip(overlay);
        // Down at y 460, moves to 300 and 100, up at 100: a 360-pixel upward drag, then 100 ms for
        // the page to settle.
        touch(strip, MotionEvent.ACTION_DOWN, 460);
        touch(strip, MotionEvent.ACTION_MOVE, 300);
        touch(strip, MotionEvent.ACTION_MOVE, 100);
        touch(strip, MotionEvent.ACTION_UP, 100);
        step(100);
    }

    /** Taps the pad keys: "1"-"9" are cells 0-8, "0" is cell 10. */
    private static void type(View overlay, String code) {
        GridView pad = overlay.findViewById(R.id.passcode_grid);
        for (char c : code.toCharArray()) {
            // "1"-"9" map to cells 0-8 through c - '1', so '5' is cell 4; '0' is cell 10, and
            // cells 9 and 11 are never typed.
            View key = pad.getChildAt(c == '0' ? 10 : c - '1');
            touch(key, MotionEvent.ACTION_DOWN, 0);
            touch(key, MotionEvent.ACTION_UP, 0);
        }
        step(50);
    }

    @Test
    public void swipeUpWithoutPasscodeUnlocksAndRestoresScreenTimeout() {
        ContentResolver resolver = AppHost.app().getContentResolver();
        // Sets a known screen timeout. Showing the lock must switch it to lockTimeout, and
        // unlocking must put 60000 back.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        LockScreenServiceTest.startLock();
        View overlay = LockScreenServiceTest.screenOff();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(IOSLockLockScreenService.lockTimeout, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        swipeUp(overlay);
        // An extra 500 ms lets the unlock finish before the overlay is checked as hidden.
        step(500);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void passcodePageChecksCodeCancelsAndCallsEmergency() throws Exception {
        AppHost.prefs().edit().putString("pass_code", "135790").putBoolean("sb_simple_passcode", true).apply();
        LockScreenServiceTest.startLock();
        View overlay = LockScreenServiceTest.screenOff();
        swipeUp(overlay);
        assertTrue(overlay.findViewById(R.id.passcode_grid).isShown());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Five of the six digits: the key reads Delete while digits are entered. The sixth digit 1
        // makes 135791, which is wrong, and the key turns to Cancel.
        type(overlay, "13579");
        assertEquals("Delete", text(overlay, R.id.passcode_delete));
        type(overlay, "1");
        assertEquals("Wrong Passcode", text(overlay, R.id.passcode_hint));
        assertEquals("Cancel", text(overlay, R.id.passcode_delete));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Cancel leaves the pad and returns to the clock page.
        overlay.findViewById(R.id.passcode_delete).performClick();
        step(50);
        assertFalse(overlay.findViewById(R.id.passcode_grid).isShown());
        assertTrue(overlay.findViewById(R.id.lock_home_time).isShown());

        swipeUp(overlay);
        // Emergency starts the transparent activity with code 1, which in turn opens the emergency
        // dialer.
        overlay.findViewById(R.id.passcode_emergency).performClick();
        Intent emergency = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(IOSLockTransparentActivity.class.getName(), emergency.getComponent().getClassName());
        assertEquals(1, emergency.getIntExtra("ACTIVITY_CALL", 0));
        AppHost.open(emergency);
        assertEquals("com.android.phone.EmergencyDialer.DIAL", AppHost.nextStarted().getAction());

        // After the emergency call the pad is still open, and the right code unlocks.
        type(overlay, "135790");
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }
}
