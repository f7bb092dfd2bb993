/*
 * Builds the general settings screen. Its switch starts or stops IOSLockActiveLockService and
 * stores the choice as sb_enable_screen_lock in lockscreen_setting. Changing it needs the
 * draw-over-other-apps permission first, then three runtime permissions; for each missing one, a
 * dialog sends the user to the system overlay page (request 250) or to the runtime permission
 * prompt (request 3). When the user returns, onActivityResult or onRequestPermissionsResult checks
 * both again and, if they are held, runs the same toggle as a tap. A second row opens the system
 * screen for choosing a new device lock.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Api_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockActiveLockService;

public class IOSLockGeneralSettingActivity extends mAds_Api_Class {

    /**
     * The switch icon that all three toggle paths update; a local variable with the same name in
     * dialogPermissionphonecallAcess refers to a dialog button instead.
     */
    ImageView sb_enable_screen_lock;
    RelativeLayout rl_disable_lockscreen;
    public SharedPreferences.Editor editor;
    public SharedPreferences sharepref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_setting);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView imgback = (ImageView) findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sharepref=getSharedPreferences("lockscreen_setting",Context.MODE_PRIVATE);
        editor=sharepref.edit();
        sb_enable_screen_lock=(ImageView)findViewById(R.id.sb_enable_screen_lock);

        // A missing key counts as disabled. The icon reflects only the stored flag; the activity
        // does not query whether the service is running.
        boolean is_enable_lockscreen=sharepref.getBoolean("sb_enable_screen_lock",false);
        if (is_enable_lockscreen)
            sb_enable_screen_lock.setImageResource(R.drawable.ic_on);
        else
            sb_enable_screen_lock.setImageResource(R.drawable.ic_off);

        if (mAppConstant.isShowRate(IOSLockGeneralSettingActivity.this, prefrence)) {
            mRateDialog();
        }
        mAds_Manage_Class.mLoadFacebookNative(IOSLockGeneralSettingActivity.this);
        sb_enable_screen_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay check comes first because isOverlayPermissionMissing() returns true when that
                // permission is missing. Runtime permissions are checked next, and only then does
                // the state flip.
                if (isOverlayPermissionMissing()) {
                    dialogPermissionOverlayAccess();
                } else if(hasRuntimePermissions()){

                    // The flag is read again on each tap, so the toggle inverts the stored state.
                    // Turning off stops the service, calls reenableKeyguard and stores false;
                    // turning on starts the service and stores true.
                    boolean is_enable_lockscreen=sharepref.getBoolean("sb_enable_screen_lock",false);
                    if (is_enable_lockscreen)
                    {
                        stopService(new Intent(IOSLockGeneralSettingActivity.this, IOSLockActiveLockService.class));

                        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                        final KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("IN");
                        keyguardLock.reenableKeyguard();

                        sb_enable_screen_lock.setImageResource(R.drawable.ic_off);
                        editor.putBoolean("sb_enable_screen_lock",false);
                        editor.apply();
                    }
                    else
                    {
                        startService(new Intent(IOSLockGeneralSettingActivity.this, IOSLockActiveLockService.class));

                        editor.putBoolean("sb_enable_screen_lock", true);
                        sb_enable_screen_lock.setImageResource(R.drawable.ic_on);
                        editor.apply();
                    }
                }else {
                    // Reached only when the overlay permission is held but at least one of the
                    // three runtime permissions is not.
                    dialogPermissionphonecallAcess();
                }

            }
        });

        rl_disable_lockscreen=(RelativeLayout)findViewById(R.id.rl_disable_lockscreen);
        rl_disable_lockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SET_NEW_PASSWORD is the DevicePolicyManager action that opens the system's
                // screen-lock setup; this row changes nothing in the app's own preferences.
                Intent intent = new Intent();
                intent.setAction("android.app.action.SET_NEW_PASSWORD");
                startActivity(intent);
            }
        });

    }
    /**
     * True means the overlay permission is missing. Below API 23 it is
     * always false.
     */
    private boolean isOverlayPermissionMissing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(IOSLockGeneralSettingActivity.this)) {
            return true;
        }
        return false;
    }
    /**
     * Back and outside touches cannot close this dialog, so its one button is the only way out.
     * The button opens the overlay settings page for this package, and the user's return arrives
     * in onActivityResult with request code 250.
     */
    public void dialogPermissionOverlayAccess(){
        final Dialog dialog=new Dialog(IOSLockGeneralSettingActivity.this,R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_draweroverlayccess);

        FrameLayout draw_over_other_app=(FrameLayout)dialog.findViewById(R.id.draw_over_other_app);
        draw_over_other_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, 250);
            }
        });
        dialog.show();
    }
    /**
     * Built like the overlay dialog. Its button asks for READ_PHONE_STATE, CAMERA and
     * WRITE_EXTERNAL_STORAGE in a single request with code 3, which is answered in
     * onRequestPermissionsResult.
     */
    public void dialogPermissionphonecallAcess(){
        final Dialog dialog=new Dialog(IOSLockGeneralSettingActivity.this,R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_readphonestateaccess);

        // The FrameLayout from the dialog layout, not the activity's switch field.
        FrameLayout sb_enable_screen_lock=(FrameLayout)dialog.findViewById(R.id.sb_enable_screen_lock);
        sb_enable_screen_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                ActivityCompat.requestPermissions(IOSLockGeneralSettingActivity.this, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 3);
            }
        });

        dialog.show();
    }

    /**
     * Below API 23 these permissions are granted at install, so the method returns true. Otherwise
     * the early return makes the version test true, and the condition reduces to false if any of
     * the three is not granted. Example: phone state and camera granted but storage denied gives
     * false.
     */
    private boolean hasRuntimePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(IOSLockGeneralSettingActivity.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED|| ContextCompat.checkSelfPermission(IOSLockGeneralSettingActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(IOSLockGeneralSettingActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The result code is not read; the overlay permission is checked again instead, so pressing
     * back on the settings page counts as long as the permission was granted there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the overlay screen runs the same toggle as a tap, once the overlay
        // permission is held; the three runtime permissions are checked next.
        if (requestCode==250 && !isOverlayPermissionMissing()){
            if(hasRuntimePermissions()){

                // The same toggle as the tap handler and onRequestPermissionsResult; a change to
                // one of the three copies has to be made to the other two as well.
                boolean is_enable_lockscreen=sharepref.getBoolean("sb_enable_screen_lock",false);
                if (is_enable_lockscreen)
                {
                    stopService(new Intent(IOSLockGeneralSettingActivity.this, IOSLockActiveLockService.class));

                    KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    final KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("IN");
                    keyguardLock.reenableKeyguard();

                    sb_enable_screen_lock.setImageResource(R.drawable.ic_off);
                    editor.putBoolean("sb_enable_screen_lock",false);
                    editor.apply();
                }
                else
                {
                    startService(new Intent(IOSLockGeneralSettingActivity.this, IOSLockActiveLockService.class));

                    editor.putBoolean("sb_enable_screen_lock", true);
                    sb_enable_screen_lock.setImageResource(R.drawable.ic_on);
                    editor.apply();
                }
            }else {
                // The overlay permission is now held but a runtime permission is still missing, so
                // the permission dialog is offered again.
                dialogPermissionphonecallAcess();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for request 3 runs the toggle only when the overlay permission and all three
        // runtime permissions are held.
        if (requestCode==3 && !isOverlayPermissionMissing() && hasRuntimePermissions())
        {
            // grantResults is not read; the re-check above decides. A denial therefore leaves the
            // flag, the icon and the service as they were, and no dialog is shown again.
            boolean is_enable_lockscreen=sharepref.getBoolean("sb_enable_screen_lock",false);
            if (is_enable_lockscreen)
            {
                stopService(new Intent(IOSLockGeneralSettingActivity.this, IOSLockActiveLockService.class));

                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                final KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("IN");
                keyguardLock.reenableKeyguard();

                sb_enable_screen_lock.setImageResource(R.drawable.ic_off);
                editor.putBoolean("sb_enable_screen_lock",false);
                editor.apply();
            }
            else
            {
                startService(new Intent(IOSLockGeneralSettingActivity.this, IOSLockActiveLockService.class));

                editor.putBoolean("sb_enable_screen_lock", true);
                sb_enable_screen_lock.setImageResource(R.drawable.ic_on);
                editor.apply();
            }
        }
    }
}
