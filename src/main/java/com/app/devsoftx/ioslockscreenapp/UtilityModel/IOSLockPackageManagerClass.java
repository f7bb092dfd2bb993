/*
 * Looks for a calculator app to open. It scans the installed applications in the order
 * PackageManager lists them, matching any package name that contains "calculator" in any case.
 */
package com.app.devsoftx.ioslockscreenapp.UtilityModel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class IOSLockPackageManagerClass {

    /**
     * Launch intent of the first installed app whose package name mentions a calculator, or null.
     */
    public static Intent findCalculatorLaunchIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if (info.packageName.toLowerCase().contains("calculator")) {
                Intent launchIntent = packageManager.getLaunchIntentForPackage(info.packageName);
                // Packages without a launch intent give null and are skipped, so the scan goes on
                // to the next matching package.
                if (launchIntent != null) {
                    return launchIntent;
                }
            }
        }
        return null;
    }
}
