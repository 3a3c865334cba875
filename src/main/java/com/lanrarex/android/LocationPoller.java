/*
 * Receives a broadcast and passes its context and intent unchanged to
 * LocationPollerService.requestLocation, keeping no state itself; two public string constants are
 * exposed for other code.
 */
package com.lanrarex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationPoller extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LocationPollerService.requestLocation(context, intent);
	}

	public static final String EXTRA_INTENT = "com.lanrarex.location.EXTRA_INTENT";
	public static final String EXTRA_LASTKNOWN = "com.lanrarex.location.EXTRA_LASTKNOWN";
}
