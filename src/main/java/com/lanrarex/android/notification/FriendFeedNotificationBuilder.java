/*
 * Builds the friend-feed notification. The title is the friend-feed string, and the text comes
 * from the base class's handling of the constructor's content. Tapping opens FriendFeedActivity.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.FriendFeedActivity;
import com.lanrarex.android.R;

public class FriendFeedNotificationBuilder extends SystemNotificationBuilderBase {

	public FriendFeedNotificationBuilder(Context context) {
		super(context);
	}
	
	public FriendFeedNotificationBuilder(Context context, String content) {
		super(context, content);
	}
	
	@Override
	protected String getContentTitle() {
		return getContext().getString(R.string.friend_feed);
	}

	@Override
	protected Intent getIntent() {
		Intent intent = new Intent(getContext(), FriendFeedActivity.class);
		return intent;
	}

}
