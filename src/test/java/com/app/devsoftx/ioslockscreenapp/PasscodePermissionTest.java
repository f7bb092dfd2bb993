/*
 * Covers three screens under Robolectric: the passcode entry screen reached from settings, the
 * permission screen, and the notification-access overlay. Passcode tests reuse
 * LockSettingTest.grantAll and fromLockScreen to reach settings, click its change-passcode row and
 * open the activity it starts. They then type characters one at a time and read the hint texts and
 * the stored pass_code. The permission test starts with nothing granted and checks the intent each
 * row starts. It then grants things in stages and pauses and resumes the screen so it re-checks
 * them. The overlay test advances the main looper to see the overlay finish by itself.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockHomeActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockNotificationPermissionActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPassCodeSettingActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPermissionActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSettingActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** Passcode by text, permission screen, notification-access overlay. */
@RunWith(RobolectricTestRunner.class)
public class PasscodePermissionTest {

    @Before
    public void setUp() {
        // Runs before each test so the application exists before a test writes preferences, as
        // oldCodeComesFirstAndSixCharsMoveOn does before opening any screen.
        AppHost.app();
    }

    /**
     * Reaches the passcode screen through the settings screen's change-passcode row. grantAll
     * comes first, otherwise settings forwards to the permission screen instead.
     */
    private IOSLockPassCodeSettingActivity openPasscode() throws Exception {
        LockSettingTest.grantAll();
        IOSLockSettingActivity settings = AppHost.open(LockSettingTest.fromLockScreen());
        settings.findViewById(R.id.rl_change_passcode).performClick();
        return AppHost.open(shadowOf(settings).getNextStartedActivity());
    }

    /**
     * Appends one character at a time so the screen sees each intermediate length. The tests rely
     * on this: checks fire as soon as four or six characters are in.
     */
    private static void type(IOSLockPassCodeSettingActivity screen, String keys) {
        EditText input = screen.findViewById(R.id.passcode_settings_input);
        for (char c : keys.toCharArray()) input.append(String.valueOf(c));
    }

