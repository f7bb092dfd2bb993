/*
 * Settings screen for the lock screen. On create it sends the user to notification-listener
 * settings if either listener service lacks access. It then binds each row and switch to a key in
 * the private "lockscreen_setting" preferences and writes every change through the shared editor
 * with apply. The enable switch also starts or stops the lock service, and the simple-passcode
 * switch works with the passcode screen through request code 111 and the updatingSwitchFromCode
 * flag. A wallpaper change from the gallery runs pick, then crop, then preview, chained through
 * onActivityResult, and each onResume leaves for the permission screen when anything required is
 * missing.
 */
package com.app.devsoftx.ioslockscreenapp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.devsoftx.ioslockscreenapp.IOSLockCroppedGalleryImage;
import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockActiveLockService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockMusicControlService;
import com.app.devsoftx.ioslockscreenapp.serviece.IOSLockNotificationLisenerIOSService;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;

public class IOSLockSettingActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "IOSLockSettingActivity";
    /**
     * Static base path read by startCrop to make a SampleCropImage folder; it is not assigned
     * anywhere in this class.
     */
    public static String imageDirectory;
    /**
     * One editor is created in onCreate and reused by every handler; each write ends with apply,
     * which commits asynchronously.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences sharedPreferences;
    public androidx.appcompat.app.AlertDialog editDialog;
    /**
     * Only true for the span of a programmatic setChecked on the simple-passcode switch; both
     * writers reset it to false on the very next line.
     */
    public boolean updatingSwitchFromCode = false;
    /**
     * The themeX and theme8 indicator views are fields so that each theme's click handler can
     * switch the other one's indicator off.
     */
    public View view_settings_themeX_item_checkView;
    public View view_settings_theme8_item_checkView;
    Context context;
    /**
     * Request code for the gallery chooser; it differs from 111 (passcode screen) and 101 (storage
     * permission), so onActivityResult can tell the results apart.
     */
    private int pickImageRequestCode = 1;
    private AlertDialog alertDialog;
    private Dialog wallpaperDialog;
    private RelativeLayout rl_disable_lockscreen;
    private TextView tv_disable_lockscreen;
    private RelativeLayout rl_rateus;
    private RelativeLayout rl_edit_slide_unlock;
    private RelativeLayout rl_edit_carrier;
    private RelativeLayout rl_privacy;
    private RelativeLayout rl_change_passcode;
    private Switch sb_enable_screen_lock;
    private Switch sb_keep_app_running;
    private Switch sb_simple_passcode;
    private Switch sb_unlock_passcode;
    private Switch sb_hide_content;
    private Switch sb_music_control;
    private Switch sb_vibration;
    private Switch sb_unlock_sound;
    private Switch sb_time_24h;
    private Switch sb_battery_percentage;
    private SharedPreferences shareprefF;
    private RelativeLayout rl_change_frame;
    private RelativeLayout settings_themeX_item_checkView;
    private RelativeLayout settings_theme8_item_checkView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting2);
        context = this;
        // Opening the listener settings does not stop onCreate; the rest of the screen is still
        // built behind it.
        if (!isNotificationAccessEnabled()) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
        }
        // Every key read and written on this screen lives in this one private preferences file.
        sharedPreferences = getSharedPreferences("lockscreen_setting", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        tv_disable_lockscreen = findViewById(R.id.tv_disable_lockscreen);
        rl_disable_lockscreen = findViewById(R.id.rl_disable_lockscreen);
        rl_disable_lockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands off to the system screen for setting a new device lock; nothing is stored
                // here.
                Intent intent  = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                startActivity(intent);
            }
        });
        rl_rateus = findViewById(R.id.rl_rateus);
        rl_rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                // On Lollipop and later NEW_DOCUMENT with MULTIPLE_TASK opens the store in its own
                // task; NO_HISTORY keeps it off the back stack in both branches.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK : Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                intent.addFlags(flags);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Reached only when no app handles the store scheme, so the same package is
                    // opened as a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        rl_change_passcode = findViewById(R.id.rl_change_passcode);
        rl_change_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(IOSLockSettingActivity.this, IOSLockPassCodeSettingActivity.class));
            }
        });
        rl_change_frame = (RelativeLayout) findViewById(R.id.rl_change_frame);
        rl_change_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallpaperDialog();
            }
        });

        rl_edit_slide_unlock = findViewById(R.id.rl_edit_slide_unlock);
        rl_edit_slide_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder;
                // Both edit dialogs assign the shared editDialog field. Their OK and Cancel
                // handlers dismiss whichever dialog was created last, which holds because only one
                // is shown at a time.
                View v = LayoutInflater.from(IOSLockSettingActivity.this).inflate(R.layout.edit_slide_to_unlock_dialog, null);
                final EditText editText = v.findViewById(R.id.edt_themex);
                // Each field falls back to a string resource when its key has never been saved.
                editText.setText(sharedPreferences.getString("swipe_unlock_text", getString(R.string.ios11x_lock_swipe_unlock)));
                final EditText editText2 = v.findViewById(R.id.edt_theme8);
                editText2.setText(sharedPreferences.getString("slide_unlock_text", getString(R.string.ios11_lock_swipe_unlock)));
                v.findViewById(R.id.fl_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK always stores both texts, even an unchanged or empty one.
                        editor.putString("swipe_unlock_text", editText.getText().toString());
                        editor.putString("slide_unlock_text", editText2.getText().toString());
                        editor.apply();
                        editDialog.dismiss();
                    }
                });
                v.findViewById(R.id.fl_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editDialog.dismiss();
                    }
                });
                builder = new androidx.appcompat.app.AlertDialog.Builder(IOSLockSettingActivity.this);
                builder.setView(v);
                editDialog = builder.create();
                editDialog.show();
                // The width is set after show, once the dialog's window has been set up, so the
                // dialog spans the screen width.
                editDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        rl_edit_carrier = findViewById(R.id.rl_edit_carrier);
        rl_edit_carrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder;
                View v = LayoutInflater.from(IOSLockSettingActivity.this).inflate(R.layout.edit_carrier_name_dialog, null);
                final EditText editText = v.findViewById(R.id.edt_carrier);
                // With no saved carrier, the field starts as a single space rather than empty.
                editText.setText(sharedPreferences.getString("carrier_name", " "));
                v.findViewById(R.id.fl_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putString("carrier_name", editText.getText().toString());
                        editor.apply();
                        editDialog.dismiss();
                    }
                });
                v.findViewById(R.id.fl_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editDialog.dismiss();
                    }
                });
                builder = new androidx.appcompat.app.AlertDialog.Builder(IOSLockSettingActivity.this);
                builder.setView(v);
                editDialog = builder.create();
                editDialog.show();
                editDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        rl_privacy = findViewById(R.id.rl_privacy);
        rl_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IOSLockSettingActivity.this, IOSLockPrivacyPolicy.class));
            }
        });


        sb_enable_screen_lock = findViewById(R.id.sb_enable_screen_lock);
        // Defaults to off, so a fresh install has the lock disabled until the user turns it on.
        if (sharedPreferences.getBoolean("sb_enable_screen_lock", false)) {
            sb_enable_screen_lock.setChecked(true);
        } else {
            sb_enable_screen_lock.setChecked(false);
        }
        sb_enable_screen_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On enable the service starts first and the key is written after;
                // startLockService also writes the same key, so the value ends up true either way.
                if (isChecked) {
                    startLockService();
                    editor.putBoolean("sb_enable_screen_lock", true);
                    editor.apply();
                } else {
                    editor.putBoolean("sb_enable_screen_lock", false);
                    editor.apply();
                    stopLockService();
                }
            }
        });
        sb_keep_app_running = findViewById(R.id.sb_keep_app_running);
        // Unlike the lock switch, this one and most later switches default to on when the key is
        // absent.
        sb_keep_app_running.setChecked(sharedPreferences.getBoolean("sb_keep_app_running", true));
        sb_keep_app_running.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("sb_keep_app_running", isChecked);
                editor.apply();
            }
        });
        settings_themeX_item_checkView = findViewById(R.id.settings_themeX_item_checkView);
        view_settings_themeX_item_checkView = findViewById(R.id.view_settings_themeX_item_checkView);
        // Defaults differ: themeX true and theme8 false, so on a fresh install only themeX shows
        // as selected.
        if (sharedPreferences.getBoolean("sb_themeX", true)) {
            view_settings_themeX_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
        } else {
            view_settings_themeX_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
        }
        settings_themeX_item_checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both theme keys are written together, so after any click exactly one of them is
                // true.
                editor.putBoolean("sb_themeX", true);
                editor.putBoolean("sb_theme8", false);
                view_settings_themeX_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
                // The theme8 indicator is assigned further down in onCreate, before any click can
                // reach this handler, so it is never null here.
                view_settings_theme8_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
                editor.apply();

            }
        });
        settings_theme8_item_checkView = findViewById(R.id.settings_theme8_item_checkView);
        view_settings_theme8_item_checkView = findViewById(R.id.view_settings_theme8_item_checkView);
        if (sharedPreferences.getBoolean("sb_theme8", false)) {
            view_settings_theme8_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
        } else {
            view_settings_theme8_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
        }
        settings_theme8_item_checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the themeX handler, keeping the two keys mutually exclusive.
                editor.putBoolean("sb_theme8", true);
                editor.putBoolean("sb_themeX", false);
                view_settings_theme8_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_on));
                view_settings_themeX_item_checkView.setBackground(getResources().getDrawable(R.drawable.ic_shape_off));
                editor.apply();
            }
        });


        sb_simple_passcode = findViewById(R.id.sb_simple_passcode);
        sb_simple_passcode.setChecked(sharedPreferences.getBoolean("sb_simple_passcode", false));
        sb_simple_passcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // updatingSwitchFromCode is set while the switch is changed from code
                if (updatingSwitchFromCode) {
                    return;
                }
                if (!isChecked) {
                    // Turning the switch off needs no passcode and stores false straight away; the
                    // saved pass_code itself is left in place.
                    editor.putBoolean("sb_simple_passcode", isChecked);
                    editor.apply();
                } else {
                    // With no saved passcode the switch cannot turn on yet. It is flipped back off
                    // with updatingSwitchFromCode held so this listener ignores the change, and the passcode
                    // screen opens under request code 111. onActivityResult turns the switch on
                    // only if a passcode exists on return.
                    if (sharedPreferences.getString("pass_code", "").equals("")) {
                        updatingSwitchFromCode = true;
                        buttonView.setChecked(false);
                        updatingSwitchFromCode = false;
                        startActivityForResult(new Intent(IOSLockSettingActivity.this, IOSLockPassCodeSettingActivity.class), 111);
                    } else {
                        // A passcode already exists, so the new state is stored as is.
                        editor.putBoolean("sb_simple_passcode", isChecked);
                        editor.apply();
                    }
                }
            }
        });
        sb_unlock_passcode = findViewById(R.id.sb_unlock_passcode);
        // Defaults to on when the key has never been saved.
        sb_unlock_passcode.setChecked(sharedPreferences.getBoolean("sb_unlock_passcode", true));
        sb_unlock_passcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("sb_unlock_passcode", isChecked);
                editor.apply();
            }
        });
        sb_hide_content = findViewById(R.id.sb_hide_content);
        sb_hide_content.setChecked(sharedPreferences.getBoolean("sb_hide_content", true));
        sb_hide_content.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("sb_hide_content", isChecked);
                editor.apply();
            }
        });
        sb_music_control = findViewById(R.id.sb_music_control);
        sb_music_control.setChecked(sharedPreferences.getBoolean("sb_music_control", true));
        sb_music_control.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("sb_music_control", isChecked);
                editor.apply();
            }
        });
        sb_vibration = findViewById(R.id.sb_vibration);
        sb_vibration.setChecked(sharedPreferences.getBoolean("sb_vibration", false));
        sb_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("sb_vibration", isChecked);
                editor.apply();
            }
        });
        sb_unlock_sound = findViewById(R.id.sb_unlock_sound);
        sb_unlock_sound.setChecked(sharedPreferences.getBoolean("sb_unlock_sound", false));
        sb_unlock_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("sb_unlock_sound", isChecked);
                editor.apply();
            }
        });
        sb_time_24h = findViewById(R.id.sb_time_24h);
        sb_time_24h.setChecked(sharedPreferences.getBoolean("sb_time_24h", true));
        sb_time_24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("sb_time_24h", isChecked);
                editor.apply();
            }
        });
        sb_battery_percentage = findViewById(R.id.sb_battery_percentage);
        sb_battery_percentage.setChecked(sharedPreferences.getBoolean("sb_battery_percentage", true));
        sb_battery_percentage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("sb_battery_percentage", isChecked);
                editor.apply();
            }
        });

    }

    // True when both notification listener services are enabled.
    private boolean isNotificationAccessEnabled() {
        // Reads the secure "enabled_notification_listeners" list of flattened component names and
        // checks each service with a substring match; a null list, as when no listener is enabled,
        // counts as disabled for both.
        boolean enabled1;
        boolean enabled2;
        ComponentName cn1 = new ComponentName(this, IOSLockNotificationLisenerIOSService.class);
        String flat1 = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        enabled1 = flat1 != null && flat1.contains(cn1.flattenToString());
        ComponentName cn2 = new ComponentName(this, IOSLockMusicControlService.class);
        String flat2 = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        enabled2 = flat2 != null && flat2.contains(cn2.flattenToString());
        return enabled1 && enabled2;
    }

    /**
     * Builds a new title-less dialog on every call and keeps it in wallpaperDialog for onClick to
     * dismiss; both rows use the activity itself as listener, so onClick routes them by view id.
     */
    public void showWallpaperDialog() {

        Log.e("wallpaper", "xxx");

        wallpaperDialog = new Dialog(IOSLockSettingActivity.this);
        wallpaperDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wallpaperDialog.setContentView(R.layout.dialog_wallpaper);
        LinearLayout li_wallpaper = (LinearLayout) wallpaperDialog.findViewById(R.id.li_wallpaper);
        li_wallpaper.setOnClickListener(this);
        LinearLayout li_gallery = (LinearLayout) wallpaperDialog.findViewById(R.id.li_gallery);
        li_gallery.setOnClickListener(this);

        wallpaperDialog.show();
    }

    /**
     * The preference is cleared before the service is stopped, so the stored state reads off even
     * if stopping does not finish.
     */
    public void stopLockService() {

        editor.putBoolean("sb_enable_screen_lock", false);
        editor.apply();
        stopService(new Intent(this, IOSLockActiveLockService.class));

    }

    /**
     * Writes the enabled flag first, then starts the lock service with a plain startService.
     */
    public void startLockService() {

        editor.putBoolean("sb_enable_screen_lock", true);
        editor.apply();

        startService(new Intent(this, IOSLockActiveLockService.class));

    }

    // True when any required permission or notification access is still missing.
    private boolean isAnyPermissionMissing() {
        boolean enabled1;
        boolean enabled2;
        ComponentName cn1 = new ComponentName(this, IOSLockNotificationLisenerIOSService.class);
        String flat1 = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        enabled1 = flat1 != null && flat1.contains(cn1.flattenToString());
        ComponentName cn2 = new ComponentName(this, IOSLockMusicControlService.class);
        String flat2 = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");

        enabled2 = flat2 != null && flat2.contains(cn2.flattenToString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !Settings.System.canWrite(this) || ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || !Settings.canDrawOverlays(this) || !enabled1 || flat2 == null || !enabled2;
        }
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only whether a passcode is now saved is checked, not resultCode, so leaving the passcode
        // screen by back still turns the switch on if a passcode was stored.
        if (requestCode == 111) {
            if (!sharedPreferences.getString("pass_code", "").equals("")) {
                editor.putBoolean("sb_simple_passcode", true);
                editor.apply();
                // updatingSwitchFromCode keeps this setChecked from re-entering the switch listener. The
                // preference is already written just above.
                updatingSwitchFromCode = true;
                sb_simple_passcode.setChecked(true);
                updatingSwitchFromCode = false;
            }
        }
        // pickImageRequestCode (1) is the request code of the gallery picker. The crop starts only on RESULT_OK
        // with a non-null picked URI.
        if (requestCode == pickImageRequestCode && data != null && data.getData() != null && resultCode == RESULT_OK) {
            Log.d("quangtv", "onActivityResult:1 ");

            startCrop(data.getData());
        }
        // Opening (and closing) the crop output proves the cropped file can be read. The URI is
        // published and the preview started only when the stream opened.
        if (requestCode == UCrop.REQUEST_CROP && data != null) {
            if (resultCode == RESULT_OK) {
                InputStream stream = null;
                try {
                    stream = getContentResolver().openInputStream(UCrop.getOutput(data));
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (stream != null) {
                    // The cropped URI is published two ways, through the static fields of
                    // IOSLockCroppedGalleryImage and as the "Galleryimage" extra of the preview
                    // intent.
                    IOSLockCroppedGalleryImage.uri = UCrop.getOutput(data);
                    IOSLockCroppedGalleryImage.uriString = UCrop.getOutput(data).toString();
                    String croppedUri = UCrop.getOutput(data).toString();
                    Intent intent = new Intent(IOSLockSettingActivity.this, IOSLockPreviewGalleryActivity.class);
                    intent.putExtra("Galleryimage", croppedUri);
                    startActivity(intent);
                }
            }
        }

        // Checked apart from the request code, so any result carrying UCrop.RESULT_ERROR is logged
        // and shown as a toast.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * The chooser result returns under pickImageRequestCode and is routed to the crop step in onActivityResult.
     */
    private void pickGalleryImage() {
        // Picks from the internal images URI through a chooser titled "Select Image", then asks
        // for read-storage access under code 101 right after the picker launches.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Image"), pickImageRequestCode);
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }

    /**
     * The crop is fitted to the screen: display width and height in pixels set both the aspect
     * ratio and the maximum output size. For a 1080 by 1920 display the crop is 9:16 and capped at
     * 1080 by 1920.
     */
    private void startCrop(Uri u) {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Makes a SampleCropImage folder under imageDirectory; the crop output itself goes to the
        // cache directory below.
        File f = new File(imageDirectory + "/SampleCropImage");
        f.mkdirs();

        // The output file name is fixed, so each new crop replaces the previous file in the cache
        // directory.
        UCrop.of(u, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")))
                .withAspectRatio(width, height)
                .withMaxResultSize(width, height)
                .start(this);


    }


    /**
     * Logs the crop error taken from the result intent and shows a long toast to the user.
     */
    private void handleCropError(Intent result) {
        Log.e(TAG, "crop failed", UCrop.getError(result));
        Toast.makeText(this, "Failed to crop image.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        // Code 101 is the storage request from pickGalleryImage; the first grant result is read
        // into a local and no later step uses it.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each row starts its next step before dismissing the dialog; the gallery row's result
        // comes back through onActivityResult under pickImageRequestCode.
        switch (view.getId()) {
            case R.id.li_wallpaper:
                startActivity(new Intent(this, IOSLockSelectWallpaperActivity.class));
                wallpaperDialog.dismiss();

                break;
            case R.id.li_gallery:
                pickGalleryImage();
                wallpaperDialog.dismiss();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showAlertDialog() {
        if (alertDialog != null) {
            alertDialog.show();
            return;
        } else {
            alertDialog.show();
        }
        return;
    }

    /**
     * Mobile is checked before Wi-Fi; only the CONNECTED state counts. Example: mobile down and
     * Wi-Fi connected returns true, while no Wi-Fi info at all returns false at once. Any
     * exception is printed and the result is false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        try {
            final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null) {
                return false;
            }
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and each return from a
        // settings screen; finish keeps this screen off the back stack behind the permission
        // screen.
        if (isAnyPermissionMissing()) {
            startActivity(new Intent(IOSLockSettingActivity.this, IOSLockPermissionActivity.class));
            finish();

        }
    }
}
