/*
 * Loads one page of a Weibo user's timeline as a list of Status objects. onExecute fetches
 * Statuses on the worker thread, and onExecuteOk unpacks them on the UI thread into statusList for
 * getStatusList.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Timeline;
import com.lanrarex.sinaweibo.model.Statuses;

import java.util.ArrayList;
import java.util.List;

public class FetchUserWeiboTask extends FoxflyTask<Context> {
	private String weiboId;
	private int pageIndex;

	private Statuses statuses;
	// fully qualified to avoid clashing with AsyncTask.Status
	private List<com.lanrarex.sinaweibo.model.Status> statusList = new ArrayList<com.lanrarex.sinaweibo.model.Status>();
	
	

	public FetchUserWeiboTask(Context context, String weiboId, int pageIndex) {
		super(context);

		this.weiboId = weiboId;
		this.pageIndex = pageIndex;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// FoxflyException is caught here, so the base never records a failure and onExecuteOk
		// always runs, with statuses possibly null.
		try {
			Timeline timeline = new Timeline();
			this.statuses = timeline
					.getUserTimelines(this.weiboId, this.pageIndex);
		} catch (FoxflyException e) {
			if (ApplicationUtil.isDebuggable()) {
				Log.d("Foxfly", "fetch trend status exception: ", e);
			}
		}
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		
		if(this.statuses != null) {
			this.statusList = statuses.getStatuses();
		}
	}
	
	public List<com.lanrarex.sinaweibo.model.Status> getStatusList() {
		return this.statusList;
	}

}
