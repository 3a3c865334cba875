/*
 * Refresh controller for a TabActivity; its success hook only calls the base one, so it behaves
 * like RefreshableActivityController.
 */
package com.lanrarex.android.widget;

import android.app.TabActivity;

public class RefreshableTabActivityController<T extends TabActivity & RefreshHandler> extends RefreshableActivityController<T> {
    public RefreshableTabActivityController(T activity) {
        super(activity);
    }

    @Override
    public void onRefreshOk() {
        super.onRefreshOk();
    }
}
