/*
 * For any broadcast it receives, starts the lock service when the screen-lock flag in
 * lockscreen_setting is on. If IOSLockActiveLockReceiver.receivedAction is still false, it also
 * asks IOSLockLockScreenService to set up its layout.
 */
package com.app.devsoftx.ioslockscreenapp.serviece;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

// starts the lock screen services when the screen lock setting is enabled
public class IOSLockRebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IOSLockRebootReceiver", " action" + intent.getAction());
        SharedPreferences settings = context.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        if (settings.getBoolean("sb_enable_screen_lock", false)) {
            IOSLockStartServiceUtilClass.startLockService(context);
            if(!IOSLockActiveLockReceiver.receivedAction){
                requestLayoutInit(context,true);
            }
            Log.i("IOSLockRebootReceiver", " action start lock service");
        }
    }
    /**
     * Starts IOSLockLockScreenService with needInitLayout set, but only on API 23 and above; on
     * older versions nothing is started.
     */
    private void requestLayoutInit(Context context,boolean needInitLayout) {
        Intent lockintent = new Intent(context, IOSLockLockScreenService.class);
        lockintent.putExtra("needInitLayout",needInitLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("IOSLockRebootReceiver", " need permission to show lock screen");
            context.startService(lockintent);
        }
    }
}
