/*
 * Robolectric tests of the bundled wallpaper flow. The select screen's grid lists every file under
 * the "wallpaper" asset folder, and a tap opens the preview pager at that position with the file
 * name as an extra. The preview's set menu writes the lock wallpaper to preferences, the home
 * wallpaper through WallpaperManager, or both. Each pager page shows a clock and date whose format
 * follows "sb_time_24h", and registers a time-tick receiver that must be released when the preview
 * is destroyed.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPreviewScreenViewpager;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSelectWallpaperActivity;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Bundled wallpapers, select grid -> preview pager -> set lock / home / both. */
@RunWith(RobolectricTestRunner.class)
public class BundledWallpaperTest {
    /**
     * File names in the order AssetManager lists them; grid and pager positions are compared
     * against this array.
     */
    private String[] bundled;

    @Before
    public void setUp() throws Exception {
        AppHost.app();
        Constant.IdentifyActivity = "";
        bundled = AppHost.app().getAssets().list("wallpaper");
    }

    private IOSLockPreviewScreenViewpager openPreview(int pos) throws Exception {
        IOSLockSelectWallpaperActivity select = AppHost.open(new Intent(AppHost.app(), IOSLockSelectWallpaperActivity.class));
        RecyclerView grid = select.findViewById(R.id.wallpaper_recyclerView);
        assertEquals(bundled.length, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // pos must be an item on screen.
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
        AppHost.idle();
        Intent preview = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(IOSLockPreviewScreenViewpager.class.getName(), preview.getComponent().getClassName());
        assertEquals(bundled[pos], preview.getStringExtra("image"));
        return AppHost.open(preview);
    }

    /**
     * Opens the set menu, optionally picks an option, then presses done; option 0 means done with
     * no choice. The menu is returned so a test can pick again on the same dialog.
     */
    private Dialog choose(IOSLockPreviewScreenViewpager preview, int option) {
        preview.findViewById(R.id.preview_set).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        if (option != 0) menu.findViewById(option).performClick();
        menu.findViewById(R.id.img_donewall).performClick();
        return menu;
    }

    /**
     * Polls up to 200 rounds of 25 ms, about 5 seconds, until the system wallpaper bitmap is a
     * different object from before, since it may be set after the click returns; it returns null
     * on timeout.
     */
    private Bitmap homeWallpaperAfter(Bitmap before) throws InterruptedException {
        WallpaperManager wpm = WallpaperManager.getInstance(AppHost.app());
        for (int i = 0; i < 200; i++) {
            AppHost.idle();
            Bitmap now = shadowOf(wpm).getBitmap(WallpaperManager.FLAG_SYSTEM);
            if (now != null && now != before) return now;
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Every laid-out page must show a time matching the pattern and a date made of a word, a
     * comma, a word and a one- or two-digit day.
     */
    private void assertClock(ViewPager pager, String timePattern) {
        assertTrue(pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            String time = ((TextView) page.findViewById(R.id.preview_time)).getText().toString();
            assertTrue(time, time.matches(timePattern));
            assertTrue(((TextView) page.findViewById(R.id.preview_date)).getText().toString().matches("\\S+, \\S+ \\d{1,2}"));
        }
    }

    @Test
    public void gridTapOpensPagerAtThatPageWithClockOfTheChosenFormat() throws Exception {
        ViewPager pager = openPreview(2).findViewById(R.id.viewPagerMain);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(bundled.length, pager.getAdapter().getCount());
        // The default is 24-hour time with two-digit hours; after sb_time_24h is committed as
        // false, a new preview shows 01 to 12 followed by a marker.
        assertClock(pager, "\\d\\d:\\d\\d");

        AppHost.prefs().edit().putBoolean("sb_time_24h", false).commit();
        assertClock(openPreview(1).findViewById(R.id.viewPagerMain), "(0[1-9]|1[0-2]):\\d\\d \\S+");
    }

    @Test
    public void setLockStoresNameAndDoneWithoutChoiceDoesNothing() throws Exception {
        IOSLockPreviewScreenViewpager preview = openPreview(1);
        // With no option chosen, done keeps the menu up, leaves the preview running and stores
        // nothing.
        Dialog menu = choose(preview, 0);
        assertTrue(menu.isShowing());
        assertFalse(preview.isFinishing());
        assertFalse(AppHost.prefs().contains("wall_name"));

        menu.findViewById(R.id.preview_menu_set_lockscreen).performClick();
        menu.findViewById(R.id.img_donewall).performClick();
        assertTrue(preview.isFinishing());
        // Setting the lock wallpaper stores the file name and is_apple_wall, and leaves the system
        // wallpaper unset.
        assertEquals(bundled[1], AppHost.prefs().getString("wall_name", null));
        assertTrue(AppHost.prefs().getBoolean("is_apple_wall", false));
        AppHost.idle();
        assertNull(shadowOf(WallpaperManager.getInstance(AppHost.app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void setHomeSetsSystemWallpaperAndBothDoesBoth() throws Exception {
        IOSLockPreviewScreenViewpager preview = openPreview(3);
        choose(preview, R.id.preview_menu_set_homescreen);
        assertTrue(preview.isFinishing());
        Bitmap home = homeWallpaperAfter(null);
        assertEquals(360, home.getWidth());
        assertFalse(AppHost.prefs().contains("wall_name"));

        // is_apple_wall is cleared first, so finding it true afterwards shows that the both option
        // set it again.
        AppHost.prefs().edit().putBoolean("is_apple_wall", false).commit();
        choose(openPreview(0), R.id.preview_menu_set_both);
        // Passing the earlier bitmap makes the poll wait for a new one, which shows that both also
        // sets the home wallpaper.
        assertNotSame(home, homeWallpaperAfter(home));
        assertEquals(bundled[0], AppHost.prefs().getString("wall_name", null));
        assertTrue(AppHost.prefs().getBoolean("is_apple_wall", false));
    }

    @Test
    public void closedSelectScreenNoLongerOpensThePreview() {
        // The select screen is destroyed before the broadcast, so even with IdentifyActivity set
        // to the select-click tag, the broadcast must start nothing.
        Robolectric.buildActivity(IOSLockSelectWallpaperActivity.class).setup().destroy();
        Constant.IdentifyActivity = "SelectWalladapterCLick";
        AppHost.app().sendBroadcast(new Intent(AppHost.app().getPackageName() + ".SelectWalladapterCLick_event"));
        AppHost.idle();
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    private int clockReceivers() {
        return shadowOf(AppHost.app()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size();
    }

    @Test
    public void everyShownPageTicksAndLetsGoOfItsClock() throws Exception {
        AppHost.open(new Intent(AppHost.app(), IOSLockSelectWallpaperActivity.class));
        ActivityController<IOSLockPreviewScreenViewpager> preview = Robolectric.buildActivity(IOSLockPreviewScreenViewpager.class,
                new Intent(AppHost.app(), IOSLockPreviewScreenViewpager.class).putExtra("image_view_pos", 1)).setup();
        ViewPager pager = preview.get().findViewById(R.id.viewPagerMain);
        // Every page's time is blanked, so the check below passes only if the tick rewrites them.
        for (int i = 0; i < pager.getChildCount(); i++)
            ((TextView) pager.getChildAt(i).findViewById(R.id.preview_time)).setText("");
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppHost.idle();
        assertClock(pager, "\\d\\d:\\d\\d");

        // Paging across all wallpapers creates and drops pages; afterwards the count of tick
        // receivers must equal the pages kept, so a dropped page that kept its receiver shows up
        // as an extra.
        for (int i = 0; i < bundled.length; i++) {
            pager.setCurrentItem(i, false);
            AppHost.idle();
        }
        assertEquals(pager.getChildCount(), clockReceivers());
        // Destroying the preview must unregister the receiver of every remaining page.
        preview.destroy();
        assertEquals(0, clockReceivers());
    }
}
