package com.lanrarex.android;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanrarex.android.notification.LocationForIntentionNotificationBuilder;
import com.lanrarex.android.task.ShareLocationTask;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.location.Location;
import com.lanrarex.type.NearbyUserInfo;

/**
 * Woken by the LocationPoller alarm: takes a location fix and shares it with the server, keeps it
 * in TextUtil for LocationForIntentionActivity's further pages, asks for the users near it who match
 * my intention and, when there are some, shows the notice that opens that screen. Then it stops.
 */
public class LocationPollerService extends Service {

	private static final int NOTIFICATION_ID = 20;

	public static void requestLocation(Context context, Intent intent) {
		context.startService(new Intent(context, LocationPollerService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Application.getLocationManager().requestLocationUpdate();
		new ShareLocationTask(this) {
			private NearbyUserInfo nearbyUserInfo;

			@Override
			protected void onExecute() throws FoxflyException {
				super.onExecute();
				Location location = Application.getLocationManager().getCurrentLocation();
				TextUtil.LONGITUDE = location.getLongitude();
				TextUtil.LATITUDE = location.getLatitude();
				nearbyUserInfo = Application.getServiceProvider().getServerRecommendUsersByLoc(TextUtil.LONGITUDE,
						TextUtil.LATITUDE, 0);
			}

			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				if (nearbyUserInfo.getUsers() != null && !nearbyUserInfo.getUsers().isEmpty()) {
					((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
							new LocationForIntentionNotificationBuilder(LocationPollerService.this)
									.setNearbyUserInfo(nearbyUserInfo).create());
				}
			}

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
