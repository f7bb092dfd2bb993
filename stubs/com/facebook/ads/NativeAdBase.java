// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdBase (5.x API): every load reports NO_FILL.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    private NativeAdListener adListener;

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        adListener.onError(this, AdError.NO_FILL);
    }
}
