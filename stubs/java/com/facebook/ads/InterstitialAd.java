// Stand-in for Facebook Audience Network (not served by any registry here): only what the app calls; it serves no ad.
package com.facebook.ads;

import android.content.Context;

/** Every load ends in onError with no fill. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onError(this, AdError.NO_FILL);
    }

    public void show() {
    }

    public void destroy() {
    }
}
