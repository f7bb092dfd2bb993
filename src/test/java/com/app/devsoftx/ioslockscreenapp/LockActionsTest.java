/*
 * Tests theme X's flashlight and camera buttons on the lock overlay, and what
 * IOSLockTransparentActivity does for each ACTIVITY_CALL code. Before each test, setUp fakes a
 * back camera "0" with a flash and allows overlay drawing. The buttons are reached through
 * LockNotificationTest.showLock, and started activities, services and content inserts are read
 * back from Robolectric shadows. The camera tests write a photo into the file the activity created
 * under the app's Pictures directory, then deliver the capture result to check the gallery insert
 * and the return to the lock service.
 */
package com.app.devsoftx.ioslockscreenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.*;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;

import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockSettingActivity;
import com.app.devsoftx.ioslockscreenapp.Activity.IOSLockTransparentActivity;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockLockScreenService;

import java.io.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Flashlight and camera buttons of theme X; the transparent activity's actions and its return to the lock. */
@RunWith(RobolectricTestRunner.class)
public class LockActionsTest {

    /** A back camera with a flash, as the phone reports it. */
    static void cameraWithFlash() {
        // Camera id "0" gets FLASH_INFO_AVAILABLE and the package manager reports the flash
        // feature. torch() reads the torch mode of that same id, so the two must name the same
        // camera.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) AppHost.app().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        pm().setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    static boolean torch() {
        return shadowOf((CameraManager) AppHost.app().getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
    }

    static ShadowPackageManager pm() {
        return shadowOf(AppHost.app().getPackageManager());
    }

    @Before
    public void setUp() {
        cameraWithFlash();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static ActivityController<IOSLockTransparentActivity> open(Intent intent) {
        return Robolectric.buildActivity(IOSLockTransparentActivity.class, intent).setup();
    }

    private static Intent call(int code) {
        return new Intent(AppHost.app(), IOSLockTransparentActivity.class).putExtra("ACTIVITY_CALL", code);
    }

    /** Theme X's flashlight (1) and camera (0) buttons, added last to the clock page. */
    private static View homeButton(int fromEnd) {
        // Climbs from the clock text to its page and counts from the last child: fromEnd 0 is the
        // last child (camera) and 1 the child before it (flashlight). The test depends on these
        // two buttons staying last in that order.
        ViewGroup home = (ViewGroup) LockNotificationTest.showLock().findViewById(R.id.lock_home_time).getParent();
        return home.getChildAt(home.getChildCount() - 1 - fromEnd);
    }

    @Test
    public void flashlightButtonTurnsTorchOnAndOff() {
        // The same view is tapped twice: the first tap must turn the torch on and the second must
        // turn it off again.
        View flashlight = homeButton(1);
        LockNotificationTest.tap(flashlight);
        assertTrue(torch());
        LockNotificationTest.tap(flashlight);
        assertEquals(false, torch());
    }

    private static void cameraApp() {
        ResolveInfo camera = new ResolveInfo();
        // Registers a resolvable ACTION_IMAGE_CAPTURE handler so the transparent activity has a
        // camera app to start for its result.
        camera.activityInfo = pm().addActivityIfNotPresent(new ComponentName("com.cam", "com.cam.Shoot"));
        pm().addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void cameraButtonTakesPhotoSavedToGallery() throws Exception {
        cameraApp();
        LockNotificationTest.tap(homeButton(0));
        Intent started = shadowOf(AppHost.app()).getNextStartedActivity();
        // The camera button does not capture directly; it starts the transparent activity with
        // code 2.
        assertEquals(2, started.getIntExtra("ACTIVITY_CALL", 0));

        ActivityController<IOSLockTransparentActivity> controller = open(started);
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo's output Uri must use the app's FileProvider authority, the package name plus
        // ".provider".
        assertEquals(AppHost.app().getPackageName() + ".provider", output.getAuthority());
        // Takes the first file in the app's external Pictures directory as the one the activity
        // made for this capture, and copies a real JPEG asset into it so the saved row points at a
        // non-empty file.
        File shot = AppHost.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0];
        try (InputStream photo = AppHost.app().getAssets().open("wallpaper/1.jpg"); OutputStream out = new FileOutputStream(shot)) {
            photo.transferTo(out);
        }
        // This legacy-storage app (target 29) may insert "_data" rows on a phone; Robolectric's fake
        // MediaStore provider models scoped storage only, so inserts are recorded by the resolver instead.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // Pausing before the result and resuming after it mirrors a camera app covering the
        // activity; the resume is what must finish the activity.
        controller.pause();
        shadowOf(controller.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // After the provider is unregistered, the resolver records the insert, and the first
        // recorded one must be the gallery row.
        ShadowContentResolver.InsertStatement saved = shadowOf(AppHost.app().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("image/jpeg", saved.getContentValues().getAsString("mime_type"));
        // The _data column must point at the file written above, which is non-empty.
        assertTrue(new File(saved.getContentValues().getAsString("_data")).length() > 0);
        controller.resume();
        assertTrue(controller.get().isFinishing());
        // After the photo is saved, the last service started must be the lock service, so the lock
        // comes back.
        assertEquals(IOSLockLockScreenService.class.getName(), LockNotificationTest.lastService().getComponent().getClassName());
    }

    @Test
    public void homeAndRecentsKeysBringTheLockBack() {
        // Both close-system-dialogs reasons run in one loop. Each pass destroys its activity so
        // its receiver does not also answer the next pass's broadcast.
        for (String reason : new String[]{"homekey", "recentapps"}) {
            ActivityController<IOSLockTransparentActivity> controller = open(call(4));
            // Opening with code 4 first starts a service with needUnlock true; that intent is
            // consumed here so the next getNextStartedService sees the lock service.
            assertTrue(shadowOf(AppHost.app()).getNextStartedService().getBooleanExtra("needUnlock", false));
            AppHost.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            // One frame delivers the broadcast on the main looper.
            LockNotificationTest.frame();
            assertTrue(reason, controller.get().isFinishing());
            assertEquals(IOSLockLockScreenService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
            controller.destroy();
        }
    }

    @Test
    public void transparentActionsOpenTheirTargets() {
        PendingIntent pending = PendingIntent.getActivity(AppHost.app(), 0, new Intent("open.pending"), PendingIntent.FLAG_IMMUTABLE);
        StringBuilder seen = new StringBuilder();
        // Code 2, the camera, is covered by the camera tests. Each code is recorded as the started
        // activity's class name, or its action and data when it has no component. With no started
        // activity it is recorded as "lock" if the activity is finishing and "-" otherwise.
        for (int code : new int[]{0, 1, 3, 4, 5, 6, 7, 8}) {
            IOSLockTransparentActivity activity = open(call(code).putExtra("pendingIntent", pending)).get();
            Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
            seen.append(code).append(':').append(next == null ? (activity.isFinishing() ? "lock" : "-")
                    : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData()).append(' ');
        }
        // Before this, code 3 fell back to a market search for Calculator. Once an app with a
        // launcher filter is installed under this package, the same code must start it directly.
        ComponentName calculator = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
        pm().addActivityIfNotPresent(calculator);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm().addIntentFilterForActivity(calculator, launcher);
        open(call(3));
        seen.append("3:").append(shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0:lock 1:com.android.phone.EmergencyDialer.DIAL null 3:android.intent.action.VIEW market://search?q=Calculator "
                + "4:android.intent.action.SET_ALARM null 5:android.settings.WIRELESS_SETTINGS null 6:android.settings.AIRPLANE_MODE_SETTINGS null "
                + "7:open.pending null 8:" + IOSLockSettingActivity.class.getName() + " 3:com.android.calculator2.Calculator", seen.toString());
    }

    @Test
    public void firstPhotoWithoutReadableFileStillReturnsToTheLock() {
        cameraApp();
        // Sets the static ei to null before opening: the state this first-photo case starts from.
        IOSLockTransparentActivity.ei = null;
        ActivityController<IOSLockTransparentActivity> controller = open(call(2));
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Deleting the capture file means the result arrives with nothing readable, and the
        // activity must still finish and return to the lock.
        AppHost.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0].delete();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        controller.pause();
        shadowOf(controller.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        controller.resume();
        assertTrue(controller.get().isFinishing());
    }
}
