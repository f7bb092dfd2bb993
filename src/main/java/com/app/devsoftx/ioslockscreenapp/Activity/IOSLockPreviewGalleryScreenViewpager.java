/*
 * Shows the gallery images in Constant.imageData in a swipeable pager and lets the user apply the
 * current one as lock screen, home wallpaper or both. The apply button opens a dialog whose rows
 * set one of three target flags, and its done button turns the current image path into a
 * FileProvider URI that startCrop hands to UCrop. The crop returns in onActivityResult, which
 * publishes the output URI in IOSLockCroppedGalleryImage. By the flags, it then saves a half-size
 * copy through IOSLockUtility, starts SetWallpaperTask for the system wallpaper, or does both
 * before finishing.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.app.devsoftx.ioslockscreenapp.IOSLockCroppedGalleryImage;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockUtility;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class IOSLockPreviewGalleryScreenViewpager extends AppCompatActivity {

    private static final String TAG = "IOSLockPreviewScreenViewpager";
    int pos;
    ViewPager mViewPager;
    IOSLockGalleryViewPagerAdapter mViewPagerAdapter;
    ImageView imgback;
    RelativeLayout presetapply;
    /**
     * Display size in pixels, filled in onCreate; decodeBitmap compares the image bounds against
     * it to choose a sample size.
     */
    int screenWidth, screenHeight;
    String croppedUri;
    /**
     * Each dialog row sets one of these three true and clears the other two, and all are false
     * until a row is tapped; onActivityResult applies nothing while all are false. They live on
     * the activity, so a choice survives closing and reopening the dialog.
     */
    boolean sethomescreen = false;
    boolean setlockscreen = false;
    boolean setbothscreen = false;
    InputStream inputStream = null;
    Drawable wallpaperDrawable;
    public static String cropDirectory;
    public SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    /**
     * Decodes pixels from a stream that has not been read yet, using bounds taken earlier from a
     * separate stream, because getDimension consumes the stream it reads. The sample size stays 1
     * unless the image is wider or taller than the screen.
     */
    private Bitmap decodeBitmap(InputStream inputStream, Dimension dimension) {
        int scaleFactor = 1;
        // Decide if image scaling is required
        if (screenWidth < dimension.width || screenHeight < dimension.height) {
            final float widthRatio = Math.round((float) dimension.width / (float) screenWidth);
            final float heightRatio = Math.round((float) dimension.height / (float) screenHeight);
            // Each axis ratio is rounded, then their average is rounded again: a 4000x3000 image
            // on a 1080x1920 screen gives 3.70 to 4 and 1.56 to 2, so the factor is 3. It is never
            // below 1, because the axis that exceeds the screen rounds to at least 1 and an
            // average of 0.5 rounds up.
            scaleFactor = Math.round((widthRatio + heightRatio) / 2);
        }
        // Scale the image using obtained inSampleSize
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;
        // Get bitmap
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    /**
     * Reads only the image header (inJustDecodeBounds), so no pixel memory is allocated, and
     * returns the width and height. The stream is left consumed, which is why SetWallpaperTask
     * opens a second stream for the pixels.
     */
    private Dimension getDimension(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);

        return new Dimension(options.outWidth, options.outHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_screen_viewpager);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Captured at creation for decodeBitmap's sample-size choice.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Starting page; falls back to the first page when the caller passes no "Gallerypos"
        // extra.
        pos = getIntent().getIntExtra("Gallerypos", 0);

        imgback = findViewById(R.id.imgback);
        mViewPager = (ViewPager) findViewById(R.id.viewPagerMain);

        Log.e(TAG, "onCreatefggtrg: " + Constant.listviewpager);
        // The pager and the done handler both index Constant.imageData by page, so the list
        // must not change while this screen is open.
        mViewPagerAdapter = new IOSLockGalleryViewPagerAdapter(IOSLockPreviewGalleryScreenViewpager.this, Constant.imageData);

        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(pos);

        // Same preference file name as the asset preview screen, so is_apple_wall,
        // is_change_gallery and wall_name all live in one store.
        sharedPreferences = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        mAds_Manage_Class.loadFacebookNativeBanner(IOSLockPreviewGalleryScreenViewpager.this);

        presetapply = findViewById(R.id.preview_set);

        // Each tap builds a new dialog from set_wall_menu. Its check icons start from the layout,
        // while the three flags keep whatever an earlier dialog set.
        presetapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(IOSLockPreviewGalleryScreenViewpager.this, R.style.ThemeWithCorners);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.set_wall_menu);

                ImageView img_donewall = (ImageView) dialog.findViewById(R.id.img_donewall);
                final ImageView img_setlockscreen = (ImageView) dialog.findViewById(R.id.img_setlockscreen);
                final ImageView img_sethomescreen = (ImageView) dialog.findViewById(R.id.img_sethomescreen);
                final ImageView img_setboth = (ImageView) dialog.findViewById(R.id.img_setboth);

                RelativeLayout layoutlockscreen = (RelativeLayout) dialog.findViewById(R.id.preview_menu_set_lockscreen);
                RelativeLayout layouthomescreen = (RelativeLayout) dialog.findViewById(R.id.preview_menu_set_homescreen);
                RelativeLayout setboth = (RelativeLayout) dialog.findViewById(R.id.preview_menu_set_both);
                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.preview_menu_cancel);
                // Each of the three rows switches its own icon on and the other two off, and sets
                // its flag while clearing the other two, so only one target is chosen at a time.
                layoutlockscreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        img_sethomescreen.setImageResource(R.drawable.ic_shape_off);
                        img_setlockscreen.setImageResource(R.drawable.ic_shape_on);
                        img_setboth.setImageResource(R.drawable.ic_shape_off);
                        sethomescreen = false;
                        setlockscreen = true;
                        setbothscreen = false;
                    }
                });
                layouthomescreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        img_sethomescreen.setImageResource(R.drawable.ic_shape_on);
                        img_setlockscreen.setImageResource(R.drawable.ic_shape_off);
                        img_setboth.setImageResource(R.drawable.ic_shape_off);
                        sethomescreen = true;
                        setlockscreen = false;
                        setbothscreen = false;
                    }
                });
                setboth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        img_sethomescreen.setImageResource(R.drawable.ic_shape_off);
                        img_setlockscreen.setImageResource(R.drawable.ic_shape_off);
                        img_setboth.setImageResource(R.drawable.ic_shape_on);
                        sethomescreen = false;
                        setlockscreen = false;
                        setbothscreen = true;
                    }
                });
                // Cancel only closes the dialog; the flags are not cleared, so a choice made
                // before cancelling still applies to a later done.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                });


                // Done starts the crop whether or not a row was tapped; the flags are read only
                // when the crop result comes back in onActivityResult.
                img_donewall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The authority must match a FileProvider declared for this package. A
                            // path outside its configured roots throws, and the catch below tells
                            // the user that no crop starts.
                            String imagePath = Constant.imageData.get(mViewPager.getCurrentItem()).getImagePath();
                            Uri uri = FileProvider.getUriForFile(IOSLockPreviewGalleryScreenViewpager.this, getPackageName() + ".provider", new File(imagePath));
                            // UCrop runs as its own activity and delivers its result to
                            // onActivityResult under UCrop.REQUEST_CROP.
                            startCrop(uri);
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(IOSLockPreviewGalleryScreenViewpager.this, "Failed to crop image.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // A failure to show the dialog is ignored, leaving the screen as it was.
                try {
                    dialog.show();
                } catch (Exception e) {

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the adapter destroys the pages still in the pager, which unregisters their
        // clock receivers.
        mViewPager.setAdapter(null);
        super.onDestroy();
    }


    /**
     * Sets the system wallpaper from IOSLockCroppedGalleryImage.uri, so that URI must be
     * set before execute(). The work runs off the main thread; an open or set failure is returned
     * and shown in onPostExecute.
     */
    class SetWallpaperTask extends AsyncTask<String, String, String> {


        @Override
        public String doInBackground(String... strings) {
            WallpaperManager myWallpaperManager
                    = WallpaperManager.getInstance(IOSLockPreviewGalleryScreenViewpager.this);

            Uri filePath = IOSLockCroppedGalleryImage.uri;
            // Two streams on the same URI: getDimension consumes the first for bounds, then
            // decodeBitmap decodes pixels from the second. Try-with-resources closes both on every
            // path, including the early returns.
            try (InputStream bitmapStream = getContentResolver().openInputStream(filePath);
                 InputStream dimensionStream = getContentResolver().openInputStream(filePath)) {

                // Decode bitmap with inSampleSize set
                Bitmap wallpaperBitmap = decodeBitmap(bitmapStream, getDimension(dimensionStream));
                Log.e(TAG, "onActivityResult: " + wallpaperBitmap);

                try {
                    // An IOException from setBitmap gets its own message, while one from opening
                    // the streams falls to the outer catch.
                    myWallpaperManager.setBitmap(wallpaperBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    return "Failed to set Backgroundimage";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "Failed to decode image.";
            }
            // null means success, so onPostExecute shows no toast.
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null)
                Toast.makeText(IOSLockPreviewGalleryScreenViewpager.this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Image bounds from getDimension, carried into decodeBitmap.
     */
    private class Dimension {
        int width, height;

        Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Opens UCrop on the source image with a frame shaped like the display and an output capped at
     * the display size. On a 1080x1920 display the frame starts at 1080:1920 (9:16) and the result
     * is at most 1080x1920 pixels; free-style crop lets the user reshape the frame. The output
     * goes to one fixed file in the cache directory, so each crop replaces the previous one.
     */
    private void startCrop(Uri sourceUri) {

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();

        File directory = new File(cropDirectory + "/" + "SampleCropImage");
        directory.mkdirs();
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")));


        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this, R.color.newbackgroundcolor));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.newbackgroundcolor));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.black));
        options.setFreeStyleCropEnabled(true);
        uCrop = uCrop.withOptions(options);
        uCrop.withAspectRatio(w, h).withMaxResultSize(w, h)
                .start(this);
    }

    /**
     * Logs the error UCrop packed into the result intent and tells the user the crop failed; no
     * wallpaper is applied.
     */
    private void error(Intent result) {
        Log.e(TAG, "crop failed", UCrop.getError(result));
        Toast.makeText(this, "Failed to crop image.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only a crop result that carries data is handled here; the target flags then decide what
        // is applied.
        if (requestCode == UCrop.REQUEST_CROP && result != null) {
            if (resultCode == Activity.RESULT_OK) {

                InputStream inputStream = null;
                try {

                    // This stream only checks that the crop output can be opened, and is closed at
                    // once. If it cannot, nothing is applied and the activity stays open.
                    inputStream = getContentResolver().openInputStream(UCrop.getOutput(result));
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (inputStream == null) {
                } else {
                    // Publishes the cropped URI through a static field. SetWallpaperTask reads the home
                    // wallpaper source from it, so this must happen before the task starts.
                    IOSLockCroppedGalleryImage.uri = UCrop.getOutput(result);
                    IOSLockCroppedGalleryImage.uriString = UCrop.getOutput(result).toString();
                    // Kept for logging only; the branches below read
                    // IOSLockCroppedGalleryImage.uri instead.
                    croppedUri = UCrop.getOutput(result).toString();
                    Log.e(TAG, "a_nisha_chaeck: " + croppedUri);


                    // Lock target: the crop is decoded at half size in each dimension (1080x1920
                    // becomes 540x960) and passed to IOSLockUtility.saveImage with "wall".
                    // is_apple_wall=false marks a gallery source; the other preview screen sets it
                    // true for a wall_name.
                    if (setlockscreen) {
                        InputStream inputstream = null;
                        try {

                            // Opened again because the check stream above was already closed.
                            inputstream = getContentResolver().openInputStream(IOSLockCroppedGalleryImage.uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (inputstream == null) {

                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            Bitmap bitmap = BitmapFactory.decodeStream(inputstream, null, options);
                            try {
                                inputstream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The preference writes follow the save and are committed
                            // asynchronously by apply().
                            IOSLockUtility.saveImage(IOSLockPreviewGalleryScreenViewpager.this, bitmap, "wall");
                            editor.putBoolean("is_apple_wall", false);
                            editor.putBoolean("is_change_gallery", true);
                            editor.apply();

                        }
                        finish();
                        Toast.makeText(IOSLockPreviewGalleryScreenViewpager.this, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();

                    } else if (sethomescreen) {

                        // The task runs after finish() and reads the static URI rather than this
                        // screen's views. The success toast appears at once, before the wallpaper
                        // is set, and a failure shows a second toast from onPostExecute.
                        new SetWallpaperTask().execute();
                        finish();
                        Toast.makeText(IOSLockPreviewGalleryScreenViewpager.this, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                    } else if (setbothscreen) {

                        // Same half-size save and preference writes as the lock branch, followed
                        // by the home-wallpaper task on the same URI.
                        InputStream inputstream = null;
                        try {

                            inputstream = getContentResolver().openInputStream(IOSLockCroppedGalleryImage.uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (inputstream == null) {

                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            Bitmap bitmap = BitmapFactory.decodeStream(inputstream, null, options);
                            try {
                                inputstream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            IOSLockUtility.saveImage(IOSLockPreviewGalleryScreenViewpager.this, bitmap, "wall");
                            editor.putBoolean("is_apple_wall", false);
                            editor.putBoolean("is_change_gallery", true);
                            editor.apply();
                        }
                        // The home wallpaper comes from the same crop but is sampled toward screen
                        // size by decodeBitmap rather than halved.
                        new SetWallpaperTask().execute();
                        finish();
                        Toast.makeText(IOSLockPreviewGalleryScreenViewpager.this, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                    }


                }
            }
        }
        // Checked apart from the request code and the null-result guard above, so any RESULT_ERROR
        // result reaches error().
        if (resultCode == UCrop.RESULT_ERROR) {
            error(result);

        }
    }

}
