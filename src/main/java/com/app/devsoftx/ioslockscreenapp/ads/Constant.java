/*
 * Holds process-wide mutable static state: share text, identifier and path strings, priority and
 * position counters, a folder File and two lists. AdsPriority starts at -1 while every other int
 * starts at 0; ad_b_imagelistpath and both lists have no initializer and stay null until assigned.
 */
package com.app.devsoftx.ioslockscreenapp.ads;

import com.app.devsoftx.ioslockscreenapp.UtilityModel.IOSLockImageData;

import java.io.File;
import java.util.ArrayList;

public class Constant {
    public static String shareText="Get amazing my pic lyrical video maker at ";

    public static String IdentifyActivity = "";
    public static int AdsPriority = -1;
    public static int RatePriority    = 0;
    public static int RatePrioritysh   = 0;
    public static int ad_b_wallpaperintpos   = 0;
    public static  int vidpos            = 0;
    public static  int vidpos_search   = 0;
    public static String ad_b_wallpaperadapterclickpath = "";
    public static String ad_b_wallpaperadapterapprclickpath = "";
    public static String ad_b_wallpaperadapterhomeclickpath = "";
    public static String ad_b_imagelistpath;
    public static  int gallery_pos        = 0;
    public static  File ad_b_folderfile = null;
    public static int ad_b_folderpos = 0;
    /**
     * Null until assigned, so code reading either list must check before iterating.
     */
    public static ArrayList<String> listviewpager;
    public static ArrayList<IOSLockImageData> imageData;
}
