/*
 * Lists the bundled wallpapers from the "wallpaper" assets folder in a three-column grid, and lets
 * the user pick an image from device folders instead. Assets are decoded into drawables in
 * onCreate and passed, together with the file names, to IOSLockWallpaperRecycleAdapter. Taps store
 * a tag in Constant.IdentifyActivity and call mAds_Manage_Class.mShowFullscreen, and
 * broadcastReceiver does the navigation when a registered action arrives. The gallery path needs
 * CAMERA and both storage permissions, which are requested with code 3500 and handled in
 * onRequestPermissionsResult.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.Adapter.IOSLockWallpaperRecycleAdapter;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class IOSLockSelectWallpaperActivity extends AppCompatActivity {
    private ImageView imgback;
    private ImageView gallerybtn;
    private RecyclerView wallpaper_recyclerView;

    private ArrayList<Drawable> drawables = new ArrayList<Drawable>();
    private ArrayList<String> names;
    private IOSLockWallpaperRecycleAdapter wallpaperAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as an empty array, so a failed listing leaves names empty and the grid shows
        // nothing instead of throwing.
        String[] fileNames = new String[0];
        try {
            fileNames = getAssets().list("wallpaper");
        } catch (IOException e) {
            e.printStackTrace();
        }
        names = new ArrayList<String>(Arrays.asList(fileNames));

        // All assets are decoded here, before the layout is set. A file that fails to open is
        // skipped, and drawables is then shorter than names.
        for (int i = 0; i < names.size(); i++) {
            // try-with-resources closes each asset stream after it is decoded, whether or not
            // decoding succeeds.
            try (InputStream in = getAssets().open("wallpaper/" + names.get(i))) {
                drawables.add(Drawable.createFromStream(in, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_choose_apple_wall);

        IntentFilter filter1 = new IntentFilter(getPackageName() + ".SelectWalladapterCLick_event");
        registerReceiver(broadcastReceiver, filter1);

        IntentFilter filter2 = new IntentFilter(getPackageName() + ".SelectWallgalleryclick_event");
        registerReceiver(broadcastReceiver, filter2);

        imgback = findViewById(R.id.imgback);
        gallerybtn = findViewById(R.id.gallerybtn);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAds_Manage_Class.loadFacebookNativeBanner(this);

        gallerybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.IdentifyActivity = "SelectWallgalleryclick";
                mAds_Manage_Class.mShowFullscreen(IOSLockSelectWallpaperActivity.this);
            }
        });

        // Assigns the same list object rather than a copy, so the adapter and any other reader of
        // Constant.listviewpager share names.
        Constant.listviewpager = names;
        wallpaperAdapter = new IOSLockWallpaperRecycleAdapter(IOSLockSelectWallpaperActivity.this, drawables, Constant.listviewpager);
        this.wallpaper_recyclerView = findViewById(R.id.wallpaper_recyclerView);
        // Sets the grid to three columns.
        GridLayoutManager mLayoutManager = new GridLayoutManager(IOSLockSelectWallpaperActivity.this, 3);
        wallpaper_recyclerView.setLayoutManager(mLayoutManager);
        wallpaper_recyclerView.setAdapter(wallpaperAdapter);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The path and position come from the static
                // Constant.ad_b_wallpaperadapterclickpath and Constant.ad_b_wallpaperintpos, which
                // have to be set before the tag and the broadcast; they are passed on as the
                // "image" and "image_view_pos" extras.
                if (Constant.IdentifyActivity.equals("SelectWalladapterCLick")) {
                    Intent previewIntent = new Intent(IOSLockSelectWallpaperActivity.this, IOSLockPreviewScreenViewpager.class);
                    previewIntent.putExtra("image", Constant.ad_b_wallpaperadapterclickpath);
                    previewIntent.putExtra("image_view_pos", Constant.ad_b_wallpaperintpos);
                    startActivity(previewIntent);
                    Constant.IdentifyActivity = "";
                } else if (Constant.IdentifyActivity.equals("SelectWallgalleryclick")) {
                    // If the permissions are held it goes straight to IOSLockImageFolderActivity;
                    // otherwise the dialog requests them and onRequestPermissionsResult continues
                    // the flow.
                    if (checkpermission()) {
                        startActivity(new Intent(IOSLockSelectWallpaperActivity.this, IOSLockImageFolderActivity.class));

                    } else {
                        dialogPermissionModifyAcess();
                    }
                    Constant.IdentifyActivity = "";
                }
            }
        }
    };

    /**
     * Below API 23 (M), permissions are granted at install time, so it returns true. From M on it
     * returns true only when CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are all
     * granted, and one missing permission is enough to return false.
     */
    private boolean checkpermission() {
        boolean granted = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            granted = true;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                granted = false;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            } else granted = true;

        }


        return granted;
    }

    /**
     * The dialog can only be left through the draw_over_other_app frame. Tapping it dismisses the
     * dialog and requests all three permissions under code 3500, the code that
     * onRequestPermissionsResult checks.
     */
    public void dialogPermissionModifyAcess() {
        final Dialog dialog = new Dialog(IOSLockSelectWallpaperActivity.this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_storageaccess);
        FrameLayout ll_access = dialog.findViewById(R.id.draw_over_other_app);
        ll_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(IOSLockSelectWallpaperActivity.this, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3500);

            }
        });

        dialog.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the folder screen only once all three permissions are granted.
        if (requestCode == 3500 && checkpermission()) {
            startActivity(new Intent(IOSLockSelectWallpaperActivity.this, IOSLockImageFolderActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy; the same receiver was registered for both actions in
        // onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
