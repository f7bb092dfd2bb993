package com.app.devsoftx.ioslockscreenapp;

import android.net.Uri;

/**
 * The last cropped gallery image, shared between the crop screens and the gallery preview.
 */
public class IOSLockCroppedGalleryImage {
    public static Uri uri;
    public static String uriString;
}
