/*
 * Reads the current location from the location manager and sends its longitude and then its
 * latitude to the service provider in the background.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.location.Location;

public class ShareLocationTask extends FoxflyTask<Context> {

	public ShareLocationTask(Context context) {
		super(context);
	}
	@Override
	protected void onExecute() throws FoxflyException {
		Location location = Application.getLocationManager().getCurrentLocation();
		Application.getServiceProvider().shareLocation(location.getLongitude(), location.getLatitude());
	}
}
