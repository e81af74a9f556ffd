// Stand-in for Facebook Audience Network (not served by any registry here): only what the app calls; it serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Every load ends in onError with no fill. */
public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onError(this, AdError.NO_FILL);
    }

    public void registerViewForInteraction(View view) {
    }
}
