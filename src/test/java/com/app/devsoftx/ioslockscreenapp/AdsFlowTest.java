/*
 * Robolectric tests that drive the app's screens through real clicks and back presses and check
 * which activity or dialog follows. Each test starts from cleared static state in mAppConstant and
 * Constant. It then either launches through the launcher intent, so the splash fetches the config
 * that AppHost's loopback server serves, or opens a screen directly with nothing loaded. Started
 * activities are popped off the shadow application's queue one at a time, and dialogs are found
 * through ShadowDialog's latest dialog, so the order of clicks and reads matters.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockAppearanceActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockGeneralSettingActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockHomeActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPrivacyPolicy;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSecurityActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSelectWallpaperActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockThemeActivity;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mApp_Manage_Model;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mFlags_Model;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mSplashScreen;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mTrendingAppScreen;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Get started, home tiles / back / rate dialog, trending screen and exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {

    @Before
    public void setUp() {
        // Touching the application first makes sure AppHost's static block has run, so the config
        // server is up and "ads.host" is set before any screen is built.
        AppHost.app();
        // The config list, rate counter and identify tag are static and outlive a test, so they
        // are reset here; without this, one test's loaded config or visit count would leak into
        // the next.
        mAppConstant.appManageModelArrayList.clear();
        mAppConstant.RateValue = 0;
        Constant.IdentifyActivity = "";
    }

    /** Launches the app and opens the get-started screen it routes to, with the stored config loaded. */
    private mSplashScreen launchToGetStarted() throws Exception {
        // The launcher intent opens the first screen, which fetches the config and then starts the
        // get-started screen; nextStarted waits out that fetch, and the second open builds that
        // screen with the config already in the list.
        AppHost.open(AppHost.launcherIntent());
        return AppHost.open(AppHost.nextStarted());
    }

    /**
     * An intent passes only if it views a store details page for the given app id and is aimed at
     * the store package; every store link in these tests is checked this way.
     */
    private static void assertStore(Intent intent, String appId) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + appId, intent.getDataString());
    }

    /**
     * Returns the most recent dialog only while it is showing and contains the given view id, else
     * null; a dismissed or unrelated dialog (the rate dialog when the exit dialog is wanted)
     * therefore counts as absent.
     */
    private static Dialog latestWith(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    @Test
    public void getStartedGridOpensStoreAndButtonReachesHome() throws Exception {
        mSplashScreen splash = launchToGetStarted();
        RecyclerView grid = splash.findViewById(R.id.recyclerView);
        // The served config yields four entries; item 1 is checked by title here and by its store
        // id below.
        assertEquals(4, grid.getAdapter().getItemCount());
        TextView title = grid.getChildAt(1).findViewById(R.id.txtAppTitle);
        assertEquals("Photo Notes", title.getText().toString());

        grid.getChildAt(1).findViewById(R.id.main).performClick();
        // getNextStartedActivity pops the queue, so this consumes the store intent from the click
        // on item 1 and leaves nothing behind for the start-button check.
        assertStore(shadowOf(AppHost.app()).getNextStartedActivity(), "com.example.photonotes");

        splash.findViewById(R.id.start).performClick();
        Intent home = AppHost.nextStarted();
        assertEquals(IOSLockHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachHomeTileOpensItsScreen() throws Exception {
        IOSLockHomeActivity home = AppHost.open(new Intent(AppHost.app(), IOSLockHomeActivity.class));
        int[] tiles = {R.id.img_wallapernext, R.id.img_security, R.id.img_theme, R.id.img_appearance, R.id.img_setting, R.id.privacypolicy};
        Class<?>[] screens = {IOSLockSelectWallpaperActivity.class, IOSLockSecurityActivity.class, IOSLockThemeActivity.class,
                IOSLockAppearanceActivity.class, IOSLockGeneralSettingActivity.class, IOSLockPrivacyPolicy.class};
        // Each tile is clicked in turn, and after its activity is read the queue must be empty, so
        // a tile that started two screens fails the test.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // The click may post its start to the main looper, so the looper is run before the
            // queue is read.
            AppHost.idle();
            assertEquals(screens[i].getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        }
    }

    @Test
    public void backOnHomeOpensTrendingWhenConfiguredElseExitDialog() throws Exception {
        launchToGetStarted();
        IOSLockHomeActivity home = AppHost.open(new Intent(AppHost.app(), IOSLockHomeActivity.class));
        // With the config loaded and its trending list non-empty, back starts the trending screen
        // and shows no exit dialog.
        home.onBackPressed();
        assertEquals(mTrendingAppScreen.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertNull(latestWith(R.id.closeApp));

        // Emptying the first config entry's trending list switches back to the exit-dialog branch,
        // and then no activity may be started.
        mAppConstant.appManageModelArrayList.get(0).getTrending_Apps().clear();
        home.onBackPressed();
        assertNotNull(latestWith(R.id.closeApp));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void trendingCloseGivesExitDialogWithRateContinueAndExit() throws Exception {
        launchToGetStarted();
        mTrendingAppScreen trending = AppHost.open(new Intent(AppHost.app(), mTrendingAppScreen.class));
        RecyclerView grid = trending.findViewById(R.id.recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        // Child 3 is the last of the four items; its store id comes from the served config.
        grid.getChildAt(3).findViewById(R.id.main).performClick();
        assertStore(shadowOf(AppHost.app()).getNextStartedActivity(), "com.example.calculator");

        trending.findViewById(R.id.btnClose).performClick();
        Dialog exit = latestWith(R.id.closeApp);
        // Rate opens this app's own store page, while continue only dismisses the dialog and
        // leaves the trending screen running.
        exit.findViewById(R.id.btnRate).performClick();
        assertStore(shadowOf(AppHost.app()).getNextStartedActivity(), AppHost.app().getPackageName());
        exit.findViewById(R.id.btnContinue).performClick();
        assertFalse(exit.isShowing());
        assertFalse(trending.isFinishing());

        // The earlier dialog was dismissed, so a new close click brings up a fresh exit dialog;
        // its closeApp button must send a home intent (main action, home category) and finish the
        // screen.
        trending.findViewById(R.id.btnClose).performClick();
        latestWith(R.id.closeApp).findViewById(R.id.closeApp).performClick();
        Intent launcher = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(trending.isFinishing());
    }

    @Test
    public void rateDialogOnEveryShowRateVisitUntilRated() throws Exception {
        launchToGetStarted();
        // The served config sets show_rate to 3, and the visit loop below relies on that value.
        assertEquals(3, mAppConstant.appManageModelArrayList.get(0).getFlags().getShow_rate().getValue());
        Intent homeIntent = new Intent(AppHost.app(), IOSLockHomeActivity.class);
        for (int visit = 1; visit <= 3; visit++) {
            AppHost.open(homeIntent);
            // Visits 1 and 2 show no rate dialog; visit 3 shows it.
            assertEquals(visit == 3, latestWith(R.id.btn5StareRate) != null);
        }
        latestWith(R.id.btn5StareRate).findViewById(R.id.btn5StareRate).performClick();
        assertStore(shadowOf(AppHost.app()).getNextStartedActivity(), AppHost.app().getPackageName());
        // Rating stores 1 under the isRated key in the default shared preferences, and three more
        // visits then show no rate dialog.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(AppHost.app()).getInt(mAppConstant.isRated, 0));
        for (int visit = 1; visit <= 3; visit++) {
            AppHost.open(homeIntent);
            assertNull(latestWith(R.id.btn5StareRate));
        }
    }

    @Test
    public void withoutConfigOrShowRateNoRateDialogAndTrendingStaysEmpty() throws Exception {
        // The config fetch failed: nothing is loaded.
        IOSLockHomeActivity home = AppHost.open(new Intent(AppHost.app(), IOSLockHomeActivity.class));
        // With no config loaded, and again with a config whose flags have no show_rate,
        // mRateDialog must return without throwing and leave no rate dialog.
        home.mRateDialog();
        // A config whose Flags lack show_rate.
        mApp_Manage_Model noShowRate = new mApp_Manage_Model();
        noShowRate.setFlags(new mFlags_Model());
        mAppConstant.appManageModelArrayList.add(noShowRate);
        home.mRateDialog();
        assertNull(latestWith(R.id.btn5StareRate));

        // The system restores the trending screen in a new process, before any config is fetched.
        mAppConstant.appManageModelArrayList.clear();
        // Opening trending with an empty config list models a screen restored before any fetch: it
        // shows zero items, and its close button still yields the exit dialog.
        mTrendingAppScreen trending = AppHost.open(new Intent(AppHost.app(), mTrendingAppScreen.class));
        assertEquals(0, ((RecyclerView) trending.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        trending.findViewById(R.id.btnClose).performClick();
        assertNotNull(latestWith(R.id.closeApp));
    }
}
