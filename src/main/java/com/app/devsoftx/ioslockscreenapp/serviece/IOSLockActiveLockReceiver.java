/*
 * Forwards each broadcast it receives to IOSLockLockScreenService by startService, adding the
 * boolean extra "needInitLayout", which is true only for ACTION_SCREEN_OFF. After forwarding it
 * sets a static flag. On API 23 and later it checks write-settings, overlay and four runtime
 * permissions, but the service is started in both outcomes; the only difference is a log line when
 * any is missing.
 */
package com.app.devsoftx.ioslockscreenapp.serviece;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class IOSLockActiveLockReceiver extends BroadcastReceiver {
    final String logTag = "IOSLockActiveLockReceiver";
    /**
     * Set to true after the first broadcast handled; nothing here resets it, so it stays true for
     * the life of the process.
     */
    public static boolean receivedAction = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(logTag, " actionxxx " + intent.getAction());
        // the lock layout is (re)built when the screen turns off
        boolean isScreenOff = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
        startLockScreenService(context,isScreenOff);

        receivedAction = true;


    }

    /**
     * The extra tells the service whether to rebuild its layout; for example a SCREEN_ON broadcast
     * sends false and a SCREEN_OFF broadcast sends true.
     */
    private void startLockScreenService(Context c, boolean needInitLayout) {
        Intent myIntent = new Intent(c, IOSLockLockScreenService.class);
        myIntent.putExtra("needInitLayout", needInitLayout);
        // Settings.System.canWrite and Settings.canDrawOverlays were added in API 23, so older
        // devices skip the checks and start the service directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            c.startService(myIntent);

        } else {
            if (Settings.System.canWrite(c) && Settings.canDrawOverlays(c) &&
                    ActivityCompat.checkSelfPermission(c, android.Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(c, android.Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(c, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(c, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
            ) {
                c.startService(myIntent);
            } else {
                c.startService(myIntent);
                Log.i(logTag, " need permission to show lock screen");

            }
        }
    }
}
