/*
 * Lists the access grants the lock screen needs, one tappable row each, and leaves for
 * IOSLockHomeActivity once all are in place. Each row opens the matching system settings page or
 * asks for the runtime permissions. updatePermissionRows hides the rows already granted and
 * decides whether to move on. It runs in onCreate and again in every onResume, so coming back from
 * a settings page or the permission dialog re-checks everything.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockMusicControlService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;

public class IOSLockPermissionActivity extends Activity {
    /**
     * Each LinearLayout below is one row, shown while its grant is missing and hidden once it is
     * granted.
     */
    private LinearLayout camera_access;
    private LinearLayout change_do_not_disturb;
    private SharedPreferences.Editor editor;
    private LinearLayout modify_system_setting;
    private LinearLayout notification_access;
    private LinearLayout draw_over_other_app;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // Opens the same "lockscreen_setting" preferences file that the passcode screen uses.
        sharedPreferences = getSharedPreferences("lockscreen_setting", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        this.notification_access = (LinearLayout) findViewById(R.id.notification_access);
        this.notification_access.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the system listener settings first, then puts the short finger animation
                // on top; when that closes itself, the settings page is visible.
                IOSLockPermissionActivity.this.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                IOSLockPermissionActivity.this.startActivity(new Intent(IOSLockPermissionActivity.this, IOSLockNotificationPermissionActivity.class));
            }
        });
        this.camera_access = (LinearLayout) findViewById(R.id.camera_access);
        this.camera_access.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // All four permissions are requested together under request code 3. This class
                // does not override the result callback; the row state is refreshed in onResume
                // when the activity is back in front.
                String[] permissions = {"android.permission.CAMERA", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
                ActivityCompat.requestPermissions(IOSLockPermissionActivity.this, permissions, 3);
            }
        });
        this.modify_system_setting = (LinearLayout) findViewById(R.id.modify_system_setting);
        this.modify_system_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                // The "package:" URI points the settings page at this app; for example,
                // "package:com.app.devsoftx.ioslockscreenapp".
                intent.setData(Uri.parse("package:" + IOSLockPermissionActivity.this.getPackageName()));
                IOSLockPermissionActivity.this.startActivity(intent);
            }
        });
        this.change_do_not_disturb = (LinearLayout) findViewById(R.id.change_do_not_disturb);
        this.change_do_not_disturb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                IOSLockPermissionActivity.this.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
            }
        });

        this.draw_over_other_app = (LinearLayout) findViewById(R.id.draw_over_other_app);
        this.draw_over_other_app.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                IOSLockPermissionActivity.this.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + IOSLockPermissionActivity.this.getPackageName())));
            }
        });
        updatePermissionRows();
    }

    /**
     * Returns true below API 23, where writing system settings needs no user grant; otherwise it
     * returns Settings.System.canWrite.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this)) {
            return true;
        }
        return false;
    }

    /**
     * True only when all four runtime permissions are granted. Below API 23 they
     * are granted at install time.
     */
    private boolean hasRuntimePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Both the notification listener and the music control service must be enabled. The secure
     * setting lists enabled listeners as flattened component names, and each check is a substring
     * match on "package/fully.qualified.ClassName".
     */
    private boolean isNotificationAccessEnabled() {
        ComponentName thisAppComponentName = new ComponentName(this, IOSLockNotificationLisenerIOSService.class);
        String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        boolean enabled = false;
        // The setting can be null when no listener is enabled, so it is checked for null before
        // the substring search.
        if (flat != null && flat.contains(thisAppComponentName.flattenToString())) {
            enabled = true;
        }
        ComponentName musicControlComponentName = new ComponentName(this, IOSLockMusicControlService.class);
        String musicControlFlat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        boolean music = false;
        if (musicControlFlat != null && musicControlFlat.contains(musicControlComponentName.flattenToString())) {
            music = true;
        }
        return enabled && music;
    }

    /**
     * Reversed sense compared with the other checks: true means the overlay permission is still
     * needed. It is false below API 23, where no runtime grant exists.
     */
    private boolean isOverlayPermissionMissing() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (Settings.canDrawOverlays(this)) {
            return false;
        }
        return true;
    }

    /**
     * Sets each row's visibility from its check, then finishes and opens the home screen only if
     * nothing is missing. Because onResume calls it, the screen advances as soon as the last grant
     * is made and the user returns.
     */
    private void updatePermissionRows() {
        if (hasRuntimePermissions()) {
            this.camera_access.setVisibility(View.GONE);
        } else {
            this.camera_access.setVisibility(View.VISIBLE);
        }
        if (isNotificationAccessEnabled()) {
            this.notification_access.setVisibility(View.GONE);
        } else {
            this.notification_access.setVisibility(View.VISIBLE);
        }
        if (canWriteSettings()) {
            this.modify_system_setting.setVisibility(View.GONE);
        } else {
            this.modify_system_setting.setVisibility(View.VISIBLE);
        }


        if (isOverlayPermissionMissing()) {
            this.draw_over_other_app.setVisibility(View.VISIBLE);
        } else {
            this.draw_over_other_app.setVisibility(View.GONE);
        }
        // Do-not-disturb access; below API 23 no grant is needed.
        boolean dnd = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
        this.change_do_not_disturb.setVisibility(dnd ? View.GONE : View.VISIBLE);

        // Continues only when settings, listeners, runtime permissions and do-not-disturb access
        // are granted and the overlay permission is not missing.
        if (!canWriteSettings() || !isNotificationAccessEnabled() || !hasRuntimePermissions() || isOverlayPermissionMissing() || !dnd) {
            return;
        }
        // finish only schedules this activity's end, so the home activity below still starts, and
        // this screen is not left in the back stack.
        finish();
        startActivity(new Intent(IOSLockPermissionActivity.this, IOSLockHomeActivity.class));
    }

    /**
     * Re-checks after the user returns from any settings page or the runtime permission dialog.
     */
    public void onResume() {
        super.onResume();
        updatePermissionRows();
    }

    public void onDestroy() {
        super.onDestroy();
    }

}
