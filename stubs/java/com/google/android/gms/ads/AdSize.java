// Stand-in for Google Mobile Ads (not served by any registry here): only what the app calls; it serves no ad.
package com.google.android.gms.ads;

public class AdSize {
    public AdSize(int widthDp, int heightDp) {
    }
}
