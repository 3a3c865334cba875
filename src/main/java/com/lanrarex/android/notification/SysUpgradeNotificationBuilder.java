package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.R;

/**
 * Uses the base getContentText; built with the context alone, it has no content text.
 */
public class SysUpgradeNotificationBuilder extends SystemNotificationBuilderBase {


	public SysUpgradeNotificationBuilder(Context context) {
		super(context);
	}
	
	public SysUpgradeNotificationBuilder(Context context, String content) {
		super(context, content);
	}
	
	@Override
	protected String getContentTitle() {
		return getContext().getString(R.string.system_noti);
	}

	@Override
	protected Intent getIntent() {
		return new Intent();
	}

}
