/*
 * Robolectric tests of the launch path: the launcher intent must point at the splash activity, and
 * which activity the splash starts next depends on the config AppHost serves. Each test opens the
 * launcher intent and checks the next started intent. A test that serves a different config leaves
 * it in place until tearDown restores the stored one, so one test's config never reaches the next.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockHomeActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSplashActivity;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mSplashScreen;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the splash, which fetches the config and routes on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Runs after every test because two of them replace the served config, one with an edited copy
     * and one with null.
     */
    @After
    public void tearDown() throws Exception {
        AppHost.serveStoredConfig();
    }

    /**
     * Shared by every test: checks that the launcher resolves to the splash before opening it,
     * then returns the intent the splash started, whatever it points at.
     */
    private Intent launchAndFollow() throws Exception {
        Intent launch = AppHost.launcherIntent();
        assertEquals(IOSLockSplashActivity.class.getName(), launch.getComponent().getClassName());
        AppHost.open(launch);
        return AppHost.nextStarted();
    }

    @Test
    public void launchFetchesConfigAndOpensGetStarted() throws Exception {
        Intent next = launchAndFollow();
        assertEquals(mSplashScreen.class.getName(), next.getComponent().getClassName());
        // The stored config gives the first app-manage model four trending apps, so this checks
        // that the fetched config was parsed into mAppConstant, not only that routing happened.
        assertEquals(4, mAppConstant.appManageModelArrayList.get(0).getTrending_Apps().size());
    }

    @Test
    public void launchOpensHomeWhenGetStartedIsOff() throws Exception {
        // Reads the stored config relative to the working directory and swaps only the get_started
        // entry for one with value 0. The replace matches exact text, so if the file's spacing or
        // Summary differs the config is served unchanged and the home assertion fails.
        String stored = new String(Files.readAllBytes(Paths.get("stubs/configserver/data/com.app.devsoftx.ioslockscreenapp.json")), "UTF-8");
        AppHost.serveConfig(stored.replace("\"get_started\": {\"Summary\": \"1 = get-started screen after the splash\", \"value\": 1}",
                "\"get_started\": {\"Summary\": \"off\", \"value\": 0}"));
        Intent next = launchAndFollow();
        assertEquals(IOSLockHomeActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so a missing extra fails too: the splash must pass "fromcretaion"
        // as false explicitly.
        assertEquals(false, next.getBooleanExtra("fromcretaion", true));
    }

    @Test
    public void launchOpensHomeWhenFetchFails() throws Exception {
        // Serving null makes the config fetch fail, and the splash must still move on to home.
        AppHost.serveConfig(null);
        Intent next = launchAndFollow();
        assertEquals(IOSLockHomeActivity.class.getName(), next.getComponent().getClassName());
        // The same process launches again once the config is served: the failure is not kept.
        AppHost.serveStoredConfig();
        // A second launch in the same process, now with the stored config, must reach the
        // get-started screen again.
        next = launchAndFollow();
        assertEquals(mSplashScreen.class.getName(), next.getComponent().getClassName());
    }
}
