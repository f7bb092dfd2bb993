/*
 * Wraps the default SharedPreferences to read and write ints and to attach change listeners. The
 * constructor stores the preferences in a static field, so the static getInt only works after at
 * least one instance has been built; before that it throws NullPointerException. Each new instance
 * replaces the shared reference.
 */
package com.app.devsoftx.ioslockscreenapp.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferencrate {
    private static SharedPreferences preferences;
    private String lastImagePath = "";

    private String DEFAULT_APP_IMAGEDATA_DIRECTORY;
    public Preferencrate(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Static, yet it depends on the field the constructor fills; returns defaultValue when the key
     * is absent.
     */
    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background,
        // returning no result.
        preferences.edit().putInt(key, value).apply();
    }


    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }


    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
