/*
 * Builds the notification telling the user that a friend was removed, naming that friend through
 * the removed-content format string. setUserIdentity must precede create(). The tap target is an
 * empty Intent that names no activity.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.R;
import com.lanrarex.type.IdentityInfo;

public class RemoveFriendNotificationBuilder extends
		SystemNotificationBuilderBase {
	private IdentityInfo identityInfo;

	public RemoveFriendNotificationBuilder(Context context) {
		super(context);
	}

	public RemoveFriendNotificationBuilder(Context context, String contextText) {
		super(context, contextText);
	}

	public RemoveFriendNotificationBuilder setUserIdentity(
			IdentityInfo identityInfo) {
		this.identityInfo = identityInfo;
		return this;
	}

	@Override
	protected String getContentTitle() {
		return getContext().getString(R.string.noti_friend_removed);
	}

	@Override
	protected String getContentText() {
		return String.format(getContext().getString(R.string.noti_friend_removed_content_format),
				identityInfo.getFullName());
	}

	@Override
	protected Intent getIntent() {
		return new Intent();
	}
}
