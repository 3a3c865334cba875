/*
 * A serializable bean that holds one environment's endpoints: the API server URL, the XMPP host,
 * port and domain, the web host, and a debug flag. ResourceConfigManager keeps these in a map and
 * writes them with Java serialization, so changing serialVersionUID makes existing dump files fail
 * to deserialize.
 */
package com.lanrarex.android.config;

import java.io.Serializable;

public class ResourceConfig implements Serializable{
	private static final long serialVersionUID = 3842542703055628607L;

	/**
	 * The first %s takes Object.toString(), which is the class name and hash; %d needs
	 * xmppServerPort to stay an int, or String.format throws.
	 */
	private static final String TO_STRING = "@%s: api server url: %s, xmpp server host: %s, port: %d, domain: %s, web host: %s, is debugable?: %s";
	
	private String apiServerUrl;
	
	private String xmppServerHost;
	
	private int xmppServerPort;
	
	private String xmppServerDomain;
	
	private String webHost;
	
	/**
	 * loadInternal sets this, and ComponentManager's collect-log preference listener also changes
	 * it at runtime on the current config.
	 */
	private boolean debuggable;

	public String getApiServerUrl() {
		return apiServerUrl;
	}

	public void setApiServerUrl(String apiServerUrl) {
		this.apiServerUrl = apiServerUrl;
	}

	public String getXmppServerHost() {
		return xmppServerHost;
	}

	public void setXmppServerHost(String xmppServerHost) {
		this.xmppServerHost = xmppServerHost;
	}

	public int getXmppServerPort() {
		return xmppServerPort;
	}

	public void setXmppServerPort(int xmppServerPort) {
		this.xmppServerPort = xmppServerPort;
	}

	public String getXmppServerDomain() {
		return xmppServerDomain;
	}

	public void setXmppServerDomain(String xmppServerDomain) {
		this.xmppServerDomain = xmppServerDomain;
	}

	public String getWebHost() {
		return webHost;
	}

	public void setWebHost(String webHost) {
		this.webHost = webHost;
	}

	public boolean isDebuggable() {
		return debuggable;
	}

	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}


	@Override
	public String toString() {
		return String.format(TO_STRING, super.toString(), apiServerUrl, xmppServerHost, xmppServerPort, xmppServerDomain, webHost, debuggable);
	}
	
}
