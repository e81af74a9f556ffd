// Stand-in for Flurry Analytics (not served by any registry here): only what the app calls; it records and sends nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static class Builder {
        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }
}
