// Stand-in for Facebook Audience Network (not served by any registry here): only what the app calls; it serves no ad.
package com.facebook.ads;

/** What a load reports when no ad comes. */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    static final AdError NO_FILL = new AdError(1001, "No fill: ads are not served here");
}
