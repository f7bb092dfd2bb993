/*
 * Shows a two-option theme picker whose choice is stored as the booleans "sb_themeX" and
 * "sb_theme8" in the "lockscreen_setting" preferences. Each row's indicator view is drawn on or
 * off from the stored value when the screen opens. Tapping a row writes both keys at once and
 * redraws both indicators, so only one theme stays selected. After setup, a rating dialog may be
 * shown and a native ad is loaded through the inherited ad helpers.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Api_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.R;

public class IOSLockThemeActivity extends mAds_Api_Class {

    RelativeLayout settings_theme8_item_checkView,settings_themeX_item_checkView;

    View view_settings_theme8_item_checkView,view_settings_themeX_item_checkView;

    public SharedPreferences sharepref;

    public SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // FLAG_FULLSCREEN is passed as both flag and mask, so the
        // status bar is hidden on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ImageView) findViewById(R.id.imgback)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The same preferences file is read by the lock screen code. The editor is kept in a field
        // so both click listeners write through it.
        sharepref = getSharedPreferences("lockscreen_setting",Context.MODE_PRIVATE);
        editor = sharepref.edit();

        // The theme-8 indicator is looked up before the themeX listener is attached, because that
        // listener switches it off.
        view_settings_theme8_item_checkView = findViewById(R.id.view_settings_theme8_item_checkView);
        settings_themeX_item_checkView = findViewById(R.id.settings_themeX_item_checkView);
        view_settings_themeX_item_checkView = findViewById(R.id.view_settings_themeX_item_checkView);
        // The default of true selects themeX on a fresh install, when neither key has been written
        // yet.
        Boolean sb_themex = sharepref.getBoolean("sb_themeX",true);
        if (sb_themex){
            view_settings_themeX_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
        }else {
            view_settings_themeX_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
        }
        settings_themeX_item_checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both keys are written in one batch and saved together by apply(), so the pair
                // never ends up both true.
                editor.putBoolean("sb_themeX",true);
                editor.putBoolean("sb_theme8",false);
                view_settings_themeX_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
                view_settings_theme8_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
                editor.apply();
            }
        });

        settings_theme8_item_checkView = findViewById(R.id.settings_theme8_item_checkView);
        // The default of false pairs with themeX's default of true, so exactly one indicator
        // starts on.
        Boolean sb_theme8 = sharepref.getBoolean("sb_theme8",false);
        if (sb_theme8){
            view_settings_theme8_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
        }else {
            view_settings_theme8_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
        }
        settings_theme8_item_checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putBoolean("sb_theme8",true);
                editor.putBoolean("sb_themeX",false);
                view_settings_theme8_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
                view_settings_themeX_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
                editor.apply();
            }
        });

        // prefrence comes from the superclass. The rate dialog opens only when
        // mAppConstant.isShowRate approves it.
        if (mAppConstant.isShowRate(IOSLockThemeActivity.this, prefrence)) {
            IOSLockThemeActivity.this.mRateDialog();
        }
        mAds_Manage_Class.mLoadFacebookNative(IOSLockThemeActivity.this);
    }

    @Override
    public void onBackPressed() {
        // finish() after the superclass call makes sure the activity is closed.
        super.onBackPressed();
        finish();
    }
}
