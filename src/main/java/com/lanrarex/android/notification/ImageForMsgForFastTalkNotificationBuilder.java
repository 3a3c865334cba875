/*
 * Builds the notification for an image received in fast talk. The text fills the image-message
 * format with the sender's full name. Tapping opens FastTalkActivity with no extras, so
 * identityInfo feeds only the text. setUserIdentity must run before create().
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.FastTalkActivity;
import com.lanrarex.android.R;
import com.lanrarex.type.IdentityInfo;

public class ImageForMsgForFastTalkNotificationBuilder extends
		SystemNotificationBuilderBase {
	private IdentityInfo identityInfo;

	public ImageForMsgForFastTalkNotificationBuilder(Context context) {
		super(context);
	}

	public ImageForMsgForFastTalkNotificationBuilder(Context context, String contextText) {
		super(context, contextText);
	}

	public ImageForMsgForFastTalkNotificationBuilder setUserIdentity(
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
		return String.format(getContext().getString(R.string.noti_private_message_image_format), identityInfo.getFullName());
	}

	@Override
	protected Intent getIntent() {
		// Unlike the conversation image builder, this intent carries no IDENTITY_INFO extra.
		Intent intent = new Intent(getContext(), FastTalkActivity.class);
		return intent;
	}

}
