// Stand-in for Facebook Audience Network (not served by any registry here): only what the app calls; it serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_100
    }

    /** An empty view: no ad is ever loaded to render. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
