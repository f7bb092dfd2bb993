/*
 * Robolectric tests of the order in which mAppConstant hands out ad letters from mGetNextAds and
 * mGetNextLoadAds, and of how the app reads the flags in the served config. Each test launches
 * through the launcher so the splash fetches the config from AppHost's server, sometimes after the
 * served body has been swapped. tearDown restores the stored config for the next test.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockHomeActivity;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mSplashScreen;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ad sequence (mAppConstant.mGetNextAds / mGetNextLoadAds) and the config flags the app parses. */
@RunWith(RobolectricTestRunner.class)
public class AdsSequenceTest {

    @Before
    public void setUp() {
        AppHost.app();
        // Clears the static config and rate counter so a previous test's config is not reused.
        mAppConstant.appManageModelArrayList.clear();
        mAppConstant.RateValue = 0;
    }

    @After
    public void tearDown() throws Exception {
        // serveConfig replaces the server's handler for the rest of the run, so the stored config
        // is put back after every test.
        AppHost.serveStoredConfig();
    }

    /**
     * Builds one flag entry in the config's JSON shape; flag("show_rate", "0") gives "show_rate":
     * {"Summary": "s", "value": 0}.
     */
    private static String flag(String name, String value) {
        return "\"" + name + "\": {\"Summary\": \"s\", \"value\": " + value + "}";
    }

    private static String storedConfig() throws Exception {
        // The path is relative, so it is resolved from the directory the tests run in.
        return new String(Files.readAllBytes(Paths.get("stubs/configserver/data/com.app.devsoftx.ioslockscreenapp.json")), "UTF-8");
    }

    private static String nextAds(Activity activity, int count) {
        StringBuilder taken = new StringBuilder();
        for (int i = 0; i < count; i++) taken.append(mAppConstant.mGetNextAds(activity));
        return taken.toString();
    }

    @Test
    public void configSequenceIsTakenInTurnAndWraps() throws Exception {
        Activity splash = AppHost.open(AppHost.launcherIntent());
        AppHost.nextStarted();
        // mGetNextLoadAds reads the letter at the current position without moving it (two calls
        // give the same letter), while mGetNextAds takes that letter and advances. After five
        // takes, the load call sees the sixth letter, and the letters repeat with period three.
        assertEquals("g", mAppConstant.mGetNextLoadAds(splash));
        assertEquals("g", mAppConstant.mGetNextLoadAds(splash));
        assertEquals("gfugf", nextAds(splash, 5));
        assertEquals("u", mAppConstant.mGetNextLoadAds(splash));
        assertEquals("ugfu", nextAds(splash, 4));
    }

    @Test
    public void withoutSequenceOrConfigTheDefaultNetworkIsUsed() throws Exception {
        Activity fresh = AppHost.open(new Intent(AppHost.app(), mSplashScreen.class));
        // The splash is opened directly with nothing loaded, and each take gives "f"; after a 404
        // from the server, the launcher path gives "g" each time.
        assertEquals("ff", nextAds(fresh, 2));

        AppHost.serveConfig(null);
        Activity splash = AppHost.open(AppHost.launcherIntent());
        AppHost.nextStarted();
        assertEquals("ggg", nextAds(splash, 3));
    }

    @Test
    public void missingGetStartedMeansGetStartedAndEmptySequenceAndNoRateUseDefaults() throws Exception {
        // The stored config is rewritten with regexes: ads_type and show_rate become 0,
        // get_started is removed together with its trailing comma so the JSON stays valid, and
        // ads_sequence becomes an empty string. The [^}]* pattern only matches because each flag
        // object has no nested braces.
        AppHost.serveConfig(storedConfig()
                .replaceAll("\"ads_type\": \\{[^}]*\\}", flag("ads_type", "0"))
                .replaceAll("\"show_rate\": \\{[^}]*\\}", flag("show_rate", "0"))
                .replaceAll("\"get_started\": \\{[^}]*\\},", "")
                .replaceAll("\"ads_sequence\": \\{[^}]*\\}", flag("ads_sequence", "\"\"")));
        Activity splash = AppHost.open(AppHost.launcherIntent());
        // Without get_started, the splash still routes to the get-started screen, the trending
        // list still loads its four entries, and the empty sequence gives "g" per take.
        assertEquals(mSplashScreen.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals(4, mAppConstant.appManageModelArrayList.get(0).getTrending_Apps().size());
        assertEquals("gg", nextAds(splash, 2));

        // With show_rate at 0, no visit shows the rate dialog; a null latest dialog counts as
        // none.
        for (int visit = 0; visit < 3; visit++) {
            AppHost.open(new Intent(AppHost.app(), IOSLockHomeActivity.class));
            Dialog latest = ShadowDialog.getLatestDialog();
            assertNull(latest == null ? null : latest.findViewById(R.id.btn5StareRate));
        }
    }
}
