/*
 * Builds the notification for an incoming text message in a conversation. The text fills the
 * private-message format with the sender's full name and the message body, then passes the result
 * through FileUtil.strToImage. Tapping opens ConversationActivity with the sender's IdentityInfo
 * as the IDENTITY_INFO extra. Both setters should run before create(), which reads these fields.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.ConversationActivity;
import com.lanrarex.android.R;
import com.lanrarex.android.util.FileUtil;
import com.lanrarex.type.IdentityInfo;

public class ConversationNotificationBuilder extends
		SystemNotificationBuilderBase {

	private String messageBody;
	private IdentityInfo identityInfo;

	public ConversationNotificationBuilder(Context context) {
		super(context);
	}

	public ConversationNotificationBuilder(Context context, String contextText) {
		super(context, contextText);
	}

	public ConversationNotificationBuilder setUserIdentity(
			IdentityInfo identityInfo) {
		this.identityInfo = identityInfo;
		return this;
	}

	public ConversationNotificationBuilder setMessage(String messageBody) {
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
		// The override widens the return type to CharSequence, so whatever strToImage returns
		// reaches the notification unchanged.
		return FileUtil.strToImage(cs.toString(), getContext());
	}

	@Override
	protected Intent getIntent() {
		Intent intent = new Intent(getContext(), ConversationActivity.class);
		intent.putExtra("IDENTITY_INFO", identityInfo);
		return intent;
	}
}
