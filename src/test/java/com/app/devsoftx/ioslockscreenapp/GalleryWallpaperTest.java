/*
 * Drives the gallery wallpaper flows end to end under Robolectric. Images go into a fake
 * MediaStore with real JPEG files behind them. The select-wallpaper screen then opens the folder
 * grid, a folder opens the image list, and an image opens the preview pager. The set menu hands
 * off to a simulated uCrop, whose output width is checked on the saved lock-screen image and on
 * the system wallpaper. A second path reaches a gallery preview from lock-screen settings through
 * the change-frame dialog and an image chooser result. Width is the only image property asserted,
 * so tests pick distinct widths to tell which file ended up where.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockImageFolderActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockImageListActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPreviewGalleryActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockPreviewGalleryScreenViewpager;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSelectWallpaperActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSettingActivity;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockUtility;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockMusicControlService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** Gallery wallpapers (folders -> images -> pager -> uCrop -> lock/home/both), change frame, gallery preview. */
@RunWith(RobolectricTestRunner.class)
public class GalleryWallpaperTest {
    /**
     * Permissions the select screen requests together under request code 3500; granting all three
     * lets the gallery button go straight to the folder screen.
     */
    private static final String[] STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ContentResolver resolver;

    @Before
    public void setUp() {
        AppHost.app();
        // Static state that the screens read is reset, and the crop and image directories point
        // into the app's files directory so written crops and saved images land in a writable
        // place.
        Constant.IdentifyActivity = "";
        IOSLockCroppedGalleryImage.uri = null;
        IOSLockPreviewGalleryScreenViewpager.cropDirectory = AppHost.app().getFilesDir().getPath();
        IOSLockSettingActivity.imageDirectory = AppHost.app().getFilesDir().getPath();
        // Registers a fake media provider under the MediaStore authority so addImage can insert,
        // update and query image rows.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        resolver = AppHost.app().getContentResolver();
    }

