/*
 * Checks that a boot-completed broadcast starts the lock service only when the
 * "sb_enable_screen_lock" preference is true, and that the started service then shows the lock
 * overlay with its clock. Setup and looper stepping reuse LockScreenServiceTest's helpers.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockActiveLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After a reboot the manifest receiver brings the lock back, only when it is enabled. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Before
    public void setUp() {
        LockScreenServiceTest.grantAll();
    }

    private static void boot() {
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Stepping gives the manifest receiver time to act before the started-service queue is
        // read.
        LockScreenServiceTest.step(20);
    }

    @Test
    public void bootStartsTheLockOnlyWhenEnabled() {
        boot();
        // The preference is unset in a fresh run, so no service may be started.
        assertNull(shadowOf(AppHost.app()).getNextStartedService());

        AppHost.prefs().edit().putBoolean("sb_enable_screen_lock", true).apply();
        boot();
        Intent keepAlive = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(IOSLockActiveLockService.class.getName(), keepAlive.getComponent().getClassName());
        // Robolectric only records started services, so the service is created and its start
        // command run from the intent the receiver sent.
        Robolectric.buildService(IOSLockActiveLockService.class, keepAlive).create().startCommand(0, 1);
        View overlay = LockScreenServiceTest.followLockService();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(overlay.findViewById(R.id.lock_home_time).isShown());
    }
}
