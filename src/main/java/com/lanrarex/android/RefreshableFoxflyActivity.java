/*
 * Base for screens that reload their data. refresh and isRefreshing delegate to a
 * RefreshableActivityController built around this activity, and the three refresh callbacks are
 * empty so subclasses override only those they need.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.view.Window;

import com.lanrarex.android.widget.RefreshHandler;
import com.lanrarex.android.widget.RefreshableActivityController;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.util.Refreshable;

public abstract class RefreshableFoxflyActivity extends FoxflyActivity implements Refreshable, RefreshHandler {
	private RefreshableActivityController<RefreshableFoxflyActivity> refreshController = new RefreshableActivityController<RefreshableFoxflyActivity>(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this call
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
	}
	
	public void refresh() {
		refreshController.refresh();
	}

	public boolean isRefreshing() {
		return refreshController.isRefreshing();
	}

	public void onPreRefresh() {}
	public void onRefreshOk() {}
	public void onRefreshFailed(FoxflyException e) {}
}
