package com.lanrarex.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanrarex.android.task.ShareLocationTask;

/**
 * Woken by the LocationPoller alarm: takes a location fix and shares it with the server, then stops.
 */
public class LocationPollerService extends Service {

	public static void requestLocation(Context context, Intent intent) {
		context.startService(new Intent(context, LocationPollerService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Application.getLocationManager().requestLocationUpdate();
		new ShareLocationTask(this) {
			@Override
			protected boolean isToastException() {
				return false;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Application.getLocationManager().removeLocationUpdate();
				stopSelf(startId);
			}
		}.execute();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
