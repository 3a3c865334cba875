/*
 * Builds the notification for newly matched friends, whose text fills the match format with the
 * count of user IDs passed in. Only the two-argument constructor sets userIds, which
 * getContentText needs.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.R;

import java.util.List;

public class FriendMatchNotificationBuilder extends
		SystemNotificationBuilderBase {
	private List<Integer> userIds;

	public FriendMatchNotificationBuilder(Context context) {
		super(context);
	}

	public FriendMatchNotificationBuilder(Context context, List<Integer> userIds) {
		this(context);
		this.userIds = userIds;
	}

	@Override
	protected Intent getIntent() {
		// Every create() call sends this broadcast as a side effect. The tap target itself is an
		// empty Intent.
		getContext().sendBroadcast(new Intent("INTENT_CONNECTIONS_TAB"));
		return new Intent();
	}

	@Override
	protected String getContentTitle() {
		return getContext().getString(R.string.noti_new_friend_match);
	}
	
	@Override
	protected String getContentText() {
		return String.format(getContext().getString(R.string.noti_new_friend_match_content_format), userIds.size());
	}
}
