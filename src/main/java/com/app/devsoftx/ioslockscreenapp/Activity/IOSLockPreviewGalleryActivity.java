/*
 * Shows the image at IOSLockCroppedGalleryImage.uri full screen under a live clock and date, and
 * lets the user apply it to the lock screen, the home screen or both. onCreate reads the 24-hour
 * setting from the "lockscreen_setting" preferences, draws the time, and registers a receiver that
 * redraws it on each minute tick or clock change until onDestroy unregisters it. Both the preview
 * and the system wallpaper are decoded by getDimension followed by decodeBitmap, which rely on
 * screenWidth and screenHeight being filled in by onCreate first. The lock-screen choice saves a
 * half-size copy through IOSLockUtility.saveImage and sets two preference flags, the home-screen
 * choice runs SetWallpaperTask, and the both choice does each of these in turn.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.devsoftx.ioslockscreenapp.IOSLockCroppedGalleryImage;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockUtility;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class IOSLockPreviewGalleryActivity extends AppCompatActivity {
    private static final String TAG = "IOSLockPreviewGalleryActivity";
    String galleryImage;
    private ImageView preview_back;
    private LinearLayout preview_cancel;
    private RelativeLayout preview_set;

    Context context;
    /**
     * Starts true but is replaced by the stored "sb_time_24h" value in onCreate before the first
     * visible draw.
     */
    boolean is24Hour = true;
    TextView preview_time, preview_date;
    BroadcastReceiver timeReceiver;
    public SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * The menu handlers keep at most one of these three flags true. All are false until an option
     * is tapped, and in that case the done button does nothing. Being fields, they keep the last
     * choice when the dialog is opened again, while the new dialog's icons come from the layout.
     */
    boolean sethomescreen = false;
    boolean setlockscreen = false;
    boolean setbothscreen = false;


    /**
     * TIME_TICK fires once a minute. It is only delivered to receivers registered at runtime, so
     * it cannot move to the manifest. timeReceiver must be assigned before this runs.
     */
    public void registerTimeReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        context.registerReceiver(timeReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the first layout already has no
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        context = this;

        // The screen size in pixels is stored here because decodeBitmap compares image bounds
        // against it, both for the preview below and later inside SetWallpaperTask.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        sharedPreferences = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        // The editor is kept as a field so the done handler can write the wallpaper flags without
        // opening the preferences again.
        editor = sharedPreferences.edit();

        preview_time = (TextView) findViewById(R.id.preview_time);
        preview_date = (TextView) findViewById(R.id.preview_date);

        // set24Hour already draws the time once; the explicit showDateTime that follows draws it
        // again with the same setting.
        set24Hour(sharedPreferences.getBoolean("sb_time_24h", true));

        showDateTime();

        // The receiver must be assigned before registerTimeReceiver is called, since that method
        // registers whatever this field holds.
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                updateDateTime();
            }
        };
        registerTimeReceiver();

        galleryImage = getIntent().getStringExtra("Galleryimage");
        preview_back = findViewById(R.id.preview_back);

        Uri uri = IOSLockCroppedGalleryImage.uri;


        // Opens the URI twice: the first stream is consumed by the bounds-only pass in
        // getDimension, and the second is decoded with the sample size derived from it.
        // screenWidth and screenHeight must already be set here. Only IOException is
        // caught, which leaves the preview empty.
        try (InputStream bitmapStream = getContentResolver().openInputStream(uri);
             InputStream dimensionStream = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = decodeBitmap(bitmapStream, getDimension(dimensionStream));
            preview_back.setImageBitmap(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
        preview_cancel = (LinearLayout) findViewById(R.id.preview_cancel);
        preview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        preview_set = (RelativeLayout) findViewById(R.id.preview_set);
        preview_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(IOSLockPreviewGalleryActivity.this, R.style.ThemeWithCorners);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.set_wall_menu);

                ImageView img_donewall = dialog.findViewById(R.id.img_donewall);
                final ImageView img_setlockscreen = dialog.findViewById(R.id.img_setlockscreen);
                final ImageView img_sethomescreen = dialog.findViewById(R.id.img_sethomescreen);
                final ImageView img_setboth = dialog.findViewById(R.id.img_setboth);
                final RelativeLayout preview_menu_set_lockscreen = (RelativeLayout) dialog.findViewById(R.id.preview_menu_set_lockscreen);
                // Each of the three option handlers lights only its own icon and sets only its own
                // flag, so the last tap decides what the done button applies.
                preview_menu_set_lockscreen.setOnClickListener(new View.OnClickListener() {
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
                final RelativeLayout preview_menu_set_homescreen = (RelativeLayout) dialog.findViewById(R.id.preview_menu_set_homescreen);
                preview_menu_set_homescreen.setOnClickListener(new View.OnClickListener() {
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
                final RelativeLayout preview_menu_set_both = (RelativeLayout) dialog.findViewById(R.id.preview_menu_set_both);
                preview_menu_set_both.setOnClickListener(new View.OnClickListener() {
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
                final ImageView preview_menu_cancel = (ImageView) dialog.findViewById(R.id.preview_menu_cancel);
                preview_menu_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Checks the flags in the order lock, home, both; since they are exclusive,
                // exactly one branch runs or none.
                img_donewall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The lock-screen path decodes with a fixed inSampleSize of 2, ignoring
                        // the screen size, so a 4000x3000 image becomes 2000x1500. It saves that
                        // copy under the name "wall" and leaves the system wallpaper untouched.
                        if (setlockscreen) {
                            try {
                                // Opening errors of any type are caught here, unlike the preview,
                                // which catches only IOException; the null stream then routes to
                                // the failure toast.
                                inputStream = getContentResolver().openInputStream(IOSLockCroppedGalleryImage.uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                                inputStream = null;
                            }
                            if (inputStream != null) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 2;

                                Bitmap bmap = BitmapFactory.decodeStream(inputStream, null, options);
                                try {
                                    // The stream is closed by hand here because it lives in a
                                    // field rather than a try-with-resources block.
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                IOSLockUtility.saveImage(IOSLockPreviewGalleryActivity.this, bmap, "wall");
                                // These preference changes only happen when the stream opened. If
                                // it did not, a failure toast shows and the screen stays open.
                                editor.putBoolean("is_apple_wall", false);
                                // is_apple_wall false and is_change_gallery true mark the saved
                                // gallery image as the one in use, replacing any built-in
                                // wallpaper choice.
                                editor.putBoolean("is_change_gallery", true);
                                editor.apply();
                            } else {
                                Toast.makeText(context, "Failed to decode image.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // finish runs before the toast; the toast still shows because it is
                            // queued with this context, not tied to the visible window.
                            finish();
                            Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        } else if (sethomescreen) {
                            // The system wallpaper is set on a background task that keeps running
                            // after finish(). The success toast is shown before that task
                            // completes; a failure toast follows it if the task fails.
                            new SetWallpaperTask().execute();
                            finish();
                            Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        } else if (setbothscreen) {
                            // The both path repeats the lock-screen save, and only when that
                            // succeeded does it go on to start SetWallpaperTask.
                            try {
                                inputStream = getContentResolver().openInputStream(IOSLockCroppedGalleryImage.uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                                inputStream = null;
                            }
                            if (inputStream != null) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 2;

                                Bitmap bmap = BitmapFactory.decodeStream(inputStream, null, options);
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                IOSLockUtility.saveImage(IOSLockPreviewGalleryActivity.this, bmap, "wall");
                                editor.putBoolean("is_apple_wall", false);
                                editor.putBoolean("is_change_gallery", true);
                                editor.apply();
                            } else {
                                Toast.makeText(context, "Failed to decode image.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The task is started after the preferences are applied, so a failure
                            // in the task does not undo the saved lock-screen image or flags.
                            new SetWallpaperTask().execute();
                            finish();
                            Toast.makeText(context, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Any exception from show is swallowed, so a failed show leaves no dialog and no
                // message.
                try {
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Shared by the lock and both branches of the done handler; each branch reopens it before use.
     */
    InputStream inputStream;

    /**
     * Sets the system wallpaper from the gallery URI off the main thread. It uses the same
     * two-stream scaling as the preview. An open or set failure is returned and shown in
     * onPostExecute.
     */
    class SetWallpaperTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... strings) {

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(IOSLockPreviewGalleryActivity.this);

            Uri uri = IOSLockCroppedGalleryImage.uri;
            try (InputStream bitmapStream = getContentResolver().openInputStream(uri);
                 InputStream dimensionStream = getContentResolver().openInputStream(uri)) {

                // decodeBitmap reads the activity's screenWidth and screenHeight, which onCreate
                // set before this task could be started.
                Bitmap bitmap = decodeBitmap(bitmapStream, getDimension(dimensionStream));
                Log.e(TAG, "onActivityResult: " + bitmap);
                try {
                    // A failure from setBitmap returns its own message, so the user can tell a
                    // decode problem from a problem setting the wallpaper.
                    wallpaperManager.setBitmap(bitmap);


                } catch (IOException e) {
                    e.printStackTrace();
                    return "Failed to set Backgroundimage";
                }

            } catch (final IOException e) {
                e.printStackTrace();
                return "Failed to decode image.";
            }
            // A null result means success, and onPostExecute then shows nothing beyond the toast
            // already shown by the click handler.
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null)
                Toast.makeText(IOSLockPreviewGalleryActivity.this, message, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped because unregisterReceiver throws if the receiver is not registered; the
            // exception is ignored so super.onDestroy still runs.
            context.unregisterReceiver(timeReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    /**
     * Called from the time receiver on each tick, time-set or timezone change, and simply redraws
     * both text views.
     */
    public void updateDateTime() {
        showDateTime();
    }

    /**
     * The time reads like 14:05 when is24Hour is true, and like 02:05 PM otherwise. The date shows
     * the full weekday, month name and day of month, in the default locale.
     */
    public void showDateTime() {

        // A fresh Calendar is read on each call, so each redraw shows the current minute; the
        // formatters use the default locale.
        final Calendar now = Calendar.getInstance();
        SimpleDateFormat simpledateformat;

        if (is24Hour)
            simpledateformat = new SimpleDateFormat("HH:mm");
        else
            simpledateformat = new SimpleDateFormat("hh:mm a");
        preview_time.setText(simpledateformat.format(now.getTime()));


        simpledateformat = new SimpleDateFormat("EEEE, MMMM d");
        preview_date.setText(simpledateformat.format(now.getTime()));
    }

    /**
     * Stores the mode and redraws immediately so the clock text matches the new setting without
     * waiting for the next tick.
     */
    public void set24Hour(boolean use24Hour) {
        is24Hour = use24Hour;
        showDateTime();
    }

    /**
     * Zero until onCreate fills them from the display metrics; decodeBitmap must not run before
     * that.
     */
    int screenWidth, screenHeight;

    /**
     * When the image fits inside the screen, it is decoded at full size. Otherwise each axis ratio
     * is rounded, then their average is rounded. Example on a 1080x1920 screen with a 4000x3000
     * image: ratio1 is round(3.70)=4, ratio2 is round(1.56)=2, and scale is round(3)=3.
     * BitmapFactory rounds inSampleSize down to a power of two, so the result is 2000x1500.
     */
    private Bitmap decodeBitmap(InputStream inputStream, Dimension screenSize) {
        float scale;
        // If the bounds pass failed, BitmapFactory reports -1 for both sizes, which lands in this
        // scale-1 branch.
        if (screenWidth >= screenSize.width
                && screenHeight >= screenSize.height) {
            scale = 1;
        } else {
            float ratio1 = Math.round(((float) screenSize.width / (float) screenWidth));
            float ratio2 = Math
                    .round(((float) screenSize.height / (float) screenHeight));
            scale = Math.round((ratio1 + ratio2) / 2f);
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Set to false explicitly so this pass returns real pixels, unlike the bounds pass in
        // getDimension.
        option.inJustDecodeBounds = false;
        option.inSampleSize = (int) scale;
        return BitmapFactory.decodeStream(inputStream, null, option);
    }

    /**
     * Reads only the header, so the returned bitmap is null and no pixels are allocated. This pass
     * consumes the stream, which is why callers open a second stream for decodeBitmap.
     */
    private Dimension getDimension(InputStream inputStream) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(inputStream, null, option); // reads only the bounds

        return new Dimension(option.outWidth, option.outHeight);
    }

    /**
     * Simple holder for the width and height that getDimension passes to decodeBitmap.
     */
    private class Dimension {
        int width;
        int height;

        Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
