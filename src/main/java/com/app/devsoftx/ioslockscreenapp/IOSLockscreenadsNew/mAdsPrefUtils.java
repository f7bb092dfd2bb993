/*
 * Wraps the app's default SharedPreferences to read and write int and string values by key.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class mAdsPrefUtils {

    private SharedPreferences preferences;
    Context mContext;


    public mAdsPrefUtils(Context aContext) {
        mContext = aContext;
         preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void putInt(String key, int value) {
         // apply() writes to disk in the background, but getInt sees the new value at once.
         preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
         preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key yields an empty string, never null from the default.
        return preferences.getString(key, "");
    }


}
