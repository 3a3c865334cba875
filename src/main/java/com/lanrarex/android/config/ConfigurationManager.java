/*
 * Adapts the Android context and the shared resource configuration to the core configuration
 * interface: each call to getNotificationServerConfig reads the ResourceConfig that is current in
 * ResourceConfigManager and copies its XMPP host, port and domain into a new
 * NotificationServerConfig.
 */
package com.lanrarex.android.config;

import android.content.Context;

import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.ContextProvider;
import com.lanrarex.config.NotificationServerConfig;

public class ConfigurationManager implements com.lanrarex.config.ConfigurationManager, ContextProvider {

	private Context context;

	public ConfigurationManager(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public NotificationServerConfig getNotificationServerConfig() {
		
		final ResourceConfigManager configManager = ApplicationUtil.getResourceConfigManager();
		// This is null when no mode is selected or the current key is absent from the map, and the
		// next line then throws a NullPointerException.
		final ResourceConfig currentConfig = configManager.getCurrentResourceConfig();
		
		return new NotificationServerConfig(currentConfig.getXmppServerHost(), currentConfig.getXmppServerPort(), currentConfig.getXmppServerDomain());
	}
}
