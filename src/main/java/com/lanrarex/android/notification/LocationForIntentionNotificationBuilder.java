/*
 * Builds a system notification with a fixed title and text from string resources. Tapping opens
 * LocationForIntentionActivity with the NearbyUserInfo given to setNearbyUserInfo as the
 * NEARBY_USER_INFO extra. Only the one-argument constructor exists, so the base content text stays
 * null, and the overridden getContentText ignores it anyway.
 */
package com.lanrarex.android.notification;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.LocationForIntentionActivity;
import com.lanrarex.android.R;
import com.lanrarex.type.NearbyUserInfo;

public class LocationForIntentionNotificationBuilder extends
		SystemNotificationBuilderBase {
	private NearbyUserInfo nearbyUserInfo;

	public LocationForIntentionNotificationBuilder(Context context) {
		super(context);
	}
	
	public LocationForIntentionNotificationBuilder setNearbyUserInfo(NearbyUserInfo nearbyUserInfo) {
		this.nearbyUserInfo = nearbyUserInfo;
		return this;
	}

	@Override
	protected String getContentTitle() {
		return getContext().getString(R.string.system_noti);
	}

	@Override
	protected String getContentText() {
		return getContext().getString(R.string.intention_users);
	}

	@Override
	protected Intent getIntent() {
		Intent intent = new Intent(getContext(), LocationForIntentionActivity.class);
		intent.putExtra("NEARBY_USER_INFO", nearbyUserInfo);
		return intent;
	}
}
