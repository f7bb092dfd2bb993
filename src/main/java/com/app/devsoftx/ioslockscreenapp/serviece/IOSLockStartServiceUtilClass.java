/*
 * Starts IOSLockActiveLockService, using startForegroundService on API 26+, where that call
 * requires the service to enter the foreground soon after it starts.
 */
package com.app.devsoftx.ioslockscreenapp.serviece;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class IOSLockStartServiceUtilClass  {

    public static void startLockService(Context context){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, IOSLockActiveLockService.class));
        } else {
            context.startService(new Intent(context, IOSLockActiveLockService.class));

        }
    }
}
