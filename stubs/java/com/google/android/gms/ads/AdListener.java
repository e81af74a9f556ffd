// Stand-in for Google Mobile Ads (not served by any registry here): only what the app calls; it serves no ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
