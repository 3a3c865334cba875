/*
 * Builds a notification whose title and text come from the base class. Its tap target is an Intent
 * with the INTENT_MATCH_FRIEND action.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

public class MatchFriendNotificationBuilder extends
		SystemNotificationBuilderBase {

	public MatchFriendNotificationBuilder(Context context,
			CharSequence contentText) {
		super(context, contentText);
	}

	public MatchFriendNotificationBuilder(Context context) {
		super(context);
	}

	@Override
	protected Intent getIntent() {
		return new Intent("INTENT_MATCH_FRIEND");
	}

}
