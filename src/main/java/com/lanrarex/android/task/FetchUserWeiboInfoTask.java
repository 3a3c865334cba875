/*
 * Loads the Sina Weibo timeline of the account named in the given IdentityInfo and exposes it as
 * Statuses; failures propagate to FoxflyTask's error handling.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Timeline;
import com.lanrarex.sinaweibo.model.Statuses;
import com.lanrarex.type.IdentityInfo;

public class FetchUserWeiboInfoTask extends FoxflyTask<Context>{
	private Statuses statuses;
	private IdentityInfo identityInfo;
	
	public FetchUserWeiboInfoTask(Context context, IdentityInfo identityInfo) {
		super(context);

		this.identityInfo = identityInfo;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Timeline timeline = new Timeline();
		// identityInfo must be non-null, since it is dereferenced here on the worker thread.
		this.statuses = timeline.getUserTimelines1(this.identityInfo.getSnsAccount(),1);
	}
	
	public Statuses getStatuses()
	{
		return this.statuses;
	}

}
