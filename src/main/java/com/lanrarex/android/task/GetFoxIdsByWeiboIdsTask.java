/*
 * Maps Sina Weibo users to app user ids. onExecute joins their ids with commas and sends them to
 * the service provider, and the getters read the ShareResultInfo it returns, so they need
 * onExecute to have run first.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.model.User;
import com.lanrarex.type.ShareResultInfo;

import java.util.List;

public class GetFoxIdsByWeiboIdsTask extends FoxflyBusyTask<Context> {

	private ShareResultInfo resultInfo;
	private List<User> weiboUsers;

	public GetFoxIdsByWeiboIdsTask(Context context, List<User> weiboUsers) {
		super(context, R.string.processing);
		this.weiboUsers = weiboUsers;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		StringBuilder sb = new StringBuilder();
		// Each id is followed by a comma, and the last comma is removed below.
		for (User weiboUser : weiboUsers) {
			sb.append(weiboUser.getId()).append(",");
		}
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}

		resultInfo = Application.getServiceProvider().getWeiboUserIds(
				sb.toString());
	}

	public List<Integer> getFoxIds() {
		return resultInfo.getUserIds();
	}

	public List<String> getLostWeiboIds() {
		return resultInfo.getLostWeiboIds();
	}
}
