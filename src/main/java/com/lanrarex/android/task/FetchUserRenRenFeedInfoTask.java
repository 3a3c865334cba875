/*
 * Fetches one page of a RenRen user's feed summaries through the service provider, passing uid,
 * page, count and access token unchanged; no dialog is shown, and getRenRenFeedSummeries returns
 * null until onExecute succeeds.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RenRenFeedSummery;

import java.util.List;

public class FetchUserRenRenFeedInfoTask extends FoxflyTask<Context> {
	private List<RenRenFeedSummery> renRenFeedSummeries;
	private int uid;
	private int page;
	private int count;
	private String renrenAccessToken;

	public FetchUserRenRenFeedInfoTask(Context context, int uid, int page,
			int count, String renrenAccessToken) {
		super(context);

		this.uid = uid;
		this.page = page;
		this.count = count;
		this.renrenAccessToken = renrenAccessToken;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// Runs on the worker thread; a FoxflyException from the provider goes to FoxflyTask and no
		// list is stored.
		this.renRenFeedSummeries = Application.getServiceProvider()
				.getRenRenUserFeeds(this.uid, this.page, this.count,
						this.renrenAccessToken);
	}

	public List<RenRenFeedSummery> getRenRenFeedSummeries() {
		return this.renRenFeedSummeries;
	}

}
