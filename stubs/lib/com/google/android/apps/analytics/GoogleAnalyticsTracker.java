package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in: Google Analytics tracker, not rebuilt. Sends nothing; only lets the code run.
 */
public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
    }

    public boolean setCustomVar(int index, String name, String value) {
        return true;
    }

    public void trackPageView(String pageUrl) {
    }

    public boolean dispatch() {
        return false;
    }
}
