/*
 * Works like the separated-list controller: after the base success steps run, the ListActivity's
 * adapter is told its data changed, but only when it is a BaseAdapter.
 */
package com.lanrarex.android.widget;

import android.app.ListActivity;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class RefreshableListActivityController<T extends ListActivity & RefreshHandler> extends RefreshableActivityController<T> {
    public RefreshableListActivityController(T activity) {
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
