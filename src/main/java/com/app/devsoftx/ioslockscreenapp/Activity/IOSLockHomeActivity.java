/*
 * This is the home screen of the lock-screen app. It decodes every file under the "wallpaper"
 * assets folder into a drawable for a three-column grid, asks for write-settings access when it is
 * missing, and may show a rate dialog. Navigation takes two steps: each button stores a key in the
 * static Constant.IdentifyActivity and calls mAds_Manage_Class.mShowFullscreen. Later, when one of
 * seven package-scoped broadcasts reaches the shared receiver, the receiver reads that key, starts
 * the matching activity and clears the key. The receiver never looks at which action it received,
 * only at the shared key. Back opens the trending-apps screen when that list has entries, and
 * otherwise calls exitApp.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.devsoftx.ioslockscreenapp.Adapter.IOSLockWallpaperHomeRecycleAdapter;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Api_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mTrendingAppScreen;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class IOSLockHomeActivity extends mAds_Api_Class {

    ImageView img_theme,img_security,img_appearance,img_setting;
    RelativeLayout img_wallapernext;
    TextView privacypolicy;

    private IOSLockWallpaperHomeRecycleAdapter wallhomeadapter;
    /**
     * Holds one drawable for each asset file that opened. A file whose open throws is skipped, so
     * this list can be shorter than arraywallpaper.
     */
    private ArrayList<Drawable> d_drawablearray = new ArrayList<>();
    /**
     * Holds the asset file names, in the order getAssets().list returned them. They are relative
     * to the "wallpaper" folder, so each is prefixed with "wallpaper/" when opened.
     */
    private ArrayList<String> arraywallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeactnew);

        // Hides the status bar for this window. The flag is set after setContentView, on the same
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        img_wallapernext = (RelativeLayout) findViewById(R.id.img_wallapernext);

        img_theme = (ImageView) findViewById(R.id.img_theme);
        privacypolicy = (TextView) findViewById(R.id.privacypolicy);

        img_security = (ImageView) findViewById(R.id.img_security);
        img_appearance = (ImageView) findViewById(R.id.img_appearance);
        img_setting = (ImageView) findViewById(R.id.img_setting);

        // The same receiver is registered for seven actions, each prefixed with the package name,
        // such as "<package>.Homeimg_theme_event". Since onReceive ignores the action, any of the
        // seven triggers the same key lookup.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Homeimg_wallapernext_event"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Homeimg_security_event"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Homeimg_theme_event"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Homeimg_appearance_event"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Homeimg_setting_event"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Homeimg_privacypolicy_event"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".SelectWalladapterHomeCLick_event"));


        // Starts loading the native banner through the ad manager before the wallpaper decoding,
        // which runs on the main thread.
        mAds_Manage_Class.loadFacebookNativeBanner(IOSLockHomeActivity.this);
        // Starts as an empty array, so if listing the assets throws, the grid shows no items
        // instead of failing on a null array.
        String[] wallpaperNames = new String[0];
        try {
            wallpaperNames = getAssets().list("wallpaper");
        } catch (IOException e) {
            e.printStackTrace();
        }
        arraywallpaper = new ArrayList<>(Arrays.asList(wallpaperNames));
        for (int i = 0; i < this.arraywallpaper.size(); i++) {
            try {
                // Decodes each asset fully into memory here, in onCreate, so a large wallpaper
                // folder delays the first frame.
                InputStream ims = getAssets().open("wallpaper/" + this.arraywallpaper.get(i));
                d_drawablearray.add(Drawable.createFromStream(ims, null));
                ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Wallpaper grid: a tap opens the preview (broadcastReceiver) at that Constant.listviewpager
        // position.
        Constant.listviewpager = arraywallpaper;
        // The adapter receives both lists: drawables for display and names for the preview.
        // Constant.listviewpager refers to the same list object as arraywallpaper.
        wallhomeadapter = new IOSLockWallpaperHomeRecycleAdapter(IOSLockHomeActivity.this, d_drawablearray, Constant.listviewpager, true);
        RecyclerView recyclerView_wallpaper = (RecyclerView) findViewById(R.id.recyclerView_wallpaper);
        // Three columns in vertical scrolling, so for example 10 wallpapers fill four rows, the
        // last holding one cell.
        recyclerView_wallpaper.setLayoutManager(new GridLayoutManager(IOSLockHomeActivity.this, 3, GridLayoutManager.VERTICAL, false));
        recyclerView_wallpaper.setAdapter(wallhomeadapter);

        // Runs on every creation of this activity, so the dialog comes back each time until the
        // permission is granted.
        if (!canWriteSettings()) {
            dialogPermissionModifyAcess();
        }

        // prefrence is inherited from mAds_Api_Class. mAppConstant.isShowRate decides from it
        // whether the rate dialog is due.
        if (mAppConstant.isShowRate(IOSLockHomeActivity.this, prefrence)) {
            mRateDialog();
        }

        //=====================EVENTS===========================

        img_wallapernext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key must be set before mShowFullscreen, because the receiver acts on
                // whatever key is stored when the broadcast arrives.
                Constant.IdentifyActivity = "Homeimg_wallapernext";
                mAds_Manage_Class.mShowFullscreen(IOSLockHomeActivity.this);
            }
        });

        img_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.IdentifyActivity = "Homeimg_security";
                mAds_Manage_Class.mShowFullscreen(IOSLockHomeActivity.this);
            }
        });

        img_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.IdentifyActivity = "Homeimg_theme";
                mAds_Manage_Class.mShowFullscreen(IOSLockHomeActivity.this);
            }
        });
        img_appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.IdentifyActivity = "Homeimg_appearance";
                mAds_Manage_Class.mShowFullscreen(IOSLockHomeActivity.this);
            }
        });
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.IdentifyActivity = "Homeimg_setting";
                mAds_Manage_Class.mShowFullscreen(IOSLockHomeActivity.this);
            }
        });

        privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.IdentifyActivity = "Homeimg_privacypolicy";
                mAds_Manage_Class.mShowFullscreen(IOSLockHomeActivity.this);
            }
        });
    }

    /**
     * Builds a dialog that cannot be cancelled by back or by an outside touch, so its only exit is
     * the button, which dismisses it and opens the system write-settings page for this package. On
     * return nothing re-checks the permission until the activity is created again.
     */
    public void dialogPermissionModifyAcess() {
        final Dialog dialog = new Dialog(IOSLockHomeActivity.this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_modifyaccess);

        final FrameLayout sb_enable_screen_lock = (FrameLayout) dialog.findViewById(R.id.sb_enable_screen_lock);
        sb_enable_screen_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Returns true below API 23, where the permission is granted at install time. From API 23 on
     * it returns Settings.System.canWrite for this context.
     */
    private boolean canWriteSettings() {
        boolean isEnable = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isEnable = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    isEnable =  true;
                }
            }
        }
        return isEnable;
    }


    /**
     * Dispatches on the shared key. Each branch clears it to an empty string after starting its
     * activity, so a later broadcast with no new tap matches no branch and does nothing.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {


                // The order of the checks does not matter, since the keys are distinct strings and
                // only one can match.
                if (Constant.IdentifyActivity.equals("Homeimg_wallapernext")) {
                    Intent nextScreen = new Intent(IOSLockHomeActivity.this, IOSLockSelectWallpaperActivity.class);
                    startActivity(nextScreen);
                    Constant.IdentifyActivity = "";
                }else if (Constant.IdentifyActivity.equals("Homeimg_security")) {
                    Intent nextScreen = new Intent(IOSLockHomeActivity.this, IOSLockSecurityActivity.class);
                    startActivity(nextScreen);
                    Constant.IdentifyActivity = "";
                }else if (Constant.IdentifyActivity.equals("Homeimg_theme")) {
                    Intent nextScreen = new Intent(IOSLockHomeActivity.this, IOSLockThemeActivity.class);
                    startActivity(nextScreen);
                    Constant.IdentifyActivity = "";
                }else if (Constant.IdentifyActivity.equals("Homeimg_appearance")) {
                    Intent nextScreen = new Intent(IOSLockHomeActivity.this, IOSLockAppearanceActivity.class);
                    startActivity(nextScreen);
                    Constant.IdentifyActivity = "";
                }
                else if (Constant.IdentifyActivity.equals("Homeimg_setting")) {
                    Intent nextScreen = new Intent(IOSLockHomeActivity.this, IOSLockGeneralSettingActivity.class);
                    startActivity(nextScreen);
                    Constant.IdentifyActivity = "";
                }
                else if (Constant.IdentifyActivity.equals("Homeimg_privacypolicy")) {
                    Intent nextScreen = new Intent(IOSLockHomeActivity.this, IOSLockPrivacyPolicy.class);
                    startActivity(nextScreen);
                    Constant.IdentifyActivity = "";
                }
                else if (Constant.IdentifyActivity.equals("SelectWalladapterHomeCLick")) {
                    // The preview is given the path and grid position that were stored in Constant
                    // before the broadcast, not values carried in the received intent.
                    Intent previewIntent = new Intent(IOSLockHomeActivity.this, IOSLockPreviewScreenViewpager.class);
                    previewIntent.putExtra("image", Constant.ad_b_wallpaperadapterhomeclickpath);
                    previewIntent.putExtra("image_view_pos", Constant.ad_b_wallpaperintpos);
                    startActivity(previewIntent);
                    Constant.IdentifyActivity = "";
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One call drops all seven registrations of the shared receiver.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Goes to the trending screen only when the list is non-null and non-empty, and its first
        // entry's trending apps are non-null and non-empty. Each check guards the next call in the
        // chain.
        if (mAppConstant.appManageModelArrayList != null && mAppConstant.appManageModelArrayList.size() > 0 && mAppConstant.appManageModelArrayList.get(0).getTrending_Apps() != null && mAppConstant.appManageModelArrayList.get(0).getTrending_Apps().size() > 0) {
            startActivity(new Intent(IOSLockHomeActivity.this, mTrendingAppScreen.class));
        } else {
            exitApp();
        }
    }

}
