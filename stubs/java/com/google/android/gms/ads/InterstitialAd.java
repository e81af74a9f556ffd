// Stand-in for Google Mobile Ads (not served by any registry here): only what the app calls; it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads, so its listener is never called and show() has nothing to show. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
