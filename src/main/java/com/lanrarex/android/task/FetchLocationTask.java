/*
 * Asks the application's location manager for the current location and stores it for getLocation.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.location.Location;

public class FetchLocationTask extends FoxflyTask<Context> {

	private Location location;

	public FetchLocationTask(Context context) {
		super(context);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		location = Application.getLocationManager().getCurrentLocation();
	}

	public Location getLocation() {
		return location;
	}
}
