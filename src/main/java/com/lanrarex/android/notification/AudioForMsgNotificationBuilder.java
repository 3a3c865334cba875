/*
 * Builds the notification for an incoming voice message. The title is the private-message string,
 * and the text fills the audio format string with the sender's full name. Tapping opens
 * ConversationActivity with the sender's IdentityInfo as the IDENTITY_INFO extra. setUserIdentity
 * must be called before create(), because both the text and the intent read identityInfo.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.ConversationActivity;
import com.lanrarex.android.R;
import com.lanrarex.type.IdentityInfo;

public class AudioForMsgNotificationBuilder extends
		SystemNotificationBuilderBase {
	private IdentityInfo identityInfo;

	public AudioForMsgNotificationBuilder(Context context) {
		super(context);
	}

	public AudioForMsgNotificationBuilder(Context context, String contextText) {
		super(context, contextText);
	}

	public AudioForMsgNotificationBuilder setUserIdentity(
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
		return String.format(getContext().getString(R.string.noti_private_message_audio_format), identityInfo.getFullName());
	}

	@Override
	protected Intent getIntent() {
		Intent intent = new Intent(getContext(), ConversationActivity.class);
		intent.putExtra("IDENTITY_INFO", identityInfo);
		return intent;
	}

}
