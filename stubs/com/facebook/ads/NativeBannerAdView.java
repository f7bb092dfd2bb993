// Stand-in for Facebook Audience Network's com.facebook.ads.NativeBannerAdView template renderer: an empty view
// (never reached, as no native banner ad loads).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type { HEIGHT_100 }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        return new View(context);
    }
}
