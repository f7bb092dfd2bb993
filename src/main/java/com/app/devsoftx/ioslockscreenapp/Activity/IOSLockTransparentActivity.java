/*
 * Acts as an invisible springboard out of the lock screen. onCreate first asks
 * IOSLockLockScreenService to unlock, then starts the target chosen by the "ACTIVITY_CALL" extra.
 * Once the user comes back through a home, assist or recents press, a resume after a pause, or a
 * restart, showLockScreen() asks the service to rebuild its layout and finishes. For the camera
 * target, createImageFile() stores imageFilePath and the camera writes to that file.
 * onActivityResult() then loads the photo, rotates it according to its EXIF orientation, saves it
 * as a JPEG in an external folder and registers it with MediaStore.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.app.devsoftx.ioslockscreenapp.IOSLockCloseSystemClass;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockPackageManagerClass;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockLockScreenService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IOSLockTransparentActivity extends Activity {
    private static final String TAG = "IOSLockTransparentActiv";

    /**
     * Reports system-key presses. It is registered in onCreate and released in showLockScreen()
     * and onDestroy().
     */
    private IOSLockCloseSystemClass closeSystemMonitor;
    /**
     * Set by createImageFile() before the camera starts and read back in onActivityResult().
     */
    String imageFilePath;

    private String pendingFilePath;

    int screenWidth, screenHeight;

    /**
     * Stays false through the first resume, which lets the launched target open. Set in onPause,
     * it makes the next resume return to the lock screen.
     */
    boolean wasPaused = false;

    /**
     * Static, so it holds the EXIF reader of the latest photo handled by rotateCameraImage().
     */
    public static ExifInterface ei;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unlock request goes out before any target is started.
        requestUnlock();

        Log.i("IOSLockTransparentActivity", "onCreate");
        closeSystemMonitor = new IOSLockCloseSystemClass(this);
        // Every one of the three system keys sends the user back to the lock screen.
        closeSystemMonitor.setHomeWatcher(new IOSLockCloseSystemClass.HomeWatcher() {
            public void onHomePressed() {
                showLockScreen();
            }

            public void onAssist() {
                showLockScreen();
            }

            public void onRecentApps() {
                showLockScreen();
            }
        });
        closeSystemMonitor.register();
        this.pendingFilePath = null;
        // 1 emergency dialer, 2 camera, 3 app from IOSLockPackageManagerClass, 4 alarm, 5
        // wireless settings, 6 airplane settings, 7 forwarded PendingIntent, 8 app settings. A
        // missing extra (0) or any other value returns to the lock screen.
        switch (getIntent().getIntExtra("ACTIVITY_CALL", 0)) {

            case 1:
                this.startActivity(new Intent("com.android.phone.EmergencyDialer.DIAL"));
                break;
            case 2:
                openCameraIntent();
                break;
            case 3:
                // When no launch intent is found, the Play Store app is searched for a calculator.
                // If that app cannot handle the intent, the web store page is opened instead. Any
                // other failure returns to the lock screen.
                Intent launchIntent = IOSLockPackageManagerClass.findCalculatorLaunchIntent(this);
                if (launchIntent == null) {
                    try {

                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=Calculator"));
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=Calculator"));
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(webIntent);
                    } catch (Exception e2) {
                        showLockScreen();
                        return;
                    }
                }
                // This runs only when a calculator was found; the store paths leave launchIntent
                // null.
                if (launchIntent != null) {
                    try {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(launchIntent);
                        break;
                    } catch (Exception e3) {
                        showLockScreen();
                        return;
                    }
                }
                break;
            case 4:
                Intent alarmIntent = new Intent("android.intent.action.SET_ALARM");
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(alarmIntent);
                break;
            case 5:
                Intent wirelessIntent = new Intent("android.settings.WIRELESS_SETTINGS");
                wirelessIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(wirelessIntent);
                break;
            case 6:
                Intent airplaneIntent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                airplaneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(airplaneIntent);
                break;
            case 7:
                // The PendingIntent from the extras is sent with result code 1 and an empty
                // completion callback. A canceled intent returns to the lock screen.
                try {
                    ((PendingIntent) getIntent().getParcelableExtra("pendingIntent")).send(1, new PendingIntent.OnFinished() {
                        public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode, String resultData, Bundle resultExtras) {
                        }
                    }, null);

                    break;
                }catch (PendingIntent.CanceledException e){
                    System.out.println("Sending contentIntent failed: ");
                    showLockScreen();
                    break;
                }
            case 8:
                Intent settingsIntent = new Intent(this, IOSLockSettingActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingsIntent);
                break;
            default:
                showLockScreen();
                break;
        }
    }


    /**
     * Chooses a power-of-two-style downsampling from the average of the rounded width and height
     * ratios. Example: a 2160x3840 target on a 1080x1920 screen gives (round(2) + round(2)) / 2 =
     * 2, so every second pixel is kept. When the target fits the screen, the factor is 1.
     */
    private Bitmap decodeBitmap(InputStream inputStream, Dimension targetRect) {
        float inSampleSize;
        if (this.screenWidth < targetRect.width || this.screenHeight < targetRect.height) {
            inSampleSize = Math.round((Math.round(((float) targetRect.width) / ((float) this.screenWidth)) + Math.round(((float) targetRect.height) / ((float) this.screenHeight))) / 2.0f);
        } else {
            inSampleSize = 1.0f;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) inSampleSize;
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    /**
     * With inJustDecodeBounds set, only the header is parsed and no pixel memory is allocated. The
     * size comes back through outWidth and outHeight.
     */
    private Dimension getDimension(InputStream image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(image, null, options);
        return new Dimension(options.outWidth, options.outHeight);
    }

    /**
     * Inserts a MediaStore row that points at the file by path ("_data"), so gallery apps list the
     * saved JPEG.
     */
    public void addToGallery(String filePath) {
        ContentValues values = new ContentValues();
        values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
        values.put("mime_type", "image/jpeg");
        values.put("_data", filePath);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2001 matches the request code in openCameraIntent(). imageFilePath
        // was set by createImageFile() before the camera started.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            File imgFile = new File(imageFilePath);

            // The authority must match the one used in openCameraIntent(), package name plus
            // ".provider", so that the URI resolves to the same file.
            Uri contentUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", imgFile);

            Bitmap mImageRotateBitmap = rotateCameraImage(IOSLockTransparentActivity.this,
                    imageFilePath, contentUri);

            // onActivityResult runs before onResume, so the photo is saved before the wasPaused
            // check sends the user back to the lock screen.
            saveImageToExternalStorage(mImageRotateBitmap);
        }
    }

    private void saveImageToExternalStorage(Bitmap image) {

        // The folder sits at the root of external storage and is named by the app_namet string.
        // mkdirs() also creates any missing parent folders.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/"+ getResources().getString(R.string.app_namet));

        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The capture time in milliseconds names the photo, so a later photo never overwrites an
        // earlier one.
        String photoName = "/clgImage-" + System.currentTimeMillis() + ".jpg";
        File file = new File(folder, photoName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // JPEG at quality 90. The stream is flushed and closed before the file is registered.
            image.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            // Nothing was saved, so nothing is added to the gallery.
            e.printStackTrace();
            return;
        }
        addToGallery(file.toString());

    }

    @SuppressLint({"SimpleDateFormat"})
    private File createImageFile() throws IOException {
        // createTempFile inserts random characters between the timestamp prefix and ".jpg", so two
        // photos taken in the same second still get different files. The folder is the app's own
        // external Pictures directory.
        File image = File.createTempFile("IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        this.imageFilePath = image.getAbsolutePath();
        return image;
    }

    private void openCameraIntent() {
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // If no camera app can handle the intent, or the file cannot be created, the camera is
        // never started. The activity then just waits for the next lifecycle event.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                // "output" is the EXTRA_OUTPUT key, so the camera writes the full-size image into
                // photoFile through the FileProvider URI instead of returning a thumbnail.
                takePictureIntent.putExtra("output", FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", photoFile));
                startActivityForResult(takePictureIntent, 2001);
            }
        }
    }

    /**
     * The pixels are loaded through the content URI, and the orientation is read separately from
     * the file at imagePath. If either read throws, whatever was loaded is returned unrotated,
     * which may be null.
     */
    public static Bitmap rotateCameraImage(Activity activity, String imagePath,
                                            Uri sourceUri) {
        Bitmap mImageRotateBitmap = null;
        try {
            mImageRotateBitmap = MediaStore.Images.Media.getBitmap(
                    activity.getContentResolver(), sourceUri);
            ei = new ExifInterface(imagePath);

        } catch (IOException e1) {
            // Without the image or its metadata there is nothing to rotate.
            e1.printStackTrace();
            return mImageRotateBitmap;
        }

        // A missing tag gives 0, which falls into default like the normal and flip values, so
        // those images are returned unchanged.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                mImageRotateBitmap = rotateImage(mImageRotateBitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                mImageRotateBitmap = rotateImage(mImageRotateBitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                mImageRotateBitmap = rotateImage(mImageRotateBitmap, 270);
                break;
            default:
                break;
        }
        return mImageRotateBitmap;
    }

    public static Bitmap rotateImage(Bitmap img, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Creating a new bitmap through the matrix applies the rotation, with filtering on. A 90
        // or 270 turn swaps the sides, for example 4000x3000 becomes 3000x4000.
        img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        return img;
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i("IOSLockTransparentActivity", "onDestroy");
        this.closeSystemMonitor.unregister();
    }

    public void onPause() {
        super.onPause();
        Log.i("IOSLockTransparentActivity", "onPause");
        // This flag marks that the target activity has come to the front at least once.
        this.wasPaused = true;
    }

    public void onResume() {
        super.onResume();
        Log.i("IOSLockTransparentActivity", "onResume");
        // The first resume happens right after onCreate, while wasPaused is still false, so the
        // target is not cut off.
        if (this.wasPaused) {
            showLockScreen();
        }
    }

    public void onRestart() {
        super.onRestart();
        Log.i("IOSLockTransparentActivity", "onRestart");
        // Coming back from the stopped state always means the user left the target, so the lock
        // screen is shown.
        showLockScreen();
    }

    /**
     * The key watcher is released first, so later key presses are not reported to an activity that
     * is finishing.
     */
    public void showLockScreen() {
        this.closeSystemMonitor.unregister();
        Intent mainIntent = new Intent(this, IOSLockLockScreenService.class);
        mainIntent.putExtra("needInitLayout", true);
        // From API 23 on, the service starts only when overlay permission is granted. Below that
        // level, it starts without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            startService(mainIntent);
        } else {
            Log.i("IOSLockTransparentActivity", " need permission to show lock screen");
        }
        Log.i("IOSLockTransparentActivity", "finish ");
        // The activity finishes even when permission is missing and the service was not started.
        finish();
    }

    /**
     * Uses the same permission rule as showLockScreen(), but sends "needUnlock" instead of
     * "needInitLayout".
     */
    private void requestUnlock() {
        Intent mainIntent = new Intent(this, IOSLockLockScreenService.class);
        mainIntent.putExtra("needUnlock", true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            startService(mainIntent);
        } else {
            Log.i("IOSLockTransparentActivity", " need permission to show lock screen");
        }
    }

    /**
     * Width and height of an image. The constructor takes the width first.
     */
    private class Dimension {
        int height;
        int width;

        Dimension(int w, int h) {
            this.width = w;
            this.height = h;
        }
    }
}
