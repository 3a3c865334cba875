package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.UserDetailInfo;

/**
 * Loads the detail record of one fast-talk user by fox id, passing R.string.waiting to
 * FoxflyBusyTask, and exposes the UserDetailInfo through a getter.
 */
public class FetchFastTalkUserTask extends FoxflyBusyTask<Context> {

	private UserDetailInfo userDetailInfo;
	private int foxId;

	public FetchFastTalkUserTask(Context context, int foxId) {
		super(context, R.string.waiting);
		this.foxId = foxId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		userDetailInfo = Application.getServiceProvider().getFastTalkUser(foxId);
	}

	public UserDetailInfo getUserDetailInfo() {
		return userDetailInfo;
	}
}
