// Stand-in for Unity Ads' com.unity3d.ads.UnityAds (Unity Ads 3.x): every load reports no fill to the
// listeners, no placement is ever ready and show() shows nothing.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INTERNAL_ERROR }

    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();

    public static void initialize(Context context, String gameId, boolean testMode) {
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void load(String placementId) {
        for (IUnityAdsListener listener : listeners) {
            listener.onUnityAdsError(UnityAdsError.INTERNAL_ERROR, "No fill for placement " + placementId);
        }
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
