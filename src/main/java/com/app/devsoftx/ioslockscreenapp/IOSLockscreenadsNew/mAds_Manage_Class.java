/*
 * Loads and shows fullscreen ads one network at a time, and fills native ad slots.
 * mPreloadNextTurnAds prepares an ad for the network that mAppConstant names next. mShowFullscreen
 * stores the screen and shows the loaded ad, or ends the turn at once. Every close, dismiss or
 * finish path goes through mAdFinished, which broadcasts the screen's event and then preloads the
 * following turn, so each show is followed by a new load.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.app.devsoftx.ioslockscreenapp.R;
import com.app.devsoftx.ioslockscreenapp.ads.Constant;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Fullscreen ads between screens, taken in turn from the configured sequence ("g" Google, "f" Facebook,
 * "u" Unity), and the native ads of the screens. Each screen moves on when it receives
 * "<package>.<Constant.IdentifyActivity>_event", sent once the ad closes, fails, or when none is loaded.
 */
public class mAds_Manage_Class {
    private static final String TAG = "mAds_Manage_Class";
    /**
     * The ids are passed unchanged to each network's SDK. The three Facebook ids differ only in
     * their suffix.
     */
    private static final String GOOGLE_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String FACEBOOK_INTERSTITIAL_ID = "IMG_16_9_APP_INSTALL#FB_INTERSTITIAL";
    private static final String FACEBOOK_NATIVE_ID = "IMG_16_9_APP_INSTALL#FB_NATIVE";
    private static final String FACEBOOK_NATIVE_BANNER_ID = "IMG_16_9_APP_INSTALL#FB_NATIVE_BANNER";
    private static final String UNITY_PLACEMENT_ID = "video";

    /**
     * Each network has one interstitial, shared by every screen. It keeps the activity it was
     * built with until a later preload replaces it.
     */
    private static InterstitialAd googleInterstitial;
    private static com.facebook.ads.InterstitialAd facebookInterstitial;

    public static boolean isConnected(Activity activity) {
        return mAppConstant.mIsConnected(activity);
    }

    /*
     * loads the fullscreen ad of the network whose turn comes next
     * */
    public static void mPreloadNextTurnAds(Activity activity) {
        // Any value other than g, f or u loads nothing.
        String ads = mAppConstant.mGetNextLoadAds(activity);
        // A Google ad that is loaded but not yet shown is kept, so repeated preloads do not
        // discard it.
        if (ads.equals("g") && (googleInterstitial == null || !googleInterstitial.isLoaded())) {
            googleInterstitial = new InterstitialAd(activity);
            googleInterstitial.setAdUnitId(GOOGLE_INTERSTITIAL_ID);
            googleInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mAdFinished();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load only logs. The turn ends later, when mShowFullscreen finds no
                    // loaded ad and calls mAdFinished.
                    Log.e(TAG, "Google interstitial: " + loadAdError.getMessage());
                }
            });
            googleInterstitial.loadAd(new AdRequest.Builder().build());
        } else if (ads.equals("f") && (facebookInterstitial == null || !facebookInterstitial.isAdLoaded())) {
            facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, FACEBOOK_INTERSTITIAL_ID);
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    mAdFinished();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG, "Facebook interstitial: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            facebookInterstitial.loadAd();
        } else if (ads.equals("u")) {
            // Unity is asked to load on every call, with no readiness check. Its outcome arrives
            // through mUnityAdsListener.
            UnityAds.load(UNITY_PLACEMENT_ID);
        }
    }

    /*
     * shows the loaded ad of the next network; the screen's event is sent when it ends, or at once
     * */
    public static void mShowFullscreen(Activity activity) {
        // Stored before showing, because mAdFinished reads this field when the ad's callback fires
        // later.
        mAppConstant.adsCurrentAcitvity = activity;
        // The network is chosen with mGetNextAds, not mGetNextLoadAds. For example, if the next
        // network is f but its load failed, mShowLoadedAd returns false and the event goes out
        // immediately.
        if (!mShowLoadedAd(activity, mAppConstant.mGetNextAds(activity))) {
            mAdFinished();
        }
    }

    private static boolean mShowLoadedAd(Activity activity, String ads) {
        if (ads.equals("g") && googleInterstitial != null && googleInterstitial.isLoaded()) {
            googleInterstitial.show();
            return true;
        }
        if (ads.equals("f") && facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            // Facebook's show reports whether the ad appeared, and false makes mShowFullscreen end
            // the turn.
            return facebookInterstitial.show();
        }
        if (ads.equals("u") && UnityAds.isReady(UNITY_PLACEMENT_ID)) {
            UnityAds.show(activity, UNITY_PLACEMENT_ID);
            return true;
        }
        return false;
    }

    private static void mAdFinished() {
        // This depends on mShowFullscreen having stored the activity before any ad callback fires.
        Activity activity = mAppConstant.adsCurrentAcitvity;
        // For package a.b and IdentifyActivity X, the action is a.b.X_event. setPackage keeps the
        // broadcast inside this app.
        Intent intent = new Intent(activity.getPackageName() + "." + Constant.IdentifyActivity + "_event");
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        // Preloading here readies the next turn as soon as this one ends.
        mPreloadNextTurnAds(activity);
    }

    public static void mLoadFacebookNative(Activity activity) {
        // The container is looked up in the given activity's layout, so that screen must contain
        // this id.
        mLoadNative(activity, activity.findViewById(R.id.native_ad_container), new NativeAd(activity, FACEBOOK_NATIVE_ID));
    }

    public static void loadFacebookNativeBanner(Activity activity) {
        mLoadNative(activity, activity.findViewById(R.id.native_banner_container), new NativeBannerAd(activity, FACEBOOK_NATIVE_BANNER_ID));
    }

    /*
     * the container stays gone (as the layout declares it) unless an ad loads
     * */
    private static void mLoadNative(final Activity activity, final FrameLayout container, final NativeAdBase nativeAd) {
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing the container first leaves only the new ad in the slot if an earlier ad
                // is already there.
                container.removeAllViews();
                container.addView(nativeAd instanceof NativeAd
                        ? NativeAdView.render(activity, (NativeAd) nativeAd)
                        : NativeBannerAdView.render(activity, (NativeBannerAd) nativeAd, NativeBannerAdView.Type.HEIGHT_100));
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On error, the container keeps the visibility it already had.
                Log.e(TAG, "Facebook native: " + adError.getErrorMessage());
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /*
     * registered with UnityAds.addListener; a finished Unity ad (completed, skipped or failed) ends the turn
     * */
    public static class mUnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            // Any finish state, and any placement id, ends the turn.
            mAdFinished();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Errors only log and do not end the turn.
            Log.e(TAG, "Unity: " + message);
        }
    }
}
