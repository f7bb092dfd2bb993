/*
 * Checks three home-screen behaviors: the bundled wallpaper strip opening a preview pager at the
 * tapped asset, the privacy tile opening a policy screen, and the write-settings dialog that
 * appears when that app op is not allowed. setUp clears the static app list, activity tag and
 * wallpaper list so each test starts from empty shared state. Each test sets the write-settings
 * mode before opening home.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockHomeActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPreviewScreenViewpager;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPrivacyPolicy;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home: wallpaper strip, privacy tile, write-settings permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        AppHost.app();
        mAppConstant.appManageModelArrayList.clear();
        Constant.IdentifyActivity = "";
        // Null here lets the strip test show that the tap itself fills the list.
        Constant.listviewpager = null;
    }

    /**
     * Sets this package's write-settings app op, which decides whether home shows the permission
     * dialog.
     */
    private void writeSettings(int mode) {
        AppOpsManager ops = AppHost.app().getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), AppHost.app().getPackageName(), mode);
    }

    private IOSLockHomeActivity openHome() throws Exception {
        return AppHost.open(new Intent(AppHost.app(), IOSLockHomeActivity.class).putExtra("fromcretaion", false));
    }

    @Test
    public void wallpaperStripTapOpensPreviewAtThatWallpaper() throws Exception {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        IOSLockHomeActivity home = openHome();
        // The strip must hold one item per file in the wallpaper assets folder.
        String[] bundled = AppHost.app().getAssets().list("wallpaper");
        RecyclerView strip = home.findViewById(R.id.recyclerView_wallpaper);
        assertEquals(bundled.length, strip.getAdapter().getItemCount());
        // More than two laid-out children ensures position 2 has a view holder to tap.
        assertTrue(strip.getChildCount() > 2);

        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppHost.idle();
        Intent preview = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(IOSLockPreviewScreenViewpager.class.getName(), preview.getComponent().getClassName());
        // The asset at index 2 must go in the image extra and the full list in the shared static,
        // and the pager must open on item 2.
        assertEquals(bundled[2], preview.getStringExtra("image"));
        assertEquals(Arrays.asList(bundled), Constant.listviewpager);
        ViewPager pager = AppHost.<IOSLockPreviewScreenViewpager>open(preview).findViewById(R.id.viewPagerMain);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void privacyTileOpensPolicyWhoseBackFinishes() throws Exception {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        openHome().findViewById(R.id.privacypolicy).performClick();
        AppHost.idle();
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(IOSLockPrivacyPolicy.class.getName(), next.getComponent().getClassName());
        // Opening the policy must leave the activity tag empty.
        assertEquals("", Constant.IdentifyActivity);

        IOSLockPrivacyPolicy policy = AppHost.open(next);
        assertEquals(policy.getString(R.string.privacy_policy_text),
                ((TextView) policy.findViewById(R.id.privacy_text)).getText().toString());
        policy.findViewById(R.id.privacy_back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void withoutWriteSettingsGrantDialogOpensSystemScreen() throws Exception {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        openHome();
        // With the op allowed, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());

        // MODE_ERRORED makes home show the dialog; its button dismisses it and opens the system
        // write-settings screen for this package.
        writeSettings(AppOpsManager.MODE_ERRORED);
        openHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sb_enable_screen_lock).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + AppHost.app().getPackageName(), settings.getDataString());
    }
}
