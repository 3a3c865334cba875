/*
 * Builds the notification for an incoming friend request. The text names the requester, optionally
 * followed by their note. Tapping opens FriendRequestActivity with the user ID as the USER_ID
 * extra. setUserId must be called before create(), because getContentText reads identityInfo.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanrarex.android.FriendRequestActivity;
import com.lanrarex.android.R;
import com.lanrarex.type.IdentityInfo;

public class FriendRequestNotificationBuilder extends
		SystemNotificationBuilderBase {
	private int userId;
	private IdentityInfo identityInfo;
	private String tip;

	public FriendRequestNotificationBuilder(Context context) {
		super(context);
	}

	public FriendRequestNotificationBuilder(Context context, String contentText) {
		super(context, contentText);
	}

	public FriendRequestNotificationBuilder setUserId(int userId,
			IdentityInfo identityInfo, String tip) {
		this.userId = userId;
		this.identityInfo = identityInfo;
		this.tip = tip;
		return this;
	}

	@Override
	protected String getContentTitle() {
		return getContext().getString(R.string.noti_new_friend_request);
	}

	@Override
	protected String getContentText() {
		final String format = getContext().getString(R.string.noti_friend_request_content_format);
		String contentText = String.format(format, identityInfo.getFullName());
		// A null or empty tip adds nothing. Otherwise the tip goes on a second line inside double
		// quotes, so a tip of hi gives the formatted line, a newline, then "hi".
		if (!TextUtils.isEmpty(tip)) {
			contentText = contentText + "\n" + "\"" + tip + "\"";
		}
		return contentText;
	}

	@Override
	protected Intent getIntent() {
		Intent intent = new Intent(getContext(), FriendRequestActivity.class);
		intent.putExtra("USER_ID", userId);
		return intent;
	}

}
