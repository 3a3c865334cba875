/*
 * Builds the notification shown when someone accepts a friend request. The text fills the accept
 * format string with the person's full name. Tapping opens FriendAcceptActivity with the numeric
 * user ID as the USER_ID extra. setUserIdentity sets both values and must precede create(); if it
 * is never called, the intent carries userId 0.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.FriendAcceptActivity;
import com.lanrarex.android.R;
import com.lanrarex.type.IdentityInfo;

public class FriendAcceptNotificationBuilder extends
		SystemNotificationBuilderBase {
	private int userId;
	private IdentityInfo identityInfo;

	public FriendAcceptNotificationBuilder(Context context) {
		super(context);
	}

	public FriendAcceptNotificationBuilder(Context context, String contentText) {
		super(context, contentText);
	}

	public FriendAcceptNotificationBuilder setUserIdentity(int userId,
			IdentityInfo identityInfo) {
		this.userId = userId;
		this.identityInfo = identityInfo;
		return this;
	}

	@Override
	protected String getContentTitle() {
		return getContext().getString(R.string.noti_new_friend_accept);
	}

	@Override
	protected String getContentText() {
		return String.format(getContext().getString(R.string.noti_friend_accept_content_format),
				identityInfo.getFullName());
	}

	@Override
	protected Intent getIntent() {
		Intent intent = new Intent(getContext(), FriendAcceptActivity.class);
		intent.putExtra("USER_ID", userId);
		return intent;
	}

}
