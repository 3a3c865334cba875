/*
 * Sets up process-wide state once, in onCreate: it builds and initializes the ComponentManager,
 * registers a receiver for media mount, unmount and removal broadcasts that notifies every
 * registered storage listener, and loads the resource configuration, falling back to release mode
 * when none is set. Nearly all the static getters and log methods forward to the single
 * componentManager field, so calling them before onCreate has assigned it throws
 * NullPointerException. Listeners are kept in a static list that any thread may change while a
 * broadcast is being delivered.
 */
package com.lanrarex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.lanrarex.android.config.ConfigurationManager;
import com.lanrarex.android.config.ResourceConfigManager;
import com.lanrarex.android.core.ComponentManager;
import com.lanrarex.android.data.DataManager;
import com.lanrarex.android.image.CachedImageProvider;
import com.lanrarex.android.media.AudioManager;
import com.lanrarex.android.notification.NotificationManager;
import com.lanrarex.android.sqlite.BlackUserProvider;
import com.lanrarex.android.sqlite.ConversationProvider;
import com.lanrarex.android.sqlite.FastTalkMessageProvider;
import com.lanrarex.android.sqlite.FastTalkUserInfoProvider;
import com.lanrarex.android.sqlite.MessageProvider;
import com.lanrarex.android.sqlite.UserApplyProvider;
import com.lanrarex.android.sqlite.UserFriendProvider;
import com.lanrarex.android.sqlite.UserIdentityProvider;
import com.lanrarex.android.sqlite.UserRequestProvider;
import com.lanrarex.location.LocationManager;
import com.lanrarex.service.FoxflyServiceProvider;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;

/**
 * The process-wide application: static access to the components that {@link ComponentManager} builds.
 */
public class Application extends android.app.Application {

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Name of the app's subfolder under the external storage root, created on demand by
	 * getExternalStorageDirectory.
	 */
	private static final String APP_FOLDER = "zaizher";

	/**
	 * Null until onCreate runs; after that it is this one process-wide application object.
	 */
	private static Application instance;

	private static ComponentManager componentManager;

	/**
	 * Copy-on-write so that registering or unregistering, even from inside a callback, never
	 * disturbs a loop over the listeners; each loop walks the snapshot taken when it began. Adding
	 * the same listener twice makes it notified twice, and each remove drops one occurrence.
	 */
	private static final List<OnExternalStorageChangeListener> listeners = new CopyOnWriteArrayList<OnExternalStorageChangeListener>();

	/**
	 * Each media broadcast calls exactly one of these two methods on every registered listener.
	 */
	public interface OnExternalStorageChangeListener {
		void onWriteable();

		void onUnavailable();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the components are built and initialized, so getInstance already returns
		// this application while they run.
		instance = this;
		componentManager = new ComponentManager(this);
		componentManager.initialize();
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file: data URI, and a filter that declares no data scheme does
		// not match intents that have data, so without this line the receiver would never fire.
		filter.addDataScheme("file");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The storage state is read afresh rather than inferred from the action, so
				// unmount and removal both lead to onUnavailable, and so does any state other than
				// fully mounted.
				boolean writeable = isExternalStorageWriteable();
				for (OnExternalStorageChangeListener listener : listeners) {
					if (writeable) {
						listener.onWriteable();
					} else {
						listener.onUnavailable();
					}
				}
			}
		}, filter, Context.RECEIVER_EXPORTED);
		ResourceConfigManager configManager = ResourceConfigManager.getInstance();
		configManager.reload(this);
		// No mode was loaded, so release mode is chosen as the default before the start is logged.
		if (configManager.currentMode() == null) {
			configManager.switchReleaseMode();
		}
		log("debug", "application started in mode: " + configManager.currentMode());
	}

	@Override
	public void onTerminate() {
		componentManager.onTerminal();
		super.onTerminate();
	}

	public static Application getInstance() {
		return instance;
	}

	public static ComponentManager getComponentManager() {
		return componentManager;
	}

	public static String getAppFolder() {
		return APP_FOLDER;
	}

	/**
	 * The app's folder on external storage, or null when no external storage is mounted.
	 */
	public File getExternalStorageDirectory() {
		// Only the MEDIA_MOUNTED state counts; a card mounted read-only also yields null here.
		if (!isExternalStorageWriteable()) {
			return null;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
		// mkdirs creates any missing parent folders and does nothing when the folder already
		// exists.
		folder.mkdirs();
		return folder;
	}

	public boolean isExternalStorageWriteable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void registerListener(OnExternalStorageChangeListener listener) {
		listeners.add(listener);
	}

	public static void unregisterListener(OnExternalStorageChangeListener listener) {
		listeners.remove(listener);
	}

	public static FoxflyServiceProvider getServiceProvider() {
		return componentManager.getServiceProvider();
	}

	public static ConfigurationManager getConfigurationManager() {
		return componentManager.getConfigurationManager();
	}

	public static NotificationManager getNotificationManager() {
		return componentManager.getNotificationManager();
	}

	public static XMPPConnection getXmppConnection() {
		return componentManager.getXmppConnection();
	}

	public static DataManager getDataManager() {
		return componentManager.getDataManager();
	}

	public static CachedImageProvider getImageProvider() {
		return componentManager.getImageProvider();
	}

	public static AudioManager getAudioManager() {
		return componentManager.getAudioManager();
	}

	public static LocationManager getLocationManager() {
		return componentManager.getLocationManager();
	}

	public static LocationManager getLocationManager2() {
		return componentManager.getLocationManager2();
	}

	public static UserFriendProvider getUserFriendProvider() {
		return componentManager.getUserFriendProvider();
	}

	public static UserIdentityProvider getUserIdentityProvider() {
		return componentManager.getUserIdentityProvider();
	}

	public static ConversationProvider getConversationProvider() {
		return componentManager.getConversationProvider();
	}

	public static MessageProvider getMessageProvider() {
		return componentManager.getMessageProvider();
	}

	public static UserApplyProvider getUserApplyProvider() {
		return componentManager.getUserApplyProvider();
	}

	public static UserRequestProvider getUserRequestProvider() {
		return componentManager.getUserRequestProvider();
	}

	public static BlackUserProvider getBlackUserProvider() {
		return componentManager.getBlackUserProvider();
	}

	public static FastTalkMessageProvider getFastTalkMessageProvider() {
		return componentManager.getFastTalkMessageProvider();
	}

	public static FastTalkUserInfoProvider getFastTalkUserInfoProvider() {
		return componentManager.getFastTalkUserInfoProvider();
	}

	public static void log(String priority, String message) {
		componentManager.log(priority, message);
	}

	public static void log(String message) {
		// Messages without a priority are logged as "debug".
		log("debug", message);
	}

	public static void startLocationPollerService(Context context) {
		componentManager.startLocationPollerService(context);
	}

	public static void stopLocationPollerService() {
		componentManager.stopLocationPollerService();
	}
}
