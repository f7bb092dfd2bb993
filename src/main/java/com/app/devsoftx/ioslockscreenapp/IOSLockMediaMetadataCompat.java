package com.app.devsoftx.ioslockscreenapp;

import android.net.Uri;

/**
 * The last cropped gallery image, shared between the crop screens and the gallery preview.
 */
public class IOSLockMediaMetadataCompat {
    public static Uri urigallery;
    public static String urigallerystr;
}
