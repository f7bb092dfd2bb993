/*
 * Shared static state and helpers for the ad module: preference key names, the config service
 * URLs, the parsed config list filled by mAds_Api_Class, and the rate counter. mGetNextAds and
 * mGetNextLoadAds read the comma-separated ad sequence from preferences to pick the next ad code.
 * The first advances the stored position; the second only looks at it. isShowRate combines
 * connectivity, the fetched show_rate flag and the stored isRated mark to decide whether rating UI
 * applies.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class mAppConstant {
    private static final String TAG = "mAppConstant";
    /**
     * The host is read from the ads.host system property when the class loads, with a fallback
     * value. Callers append the package name as the app_id value.
     */
    public final static String adsManageUrl = "http://" + System.getProperty("ads.host", "ads-host.example") + "/Ads/Services/app_services.php?app_id=";

    public static Activity adsCurrentAcitvity;
    public static final String AdsType = "mAdsType";
    public static final String AdsPosition = "AdsPosition";
    public static final String AdsTotalPosition = "AdsTotalPosition";
    public final static String isRated = "isRated";

    /**
     * Replaced as a whole by each fetch on a background thread, and holds at most one model.
     * Readers check its size and then use index 0.
     */
    public static ArrayList<mApp_Manage_Model> appManageModelArrayList = new ArrayList<>();

    public static int AdsPriority = -1;
    /**
     * Call counter for mRateDialog; it lives only in memory, so it starts at 0 again when the
     * process restarts.
     */
    public static int RateValue = 0;
    public static String Priority = "Priority";
    //Activity Identifier
    public static String IdentifyActivity = "";

    /**
     * Base URL that relative image paths from the config, such as trending-app icons, are appended
     * to.
     */
    public static String halfUrl = "http://" + System.getProperty("ads.host", "ads-host.example") + "/Ads/";
    public static boolean Unity_TestMode = false;

    public static String type = "type";
    public static String getStarted = "getStarted";
    public static String extraparameter = "extraparameter";
    public static String unity = "unity";
    public static String facebook = "facebook";

    /*
     * opens the Play Store page of the given package
     * */
    public static void mRateApp(Activity activity, String sPackage) {
        Intent intRate = new Intent(Intent.ACTION_VIEW);
        intRate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + sPackage));
        // Pinned to the Play Store package, so startActivity throws ActivityNotFoundException on a
        // device without that app, and this method does not catch it.
        intRate.setPackage("com.android.vending");
        intRate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        activity.startActivity(intRate);
    }

    /**
     * Returns a value from 0 to iSize - 1. iSize must be positive, or Random.nextInt throws
     * IllegalArgumentException.
     */
    public static int mGetRandomNumber(int iSize) {
        return new Random().nextInt(iSize);
    }

    /**
     * Returns "f" when no sequence is stored. Example: with AdsType "g,f" and a total of 2,
     * successive calls return g (position becomes 1), f (position becomes 2), then g with the
     * position set to 1, so f comes next.
     */
    public static String mGetNextAds(Activity mContext) {
        String _ads = "";
        mAdsPrefUtils prefrence = new mAdsPrefUtils(mContext);
        String adsType = prefrence.getString(AdsType);
        //check the value is not null or empty and split it by "," to get next ads name
        if (adsType != null && !adsType.equals("")) {
            String arrayOfAds[] = adsType.split(",");
            if (arrayOfAds != null && arrayOfAds.length > 0) {
                //compare current position and total position of next ads
                if (prefrence.getInt(AdsPosition, 0) < prefrence.getInt(AdsTotalPosition, 0)) {
                    _ads = arrayOfAds[prefrence.getInt(AdsPosition, 0)];
                    prefrence.putInt(AdsPosition, prefrence.getInt(AdsPosition, 0) + 1);
                } else {
                    //end of the sequence reached, start again from the first ad
                    _ads = arrayOfAds[0];
                    // Set to 1, not 0, because entry 0 is the one being returned now.
                    prefrence.putInt(AdsPosition, 1);
                }
                Log.e(TAG, "mgetNextAds: " + _ads);
            } else {
                _ads = "f";
            }
        } else {
//default set ads if any case private data is blank
            _ads = "f";
        }

        return _ads;
    }

    /**
     * Returns the code that mGetNextAds will return on its next call, without changing
     * AdsPosition. Preloading can therefore look ahead without using up a turn.
     */
    public static String mGetNextLoadAds(Activity mContext) {
        String _ads = "";
        mAdsPrefUtils prefrence = new mAdsPrefUtils(mContext);
        String adsType = prefrence.getString(AdsType);
        //same as mGetNextAds but without advancing the position
        if (adsType != null && !adsType.equals("")) {
            String arrayOfAds[] = adsType.split(",");
            if (arrayOfAds != null && arrayOfAds.length > 0) {
                if (prefrence.getInt(AdsPosition, 0) < prefrence.getInt(AdsTotalPosition, 0)) {
                    _ads = arrayOfAds[prefrence.getInt(AdsPosition, 0)];
                } else {
                    _ads = arrayOfAds[0];
                }
                Log.e(TAG, "mgetNextAds Load: " + _ads);
            } else {
                _ads = "f";
            }
        } else {

            _ads = "f";
        }
        return _ads;

    }

    public static boolean mIsConnected(Activity context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when there is an active network and it reports being connected.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    //check user has rated the app or not
    public static boolean isShowRate(Activity mContext, mAdsPrefUtils prefrence) {
        // Returns false whenever the device is offline. Otherwise it needs a fetched config whose
        // show_rate value is above 0 and an isRated value that is still 0; the rate button in
        // mRateDialog sets isRated to 1.
        if (mAppConstant.mIsConnected(mContext)) {
            if (mAppConstant.appManageModelArrayList != null && mAppConstant.appManageModelArrayList.size() > 0 && mAppConstant.appManageModelArrayList.get(0).getFlags() != null && mAppConstant.appManageModelArrayList.get(0).getFlags().getShow_rate() != null && mAppConstant.appManageModelArrayList.get(0).getFlags().getShow_rate().getValue() > 0 && prefrence.getInt(isRated, 0) == 0)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }
}
