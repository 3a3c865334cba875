/*
 * Tracks the device position by registering itself with the Android location service for every
 * provider, keeping the best fix seen so far and passing each accepted fix to its Observers.
 * requestLocationUpdate must run before getCurrentLocation can return. A getCurrentLocation caller
 * blocks on this object's monitor until updates start. It then waits on `lock` until the first fix
 * arrives through updateLocation, or removeLocationUpdate runs, or ten seconds have passed since
 * the start. With still no fix, the providers' last known fixes are tried, and a LocationException
 * is thrown if none exists. updateAndroidLocation chooses between fixes by weighing reported
 * accuracy against a ten-second freshness window.
 */
package com.lanrarex.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.ContextProvider;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.LocationException;
import com.lanrarex.location.ObservableLocationManager;

import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AndroidLocationManager extends Observable implements ObservableLocationManager, LocationListener, ContextProvider {

	/**
	 * Zero time and distance apply only to the GPS provider (see requestUpdate), so GPS reports as
	 * often as it can.
	 */
	private static final long LOCATION_UPDATE_MIN_TIME = 0;

	private static final long LOCATION_UPDATE_MIN_DISTANCE = 0;

	private static final long SLOW_LOCATION_UPDATE_MIN_DISTANCE = 10; // The minimum distance to update is 10 meters

	/**
	 * Non-GPS providers are asked for updates no more often than every 10 000 ms and 10 m.
	 */
	private static final long SLOW_LOCATION_UPDATE_MIN_TIME = 10 * 1000;

	/**
	 * A fix this old (10 000 ms) or older counts as stale in updateAndroidLocation.
	 */
	private static final long LOCATION_UPDATE_MAX_DELTA_THRESHOLD = 10 * 1000;

	/**
	 * Measured from updateStartedTime; getCurrentLocation waits only for whatever is left of this
	 * window.
	 */
	private static final long FIRST_TIME_DELAY = 10 * 1000; // 10 seconds

	/**
	 * Best fix accepted so far; null until updateAndroidLocation takes one.
	 */
	private Location location;

	private android.location.LocationManager locationManager;

	/**
	 * Written only under this object's monitor: set by requestLocationUpdate, cleared by
	 * removeLocationUpdate.
	 */
	private boolean updateStarted;

	private long updateStartedTime;

	/**
	 * While true, updateLocation wakes the caller waiting on lock for the first fix.
	 */
	private boolean firstTime;

	/**
	 * getCurrentLocation leaves the monitor on `this` before it waits here, so onLocationChanged,
	 * which holds `this` and then takes `lock`, can still deliver the fix that ends the wait.
	 */
	private Object lock = new Object();
	
	private Context context;

	public AndroidLocationManager(Context context) {
		this.context = context;
		locationManager = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
	}

	@Override
	public synchronized void addUpdateObserver(Observer o) {
		addObserver(o);
	}

	@Override
	public synchronized void removeUpdateObserver(Observer o) {
		deleteObserver(o);
	}

	@Override
	public com.lanrarex.location.Location getCurrentLocation() throws FoxflyException {
		synchronized(this){
			// Woken by requestLocationUpdate's notifyAll; an interrupt is logged and the method
			// carries on.
			if(!updateStarted){
				try{
					wait();
				}catch(InterruptedException e){
					Log.e("Foxfly",e.getMessage());
				}
			}
		}
		/**
		 * If updates started less than 10 seconds ago, wait for the first
		 * location until that delay has passed.
		 */
		long currentTime = new Date().getTime();
		// Example: updates started 4 000 ms ago, so diff is 4 000 and the wait below lasts at most
		// 6 000 ms.
		long diff = currentTime - updateStartedTime;
		if (diff < FIRST_TIME_DELAY) {
			synchronized (lock) {
				// Only the first caller inside the window waits; finally clears firstTime, so
				// later callers and interrupted ones go straight on.
				if (firstTime) {
					try {
						lock.wait(FIRST_TIME_DELAY - diff);
					} catch (InterruptedException e) {
						// do nothing
					} finally {
						firstTime = false;
					}
				}
			}
		}

		// Do we have a location
		if (location == null) {
			// Falls back to cached fixes from enabled providers, which still pass through the
			// selection in updateAndroidLocation.
			updateLastKnownLocation();
		}

		if (location == null) { // If we still don't have one -- throw a location exception
			throw new LocationException();
		}
		
		if (ApplicationUtil.isDebuggable()) {
			String message = String.format("GPS Location: %g, %g",
					location.getLatitude(), location.getLongitude());
			Log.d("Foxfly",message);
		}
		
		return new com.lanrarex.location.Location(location, true);
	}

	@Override
	public void removeLocationUpdate() {
		synchronized(this){
			// Waking the waiter on lock keeps it from sitting out the rest of the first-fix delay
			// once updates stop.
			if(updateStarted){
				synchronized (lock) {
					lock.notify();
				}
				updateStarted = false;
				firstTime = false;
				locationManager.removeUpdates(this);
			}
		}
	}

	@Override
	public void requestLocationUpdate() {
		synchronized(this){
			// Repeated calls while started do nothing; getProviders(false) also lists disabled
			// providers, so each one is registered.
			if(!updateStarted){
				updateStartedTime = new Date().getTime();
				updateStarted = true;
				firstTime = true;
				List<String> providers = locationManager.getProviders(false);
				for (String provider : providers) {
					requestUpdate(provider);
				}
				// Releases every caller blocked in getCurrentLocation.
				notifyAll();
			}
		}
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		/**
		 * Determine best location...
		 */
		updateAndroidLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (updateStarted) {
			requestUpdate(provider);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private void requestUpdate(String provider) {
		long milliseconds = SLOW_LOCATION_UPDATE_MIN_TIME;
		long meters = SLOW_LOCATION_UPDATE_MIN_DISTANCE;
		// Example: "gps" gets 0 ms and 0 m, while "network" gets 10 000 ms and 10 m.
		if (provider.equals(android.location.LocationManager.GPS_PROVIDER)) {
			milliseconds = LOCATION_UPDATE_MIN_TIME;
			meters = LOCATION_UPDATE_MIN_DISTANCE;
		}
		locationManager.requestLocationUpdates(provider, milliseconds, meters, this);
	}

	private synchronized void updateLastKnownLocation() {
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			if (locationManager.isProviderEnabled(provider)) {
				updateAndroidLocation(locationManager.getLastKnownLocation(provider));
			}
		}
	}

	/**
	 * The held fix is replaced when the new fix is under 10 s old and is at least as accurate, or
	 * when it is under 10 s old and the held fix is stale. Example: held fix 20 m accuracy, 3 s
	 * old, and new fix 15 m, 1 s old, so it is replaced.
	 */
	private void updateAndroidLocation(Location location) {
		// With nothing held, any value is stored, even null, so a later provider can still supply
		// a fix.
		if (this.location == null) {
			updateLocation(location);
		} else {
			if (location != null) {
				boolean newLocationIsMoreAccurate = false; // if neither have
				// accuracy, we will
				// use the first one
				long now = new Date().getTime();
				long locationDelta = now - this.location.getTime();
				long newLocationDelta = now - location.getTime();
				boolean isLocationInThreshold = locationDelta < LOCATION_UPDATE_MAX_DELTA_THRESHOLD;
				boolean isNewLocationInThreshold = newLocationDelta < LOCATION_UPDATE_MAX_DELTA_THRESHOLD;
				boolean haveAccuracy = this.location.hasAccuracy() || location.hasAccuracy();
				if (this.location.hasAccuracy() && !location.hasAccuracy()) {
					newLocationIsMoreAccurate = false;
				} else if (!this.location.hasAccuracy() && location.hasAccuracy()) {
					newLocationIsMoreAccurate = true;
				} else if (this.location.hasAccuracy() && location.hasAccuracy()) {
					// A tie in accuracy goes to the newer fix.
					if (this.location.getAccuracy() >= location.getAccuracy()) {
						newLocationIsMoreAccurate = true;
					}
				}
				if (haveAccuracy && newLocationIsMoreAccurate && isNewLocationInThreshold) {
					updateLocation(location);
				} else if (isNewLocationInThreshold && !isLocationInThreshold) {
					updateLocation(location);
				}
			}
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	private void updateLocation(Location location) {
		this.location = location;
		// Observable.notifyObservers does nothing unless setChanged was called first.
		setChanged();
		notifyObservers(location);
		if (this.location != null) {
			synchronized (lock) {
				if (firstTime) {
					lock.notify();
				}
			}
		}
	}

}
