/*
 * Tests the security screen and the two PIN activities it opens. They click digit buttons and
 * switch icons, then read toasts, hint texts, icon drawables and the shared preferences. setUp
 * resets two static fields, mAppConstant.appManageModelArrayList and Constant.IdentifyActivity,
 * since statics could otherwise carry values from an earlier test. Activities started by a click
 * are read from the application's shadow after AppHost.idle(). Results are handed back to the
 * security screen by hand with receiveResult. PIN screens take six-digit codes, entered twice to
 * confirm.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockNotificationPermissionActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSecurityActivity;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.LockView.IOSLock_ChangePinLockActivity;
import com.app.devsoftx.ioslockscreenapp.LockView.IOSLock_PinLockActivity;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockMusicControlService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Security screen, set PIN, change PIN. */
@RunWith(RobolectricTestRunner.class)
public class SecurityPinTest {
    /**
     * Digit button ids indexed by the digit they type, so DIGITS[c - '0'] maps the character '7'
     * to btnNumber7.
     */
    private static final int[] DIGITS = {R.id.btnNumber0, R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3, R.id.btnNumber4,
            R.id.btnNumber5, R.id.btnNumber6, R.id.btnNumber7, R.id.btnNumber8, R.id.btnNumber9};
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppHost.app();
        mAppConstant.appManageModelArrayList.clear();
        Constant.IdentifyActivity = "";
        prefs = AppHost.prefs();
    }

    private IOSLockSecurityActivity openSecurity() throws Exception {
        return AppHost.open(new Intent(AppHost.app(), IOSLockSecurityActivity.class));
    }

    /**
     * Expects decimal digits only: for a letter such as 'a', c - '0' is 49, outside the ten
     * entries.
     */
    private static void type(Activity pin, String code) {
        for (char c : code.toCharArray()) pin.findViewById(DIGITS[c - '0']).performClick();
    }

    private static String hint(Activity pin) {
        return ((TextView) pin.findViewById(R.id.txtHintTextPassword)).getText().toString();
    }

    /**
     * Runs queued main-thread work with AppHost.idle() before reading, so a start posted by the
     * click is seen. Returns null when the click started nothing, which several tests assert.
     */
    private Intent clickAndNext(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle();
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void simplePasscodeOpensPinScreenAndTurnsOnOnceCodeSaved() throws Exception {
        IOSLockSecurityActivity security = openSecurity();
        // Turning simple passcode on without a stored code opens the PIN screen. A cancelled
        // result with no code saved leaves the preference false and the icon off.
        Intent pinIntent = clickAndNext(security, R.id.sb_simple_passcode);
        assertEquals(IOSLock_PinLockActivity.class.getName(), pinIntent.getComponent().getClassName());
        shadowOf(security).receiveResult(pinIntent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("sb_simple_passcode", false));
        assertEquals(R.drawable.ic_off, AppHost.icon(security, R.id.sb_simple_passcode));

        pinIntent = clickAndNext(security, R.id.sb_simple_passcode);
        // The same intent is opened as a real activity. Six digits move to confirmation, and the
        // same six again store pass_code and finish the PIN screen.
        IOSLock_PinLockActivity pin = AppHost.open(pinIntent);
        type(pin, "120956");
        assertEquals("Confirm PassCode.", hint(pin));
        type(pin, "120956");
        assertEquals("120956", prefs.getString("pass_code", ""));
        assertTrue(pin.isFinishing());
        // On this result the security screen switches on because a code is now stored, even though
        // the result code is cancelled.
        shadowOf(security).receiveResult(pinIntent, Activity.RESULT_CANCELED, null);
        assertTrue(prefs.getBoolean("sb_simple_passcode", false));
        assertEquals(R.drawable.ic_on, AppHost.icon(security, R.id.sb_simple_passcode));

        // With the preference on, a click turns it off and starts no activity.
        assertNull(clickAndNext(security, R.id.sb_simple_passcode));
        assertFalse(prefs.getBoolean("sb_simple_passcode", true));
    }

    @Test
    public void pinMismatchStoresNothingAndKeepsFirstEntry() throws Exception {
        IOSLock_PinLockActivity pin = AppHost.open(new Intent(AppHost.app(), IOSLock_PinLockActivity.class));
        type(pin, "111222");
        // A mismatched confirmation shows a toast, stores nothing and keeps the screen open. The
        // first entry 111222 is kept, so typing it again stores it.
        type(pin, "111221");
        assertEquals("No match PassCode.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("pass_code"));
        assertFalse(pin.isFinishing());
        type(pin, "111222");
        assertEquals("111222", prefs.getString("pass_code", ""));
    }

    @Test
    public void listenerSwitchesNeedBothListeners() throws Exception {
        // Parallel arrays: clicking switches[i] writes keys[i].
        int[] switches = {R.id.sb_unlock_passcode, R.id.sb_hide_content, R.id.sb_music_control};
        String[] keys = {"sb_unlock_passcode", "sb_hide_content", "sb_music_control"};
        String notifications = new ComponentName(AppHost.app(), IOSLockNotificationLisenerIOSService.class).flattenToString();
        String music = new ComponentName(AppHost.app(), IOSLockMusicControlService.class).flattenToString();
        // Only the notification listener is enabled; the music listener is still missing.
        Settings.Secure.putString(AppHost.app().getContentResolver(), "enabled_notification_listeners", notifications);
        IOSLockSecurityActivity security = openSecurity();
        ViewGroup hideContentRow = (ViewGroup) security.findViewById(R.id.sb_hide_content).getParent();
        // The hide-content switch sits in a row labelled as showing notification content, read
        // from the row's first child.
        assertEquals("Show notification content", ((TextView) hideContentRow.getChildAt(0)).getText().toString());
        // While a listener is missing, each of the three switches opens a dialog instead of
        // storing its key.
        for (int i = 0; i < 3; i++) {
            security.findViewById(switches[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(prefs.contains(keys[i]));
            dialog.dismiss();
        }
        security.findViewById(switches[0]).performClick();
        // The dialog row with id draw_over_other_app starts the overlay and then the listener
        // settings action, the same pair the permission screen's notification row starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.draw_over_other_app).performClick();
        assertEquals(IOSLockNotificationPermissionActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(AppHost.app()).getNextStartedActivity().getAction());

        // With both listeners enabled, each switch stores true with the on icon, then false with
        // the off icon. No new dialog opens, shown by the latest dialog staying the same one.
        Settings.Secure.putString(AppHost.app().getContentResolver(), "enabled_notification_listeners", notifications + ":" + music);
        Dialog last = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 3; i++) {
            security.findViewById(switches[i]).performClick();
            assertTrue(prefs.getBoolean(keys[i], false));
            assertEquals(R.drawable.ic_on, AppHost.icon(security, switches[i]));
            security.findViewById(switches[i]).performClick();
            assertFalse(prefs.getBoolean(keys[i], true));
            assertEquals(R.drawable.ic_off, AppHost.icon(security, switches[i]));
        }
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void changePasscodeNeedsCodeThenRefusesWrongOldAndSameNew() throws Exception {
        IOSLockSecurityActivity security = openSecurity();
        // With no stored code, the change row starts no activity and shows a toast.
        assertNull(clickAndNext(security, R.id.rl_change_passcode));
        assertEquals("Please Set passcode First", ShadowToast.getTextOfLatestToast());

        prefs.edit().putString("pass_code", "111111").commit();
        Intent change = clickAndNext(security, R.id.rl_change_passcode);
        assertEquals(IOSLock_ChangePinLockActivity.class.getName(), change.getComponent().getClassName());
        IOSLock_ChangePinLockActivity pin = AppHost.open(change);
        // The old code is checked after six digits: a wrong one shows a toast and keeps the
        // old-code hint.
        type(pin, "222222");
        assertEquals("Incorrect PassCode.", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Old PassCode.", hint(pin));
        type(pin, "111111");
        assertEquals("Enter New PassCode.", hint(pin));
        // Reusing the old code as the new one is refused with a toast. A different code moves to
        // confirmation, and pass_code stays unchanged until the confirmation matches, after which
        // the screen finishes.
        type(pin, "111111");
        assertEquals("try Different PassCode.", ShadowToast.getTextOfLatestToast());
        type(pin, "345678");
        assertEquals("Confirm PassCode.", hint(pin));
        assertEquals("111111", prefs.getString("pass_code", ""));
        type(pin, "345678");
        assertEquals("345678", prefs.getString("pass_code", ""));
        assertTrue(pin.isFinishing());
    }
}