    /**
     * Writes a blank w-by-h JPEG at quality 90, creating parent folders first; only the width is
     * ever read back, so the heights callers pass carry no meaning.
     */
    private static void writeJpeg(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Adds one image row under the given relative path and sets its DATE_ADDED in a separate
     * update. It then asks the provider for the file path it assigned in the DATA column and
     * writes a real JPEG of the given width there, so screens that decode the file see that width.
     * Returns the row's content URI.
     */
    private Uri addImage(String dir, String name, long dateAdded, int width) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        ContentValues date = new ContentValues();
        date.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        resolver.update(uri, date, null, null);
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            writeJpeg(new File(c.getString(0)), width, 100);
        }
        return uri;
    }

    /**
     * Polls up to 200 times, calling AppHost.idle between 25 ms sleeps (about five seconds in
     * all), then fails if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppHost.idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Decodes only the image header via inJustDecodeBounds, so no bitmap is allocated, and returns
     * the width it reports.
     */
    private static int widthOf(InputStream in) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, o);
        return o.outWidth;
    }

    /**
     * Idles first so that activity starts posted by a click are recorded, then takes the next
     * started activity from the application, or null when none was started.
     */
    private static Intent started() {
        AppHost.idle();
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    /**
     * Opens the screen's set menu, picks one target option in the newest dialog and then confirms
     * with the done button, in the order a user would tap them.
     */
    private static void setMenu(Activity screen, int option) {
        screen.findViewById(R.id.preview_set).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(option).performClick();
        menu.findViewById(R.id.img_donewall).performClick();
    }

    /** uCrop's part: writes the cropped image where the request asked and returns it. */
    private static void crop(Activity screen, IntentForResult request, int width) throws Exception {
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        Uri out = request.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The output URI is a file URI, so its path is written directly with a height of 120; only
        // the width matters to the assertions.
        writeJpeg(new File(out.getPath()), width, 120);
        // Delivers RESULT_OK with the output URI extra back to the screen that launched the crop.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    /**
     * Width of the bitmap set as the system (home) wallpaper, or -1 when none has been set.
     */
    private static int homeWallpaperWidth() {
        Bitmap home = shadowOf(WallpaperManager.getInstance(AppHost.app())).getBitmap(WallpaperManager.FLAG_SYSTEM);
        return home == null ? -1 : home.getWidth();
    }

    /**
     * is_apple_wall must be stored false, since its default of true makes a missing key fail.
     * is_change_gallery must be stored true, and both the saved image and the file whose path is
     * stored under wall must decode to the given width. Callers pass half the crop width, e.g. a
     * crop 80 wide expects 40.
     */
    private void assertLockImageSaved(int width) {
        assertFalse(AppHost.prefs().getBoolean("is_apple_wall", true));
        assertTrue(AppHost.prefs().getBoolean("is_change_gallery", false));
        assertEquals(width, IOSLockUtility.getSavedImage(AppHost.app(), "wall").getWidth());
        assertEquals(width, BitmapFactory.decodeFile(IOSLockUtility.getPreferenceString(AppHost.app(), "wall")).getWidth());
    }

    /** Select screen (storage granted) -> gallery button -> the folder grid once loaded. */
    private GridView folderGrid() throws Exception {
        // Granting first makes the gallery button start the folder screen instead of showing the
        // permission dialog.
        shadowOf(AppHost.app()).grantPermissions(STORAGE);
        AppHost.<IOSLockSelectWallpaperActivity>open(new Intent(AppHost.app(), IOSLockSelectWallpaperActivity.class))
                .findViewById(R.id.gallerybtn).performClick();
        Intent folders = started();
        assertEquals(IOSLockImageFolderActivity.class.getName(), folders.getComponent().getClassName());
        GridView grid = AppHost.<IOSLockImageFolderActivity>open(folders).findViewById(R.id.gallery_recyclerView);
        // The grid fills after the screen opens, so it is polled until it has at least one cell.
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    /**
     * Taps the image cell at pos, checks that the preview pager was started and opens it.
     */
    private static IOSLockPreviewGalleryScreenViewpager pagerAt(GridView images, int pos) throws Exception {
        images.getChildAt(pos).performClick();
        Intent pager = started();
        assertEquals(IOSLockPreviewGalleryScreenViewpager.class.getName(), pager.getComponent().getClassName());
        return AppHost.open(pager);
    }

    /**
     * Taps the folder cell at the given index and opens the image list screen it starts, returning
     * that screen's grid.
     */
    private static GridView imagesOf(GridView folders, int folder) throws Exception {
        folders.getChildAt(folder).performClick();
        return AppHost.<IOSLockImageListActivity>open(started()).findViewById(R.id.gallery_recyclerView);
    }

    @Test
    public void galleryButtonAsksForStorageWhenNotGranted() throws Exception {
        IOSLockSelectWallpaperActivity select = AppHost.open(new Intent(AppHost.app(), IOSLockSelectWallpaperActivity.class));
        // Without storage grants, the tap starts nothing and shows a dialog; its button dismisses
        // the dialog and requests the three storage permissions with code 3500.
        select.findViewById(R.id.gallerybtn).performClick();
        AppHost.idle();
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        Dialog access = ShadowDialog.getLatestDialog();
        assertTrue(access.isShowing());
        access.findViewById(R.id.draw_over_other_app).performClick();
        assertFalse(access.isShowing());
        assertEquals(3500, shadowOf(select).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(select).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void foldersNewestFirstThenImageCropsAndSetsLockScreen() throws Exception {
        // DATE_ADDED values 200, 250 and 300 make Holidays hold the newest image (300). Holidays
        // is therefore expected first with 2 photos and Camera second with 1, even though Camera's
        // image was added first.
        addImage("DCIM/Camera", "c.jpg", 200, 50);
        addImage("Pictures/Holidays", "a.jpg", 250, 70);
        addImage("Pictures/Holidays", "b.jpg", 300, 60);
        GridView grid = folderGrid();
        assertEquals(2, grid.getChildCount());
        String[][] shown = new String[2][];
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            shown[i] = new String[]{((TextView) cell.findViewById(R.id.tv_foldername)).getText().toString(),
                    ((TextView) cell.findViewById(R.id.tv_count)).getText().toString()};
        }
        assertArrayEquals(new String[][]{{"Holidays", "2 Photos"}, {"Camera", "1 Photos"}}, shown);

        // Inside Holidays the images are listed newest first: b.jpg (date 300, 60 wide), then
        // a.jpg (date 250, 70 wide). Tapping position 1 therefore opens the pager on item 1
        // showing a.jpg.
        GridView images = imagesOf(grid, 0);
        assertEquals("Holidays", ((TextView) ((View) images.getParent()).findViewById(R.id.texttitle)).getText().toString());
        assertEquals(2, images.getAdapter().getCount());
        IOSLockPreviewGalleryScreenViewpager pager = pagerAt(images, 1);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPagerMain)).getCurrentItem());

        setMenu(pager, R.id.preview_menu_set_lockscreen);
        IntentForResult request = shadowOf(pager).getNextStartedActivityForResult();
        Uri source = request.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The crop input is a content URI under the app's own package-plus-.provider authority
        // rather than the media URI, and reading it yields 70, the width of a.jpg.
        assertEquals(AppHost.app().getPackageName() + ".provider", source.getAuthority());
        assertEquals(70, widthOf(resolver.openInputStream(source)));

        // Cropping to 80 wide must finish the pager and store a lock image 40 wide, while the home
        // wallpaper stays unset (-1) because only the lock screen was chosen.
        crop(pager, request, 80);
        assertTrue(pager.isFinishing());
        assertLockImageSaved(40);
        assertEquals(-1, homeWallpaperWidth());
    }

    @Test
    public void galleryPagerSetsHomeWallpaperAndBoth() throws Exception {
        addImage("Pictures/Holidays", "a.jpg", 100, 70);
        IOSLockPreviewGalleryScreenViewpager pager = pagerAt(imagesOf(folderGrid(), 0), 0);
        // First pass sets only the home screen: the 90-wide crop must become the system wallpaper,
        // awaited by polling, and is_apple_wall must never be written.
        setMenu(pager, R.id.preview_menu_set_homescreen);
        crop(pager, shadowOf(pager).getNextStartedActivityForResult(), 90);
        assertTrue(pager.isFinishing());
        waitFor(() -> homeWallpaperWidth() == 90);
        assertFalse(AppHost.prefs().contains("is_apple_wall"));

        // Second pass runs the whole path again and chooses both: an 80-wide crop gives a 40-wide
        // lock image and an 80-wide home wallpaper.
        pager = pagerAt(imagesOf(folderGrid(), 0), 0);
        setMenu(pager, R.id.preview_menu_set_both);
        crop(pager, shadowOf(pager).getNextStartedActivityForResult(), 80);
        assertLockImageSaved(40);
        waitFor(() -> homeWallpaperWidth() == 80);
    }

    /**
     * Opens lock-screen settings with every permission, the write-settings app op and overlay
     * drawing allowed. Both notification listeners are enabled as two flattened component names
     * joined by a colon. The screen must stay open.
     */
    private IOSLockSettingActivity lockSettings() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager ops = AppHost.app().getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), AppHost.app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(resolver, "enabled_notification_listeners",
                new ComponentName(AppHost.app(), IOSLockNotificationLisenerIOSService.class).flattenToString() + ":"
                        + new ComponentName(AppHost.app(), IOSLockMusicControlService.class).flattenToString());
        IOSLockSettingActivity settings = AppHost.open(new Intent(AppHost.app(), IOSLockSettingActivity.class));
        assertFalse(settings.isFinishing());
        return settings;
    }

    /** Lock-screen settings -> change frame -> gallery -> picker result -> uCrop result -> gallery preview. */
    private IOSLockPreviewGalleryActivity previewFromSettings(int cropWidth) throws Exception {
        IOSLockSettingActivity settings = lockSettings();
        settings.findViewById(R.id.rl_change_frame).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.li_gallery).performClick();
        IntentForResult pick;
        // Other for-result starts may come first, so requests are skipped until the image chooser
        // appears.
        do {
            pick = shadowOf(settings).getNextStartedActivityForResult();
        } while (!Intent.ACTION_CHOOSER.equals(pick.intent.getAction()));
        // Added only after the chooser starts, since just its URI is needed as the picker's
        // result.
        Uri picked = addImage("Pictures/Holidays", "a.jpg", 100, 70);
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // Unlike the pager path, the picked media URI itself is passed to uCrop as input.
        assertEquals(picked, request.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        crop(settings, request, cropWidth);
        // After the crop result, the settings screen must start the gallery preview.
        Intent preview = started();
        assertEquals(IOSLockPreviewGalleryActivity.class.getName(), preview.getComponent().getClassName());
        return AppHost.open(preview);
    }

    @Test
    public void changeFrameOpensWallpapersOrCropsAGalleryPickIntoThePreview() throws Exception {
        IOSLockSettingActivity settings = lockSettings();
        settings.findViewById(R.id.rl_change_frame).performClick();
        Dialog frame = ShadowDialog.getLatestDialog();
        // Choosing wallpaper in the change-frame dialog must close it and start the
        // select-wallpaper screen.
        frame.findViewById(R.id.li_wallpaper).performClick();
        assertFalse(frame.isShowing());
        assertEquals(IOSLockSelectWallpaperActivity.class.getName(), started().getComponent().getClassName());

        IOSLockPreviewGalleryActivity preview = previewFromSettings(80);
        // The preview background must show the 80-wide crop with a clock in two-digit:two-digit
        // form, and setting the lock screen finishes it with a 40-wide saved image.
        ImageView shown = preview.findViewById(R.id.preview_back);
        assertEquals(80, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        assertTrue(((TextView) preview.findViewById(R.id.preview_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        setMenu(preview, R.id.preview_menu_set_lockscreen);
        assertTrue(preview.isFinishing());
        assertLockImageSaved(40);
    }

    @Test
    public void galleryPreviewSetsBoth() throws Exception {
        // A 60-wide crop set on both screens must store a 30-wide lock image and a 60-wide home
        // wallpaper.
        IOSLockPreviewGalleryActivity preview = previewFromSettings(60);
        setMenu(preview, R.id.preview_menu_set_both);
        assertTrue(preview.isFinishing());
        assertLockImageSaved(30);
        waitFor(() -> homeWallpaperWidth() == 60);
    }

    @Test
    public void deniedStorageKeepsTheFolderScreenClosed() throws Exception {
        IOSLockSelectWallpaperActivity select = AppHost.open(new Intent(AppHost.app(), IOSLockSelectWallpaperActivity.class));
        int denied = android.content.pm.PackageManager.PERMISSION_DENIED;
        // All three denied under code 3500 must start nothing.
        select.onRequestPermissionsResult(3500, STORAGE, new int[]{denied, denied, denied});
        assertNull(started());
        shadowOf(AppHost.app()).grantPermissions(STORAGE);
        // new int[STORAGE.length] is all zeros, which equals PERMISSION_GRANTED, so this reports
        // every permission granted and the folder screen must start.
        select.onRequestPermissionsResult(3500, STORAGE, new int[STORAGE.length]);
        assertEquals(IOSLockImageFolderActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Counts receivers registered with the application for the given action, used to see which
     * screens still listen.
     */
    private static int receivers(String action) {
        return shadowOf(AppHost.app()).getReceiversForIntent(new Intent(action)).size();
    }

    /** A rotated folder screen still lists its folders; every pager page keeps its own clock; closed screens drop their receivers. */
    @Test
    public void rotatedFoldersPageClocksAndClosedScreensReceivers() throws Exception {
        String pkg = AppHost.app().getPackageName();
        // Three images share one folder, dated 100 to 102.
        for (int i = 0; i < 3; i++) addImage("Pictures/Holidays", i + ".jpg", 100 + i, 70);
        shadowOf(AppHost.app()).grantPermissions(STORAGE);
        AppHost.<IOSLockSelectWallpaperActivity>open(new Intent(AppHost.app(), IOSLockSelectWallpaperActivity.class))
                .findViewById(R.id.gallerybtn).performClick();
        // ActivityControllers are used instead of AppHost.open so screens can be recreated and
        // later destroyed step by step.
        ActivityController<IOSLockImageFolderActivity> folders = Robolectric.buildActivity(IOSLockImageFolderActivity.class, started()).setup();
        waitFor(() -> ((GridView) folders.get().findViewById(R.id.gallery_recyclerView)).getChildCount() > 0);
        // After recreation the grid must fill again and exactly one folder-click receiver may
        // remain, so the destroyed instance must not leave its own behind.
        folders.recreate();
        GridView grid = folders.get().findViewById(R.id.gallery_recyclerView);
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals(1, receivers(pkg + ".imagefolderclick_event"));

        grid.getChildAt(0).performClick();
        ActivityController<IOSLockImageListActivity> list = Robolectric.buildActivity(IOSLockImageListActivity.class, started()).setup();
        AppHost.idle();
        ((GridView) list.get().findViewById(R.id.gallery_recyclerView)).getChildAt(0).performClick();
        // Baseline count of TIME_TICK receivers before the pager opens.
        int ticks = receivers(Intent.ACTION_TIME_TICK);
        ActivityController<IOSLockPreviewGalleryScreenViewpager> pager = Robolectric.buildActivity(IOSLockPreviewGalleryScreenViewpager.class, started()).setup();
        AppHost.idle();
        ViewPager pages = pager.get().findViewById(R.id.viewPagerMain);
        // Clearing every page's clock first means the matches below only pass if the tick
        // broadcast refreshed each page.
        for (int i = 0; i < pages.getChildCount(); i++) ((TextView) pages.getChildAt(i).findViewById(R.id.preview_time)).setText("");
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppHost.idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertTrue(((TextView) pages.getChildAt(i).findViewById(R.id.preview_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        }
        // Paging to 1, 2 and back to 0 must leave exactly two more TIME_TICK receivers than the
        // baseline.
        for (int i : new int[]{1, 2, 0}) pages.setCurrentItem(i, false);
        assertEquals(ticks + 2, receivers(Intent.ACTION_TIME_TICK));

        // Destroying each screen in turn must bring the tick count back to its baseline and leave
        // no click-event receivers.
        pager.pause().stop().destroy();
        list.pause().stop().destroy();
        folders.pause().stop().destroy();
        assertEquals(ticks, receivers(Intent.ACTION_TIME_TICK));
        assertEquals(0, receivers(pkg + ".imagelistadapterclick_event"));
        assertEquals(0, receivers(pkg + ".imagefolderclick_event"));
    }
}
