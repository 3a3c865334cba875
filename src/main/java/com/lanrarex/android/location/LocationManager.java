/*
 * Base for the Android location managers. It stores a location pushed in through updateLocation
 * and returns that same object from getCurrentLocation. It returns null until updateLocation is
 * called.
 */
package com.lanrarex.android.location;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.location.Location;

public abstract class LocationManager implements com.lanrarex.location.LocationManager {
	
	private Location location;
	private String city;
	
	public void updateLocation(Location location) {
		this.location = location;
	}

	// we always return the last known location.
	@Override
	public Location getCurrentLocation() throws FoxflyException {
		return this.location;
	}
	
	public String getCurrentCity() throws FoxflyException {
		return this.city;
	}
}
