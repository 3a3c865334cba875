/*
 * Finds the current location from two sources. getCurrentLocation asks GpsLocationManager first
 * and, on any exception, falls back to WifiCellLocationManager. It logs the result and how many
 * milliseconds the lookup took. Update requests and removals go only to the GPS manager.
 */
package com.lanrarex.android.location;

import android.content.Context;

import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ContextProvider;
import com.lanrarex.error.LocationException;
import com.lanrarex.location.Location;

public class GpsFoxflyLocationManager extends LocationManager implements ContextProvider{
	
	private static final Log log = Log.getInstance();
	
	private WifiCellLocationManager wifiCellLocationManager;

	private GpsLocationManager gpsLocationManager;
	
	private Context context;
	
	public GpsFoxflyLocationManager(Context context) {
		this.context = context;
		this.gpsLocationManager = new GpsLocationManager(context);
		// Constructing it registers a Wi-Fi scan receiver on the context.
		this.wifiCellLocationManager = new WifiCellLocationManager(context);
	}

	@Override
	public Location getCurrentLocation() throws LocationException{
		long s = System.currentTimeMillis();
		Location l = null;
		
		try {
			l = gpsLocationManager.getCurrentLocation();
		} catch (Exception e) {
			log.debug("get location from gps failed, we will try wifi cell with remote server.");
			// The fallback's LocationException is not caught and reaches the caller.
			l = wifiCellLocationManager.getCurrentLocation();
		}
        
		long e = System.currentTimeMillis();
		log.debug(String.format("GpsFoxflyLocationManager# get current location: %s, takes time: %d(ms)",
					l, e-s)
		);
		
		return l;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void removeLocationUpdate() {
		gpsLocationManager.removeLocationUpdate();
	}

	@Override
	public void requestLocationUpdate() {
		gpsLocationManager.requestLocationUpdate();
	}

}
