/*
 * Shows an app-open ad each time the whole app returns to the foreground. The constructor
 * registers for every activity's lifecycle callbacks and for process lifecycle through
 * ProcessLifecycleOwner, then reads the ad unit id from resources. The activity callbacks keep
 * current_activity pointing at the latest started or resumed activity. The process ON_START event
 * calls showAdIfAvailable, which shows the cached ad on that activity or, when none is cached or
 * one is on screen, starts a load. Dismissal or a failed show clears appOpenAd and loads the next
 * ad, so the field holds one ad at a time.
 */
package com.app.devsoftx.ioslockscreenapp.IOSLockscreenadsNew;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.devsoftx.ioslockscreenapp.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String TAG = "AppOpenManager";

    /**
     * Static, so a later instance overwrites it. It is set in the constructor and read by fetchAd.
     */
    private static  String Ad_Unit_Id ;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback adLoadCallback;
    private final Application myApplication;
    private Activity current_activity;


    /**
     * Static and shared by all instances. It is true from onAdShowedFullScreenContent until
     * dismissal and blocks a second show meanwhile.
     */
    private static boolean isShowingAd = false;


    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        Ad_Unit_Id = myApplication.getResources().getString(R.string.google_open_ads);

    }

    private void fetchAd() {
        // Only a cached ad stops a new load; a load that is still in flight is not tracked here.
        if (isAdAvailable()) {
            return;
        }
        // A loaded ad becomes the cached one. A failure only logs, so the next attempt comes at
        // the next foreground start or dismissal.
        adLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "error in loading");

            }
        };
        AdRequest request = getAdRequest();
        // Requests the portrait variant of the app-open ad.
        AppOpenAd.load(
                myApplication, Ad_Unit_Id, request,AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, adLoadCallback);
    }

    private void showAdIfAvailable() {
        // Needs both no ad on screen and a cached ad. Otherwise a load starts for the next
        // foreground start.
        if (!isShowingAd && isAdAvailable()) {
            Log.e(TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // appOpenAd is cleared first so isAdAvailable is false and fetchAd
                            // really loads.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // An ad that failed to show is dropped too, so a new one is requested.
                            appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() { 
                            // Set only when the SDK reports the ad on screen, not when show() is
                            // called.
                            isShowingAd = true;
                        }
                    };
            // current_activity is the last started or resumed activity, and it becomes null after
            // any activity is destroyed until another starts.
            appOpenAd.show(current_activity, fullScreenContentCallback);

        } else {
            Log.e(TAG, "Can not show ad.");
            fetchAd();
        }
    }


    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }


    private boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update the target, so the most recent visible activity is used.
        current_activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current_activity = activity;

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared on any destroy, even of an activity that is not the current one.
        current_activity = null;

    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app as a whole comes to the foreground, not
     * for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        showAdIfAvailable();
        Log.e(TAG, "onStart");
    }
}
