/*
 * Builds the notification for a fast-talk message. It uses the same title and strToImage-processed
 * text as the conversation builder, made from the sender's full name and the message body. Tapping
 * opens FastTalkActivity with no extras, so identityInfo feeds only the text. Call setUserIdentity
 * and setMessage before create().
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.FastTalkActivity;
import com.lanrarex.android.R;
import com.lanrarex.android.util.FileUtil;
import com.lanrarex.type.IdentityInfo;

public class FastTalkNotificationBuilder extends
		SystemNotificationBuilderBase {

	private String messageBody;
	private IdentityInfo identityInfo;

	public FastTalkNotificationBuilder(Context context) {
		super(context);
	}

	public FastTalkNotificationBuilder(Context context, String contextText) {
		super(context, contextText);
	}

	public FastTalkNotificationBuilder setUserIdentity(
			IdentityInfo identityInfo) {
		this.identityInfo = identityInfo;
		return this;
	}

	public FastTalkNotificationBuilder setMessage(String messageBody) {
		this.messageBody = messageBody;
		return this;
	}

	@Override
	protected String getContentTitle() {
		return getContext().getString(R.string.noti_private_message);
	}

	@Override
	protected CharSequence getContentText() {
		CharSequence cs = String.format(getContext().getString(R.string.noti_private_message_format),
				identityInfo.getFullName(), messageBody);
		return FileUtil.strToImage(cs.toString(), getContext());
	}

	@Override
	protected Intent getIntent() {
		// No sender extra is attached; the intent names only the activity class.
		Intent intent = new Intent(getContext(), FastTalkActivity.class);
		return intent;
	}
}
