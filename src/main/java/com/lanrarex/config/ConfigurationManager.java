/*
 * Interface that supplies the notification server configuration.
 */
package com.lanrarex.config;

public interface ConfigurationManager {
	NotificationServerConfig getNotificationServerConfig();
}
