/*
 * Exercises the general settings screen reached from the home screen's settings tile, checking how
 * its lock toggle depends on overlay permission and three runtime grants. Each test opens the
 * screen through openFromHome and flips the toggle. It then reads the outcome from started or
 * stopped services, the sb_enable_screen_lock preference, and requests for the system overlay
 * screen or permissions.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockGeneralSettingActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockHomeActivity;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockActiveLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** General settings, opened from the home screen's Settings tile. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingTest {
    /**
     * Runtime permissions the toggle needs; the screen is expected to request them in this order
     * with request code 3.
     */
    private static final String[] GRANTS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        AppHost.app();
        Constant.IdentifyActivity = "";
    }

    private IOSLockGeneralSettingActivity openFromHome() throws Exception {
        IOSLockHomeActivity home = AppHost.open(new Intent(AppHost.app(), IOSLockHomeActivity.class));
        // Drops activities the home screen may start while opening, so the next started one is the
        // tile's target.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        home.findViewById(R.id.img_setting).performClick();
        Intent next = AppHost.nextStarted();
        assertEquals(IOSLockGeneralSettingActivity.class.getName(), next.getComponent().getClassName());
        return AppHost.open(next);
    }

    /**
     * Checks that the next started service, or when started is false the next stopped one, is the
     * active-lock service.
     */
    private void assertService(boolean started) {
        Intent service = started ? shadowOf(AppHost.app()).getNextStartedService() : shadowOf(AppHost.app()).getNextStoppedService();
        assertEquals(IOSLockActiveLockService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void toggleStartsAndStopsLockAndRowOpensSystemScreen() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(AppHost.app()).grantPermissions(GRANTS);
        IOSLockGeneralSettingActivity screen = openFromHome();

        // With overlays and all grants present, each toggle tap must start or stop the lock
        // service and store the new state.
        screen.findViewById(R.id.sb_enable_screen_lock).performClick();
        assertService(true);
        assertTrue(AppHost.prefs().getBoolean("sb_enable_screen_lock", false));
        screen.findViewById(R.id.sb_enable_screen_lock).performClick();
        assertService(false);
        assertFalse(AppHost.prefs().getBoolean("sb_enable_screen_lock", true));

        // The disable row must launch the system set-new-password action.
        screen.findViewById(R.id.rl_disable_lockscreen).performClick();
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void missingOverlayOpensSystemScreenAndReturnTurnsLockOn() throws Exception {
        IOSLockGeneralSettingActivity screen = openFromHome();
        // With no overlay permission the toggle shows a dialog instead of starting the service;
        // its button dismisses it and asks the system overlay screen for this package.
        screen.findViewById(R.id.sb_enable_screen_lock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.draw_over_other_app).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult overlay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + screen.getPackageName(), overlay.intent.getDataString());
        assertNull(shadowOf(AppHost.app()).getNextStartedService());

        // Once overlays and grants exist, an OK result from that screen must turn the lock on.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(AppHost.app()).grantPermissions(GRANTS);
        shadowOf(screen).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertService(true);
        assertTrue(AppHost.prefs().getBoolean("sb_enable_screen_lock", false));
    }

    @Test
    public void missingGrantsDialogRequestsThemAndDenialLeavesLockOff() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        IOSLockGeneralSettingActivity screen = openFromHome();
        // Overlays allowed but grants missing: the toggle starts nothing and shows a dialog whose
        // button requests the three grants with code 3, in GRANTS order, leaving the preference
        // false.
        screen.findViewById(R.id.sb_enable_screen_lock).performClick();
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
        ShadowDialog.getLatestDialog().findViewById(R.id.sb_enable_screen_lock).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertEquals(java.util.Arrays.asList(GRANTS), java.util.Arrays.asList(request.requestedPermissions));
        assertFalse(AppHost.prefs().getBoolean("sb_enable_screen_lock", false));

        // Denied grants, or an overlay permission still missing, leave the lock off.
        screen.onRequestPermissionsResult(3, GRANTS, new int[] {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
        assertFalse(AppHost.prefs().getBoolean("sb_enable_screen_lock", false));

        // Grants given but overlay revoked: a cancelled result from the overlay screen must still
        // leave the lock off.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(AppHost.app()).grantPermissions(GRANTS);
        screen.findViewById(R.id.sb_enable_screen_lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.draw_over_other_app).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
        assertFalse(AppHost.prefs().getBoolean("sb_enable_screen_lock", false));
    }
}
