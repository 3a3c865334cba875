/*
 * Lazily builds and caches one instance of each client component: the configuration adapter, the
 * HTTP service provider, the image cache, the data, location, notification and audio managers, the
 * XMPP connection and the SQLite providers, each given the Application. Each component getter uses
 * double-checked locking on this object, so concurrent first calls create a single instance.
 * initialize sets up logcat and file logging and registers storage and preference listeners, which
 * onTerminal removes. A repeating alarm that broadcasts to LocationPoller is started and cancelled
 * here as well.
 */
package com.lanrarex.android.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;

import com.lanrarex.android.Application;
import com.lanrarex.android.LocationPoller;
import com.lanrarex.android.config.ConfigurationManager;
import com.lanrarex.android.config.ResourceConfig;
import com.lanrarex.android.config.ResourceConfigManager;
import com.lanrarex.android.data.DataManager;
import com.lanrarex.android.image.CachedImageProvider;
import com.lanrarex.android.lifecycle.OnTerminal;
import com.lanrarex.android.location.GpsFoxflyLocationManager;
import com.lanrarex.android.location.GpsLocationManager1;
import com.lanrarex.android.log.Log;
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
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.config.NotificationServerConfig;
import com.lanrarex.http.JacksonPlainHttpManagerProvider;
import com.lanrarex.http.JacksonPlainHttpManagerProviderV1;
import com.lanrarex.location.LocationManager;
import com.lanrarex.service.FoxflyServiceProvider;
import com.google.code.microlog4android.Level;

import java.io.File;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 客服端所有组件的装配工厂
 * <p>
 * 比如配置管理器\网络请求管理器等
 * </p>
 */
public class ComponentManager implements com.lanrarex.core.ComponentManager, OnTerminal {

	/**
	 * The shared logger; initializeLogFile attaches its outputs and sets its level.
	 */
	private Log logger = Log.getInstance();

	/**
	 * 设置网络请求的超时
	 */
	private static final int CONNECTION_TIMEOUT = 10000;

	/**
	 * The read timeout in milliseconds. It is applied together with CONNECTION_TIMEOUT only on SDK
	 * 8 and above.
	 */
	private static final int READ_TIMEOUT = 30000;

	/**
	 * This and the next listener field keep the instances registered in initializeLogFile so
	 * onTerminal can unregister the same objects. Both stay null if initialize never ran.
	 */
	private PreferencesUtil.OnPreferenceChangedListener onPreferenceCollectLogListener;

	private Application.OnExternalStorageChangeListener onExternalStorageChangeListener;

	/**
	 * Configuration value: The amount of time between location updates in
	 * milliseconds.
	 */
	private static final int PERIOD = 1000 * 60 * 60 * 2; // poll every 2 hours

	/**
	 * This PendingIntent and mgr are set together by startLocationPollerService and cleared
	 * together by stopLocationPollerService. A non-null mgr means the alarm is scheduled.
	 */
	private PendingIntent pi;

	private AlarmManager mgr;

	private Application application;

	private ConfigurationManager foxflyConfigManager;

	private volatile FoxflyServiceProvider serviceProvider;

	private CachedImageProvider imageProvider;

	private DataManager dataManager;

	private LocationManager locationManager;

	/**
	 * A second location manager with a different GPS implementation, cached separately from
	 * locationManager.
	 */
	private LocationManager locationManager2;

	private NotificationManager notificationManager;

	private AudioManager audioManager;

	private MessageProvider messageProvider;

	private UserApplyProvider userApplyProvider;

	private BlackUserProvider blackUserProvider;

	private UserFriendProvider userFriendProvider;

	private UserIdentityProvider userIdentityProvider;

	private UserRequestProvider userRequestProvider;

	/**
	 * The endpoint is fixed when this connection is created, so a later mode switch does not
	 * affect it until the field is reset through setXmppConnection.
	 */
	private XMPPConnection xmppConnection;

	private ConversationProvider conversationProvider;

	private FastTalkMessageProvider fastTalkMessageProvider;

	private FastTalkUserInfoProvider fastTalkUserInfoProvider;

	/**
	 * 日志文件储存到SDCARD
	 */
	private File mSdCardLogFile = null;

