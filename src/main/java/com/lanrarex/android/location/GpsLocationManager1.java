/*
 * Follows the network provider, not GPS, through an inner listener that stores each delivered fix
 * in `location`. getCurrentLocation throws LocationException only while no fix has arrived. Any
 * fix, however old, is returned. requestLocationUpdate registers with zero time and distance, and
 * it runs again when the network provider is re-enabled.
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

public class GpsLocationManager1 extends LocationManager implements ContextProvider {

	/**
	 * removeLocationUpdate must pass this same listener object for the platform to unregister it.
	 */
	private LocationListener locationListener = new LocationListener() {
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (provider.equals(android.location.LocationManager.NETWORK_PROVIDER)) {
				requestLocationUpdate();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			// The listener stays registered so that onProviderEnabled is still delivered.
		}

		@Override
		public void onLocationChanged(Location location) {
			// Writes the outer field; a newer fix always replaces the older one.
			GpsLocationManager1.this.location = location;
		}
	};
	private android.location.LocationManager locationManager;
	private Location location;
	private Context context;

	public GpsLocationManager1(Context context) {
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
		// Only a null check, so the freshness window of GpsLocationManager does not apply here.
		return location != null;
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void removeLocationUpdate() {
		locationManager.removeUpdates(locationListener);
	}

	@Override
	public void requestLocationUpdate() {
		try {
			// An IllegalArgumentException leaves nothing registered, and getCurrentLocation throws
			// until a fix arrives.
			locationManager.requestLocationUpdates(
					android.location.LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		} catch (IllegalArgumentException e) {
		}
	}
}
