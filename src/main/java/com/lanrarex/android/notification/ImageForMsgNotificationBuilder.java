/*
 * Builds the notification for an image received in a conversation. The title is the
 * private-message string, and the text fills the image-message format with the sender's full name.
 * Tapping opens ConversationActivity with the sender's IdentityInfo as IDENTITY_INFO.
 * setUserIdentity must precede create(), because both the text and the intent read that field.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.ConversationActivity;
import com.lanrarex.android.R;
import com.lanrarex.type.IdentityInfo;

public class ImageForMsgNotificationBuilder extends
		SystemNotificationBuilderBase {
	private IdentityInfo identityInfo;

	public ImageForMsgNotificationBuilder(Context context) {
		super(context);
	}

	public ImageForMsgNotificationBuilder(Context context, String contextText) {
		super(context, contextText);
	}

	public ImageForMsgNotificationBuilder setUserIdentity(
			IdentityInfo identityInfo) {
		this.identityInfo = identityInfo;
		return this;
	}

	@Override
	protected String getContentTitle() {
		return getContext().getString(R.string.noti_private_message);
	}

	@Override
	protected String getContentText() {
		return String.format(getContext().getString(
				R.string.noti_private_message_image_format),
				identityInfo.getFullName());
	}

	@Override
	protected Intent getIntent() {
		Intent intent = new Intent(getContext(), ConversationActivity.class);
		intent.putExtra("IDENTITY_INFO", identityInfo);
		return intent;
	}

}
