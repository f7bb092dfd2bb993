// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdView template renderer: an empty view
// (never reached, as no native ad loads).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
