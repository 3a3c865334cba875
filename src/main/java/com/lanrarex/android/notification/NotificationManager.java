/*
 * Starts and stops the app's NotificationService and stops its LocationPollerService, using
 * Intents built once in the constructor from the given Context. The start and stop methods are
 * synchronized on the manager, so calls from different threads run one at a time.
 */
package com.lanrarex.android.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanrarex.android.LocationPollerService;
import com.lanrarex.android.NotificationService;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ContextProvider;

public class NotificationManager implements ContextProvider {
	
	private Context context;
	private Intent serviceIntent;
	private Intent locationPollerServiceIntent;
	
	class NotificationServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
	}
	
	public NotificationManager(Context context) {
		this.context = context;
		serviceIntent = new Intent(context, NotificationService.class);
		locationPollerServiceIntent = new Intent(context, LocationPollerService.class);
	}
	
	synchronized public boolean startNotificationService() {
		context.startService(serviceIntent);
		// Returns true in every case; the result of startService is not checked.
		return true;
	}
	
	synchronized public boolean stopNotificationService() {
		boolean result = false;
		try {
			// stopService returns false when the service was not running. Any exception is logged
			// and also leaves the result false.
			result = context.stopService(serviceIntent);
		} catch (Exception e) {
			Log.d("xmpp","service unbind: ", e);
		}
		
		return result;
	}
	
	synchronized public boolean stopLocationPollerService() {
		boolean result = false;
		try {
			// Uses the same handling as stopNotificationService, applied to the location poller.
			result = context.stopService(locationPollerServiceIntent);
		} catch (Exception e) {
			Log.d("xmpp","service unbind: ", e);
		}

		return result;
	}

	@Override
	public Context getContext() {
		return context;
	}
}
