/*
 * Refresh controller for a ListActivity whose list is redrawn after a successful refresh, once the
 * base success handling has finished. The adapter is notified only when it is a BaseAdapter; other
 * ListAdapter types are left alone.
 */
package com.lanrarex.android.widget;

import android.app.ListActivity;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class RefreshableFoxflySeparatedListActivityController<T extends ListActivity & RefreshHandler> extends RefreshableActivityController<T> {
    public RefreshableFoxflySeparatedListActivityController(T activity) {
        super(activity);
    }

    @Override
    public void onRefreshOk() {
        super.onRefreshOk();

        ListAdapter adapter = getActivity().getListAdapter();
		if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
