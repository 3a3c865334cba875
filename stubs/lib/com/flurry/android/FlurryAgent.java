package com.flurry.android;

import android.content.Context;

/**
 * Stand-in: Flurry analytics, not rebuilt. Sends nothing; only lets the code run.
 */
public final class FlurryAgent {

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventId) {
    }
}
