package com.lanrarex.config;

/**
 * Where the chat and push server is: host, port and XMPP domain.
 */
public class NotificationServerConfig {

	private String host;
	private int port;
	private String domain;

	public NotificationServerConfig(String host, int port, String domain) {
		this.host = host;
		this.port = port;
		this.domain = domain;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getDomain() {
		return domain;
	}
}
