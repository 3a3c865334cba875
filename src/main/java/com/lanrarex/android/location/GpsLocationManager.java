/*
 * Keeps the latest fix that the GPS provider delivers to this listener and serves it only while it
 * is fresh. requestLocationUpdate registers for GPS with zero time and distance.
 * getCurrentLocation throws LocationException when no fix has arrived or the newest one is 10 s
 * old or more. When GPS is enabled again, it registers again.
 */
package com.lanrarex.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.ContextProvider;
import com.lanrarex.error.LocationException;

import java.util.Date;

public class GpsLocationManager extends LocationManager implements ContextProvider, LocationListener {
	/**
	 * Overwritten by every callback, with no selection; null until the first fix.
	 */
	private Location location;

	private android.location.LocationManager locationManager;

	private Context context;

	public GpsLocationManager(Context context) {
		this.context = context;
		locationManager = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
	}

	@Override
	public com.lanrarex.location.Location getCurrentLocation() throws LocationException {
		// Check location is in threshold.
		if (!isLocationInThreshold(location)) {
			throw new LocationException();
		}

		if (ApplicationUtil.isDebuggable()) {
			String message = String.format("GPS Location: %g, %g", location.getLatitude(), location.getLongitude());
			Log.d("Foxfly", message);
			Log.d("Foxfly", "Located with GPS");
		}

		return new com.lanrarex.location.Location(location, true);
	}
	

	private boolean isLocationInThreshold(Location location) {
		if(location == null) {
			return false;
		}
		
		long now = new Date().getTime();
		long t = now - location.getTime();
		
		// Example: a fix stamped 9 500 ms ago passes, and one stamped 10 000 ms ago fails.
		return t < 10 * 1000;
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
		// The listener stays registered so that onProviderEnabled is still delivered.
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (provider.equals(android.location.LocationManager.GPS_PROVIDER)) {
			// Registers again so that fixes resume after GPS is switched back on.
			requestLocationUpdate();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void removeLocationUpdate() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void requestLocationUpdate() {
		// If the platform rejects the request with IllegalArgumentException, nothing is
		// registered, and getCurrentLocation keeps throwing until a later request succeeds.
		try {
			locationManager.requestLocationUpdates(
					android.location.LocationManager.GPS_PROVIDER, 0, 0, this);
		} catch (IllegalArgumentException e) {
		}
	}
}
