/*
 * Shows the lock screen security settings: four image toggles backed by the private
 * "lockscreen_setting" preferences, plus a row that leads to changing the passcode. The passcode
 * taps do not open screens directly. They store a tag in the static Constant.IdentifyActivity and
 * call mAds_Manage_Class.mShowFullscreen, and broadcastReceiver does the navigation when one of
 * the two registered package-scoped actions arrives. Setting a first passcode comes back through
 * onActivityResult with request code 111, which is what finally switches the simple passcode
 * toggle on. The other three toggles are gated by isNotificationAccessEnabled and fall back to a
 * permission dialog.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Api_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAds_Manage_Class;
import com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew.mAppConstant;
import com.app.devsoftx.ioslockscreenapp.LockView.IOSLock_ChangePinLockActivity;
import com.app.devsoftx.ioslockscreenapp.LockView.IOSLock_PinLockActivity;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockMusicControlService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;

public class IOSLockSecurityActivity extends mAds_Api_Class {
    ImageView imgback;
    public SharedPreferences sharepref;
    public SharedPreferences.Editor editor;

    RelativeLayout rl_change_passcode;
    ImageView sb_unlock_passcode;
    ImageView sb_simple_passcode;
    ImageView sb_hide_content;
    ImageView sb_music_control;

    /**
     * Raised around icon changes made by code, so the simple passcode click handler returns early
     * while it is set; it is lowered again right after each change.
     */
    public boolean updatingSwitchFromCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both actions feed the same receiver, which ignores the action string and branches on
        // Constant.IdentifyActivity instead; each registration here is matched by the
        // unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(getPackageName() + ".Securitysetpass_event");
        registerReceiver(broadcastReceiver, filter);

        IntentFilter filter1 = new IntentFilter(getPackageName() + ".Securitychangepasss_event");
        registerReceiver(broadcastReceiver, filter1);

        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAds_Manage_Class.mLoadFacebookNative(this);

        // prefrence is inherited from mAds_Api_Class; the rate dialog is shown only when
        // mAppConstant.isShowRate returns true.
        if (mAppConstant.isShowRate(IOSLockSecurityActivity.this, prefrence)) {
            mRateDialog();
        }

        // All toggles read and write this one file through a shared editor; apply() writes to disk
        // asynchronously, but later getBoolean calls on the same SharedPreferences see the new
        // value at once.
        sharepref = getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        editor = sharepref.edit();

        rl_change_passcode = findViewById(R.id.rl_change_passcode);
        rl_change_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tag is what broadcastReceiver matches to open the change-passcode screen.
                Constant.IdentifyActivity = "Securitychangepasss";
                mAds_Manage_Class.mShowFullscreen(IOSLockSecurityActivity.this);
            }
        });

        sb_unlock_passcode = findViewById(R.id.sb_unlock_passcode);

        sb_simple_passcode = findViewById(R.id.sb_simple_passcode);
        // Each toggle's icon starts from its stored flag, which defaults to off when the key is
        // absent.
        if (sharepref.getBoolean("sb_simple_passcode", false)) {
            sb_simple_passcode.setImageResource(R.drawable.ic_on);
        } else {
            sb_simple_passcode.setImageResource(R.drawable.ic_off);
        }
        sb_simple_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updatingSwitchFromCode) {
                    return;
                }
                // The handler reads the stored flag rather than the icon, so the preference
                // decides the current state.
                if (sharepref.getBoolean("sb_simple_passcode", false)) {
                    sb_simple_passcode.setImageResource(R.drawable.ic_off);
                    editor.putBoolean("sb_simple_passcode", false);
                    editor.apply();
                } else {
                    // Turning the toggle on with no stored pass_code does not write the flag. The
                    // icon stays off and the set-passcode flow starts, and the flag is only
                    // written in onActivityResult once a code exists.
                    if (sharepref.getString("pass_code", "").equals("")) {
                        updatingSwitchFromCode = true;
                        sb_simple_passcode.setImageResource(R.drawable.ic_off);
                        updatingSwitchFromCode = false;
                        Constant.IdentifyActivity = "Securitysetpass";
                        mAds_Manage_Class.mShowFullscreen(IOSLockSecurityActivity.this);
                    } else {
                        editor.putBoolean("sb_simple_passcode", true);
                        sb_simple_passcode.setImageResource(R.drawable.ic_on);
                        editor.apply();
                    }
                }

            }
        });

        if (sharepref.getBoolean("sb_unlock_passcode", false)) {
            sb_unlock_passcode.setImageResource(R.drawable.ic_on);
        } else {
            sb_unlock_passcode.setImageResource(R.drawable.ic_off);
        }
        sb_unlock_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listener services are checked before any change; without access the stored
                // flag is left untouched and the dialog is shown instead.
                if (isNotificationAccessEnabled()) {
                    if (sharepref.getBoolean("sb_unlock_passcode", false)) {
                        sb_unlock_passcode.setImageResource(R.drawable.ic_off);
                        editor.putBoolean("sb_unlock_passcode", false);
                        editor.apply();
                    } else {
                        editor.putBoolean("sb_unlock_passcode", true);
                        sb_unlock_passcode.setImageResource(R.drawable.ic_on);
                        editor.apply();
                    }
                } else {
                    dialogPermissionNotificationAccess();
                }
            }
        });

        sb_hide_content = findViewById(R.id.sb_hide_content);
        if (sharepref.getBoolean("sb_hide_content", false)) {
            sb_hide_content.setImageResource(R.drawable.ic_on);
        } else {
            sb_hide_content.setImageResource(R.drawable.ic_off);
        }
        // Uses the same access gate and flip logic as the unlock passcode toggle, on the
        // sb_hide_content key.
        sb_hide_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotificationAccessEnabled()) {
                    if (sharepref.getBoolean("sb_hide_content", false)) {
                        sb_hide_content.setImageResource(R.drawable.ic_off);
                        editor.putBoolean("sb_hide_content", false);
                        editor.apply();
                    } else {
                        editor.putBoolean("sb_hide_content", true);
                        sb_hide_content.setImageResource(R.drawable.ic_on);
                        editor.apply();
                    }
                } else {
                    dialogPermissionNotificationAccess();
                }
            }
        });

        sb_music_control = findViewById(R.id.sb_music_control);
        if (sharepref.getBoolean("sb_music_control", false)) {
            sb_music_control.setImageResource(R.drawable.ic_on);
        } else {
            sb_music_control.setImageResource(R.drawable.ic_off);
        }
        // Uses the same gate again, on the sb_music_control key.
        sb_music_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotificationAccessEnabled()) {
                    if (sharepref.getBoolean("sb_music_control", false)) {
                        sb_music_control.setImageResource(R.drawable.ic_off);
                        editor.putBoolean("sb_music_control", false);
                        editor.apply();
                    } else {
                        editor.putBoolean("sb_music_control", true);
                        sb_music_control.setImageResource(R.drawable.ic_on);
                        editor.apply();
                    }
                } else {
                    dialogPermissionNotificationAccess();
                }
            }
        });

    }

    /**
     * For the tag "Securitysetpass" it starts the PIN screen for result 111. For
     * "Securitychangepasss" it opens the change screen only if a pass_code is stored, and
     * otherwise shows a toast. The tag is cleared in both branches so a later broadcast does not
     * repeat the navigation; any other tag value, including "", does nothing.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Constant.IdentifyActivity.equals("Securitysetpass")) {
                    Intent homeactivity = new Intent(IOSLockSecurityActivity.this, IOSLock_PinLockActivity.class);
                    startActivityForResult(homeactivity, 111);
                    Constant.IdentifyActivity = "";
                } else if (Constant.IdentifyActivity.equals("Securitychangepasss")) {
                    if (sharepref.getString("pass_code", "").equals("")) {
                        Toast.makeText(IOSLockSecurityActivity.this, "Please Set passcode First", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(IOSLockSecurityActivity.this, IOSLock_ChangePinLockActivity.class));
                    }
                    Constant.IdentifyActivity = "";
                }
            }
        }
    };

    /**
     * Reads the secure setting "enabled_notification_listeners", which holds the flattened
     * component names of granted listeners separated by colons, and looks for each service's name
     * in it by substring. Returns true only if both IOSLockNotificationLisenerIOSService and
     * IOSLockMusicControlService appear; a null setting counts as not granted.
     */
    private boolean isNotificationAccessEnabled() {
        ComponentName notificationListenerComponent = new ComponentName(this, IOSLockNotificationLisenerIOSService.class);
        String listenersForNotification = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        boolean notificationAccessEnabled = listenersForNotification != null && listenersForNotification.contains(notificationListenerComponent.flattenToString());

        final ComponentName musicControlComponent = new ComponentName(this, IOSLockMusicControlService.class);
        String listenersForMusicControl = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");

        boolean musicControlAccessEnabled = listenersForMusicControl != null && listenersForMusicControl.contains(musicControlComponent.flattenToString());


        if (notificationAccessEnabled == true && musicControlAccessEnabled == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Back and outside touches cannot cancel the dialog, so tapping the draw_over_other_app frame
     * is its only exit. That tap dismisses it, opens the system notification listener settings,
     * and then starts IOSLockNotificationPermissionActivity as the second of the two launches.
     */
    public void dialogPermissionNotificationAccess() {
        final Dialog dialog = new Dialog(IOSLockSecurityActivity.this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_notificationaccess);
        FrameLayout ll_access = dialog.findViewById(R.id.draw_over_other_app);
        ll_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                startActivity(new Intent(IOSLockSecurityActivity.this, IOSLockNotificationPermissionActivity.class));
            }
        });

        dialog.show();

    }

    /**
     * Request code 111 matches the PIN screen started by broadcastReceiver. The result code is
     * ignored; success is judged by whether pass_code is now non-empty. For example, if the user
     * backs out of the PIN screen without saving, pass_code stays "" and the toggle stays off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            if (!sharepref.getString("pass_code", "").equals("")) {
                editor.putBoolean("sb_simple_passcode", true);
                editor.apply();

                updatingSwitchFromCode = true;
                sb_simple_passcode.setImageResource(R.drawable.ic_on);
                updatingSwitchFromCode = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the two registerReceiver calls in onCreate; both registered the same receiver
        // object, so one unregister removes it.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
