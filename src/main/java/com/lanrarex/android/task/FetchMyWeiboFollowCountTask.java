/*
 * Asks the service for the follow counts of one identity, passing its user ID and identity ID, and
 * keeps the returned UserDetailInfo for getUserDetailInfo.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.UserDetailInfo;

public class FetchMyWeiboFollowCountTask extends FoxflyTask<Context> {

	public FetchMyWeiboFollowCountTask(Context context, IdentityInfo identityInfo) {
		super(context);
		this.identityInfo = identityInfo;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// identityInfo must be non-null here, and both IDs come from the object given at
		// construction.
		userDetailInfo = Application.getServiceProvider().getMyWeiboFollowCount(identityInfo.getUserId(),identityInfo.getIdentityId());
	}

	private IdentityInfo identityInfo;
	private UserDetailInfo userDetailInfo;

	public UserDetailInfo getUserDetailInfo() {
		return userDetailInfo;
	}

}
