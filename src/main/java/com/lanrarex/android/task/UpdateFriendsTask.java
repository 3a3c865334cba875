/*
 * Hands a caller-supplied list of IdentityInfo to updateFriends on the user friend provider, not
 * on the service provider. The list is kept by reference, so any change the caller makes before
 * execution is what gets sent.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.List;

public class UpdateFriendsTask extends FoxflyTask<Context> {
	private List<IdentityInfo> friends;

	public UpdateFriendsTask(Context context, List<IdentityInfo> friends) {
		super(context);
		this.friends = friends;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Application.getUserFriendProvider().updateFriends(friends);
	}
}
