package com.app.devsoftx.ioslockscreenapp.UtilityModel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Gallery state shared between the folder and image-list screens, and the lock-screen image
 * picked from the gallery, saved in app storage with its path in "lockscreen_setting".
 */
public class IOSLockUtility {
    public static ArrayList<IOSLockFolderData> folderData = new ArrayList<>();

    /**
     * Saves bitmap as a JPEG in the app's files folder and records its path under name. Each save
     * gets a new file name (the previous file is deleted), so Glide, which caches by path, shows
     * the new image.
     */
    public static void saveImage(Context context, Bitmap bitmap, String name) {
        SharedPreferences pref = context.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE);
        File file = new File(context.getFilesDir(), name + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        new File(pref.getString(name, "")).delete();
        pref.edit().putString(name, file.getAbsolutePath()).apply();
    }

    /** The path saved under name by saveImage(), or "" when nothing was saved. */
    public static String getPreferenceString(Context context, String name) {
        return context.getSharedPreferences("lockscreen_setting", Context.MODE_PRIVATE).getString(name, "");
    }

    /** The image saved under name, decoded; null when there is none. */
    public static Bitmap getSavedImage(Context context, String name) {
        return BitmapFactory.decodeFile(getPreferenceString(context, name));
    }
}
