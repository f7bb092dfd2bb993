package com.app.devsoftx.ioslockscreenapp.UtilityModel;

import android.content.Context;
import android.telephony.TelephonyManager;

public class IOSLockTelephoneManager {

    /**
     * The network operator name shown in the status bar, "" when there is none.
     */
    public static String getCarrierName(Context context) {
        String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