	/**
	 * Only stores the application that every component constructor receives. Nothing is built
	 * until initialize or a getter is called.
	 */
	public ComponentManager(Application application) {
		this.application = application;
	}

	public void initialize() {
		this.initializeLogFile();
	}

	private void initializeLogFile() {
		// The SD log file is set only when storage is mounted at this moment. Otherwise
		// mSdCardLogFile stays null.
		String state = Environment.getExternalStorageState();
		// This local shadows the constructor's field and uses the global instance instead.
		Application application = Application.getInstance();
		String fileName = ".zaizher.log";
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File sdCardDir = application.getExternalStorageDirectory();
			if (sdCardDir != null) {
				mSdCardLogFile = new File(sdCardDir, fileName);
			}
			// 最大只存10MB
			if (mSdCardLogFile != null && mSdCardLogFile.length() > 10 * 1024 * 1024) {
				// 如果文件已经存在，会被重写覆盖
				String logBakFilename = ".zaizher.log.bak";
				// Rotation: once the log exceeds 10 * 1024 * 1024 = 10,485,760 bytes, it is
				// renamed to the .bak name so logging starts in a fresh file. length() is 0 for a
				// missing file, so the first run skips this.
				mSdCardLogFile.renameTo(new File(sdCardDir, logBakFilename));
			}
		}
		// Logcat output is attached whatever the storage state. File output is attached next and
		// then paused or resumed below, depending on whether storage is writeable.
		logger.attachLogcat();
		String logRelativePath = String.format("%s/%s", Application.getAppFolder(), fileName);
		logger.attachFile(logRelativePath);
		final boolean debuggable = ApplicationUtil.isDebuggableFromPackageManager();
		final StringBuilder loggerContent = new StringBuilder();
		loggerContent.append("当前的APK包是否是可以调试的?");
		if (debuggable) {
			loggerContent.append("可以调试的");
		} else {
			loggerContent.append("不可调试的");
		}
		android.util.Log.d("Foxfly", loggerContent.toString());
		// The APK's debuggable flag picks the starting level: DEBUG logs everything and WARN keeps
		// only warnings and errors. The collect-log preference can change it later.
		logger.setLevel(debuggable ? Level.DEBUG : Level.WARN);
		/**
		 * 判断外部存储是否关闭
		 */
		if (application.isExternalStorageWriteable()) {
			/**
			 * 如果外部存储可用，则启用文件的fileOutputStream
			 */
			logger.resume();
		} else {
			/**
			 * 如果不可用，则暂停文件的fileOutputStream
			 */
			logger.pause();
		}
		// Keeps file logging in step with storage after startup: it resumes when storage becomes
		// writeable and pauses when it goes away. Rotation is not rerun.
		Application.registerListener(this.onExternalStorageChangeListener = new Application.OnExternalStorageChangeListener() {

			@Override
			public void onWriteable() {
				android.util.Log.d("Foxfly", "sdcard is ok now, so logger start output to log");
				logger.resume();
			}

			@Override
			public void onUnavailable() {
				android.util.Log.d("Foxfly", "sdcard is unavailable, so logger won't output to log");
				logger.pause();
			}

		});
		// The collect-log preference overrides the level chosen from the APK flag and also sets
		// the current ResourceConfig's debuggable flag. That change stays in memory until
		// ResourceConfigManager dumps its map.
		PreferencesUtil.registerListener(this.onPreferenceCollectLogListener = new PreferencesUtil.OnPreferenceChangedListener() {
			@Override
			public void onCollectLog(boolean collect) {
				// 修改logger的告警级别
				if (collect) {
					logger.setLevel(Level.DEBUG);
				} else {
					logger.setLevel(Level.WARN);
				}
				ResourceConfig currentResourceConfig = ResourceConfigManager.getInstance().getCurrentResourceConfig();
				// No config is current before a mode is selected, but the level change above still
				// applies.
				if (currentResourceConfig != null) {
					currentResourceConfig.setDebuggable(collect);
				}
			}
		});
	}
	
	/**
	 * Null before initialize runs, or when storage was not mounted at that time.
	 */
	public File getSdCardLogFile() {
		return mSdCardLogFile;
	}

	@Override
	public void onTerminal() {
		if (onPreferenceCollectLogListener != null) {
			PreferencesUtil.unregisterListener(onPreferenceCollectLogListener);
		}
		if (onExternalStorageChangeListener != null) {
			Application.unregisterListener(onExternalStorageChangeListener);
		}
	}

	@Override
	public ConfigurationManager getConfigurationManager() {
		if (foxflyConfigManager == null) {
			synchronized (this) {
				if (foxflyConfigManager == null) {
					foxflyConfigManager = new ConfigurationManager(this.application);
				}
			}
		}
		return foxflyConfigManager;
	}

	@Override
	public FoxflyServiceProvider getServiceProvider() {
		if (serviceProvider == null) {
			synchronized (this) {
				if (serviceProvider == null) {
					com.lanrarex.android.log.Log.i("Foxfly", "android version: " + ApplicationUtil.getSdkVersion());
					// Below SDK 8 the V1 HTTP provider is used without explicit timeouts. From SDK
					// 8 the default provider gets a 10,000 ms connect timeout and a 30,000 ms read
					// timeout.
					if (ApplicationUtil.getSdkVersion() < 8) {
						JacksonPlainHttpManagerProviderV1 httpManager = new JacksonPlainHttpManagerProviderV1();
						// The base domain is read once, when the provider is created.
						serviceProvider = new FoxflyServiceProvider(httpManager, ApplicationUtil.getDomain());
					} else {
						JacksonPlainHttpManagerProvider httpManager = new JacksonPlainHttpManagerProvider();
						/**
						 * 设置通信超时
						 */
						httpManager.setConnectionTimeout(CONNECTION_TIMEOUT);
						httpManager.setReadTimeout(READ_TIMEOUT);

						serviceProvider = new FoxflyServiceProvider(httpManager, ApplicationUtil.getDomain());
					}

				}
			}
		}
		return serviceProvider;
	}

	@Override
	public CachedImageProvider getImageProvider() {
		if (imageProvider == null) {
			synchronized (this) {
				if (imageProvider == null) {
					imageProvider = new CachedImageProvider();
				}
			}
		}
		return imageProvider;
	}

	@Override
	public DataManager getDataManager() {
		if (dataManager == null) {
			synchronized (this) {
				if (dataManager == null) {
					dataManager = new DataManager(this.application);
				}
			}
		}
		return dataManager;
	}

	@Override
	public LocationManager getLocationManager() {
		if (locationManager == null) {
			synchronized (this) {
				if (locationManager == null) {
					locationManager = new GpsFoxflyLocationManager(this.application);
				}
			}
		}
		return locationManager;
	}

	/**
	 * Built and cached apart from getLocationManager's instance, so the two getters return
	 * different objects.
	 */
	public LocationManager getLocationManager2() {
		if (locationManager2 == null) {
			synchronized (this) {
				if (locationManager2 == null) {
					locationManager2 = new GpsLocationManager1(this.application);
				}
			}
		}
		return locationManager2;
	}

	@Override
	public NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			synchronized (this) {
				if (notificationManager == null) {
					notificationManager = new NotificationManager(this.application);
				}
			}
		}
		return notificationManager;
	}

	@Override
	public XMPPConnection getXmppConnection() {
		// The connection is only constructed here. Smack's constructor does not open the socket,
		// so the caller connects it.
		if (xmppConnection == null) {
			synchronized (this) {
				if (xmppConnection == null) {
					// The endpoint comes from the current ResourceConfig through
					// ConfigurationManager. For example, host H, port 5222 and domain D log as
					// "reconnecting H:5222/D".
					NotificationServerConfig notificationServerConfig = Application.getConfigurationManager()
							.getNotificationServerConfig();
					Log.i("Foxfly", String.format("reconnecting %s:%d/%s", notificationServerConfig.getHost(),
							notificationServerConfig.getPort(), notificationServerConfig.getDomain()));
					ConnectionConfiguration connectionConfig = new ConnectionConfiguration(
							notificationServerConfig.getHost(), notificationServerConfig.getPort(),
							notificationServerConfig.getDomain());

					// With SASL off, Smack falls back to non-SASL login. With reconnection off,
					// Smack will not reconnect by itself. SecurityMode.enabled uses TLS when the
					// server offers it.
					connectionConfig.setSASLAuthenticationEnabled(false);
					connectionConfig.setReconnectionAllowed(false);

					connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
					xmppConnection = new XMPPConnection(connectionConfig);
				}
			}
		}
		return xmppConnection;
	}

	/**
	 * Setting null or a new connection makes the next getXmppConnection use that value. The old
	 * connection is not closed here.
	 */
	public void setXmppConnection(XMPPConnection xmppConnection) {
		this.xmppConnection = xmppConnection;
	}

	@Override
	public AudioManager getAudioManager() {
		if (audioManager == null) {
			synchronized (this) {
				if (audioManager == null) {
					audioManager = new AudioManager(this.application);
				}
			}
		}
		return audioManager;
	}

	public MessageProvider getMessageProvider() {
		if (messageProvider == null) {
			synchronized (this) {
				if (messageProvider == null) {
					messageProvider = new MessageProvider(this.application);
				}
			}
		}
		return messageProvider;
	}

	public UserApplyProvider getUserApplyProvider() {
		if (userApplyProvider == null) {
			synchronized (this) {
				if (userApplyProvider == null) {
					userApplyProvider = new UserApplyProvider(this.application);
				}
			}
		}
		return userApplyProvider;
	}

	public BlackUserProvider getBlackUserProvider() {
		if (blackUserProvider == null) {
			synchronized (this) {
				if (blackUserProvider == null) {
					blackUserProvider = new BlackUserProvider(this.application);
				}
			}
		}
		return blackUserProvider;
	}

	public UserFriendProvider getUserFriendProvider() {
		if (userFriendProvider == null) {
			synchronized (this) {
				if (userFriendProvider == null) {
					userFriendProvider = new UserFriendProvider(this.application);
				}
			}
		}
		return userFriendProvider;
	}

	public UserIdentityProvider getUserIdentityProvider() {
		if (userIdentityProvider == null) {
			synchronized (this) {
				if (userIdentityProvider == null) {
					userIdentityProvider = new UserIdentityProvider(this.application);
				}
			}
		}
		return userIdentityProvider;
	}

	public UserRequestProvider getUserRequestProvider() {
		if (userRequestProvider == null) {
			synchronized (this) {
				if (userRequestProvider == null) {
					userRequestProvider = new UserRequestProvider(this.application);
				}
			}
		}
		return userRequestProvider;
	}

	public ConversationProvider getConversationProvider() {
		if (conversationProvider == null) {
			synchronized (this) {
				if (conversationProvider == null) {
					conversationProvider = new ConversationProvider(this.application);
				}
			}
		}
		return conversationProvider;
	}

	public FastTalkMessageProvider getFastTalkMessageProvider() {
		if (fastTalkMessageProvider == null) {
			synchronized (this) {
				if (fastTalkMessageProvider == null) {
					fastTalkMessageProvider = new FastTalkMessageProvider(this.application);
				}
			}
		}
		return fastTalkMessageProvider;
	}

	public FastTalkUserInfoProvider getFastTalkUserInfoProvider() {
		if (fastTalkUserInfoProvider == null) {
			synchronized (this) {
				if (fastTalkUserInfoProvider == null) {
					fastTalkUserInfoProvider = new FastTalkUserInfoProvider(this.application);
				}
			}
		}
		return fastTalkUserInfoProvider;
	}

	public void log(String priority, String message) {
		Log.d(priority, message);
	}

	/**
	 * Does nothing while the alarm is scheduled. The first call registers a repeating wakeup alarm
	 * that first fires at the current elapsed time and then every PERIOD = 1000 * 60 * 60 * 2 =
	 * 7,200,000 ms (two hours). It broadcasts to LocationPoller each time.
	 */
	public void startLocationPollerService(Context context) {
		if (mgr == null) {
			synchronized (this) {
				if (mgr == null) {
					mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent i = new Intent(context, LocationPoller.class);
					// With request code 0 and flags 0, an existing equal PendingIntent is reused,
					// so the cancel in stopLocationPollerService matches this one.
					pi = PendingIntent.getBroadcast(context, 0, i, 0);
					mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), PERIOD, pi);
				}
			}
		}
	}

	/**
	 * Cancels the stored PendingIntent and clears both fields so a later start schedules again.
	 * Does nothing if the alarm was never started.
	 */
	public void stopLocationPollerService() {
		if (mgr != null) {
			mgr.cancel(pi);
			mgr = null;
			pi = null;
		}
	}
}
