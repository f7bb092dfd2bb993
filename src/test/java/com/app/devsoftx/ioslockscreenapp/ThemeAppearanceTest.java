/*
 * Checks under Robolectric that the theme screen and the appearance screen store each choice in
 * shared preferences and show it in their views. Each test opens a screen through AppHost, taps
 * views with performClick, then reads back the stored values from prefs and the drawable resource
 * behind check marks or icons. setUp resets two static values shared across tests, the app list in
 * mAppConstant and Constant.IdentifyActivity, so every test starts from the same state. The last
 * two tests follow a wallpaper tap: one through the grid to a started preview intent, one through
 * a broadcast sent after the screen is destroyed.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockAppearanceActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPreviewScreenViewpager;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockThemeActivity;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Theme screen, appearance screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAppearanceTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppHost.app();
        mAppConstant.appManageModelArrayList.clear();
        // closedAppearanceNoLongerOpensPreview sets this to a specific value, so it is cleared
        // here before every test.
        Constant.IdentifyActivity = "";
        prefs = AppHost.prefs();
    }

    /**
     * Returns the drawable resource id the view's background was inflated from, via Robolectric's
     * shadow, so tests compare against R.drawable ids rather than pixels; a missing view id throws
     * a NullPointerException.
     */
    private static int mark(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void themeTapStoresExactlyOneThemeAndMovesCheck() throws Exception {
        Intent intent = new Intent(AppHost.app(), IOSLockThemeActivity.class);
        IOSLockThemeActivity theme = AppHost.open(intent);
        assertEquals(R.drawable.ic_shape_on, mark(theme, R.id.view_settings_themeX_item_checkView));
        assertEquals(R.drawable.ic_shape_off, mark(theme, R.id.view_settings_theme8_item_checkView));

        // The tapped view's id differs from the view whose mark is checked; the tap goes to the
        // item and the mark lives on its separate check view.
        theme.findViewById(R.id.settings_theme8_item_checkView).performClick();
        assertTrue(prefs.getBoolean("sb_theme8", false));
        // Reading with default true means a key that was never written would fail here; sb_themeX
        // must really be stored as false.
        assertFalse(prefs.getBoolean("sb_themeX", true));
        assertEquals(R.drawable.ic_shape_on, mark(theme, R.id.view_settings_theme8_item_checkView));
        assertEquals(R.drawable.ic_shape_off, mark(theme, R.id.view_settings_themeX_item_checkView));
        // A fresh instance proves the marks are rebuilt from stored prefs, not left over from the
        // first instance's views.
        IOSLockThemeActivity again = AppHost.open(intent);
        assertEquals(R.drawable.ic_shape_on, mark(again, R.id.view_settings_theme8_item_checkView));
        assertEquals(R.drawable.ic_shape_off, mark(again, R.id.view_settings_themeX_item_checkView));

        again.findViewById(R.id.settings_themeX_item_checkView).performClick();
        assertTrue(prefs.getBoolean("sb_themeX", false));
        assertFalse(prefs.getBoolean("sb_theme8", true));
        assertEquals(R.drawable.ic_shape_on, mark(again, R.id.view_settings_themeX_item_checkView));
        assertEquals(R.drawable.ic_shape_off, mark(again, R.id.view_settings_theme8_item_checkView));
    }

    @Test
    public void appearanceTogglesFlipPrefsAndIcons() throws Exception {
        IOSLockAppearanceActivity appearance = AppHost.open(new Intent(AppHost.app(), IOSLockAppearanceActivity.class));
        int[] ids = {R.id.sb_vibration, R.id.sb_unlock_sound, R.id.sb_time_24h};
        String[] keys = {"sb_vibration", "sb_unlock_sound", "sb_time_24h"};
        // With nothing stored, vibration and unlock sound start off and 24-hour time starts on.
        boolean[] defaults = {false, false, true};
        for (int i = 0; i < 3; i++) {
            assertEquals(defaults[i] ? R.drawable.ic_on : R.drawable.ic_off, AppHost.icon(appearance, ids[i]));
            appearance.findViewById(ids[i]).performClick();
            // The read default equals the starting value, so an unwritten key fails; for
            // sb_time_24h, default true, the tap must store false.
            assertEquals(!defaults[i], prefs.getBoolean(keys[i], defaults[i]));
            assertEquals(defaults[i] ? R.drawable.ic_off : R.drawable.ic_on, AppHost.icon(appearance, ids[i]));
            appearance.findViewById(ids[i]).performClick();
            // The read default is now the opposite, so the key must hold the starting value; for
            // sb_vibration, read with default true, it must give false.
            assertEquals(defaults[i], prefs.getBoolean(keys[i], !defaults[i]));
            assertEquals(defaults[i] ? R.drawable.ic_on : R.drawable.ic_off, AppHost.icon(appearance, ids[i]));
        }
    }

    @Test
    public void slideTextDialogStoresBothTextsAsTyped() throws Exception {
        IOSLockAppearanceActivity appearance = AppHost.open(new Intent(AppHost.app(), IOSLockAppearanceActivity.class));
        appearance.findViewById(R.id.rl_edit_slide_unlock).performClick();
        // Robolectric hands back the most recently shown dialog, which is the one the tap just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText themeX = dialog.findViewById(R.id.edt_themex);
        EditText theme8 = dialog.findViewById(R.id.edt_theme8);
        assertEquals(appearance.getString(R.string.ios11x_lock_swipe_unlock), themeX.getText().toString());
        assertEquals(appearance.getString(R.string.ios11_lock_swipe_unlock), theme8.getText().toString());
        themeX.setText("swipe me");
        dialog.findViewById(R.id.fl_cancel).performClick();
        assertFalse(dialog.isShowing());
        // contains rather than a value check, because cancel must not write the key at all.
        assertFalse(prefs.contains("swipe_unlock_text"));

        appearance.findViewById(R.id.rl_edit_slide_unlock).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_themex)).setText("swipe me");
        ((EditText) dialog.findViewById(R.id.edt_theme8)).setText("");
        dialog.findViewById(R.id.fl_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("swipe me", prefs.getString("swipe_unlock_text", null));
        // The two fields map to different keys: edt_themex to swipe_unlock_text, edt_theme8 to
        // slide_unlock_text, and an empty entry is stored as "" instead of being dropped.
        assertEquals("", prefs.getString("slide_unlock_text", null));

        appearance.findViewById(R.id.rl_edit_slide_unlock).performClick();
        // The reopened dialog shows the stored empty string, not the bundled default text.
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_theme8)).getText().toString());
    }

    @Test
    public void appearanceWallpaperTapOpensPreview() throws Exception {
        IOSLockAppearanceActivity appearance = AppHost.open(new Intent(AppHost.app(), IOSLockAppearanceActivity.class));
        String[] bundled = AppHost.app().getAssets().list("wallpaper");
        RecyclerView grid = appearance.findViewById(R.id.recyclerView_wallpaper);
        // The grid holds one item per file in the wallpaper assets folder.
        assertEquals(bundled.length, grid.getAdapter().getItemCount());
        // Position 1 needs at least two assets laid out; otherwise the holder is null and the test
        // throws.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idle();
        Intent preview = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(IOSLockPreviewScreenViewpager.class.getName(), preview.getComponent().getClassName());
        // The preview receives the asset name at the tapped position together with that position.
        assertEquals(bundled[1], preview.getStringExtra("image"));
        assertEquals(1, preview.getIntExtra("image_view_pos", -1));
    }

    @Test
    public void closedAppearanceNoLongerOpensPreview() {
        // The screen runs its full lifecycle through destroy before the event is sent.
        Robolectric.buildActivity(IOSLockAppearanceActivity.class).setup().pause().stop().destroy();
        // The flag is set to the value paired with this event, so the only difference from a live
        // screen is that it has been destroyed.
        Constant.IdentifyActivity = "SelectWalladapterapperenceCLick";
        AppHost.app().sendBroadcast(new Intent(AppHost.app().getPackageName() + ".SelectWalladapterapperenceCLick_event"));
        AppHost.idle();
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }
}