    private static String text(IOSLockPassCodeSettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void newCodeIsTypedTwiceAndStored() throws Exception {
        IOSLockPassCodeSettingActivity screen = openPasscode();
        // With no stored code, the first step asks for a new one.
        assertEquals(screen.getString(R.string.passcode_settings_new_hint), text(screen, R.id.passcode_settings_hint));
        type(screen, "123");
        // Three characters leave the next button hidden. After the fourth it is clicked to accept
        // a four-character code, whereas six characters move on without it, as the next test
        // shows.
        assertEquals(View.GONE, screen.findViewById(R.id.passcode_settings_next).getVisibility());
        type(screen, "4");
        screen.findViewById(R.id.passcode_settings_next).performClick();
        assertEquals(screen.getString(R.string.passcode_settings_re_new_hint), text(screen, R.id.passcode_settings_hint));
        // The confirmation is compared once four characters are in. A mismatch shows the failed
        // hint and stores nothing. The next four characters are then checked afresh, and the match
        // stores pass_code and finishes the screen.
        type(screen, "1235");
        assertEquals(screen.getString(R.string.passcode_settings_new_failed_hint), text(screen, R.id.passcode_settings_failed_hint));
        assertFalse(AppHost.prefs().contains("pass_code"));
        type(screen, "1234");
        assertEquals("1234", AppHost.prefs().getString("pass_code", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oldCodeComesFirstAndSixCharsMoveOn() throws Exception {
        // A stored code makes the screen ask for the old code before a new one.
        AppHost.prefs().edit().putString("pass_code", "1111").commit();
        IOSLockPassCodeSettingActivity screen = openPasscode();
        assertEquals(screen.getString(R.string.passcode_settings_old_hint), text(screen, R.id.passcode_settings_hint));
        // A wrong four-character old code is rejected at once with the old-code failure hint. The
        // right one moves to the new-code step and empties the failure text.
        type(screen, "2222");
        assertEquals(screen.getString(R.string.passcode_settings_old_failed_hint), text(screen, R.id.passcode_settings_failed_hint));
        type(screen, "1111");
        assertEquals(screen.getString(R.string.passcode_settings_new_hint), text(screen, R.id.passcode_settings_hint));
        assertEquals("", text(screen, R.id.passcode_settings_failed_hint));
        // Six characters advance from new code to confirmation without pressing next, and a
        // matching six-character confirmation replaces the stored code.
        type(screen, "654321");
        assertEquals(screen.getString(R.string.passcode_settings_re_new_hint), text(screen, R.id.passcode_settings_hint));
        type(screen, "654321");
        assertEquals("654321", AppHost.prefs().getString("pass_code", null));
    }

    @Test
    public void permissionRowsOpenTheirScreensAndHomeWhenNothingIsMissing() throws Exception {
        // Nothing is granted in this test and write-settings is set to errored, so opening
        // settings forwards to the permission screen. That intent is built into a controller so
        // the screen can be paused and resumed later.
        LockSettingTest.writeSettings(AppOpsManager.MODE_ERRORED);
        AppHost.open(LockSettingTest.fromLockScreen());
        Intent permission = AppHost.nextStarted();
        ActivityController<IOSLockPermissionActivity> controller =
                Robolectric.buildActivity(IOSLockPermissionActivity.class, permission).setup();
        IOSLockPermissionActivity screen = controller.get();
        ShadowActivity shadow = shadowOf(screen);
        int[] rows = {R.id.notification_access, R.id.camera_access, R.id.modify_system_setting, R.id.draw_over_other_app};
        // All four rows show because none of their grants exist yet.
        for (int row : rows) assertEquals(View.VISIBLE, screen.findViewById(row).getVisibility());

        // The notification row starts two activities in order: the overlay first, then the
        // listener settings action.
        screen.findViewById(R.id.notification_access).performClick();
        assertEquals(IOSLockNotificationPermissionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadow.getNextStartedActivity().getAction());
        screen.findViewById(R.id.camera_access).performClick();
        // The camera row requests all four runtime permissions in one call, in the same order as
        // LockSettingTest.GRANTS.
        assertEquals(Arrays.asList("android.permission.CAMERA", "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
        screen.findViewById(R.id.modify_system_setting).performClick();
        Intent write = shadow.getNextStartedActivity();
        // Action and data are joined into one string so a single assertion checks both. The data
        // is a package URI naming this app.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS + " package:" + screen.getPackageName(), write.getAction() + " " + write.getDataString());
        screen.findViewById(R.id.draw_over_other_app).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.getNextStartedActivity().getAction());
        // The do-not-disturb row opens the notification-policy access settings.
        screen.findViewById(R.id.change_do_not_disturb).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());

        // Runtime, write-settings and overlay grants are given, then pause and resume make the
        // screen re-check. It hides the three satisfied rows, keeps the notification row and stays
        // open.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(AppHost.app()).grantPermissions(LockSettingTest.GRANTS);
        LockSettingTest.writeSettings(AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        for (int row : new int[] {R.id.camera_access, R.id.modify_system_setting, R.id.draw_over_other_app}) {
            assertEquals(View.GONE, screen.findViewById(row).getVisibility());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notification_access).getVisibility());
        assertFalse(screen.isFinishing());

        // With listeners and do-not-disturb policy access granted as well, the next resume finds
        // nothing missing. It finishes the screen and starts the home activity.
        LockSettingTest.grantAll();
        shadowOf(screen.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        controller.pause().resume();
        assertTrue(screen.isFinishing());
        assertEquals(IOSLockHomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationOverlayShowsSwitchesOnAndClosesAfterItsSlide() {
        // Only create runs at first: both switches are already on and the overlay has not finished
        // before it becomes visible.
        ActivityController<IOSLockNotificationPermissionActivity> controller =
                Robolectric.buildActivity(IOSLockNotificationPermissionActivity.class).create();
        IOSLockNotificationPermissionActivity overlay = controller.get();
        assertTrue(((Switch) overlay.findViewById(R.id.window_notification_switchButton)).isChecked());
        assertTrue(((Switch) overlay.findViewById(R.id.window_music_control_switchButton)).isChecked());
        assertFalse(overlay.isFinishing());
        // After the overlay is started, resumed and visible, advancing the main looper by 1100
        // milliseconds lets it finish on its own.
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(overlay.isFinishing());
    }
}
