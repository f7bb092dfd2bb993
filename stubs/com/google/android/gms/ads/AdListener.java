// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (play-services-ads 19.x).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
