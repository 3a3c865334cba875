/*
 * Gives callers one access point to shared app services, from location and stored data to image
 * caching, audio and the Smack XMPP connection, each through a getter taking no arguments.
 */
package com.lanrarex.core;

import com.lanrarex.android.data.DataManager;
import com.lanrarex.android.image.CachedImageProvider;
import com.lanrarex.android.notification.NotificationManager;
import com.lanrarex.config.ConfigurationManager;
import com.lanrarex.location.LocationManager;
import com.lanrarex.media.AudioManager;
import com.lanrarex.service.ServiceProvider;

import org.jivesoftware.smack.XMPPConnection;

public interface ComponentManager {

	ServiceProvider getServiceProvider();
	
	LocationManager getLocationManager();
	
	DataManager getDataManager();
	
	NotificationManager getNotificationManager();
	
	ConfigurationManager getConfigurationManager();
	
	CachedImageProvider getImageProvider();
	
	AudioManager getAudioManager();
        
        XMPPConnection getXmppConnection();
}
