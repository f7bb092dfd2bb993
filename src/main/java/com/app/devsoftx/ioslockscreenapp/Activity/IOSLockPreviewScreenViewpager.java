/*
 * Shows the bundled wallpapers named in Constant.listviewpager in a pager and lets the user apply
 * the current one as lock screen, home wallpaper or both. The apply button opens the set_wall_menu
 * dialog, whose rows set one of three target flags. Done reads the current page's name: lock
 * stores it as wall_name with is_apple_wall true in the "lockscreen_setting" preferences. Home
 * starts SetWallpaperTask, which loads wallpaper/<name> from the assets and sets the system
 * wallpaper, and both does both before the screen finishes.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;

import java.io.IOException;
import java.io.InputStream;

public class IOSLockPreviewScreenViewpager extends AppCompatActivity {

    private static final String TAG = "IOSLockPreviewScreenViewpager";
    int pos;
    ViewPager mViewPager;
    IOSLockViewPagerAdapter mViewPagerAdapter;
    ImageView imgback;
    RelativeLayout presetapply;
    /**
     * Asset file name of the current page, written by the done handler and again by
     * SetWallpaperTask on its worker thread.
     */
    String wallpaperName;
    boolean sethomescreen = false;
    boolean setlockscreen = false;
    boolean setbothscreen = false;
    /**
     * Scratch fields filled by SetWallpaperTask: the asset stream and the drawable decoded from
     * it.
     */
    InputStream inputStream = null;
    Drawable wallpaperDrawable;
    public SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_screen_viewpager);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Starting page; falls back to the first page when the caller omits "image_view_pos".
        pos = getIntent().getIntExtra("image_view_pos", 0);

        imgback = findViewById(R.id.imgback);
        mViewPager = (ViewPager) findViewById(R.id.viewPagerMain);

        Log.e(TAG, "onCreatefggtrg: " + Constant.listviewpager);
        // The pager, the done handler and SetWallpaperTask all index Constant.listviewpager by the
        // current page, so they must see the same list.
        mViewPagerAdapter = new IOSLockViewPagerAdapter(IOSLockPreviewScreenViewpager.this, Constant.listviewpager);

        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(pos);

        // Same preference file name as the gallery preview screen, so wall_name and is_apple_wall
        // share one store with is_change_gallery.
        sharedPreferences = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        mAds_Manage_Class.loadFacebookNativeBanner(IOSLockPreviewScreenViewpager.this);

        presetapply = findViewById(R.id.preview_set);

        // Each tap builds a new dialog; the flags are activity fields, so a target chosen in an
        // earlier dialog still holds here.
        presetapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(IOSLockPreviewScreenViewpager.this, R.style.ThemeWithCorners);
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
                // Each row switches its own icon on and the other two off, and sets its flag while
                // clearing the other two.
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
                // Cancel only closes the dialog and leaves the chosen flag set.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                });


                // With no row tapped, all three flags are false, so none of the branches runs and
                // the dialog stays open.
                img_donewall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wallpaperName = Constant.listviewpager.get(mViewPager.getCurrentItem());
                        Log.e(TAG, "a_nisha_chaeck: " + wallpaperName);

                        if (setlockscreen) {
                            // The lock choice stores only the asset name in preferences; no image
                            // file is written, unlike the gallery preview screen.
                            editor.putString("wall_name", wallpaperName);
                            editor.putBoolean("is_apple_wall", true);
                            editor.apply();
                            finish();
                            Toast.makeText(IOSLockPreviewScreenViewpager.this, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();

                        } else if (sethomescreen) {

                            // The success toast shows right away, while the task is still running;
                            // a failure adds a toast from onPostExecute.
                            new SetWallpaperTask().execute();
                            finish();
                            Toast.makeText(IOSLockPreviewScreenViewpager.this, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        }
                        else if (setbothscreen) {

                            editor.putString("wall_name", wallpaperName);
                            // The task re-reads the current page on its own, so it does not depend
                            // on wallpaperName.
                            new SetWallpaperTask().execute();
                            editor.putBoolean("is_apple_wall", true);
                            editor.apply();
                            finish();
                            Toast.makeText(IOSLockPreviewScreenViewpager.this, getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                try {
                    dialog.show();
                } catch (Exception e) {

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The pages still shown unregister their clock receivers.
        for (int i = mViewPager.getChildCount() - 1; i >= 0; i--)
            mViewPagerAdapter.destroyItem(mViewPager, i, mViewPager.getChildAt(i));
        super.onDestroy();
    }


    /**
     * Loads the current page's asset from the wallpaper folder and makes it the system wallpaper
     * off the main thread. It returns an error message, or null on success, for onPostExecute to
     * show.
     */
    class SetWallpaperTask extends AsyncTask<String, String, String> {


        @Override
        public String doInBackground(String... strings) {
            wallpaperName = Constant.listviewpager.get(mViewPager.getCurrentItem());

            try {
                // Assets are looked up under wallpaper/ by the listed name, so each entry in
                // Constant.listviewpager must be a file name in that folder.
                inputStream = getAssets().open("wallpaper/" + wallpaperName);
                wallpaperDrawable = Drawable.createFromStream(inputStream, null);
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            WallpaperManager wpm = WallpaperManager.getInstance(IOSLockPreviewScreenViewpager.this);
            // Expects the asset to decode to a BitmapDrawable. If opening failed, the drawable is
            // still null and the task reports a decode failure.
            Bitmap bitmap = wallpaperDrawable == null ? null : ((BitmapDrawable) wallpaperDrawable).getBitmap();
            if (bitmap != null) {
                try {
                    wpm.setBitmap(bitmap);
                    // The pixels are freed right after setBitmap, so wallpaperDrawable must not be
                    // drawn afterwards.
                    bitmap.recycle();
                } catch (IOException e) {
                    // A setBitmap failure gets its own message, separate from the decode failure
                    // below.
                    return "Failed to set Backgroundimage";
                }
            } else {
                return "Failed to decode image.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            // A failure message from doInBackground is shown here, on the main thread.
            if (message != null)
                Toast.makeText(IOSLockPreviewScreenViewpager.this, message, Toast.LENGTH_LONG).show();
        }
    }
}
