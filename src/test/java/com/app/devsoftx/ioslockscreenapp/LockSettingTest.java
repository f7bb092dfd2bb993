/*
 * Drives the lock-screen settings screen under Robolectric, reached the way the lock screen
 * reaches it: through the transparent activity, which forwards to the settings activity. Each test
 * grants every permission and both listeners, opens that screen, then clicks its switches, rows
 * and dialogs. It checks the resulting shared preferences, started activities, and started or
 * stopped services. The static helpers GRANTS, writeSettings, grantAll and fromLockScreen are also
 * called by PasscodePermissionTest, so both classes share one grant set and one launch path. setUp
 * clears the started-service queue after opening, so service assertions see only what a test's own
 * clicks start.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPassCodeSettingActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPermissionActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPrivacyPolicy;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSettingActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockTransparentActivity;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockActiveLockService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockMusicControlService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The lock-screen settings, opened from the lock screen, and the privacy screen through its privacy row. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {
    /**
     * Runtime permissions that grantAll grants. PasscodePermissionTest expects the permission
     * screen to request exactly these four names in this same order.
     */
    static final String[] GRANTS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Sets the write-settings app op for the app's own uid and package. MODE_ALLOWED counts as
     * granted. MODE_ERRORED, as PasscodePermissionTest passes, makes opening settings forward to
     * the permission screen.
     */
    static void writeSettings(int mode) {
        shadowOf(AppHost.app().getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), AppHost.app().getPackageName(), mode);
    }

    /** Every grant the settings screen asks for: runtime, write-settings, overlay and both listeners. */
    static void grantAll() {
        shadowOf(AppHost.app()).grantPermissions(GRANTS);
        writeSettings(AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // Enabled listeners are stored as flattened component names joined by a colon, and both
        // services must be listed. Clearing this entry alone redirects to the permission screen in
        // missingGrantSendsUserToPermissionScreen, and SecurityPinTest shows one listener is not
        // enough for the listener switches.
        Settings.Secure.putString(AppHost.app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(AppHost.app(), IOSLockNotificationLisenerIOSService.class).flattenToString() + ":"
                        + new ComponentName(AppHost.app(), IOSLockMusicControlService.class).flattenToString());
    }

    /** The lock screen's settings action: IOSLockTransparentActivity with ACTIVITY_CALL 8. */
    static Intent fromLockScreen() throws Exception {
        // The transparent activity is not the settings screen itself: the intent it starts next is
        // checked and returned, and callers open that forwarded intent to get the real screen.
        AppHost.open(new Intent(AppHost.app(), IOSLockTransparentActivity.class).putExtra("ACTIVITY_CALL", 8));
        Intent next = AppHost.nextStarted();
        assertEquals(IOSLockSettingActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Settings activity under test, opened anew in setUp for each test from the intent
     * fromLockScreen returns.
     */
    private IOSLockSettingActivity screen;

    @Before
    public void setUp() throws Exception {
        // Grants must be in place before opening, because the settings screen starts the
        // permission screen and finishes when one is missing, as the last test shows.
        grantAll();
        screen = AppHost.open(fromLockScreen());
        // Any service started while the screen opened is dropped, so getNextStartedService in the
        // switch test returns the one the screen-lock toggle starts.
        shadowOf(AppHost.app()).clearStartedServices();
    }

    /**
     * Clicks the view with this id and returns the next activity the settings screen started, or
     * null if the click started none.
     */
    private Intent click(int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void switchesAndThemeRowsStoreTheirPrefs() {
        // keys and ids are parallel arrays: entry i of each names the same switch, so each click
        // is checked against its own preference key.
        String[] keys = {"sb_keep_app_running", "sb_unlock_passcode", "sb_hide_content", "sb_music_control",
                "sb_vibration", "sb_unlock_sound", "sb_time_24h", "sb_battery_percentage", "sb_enable_screen_lock"};
        int[] ids = {R.id.sb_keep_app_running, R.id.sb_unlock_passcode, R.id.sb_hide_content, R.id.sb_music_control,
                R.id.sb_vibration, R.id.sb_unlock_sound, R.id.sb_time_24h, R.id.sb_battery_percentage, R.id.sb_enable_screen_lock};
        for (int i = 0; i < ids.length; i++) {
            Switch sw = screen.findViewById(ids[i]);
            // The expected value is the opposite of the state before the click. The old state is
            // passed as the getBoolean default, so a key that the click never wrote fails the
            // check.
            boolean was = sw.isChecked();
            sw.performClick();
            assertEquals(keys[i], !was, AppHost.prefs().getBoolean(keys[i], was));
        }
        // A later click must turn sb_enable_screen_lock off, so the loop switched it from off to
        // on, and that toggle started the active-lock service.
        assertEquals(IOSLockActiveLockService.class.getName(),
                shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
        // Switching screen lock back off stores false and must stop the same service, read from
        // the stopped-service queue.
        screen.findViewById(R.id.sb_enable_screen_lock).performClick();
        assertFalse(AppHost.prefs().getBoolean("sb_enable_screen_lock", true));
        assertEquals(IOSLockActiveLockService.class.getName(),
                shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());

        // The two theme check views are exclusive: choosing one stores its key as true and the
        // other key as false, in either order.
        screen.findViewById(R.id.settings_theme8_item_checkView).performClick();
        assertTrue(AppHost.prefs().getBoolean("sb_theme8", false) && !AppHost.prefs().getBoolean("sb_themeX", true));
        screen.findViewById(R.id.settings_themeX_item_checkView).performClick();
        assertTrue(AppHost.prefs().getBoolean("sb_themeX", false) && !AppHost.prefs().getBoolean("sb_theme8", true));
    }

    @Test
    public void simplePasscodeNeedsACodeFirst() {
        Switch simple = screen.findViewById(R.id.sb_simple_passcode);
        // With no pass_code stored, turning simple passcode on opens the passcode screen for a
        // result instead of switching on.
        simple.performClick();
        ShadowActivity.IntentForResult passcode = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(IOSLockPassCodeSettingActivity.class.getName(), passcode.intent.getComponent().getClassName());
        assertFalse(simple.isChecked());
        // The switch reacts in the result callback, and it follows the stored pass_code rather
        // than the result code. A cancelled result with no code keeps it off. The same cancelled
        // result after pass_code is saved turns it on and stores sb_simple_passcode.
        shadowOf(screen).receiveResult(passcode.intent, Activity.RESULT_CANCELED, null);
        assertFalse(simple.isChecked());

        AppHost.prefs().edit().putString("pass_code", "1234").commit();
        shadowOf(screen).receiveResult(passcode.intent, Activity.RESULT_CANCELED, null);
        assertTrue(simple.isChecked() && AppHost.prefs().getBoolean("sb_simple_passcode", false));
        // Once on, clicking again stores false for sb_simple_passcode.
        simple.performClick();
        assertFalse(AppHost.prefs().getBoolean("sb_simple_passcode", true));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // Each row is checked through the intent its click started. The rate row builds a market
        // URI from the app's own package name.
        assertEquals(IOSLockPassCodeSettingActivity.class.getName(), click(R.id.rl_change_passcode).getComponent().getClassName());
        assertEquals("android.app.action.SET_NEW_PASSWORD", click(R.id.rl_disable_lockscreen).getAction());
        assertEquals("market://details?id=" + screen.getPackageName(), click(R.id.rl_rateus).getDataString());

        // The privacy row's intent is opened as a real activity to check that it shows the policy
        // string and finishes on its back button.
        IOSLockPrivacyPolicy policy = AppHost.open(click(R.id.rl_privacy));
        assertEquals(policy.getString(R.string.privacy_policy_text),
                ((TextView) policy.findViewById(R.id.privacy_text)).getText().toString());
        policy.findViewById(R.id.privacy_back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void textDialogsStoreTheirPrefs() {
        // The slide-unlock dialog edits two texts at once: edt_themex feeds swipe_unlock_text and
        // edt_theme8 feeds slide_unlock_text. Both are saved by OK, which also dismisses the
        // dialog.
        screen.findViewById(R.id.rl_edit_slide_unlock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_themex)).setText("Swipe me");
        ((EditText) dialog.findViewById(R.id.edt_theme8)).setText("Slide me");
        dialog.findViewById(R.id.fl_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Swipe me", AppHost.prefs().getString("swipe_unlock_text", null));
        assertEquals("Slide me", AppHost.prefs().getString("slide_unlock_text", null));

        screen.findViewById(R.id.rl_edit_carrier).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_carrier)).setText("Acme");
        // Cancel discards the typed carrier name, so carrier_name stays absent until a fresh
        // dialog is confirmed with OK.
        dialog.findViewById(R.id.fl_cancel).performClick();
        assertFalse(AppHost.prefs().contains("carrier_name"));
        screen.findViewById(R.id.rl_edit_carrier).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_carrier)).setText("Acme");
        dialog.findViewById(R.id.fl_ok).performClick();
        assertEquals("Acme", AppHost.prefs().getString("carrier_name", null));
    }

    @Test
    public void missingGrantSendsUserToPermissionScreen() throws Exception {
        // Denying CAMERA alone after setUp's grants is enough: opening settings again starts the
        // permission screen, and the new settings activity finishes.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.CAMERA);
        IOSLockSettingActivity again = AppHost.open(fromLockScreen());
        assertEquals(IOSLockPermissionActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // Every grant is restored but the listener entry is cleared. This also redirects to the
        // permission screen, and a notification-listener settings action is started right after
        // it.
        grantAll();
        Settings.Secure.putString(AppHost.app().getContentResolver(), "enabled_notification_listeners", null);
        AppHost.open(fromLockScreen());
        assertEquals(IOSLockPermissionActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", AppHost.nextStarted().getAction());
    }
}
