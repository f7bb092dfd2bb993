/*
 * Builds the appearance settings screen. It shows the wallpapers found under the assets folder
 * wallpaper in a three-column grid, lets the user edit the two unlock captions, and flips three
 * on/off switches, all stored in the lockscreen_setting preferences. onCreate reads each stored
 * value to pick the starting icon, and each click handler reads it again, inverts it and writes it
 * back with apply. A tap on a grid item comes back through a broadcast. The receiver is registered
 * in onCreate and unregistered in onDestroy, and it opens the preview screen with the path and
 * position held in Constant.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.Adapter.IOSLockWallpaperHomeRecycleAdapter;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Api_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class IOSLockAppearanceActivity extends mAds_Api_Class {

    ImageView sb_vibration, sb_unlock_sound, sb_time_24h;
    RecyclerView recyclerView_wallpaper;
    RelativeLayout rl_edit_slide_unlock;
    TextView img_wallapernext;

    /**
     * Drawables decoded from the asset files, in the order of the names in arraywallpaper; a file
     * that fails to open is logged and adds no entry here.
     */
    private ArrayList<Drawable> d_drawablearray=new ArrayList<>();
    private IOSLockWallpaperHomeRecycleAdapter wallhomeadapter;

    /**
     * Asset file names under wallpaper, as AssetManager.list returns them; the same list object is
     * later published in Constant.listviewpager.
     */
    private ArrayList<String> arraywallpaper;
    /**
     * Both point at the lockscreen_setting file; the one editor is shared by every handler on this
     * screen, and each handler ends its writes with apply.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences sharepref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appearance);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // IOSLockGalleryViewPagerAdapter and IOSLockGeneralSettingActivity open the same file
        // name, so keys written here, such as sb_time_24h, are the ones those classes read.
        sharepref=getSharedPreferences("lockscreen_setting",Context.MODE_PRIVATE);
        editor=sharepref.edit();
        ImageView imgback = (ImageView) findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The action is the package name plus a fixed suffix, so only broadcasts with exactly that
        // action reach broadcastReceiver. The field is set when the activity object is built, so
        // it already exists here. This registration is paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".SelectWalladapterapperenceCLick_event"));
        // prefrence comes from mAds_Api_Class; when the check passes, the rate dialog opens as
        // soon as the screen is created.
        if (mAppConstant.isShowRate(IOSLockAppearanceActivity.this, prefrence)) {
            mRateDialog();
        }

        recyclerView_wallpaper=(RecyclerView)findViewById(R.id.recyclerView_wallpaper);
        img_wallapernext=(TextView)findViewById(R.id.img_wallapernext);
        mAds_Manage_Class.loadFacebookNativeBanner(IOSLockAppearanceActivity.this);
        // wallpaper images bundled in the assets folder
        String[] wallpaperNames=new String[0];
        // If listing fails, wallpaperNames keeps its empty array, so arraywallpaper is an empty
        // list rather than null and the grid simply shows no items.
        try {
            wallpaperNames = getAssets().list("wallpaper");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.arraywallpaper = new ArrayList<String>(Arrays.asList(wallpaperNames));
        // Each asset is opened, decoded into a Drawable and closed one at a time on the main
        // thread, so a large folder delays the screen's first draw.
        for(int i=0;i<arraywallpaper.size();i++){
            Drawable d = null;
            try {
                InputStream ims = getAssets().open("wallpaper/"+arraywallpaper.get(i));
                d = Drawable.createFromStream(ims, null);
                ims.close();
                d_drawablearray.add(d);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Constant.listviewpager and the adapter's name list are the same object as
        // arraywallpaper, not a copy.
        Constant.listviewpager=arraywallpaper;

        wallhomeadapter = new IOSLockWallpaperHomeRecycleAdapter(IOSLockAppearanceActivity.this, d_drawablearray, Constant.listviewpager,false);
        // Three columns, scrolling vertically, not reversed; the adapter sees the drawables and
        // names in asset listing order.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(IOSLockAppearanceActivity.this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView_wallpaper.setLayoutManager(mGridLayoutManager);
        recyclerView_wallpaper.setAdapter(wallhomeadapter);

        img_wallapernext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full wallpaper selection screen; this activity stays on the back stack
                // underneath it.
                Intent next_screen=new Intent(IOSLockAppearanceActivity.this,IOSLockSelectWallpaperActivity.class);
                startActivity(next_screen);
            }
        });


        rl_edit_slide_unlock=(RelativeLayout)findViewById(R.id.rl_edit_slide_unlock);
        rl_edit_slide_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. Touching outside it closes it without
                // saving; only the OK button writes anything.
                final Dialog dialog=new Dialog(IOSLockAppearanceActivity.this,R.style.ThemeWithCorners);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.edit_slide_to_unlock_dialog);
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

                final EditText edt_themex=(EditText)dialog.findViewById(R.id.edt_themex);
                // Each field starts from the stored text or, when the key is absent, from the
                // matching string resource: swipe_unlock_text pairs with edt_themex and
                // slide_unlock_text with edt_theme8.
                edt_themex.setText(sharepref.getString("swipe_unlock_text",getString(R.string.ios11x_lock_swipe_unlock)));

                final EditText edt_theme8=(EditText)dialog.findViewById(R.id.edt_theme8);
                edt_theme8.setText(sharepref.getString("slide_unlock_text",getString(R.string.ios11_lock_swipe_unlock)));

                View fl_editslideok=dialog.findViewById(R.id.fl_ok);
                fl_editslideok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both keys are written together even when only one field changed. An
                        // emptied field stores an empty string, and because the key then exists,
                        // the string-resource default is not shown again next time.
                        editor.putString("swipe_unlock_text","" +edt_themex.getText().toString());
                        editor.putString("slide_unlock_text","" +edt_theme8.getText().toString());
                        editor.apply();
                        dialog.dismiss();
                    }
                });

                View fl_editslidecancel=dialog.findViewById(R.id.fl_cancel);
                fl_editslidecancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        sb_vibration=(ImageView)findViewById(R.id.sb_vibration);
        // A missing key counts as off, and the click handler below must use the same default.
        boolean is_vibration=sharepref.getBoolean("sb_vibration",false);
        if (is_vibration)
            sb_vibration.setImageResource(R.drawable.ic_on);
        else
            sb_vibration.setImageResource(R.drawable.ic_off);

        sb_vibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value, not the icon, decides the new state. Example: stored true
                // gives icon ic_off and stores false, so the icon always follows the preference.
                boolean is_vibration=sharepref.getBoolean("sb_vibration",false);
                if (is_vibration)
                {
                    sb_vibration.setImageResource(R.drawable.ic_off);
                    editor.putBoolean("sb_vibration",false);
                    editor.apply();
                }
                else
                {
                    editor.putBoolean("sb_vibration", true);
                    sb_vibration.setImageResource(R.drawable.ic_on);
                    editor.apply();
                }
            }
        });

        sb_unlock_sound=(ImageView)findViewById(R.id.sb_unlock_sound);
        // Same pattern as vibration: a missing key means off, and the handler repeats the default
        // false.
        boolean is_unlocksound=sharepref.getBoolean("sb_unlock_sound",false);
        if (is_unlocksound)
            sb_unlock_sound.setImageResource(R.drawable.ic_on);
        else
            sb_unlock_sound.setImageResource(R.drawable.ic_off);

        sb_unlock_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is_unlocksound=sharepref.getBoolean("sb_unlock_sound",false);
                if (is_unlocksound)
                {
                    sb_unlock_sound.setImageResource(R.drawable.ic_off);
                    editor.putBoolean("sb_unlock_sound",false);
                    editor.apply();
                }
                else
                {
                    editor.putBoolean("sb_unlock_sound", true);
                    sb_unlock_sound.setImageResource(R.drawable.ic_on);
                    editor.apply();
                }
            }
        });

        sb_time_24h=(ImageView)findViewById(R.id.sb_time_24h);
        // Unlike the other two switches this one defaults to true. IOSLockGalleryViewPagerAdapter
        // reads the same key with the same default, so both show 24-hour time until the user turns
        // it off.
        boolean is_time_24h=sharepref.getBoolean("sb_time_24h",true);
        if (is_time_24h)
            sb_time_24h.setImageResource(R.drawable.ic_on);
        else
            sb_time_24h.setImageResource(R.drawable.ic_off);

        sb_time_24h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default must stay true here as well. With a different default, the first tap
                // on a fresh install would store the state the icon already shows, and nothing
                // would visibly change.
                boolean is_time_24h=sharepref.getBoolean("sb_time_24h",true);
                if (is_time_24h)
                {
                    sb_time_24h.setImageResource(R.drawable.ic_off);
                    editor.putBoolean("sb_time_24h",false);
                    editor.apply();
                }
                else
                {
                    editor.putBoolean("sb_time_24h", true);
                    sb_time_24h.setImageResource(R.drawable.ic_on);
                    editor.apply();
                }
            }
        });
    }
    /**
     * The intent is only null-checked; what happens depends on Constant.IdentifyActivity, which
     * must equal SelectWalladapterapperenceCLick. Constant.ad_b_wallpaperadapterapprclickpath and
     * Constant.ad_b_wallpaperintpos are passed on as the image and image_view_pos extras.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Constant.IdentifyActivity.equals("SelectWalladapterapperenceCLick")) {
                    Intent previewIntent = new Intent(IOSLockAppearanceActivity.this, IOSLockPreviewScreenViewpager.class);
                    previewIntent.putExtra("image", Constant.ad_b_wallpaperadapterapprclickpath);
                    previewIntent.putExtra("image_view_pos", Constant.ad_b_wallpaperintpos);
                    startActivity(previewIntent);
                    // Clearing the marker after launching means a repeated broadcast opens nothing
                    // until the marker is set again.
                    Constant.IdentifyActivity = "";
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it, the system would keep the
        // receiver, and through it this activity, after destruction.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * The back arrow in onCreate calls this too, so the arrow and the system back key both close
     * the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
