/*
 * Holds the process-wide set of named environment configs (release, alpha, debug, custom, or any
 * key added) and the key of the current one. reload(Context) reads the current key and the map
 * from a private app file and falls back to built-in defaults when the map stays empty. dump
 * writes the same two objects in the same order. switchMode changes the current key and pushes
 * that config's API URL into the application's service provider, while ConfigurationManager reads
 * the current config for the XMPP endpoint. As an enum singleton, every caller shares one map.
 */
package com.lanrarex.android.config;

import android.content.Context;

import com.lanrarex.android.Application;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public enum ResourceConfigManager {

	INSTANCE;

	/**
	 * These keys are used by the set, get and switch helpers. loadInternal fills all four, and
	 * addConfig accepts any other key.
	 */
	public final static String CUSTOM = "custom";

	public final static String RELEASE = "release";

	public static final String DEBUG = "debug";

	public static final String ALPHA = "alpha";
	
	// 广域网
	public static final String RELEASE_DOMAIN = "api.service.example";

	public static final String RELEASE_XMPP_HOST = "chat.service.example";

	public static final String RELEASE_XMPP_DOMAIN = "chat.service.example";

	public static final String RELEASE_WEB_HOST = "http://c.web.example";

	public static final String ALPHA_DOMAIN = "alpha.service.example";
	
	// 内网
	public static final String DEBUG_INTRA_DOMAIN = "192.168.3.245:18080/foxpro-ws";
	/**
	 * This is an alias, so the debug and custom built-in configs end up with the same API URL.
	 */
	public static final String DEBUG_DOMAIN = DEBUG_INTRA_DOMAIN;

	public static final String DEBUG_XMPP_HOST = "192.168.3.245";

	/**
	 * 内网
	 */
	public static final String DEBUG_INTRA_XMPP_HOST = "192.168.3.245";

	public static final String DEBUG_WEB_HOST = "http://192.168.3.245:81/c";

	private static final int XMPP_PORT = 5222;

	/**
	 * The file in the app's private storage that reload(Context) reads and dump(Context) writes.
	 */
	private static final String RESOURCE_CONFIG_DUMP = "resource-config.dump";

	/**
	 * reload and loadInternal hold this map's monitor while they replace its contents.
	 * getResourceConfigs and currentModes return live views, so callers see later changes.
	 */
	private Map<String, ResourceConfig> resourceConfigs = new HashMap<String, ResourceConfig>();

	/**
	 * volatile, so a mode switched on one thread is seen by readers on other threads. It is null
	 * until reload or switchMode sets it.
	 */
	private volatile String currentResource;

	public static ResourceConfigManager getInstance() {
		return INSTANCE;
	}

	/**
	 * A null config is rejected here, and a duplicate key replaces the earlier config.
	 */
	public void addConfig(String resource, ResourceConfig resourceConfig) {
		if (resourceConfig == null) {
			throw new IllegalArgumentException("config must not be null!");
		}
		this.resourceConfigs.put(resource, resourceConfig);
	}

	/**
	 * currentResource is not reset, so removing the current mode makes getCurrentResourceConfig
	 * return null.
	 */
	public void removeConfig(String resource) {
		this.resourceConfigs.remove(resource);
	}

	public void setReleaseConfig(ResourceConfig resourceConfig) {
		this.addConfig(RELEASE, resourceConfig);
	}

	public void setDebugConfig(ResourceConfig resourceConfig) {
		this.addConfig(DEBUG, resourceConfig);
	}

	public void setCustomConfig(ResourceConfig resourceConfig) {
		this.addConfig(CUSTOM, resourceConfig);
	}

	public void setAlphaConfig(ResourceConfig resourceConfig) {
		this.addConfig(ALPHA, resourceConfig);
	}

	public ResourceConfig getCustomConfig() {
		return this.getConfig(CUSTOM);
	}

	public ResourceConfig getReleaseConfig() {
		return this.getConfig(RELEASE);
	}

	public ResourceConfig getDebugConfig() {
		return this.getConfig(DEBUG);
	}

	public ResourceConfig getConfig(String resource) {
		return this.resourceConfigs.get(resource);
	}

	public Map<String, ResourceConfig> getResourceConfigs() {
		return resourceConfigs;
	}

	/**
	 * Returns null instead of throwing when the file does not exist, for example on first launch.
	 * reload(InputStream) closes the stream it gets.
	 */
	protected InputStream getDumpedConfigs(Context context) {
		InputStream is = null;

		try {
			is = context.openFileInput(RESOURCE_CONFIG_DUMP);
		} catch (FileNotFoundException e) {
			Application.log("debug", "can't load resource dump file");
		}
		return is;
	}

	/**
	 * The order matters. The dump is tried first, and the built-ins load only if the map is still
	 * empty, for example after an empty dump. loadInternal leaves currentResource as it was.
	 */
	public void reload(Context context) {
		
		InputStream is = getDumpedConfigs(context);
		if (is != null) {
			this.reload(is);
		}
		if (isEmpty()) {
			Application.log("debug", "没有成功导入配置，为了程序正常运行，加载内置的配置");
			this.loadInternal();
		}
	}

	public boolean isEmpty() {
		return this.resourceConfigs.isEmpty();
	}

	@SuppressWarnings("unchecked")
	public void reload(InputStream is) {
		ObjectInputStream objectInputStream = null;
		try {
			objectInputStream = new ObjectInputStream(is);
			currentResource = (String) objectInputStream.readObject();
			Map<String, ResourceConfig> resourceConfigs = (Map<String, ResourceConfig>) objectInputStream
					.readObject();
			synchronized (this.resourceConfigs) {
				// Clearing before the copy drops configs from an earlier load. A null map leaves
				// this one empty, so reload(Context) loads the defaults.
				this.resourceConfigs.clear();
				if (resourceConfigs != null) {
					this.resourceConfigs.putAll(resourceConfigs);
				}
			}

			// Reapplies the restored mode so the service provider's domain matches the loaded
			// config.
			switchMode(currentResource);

		} catch (IOException e) {
			Application.log("error",
					"we can't read dump resource into files: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Application.log("error",
					"we can't read dump resource into files: " + e.getMessage());
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	/**
	 * Writes currentResource and then the map, the order reload(InputStream) expects, and closes
	 * the given stream whether or not writing succeeded.
	 */
	public void dump(OutputStream os) {
		ObjectOutputStream outputStream = null;
		try {
			outputStream = new ObjectOutputStream(os);
			outputStream.writeObject(currentResource);
			outputStream.writeObject(this.resourceConfigs);

		} catch (FileNotFoundException e) {
			Application.log("error",
					"we can't dump resource into files: " + e.getMessage());
		} catch (IOException e) {
			Application.log("error",
					"we can't dump resource into files: " + e.getMessage());
		} finally {
			IOUtils.closeQuietly(os);
		}
	}

	public void dump(Context context) {
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces any earlier dump. If the file cannot be opened, the error is
			// only logged and nothing is written.
			fos = context.openFileOutput(RESOURCE_CONFIG_DUMP,
					Context.MODE_PRIVATE);
			this.dump(fos);
		} catch (FileNotFoundException e) {
			Application.log("debug",
					"can't load resource dump file" + e.getMessage());
		}
	}

	/**
	 * Under the lock, replaces all configs with four built-ins. Release and alpha share the
	 * release web and XMPP hosts and differ in API URL and debug flag. Debug and custom use the
	 * internal API URL and web host, and only custom uses the internal XMPP host.
	 */
	public void loadInternal() {
		synchronized (this.resourceConfigs) {
			this.resourceConfigs.clear();
			ResourceConfig releaseResourceConfig = new ResourceConfig();
			releaseResourceConfig.setDebuggable(false);
			releaseResourceConfig.setWebHost(RELEASE_WEB_HOST);
			releaseResourceConfig.setXmppServerDomain(RELEASE_XMPP_DOMAIN);
			releaseResourceConfig.setXmppServerPort(XMPP_PORT);
			releaseResourceConfig.setXmppServerHost(RELEASE_XMPP_HOST);
			releaseResourceConfig.setApiServerUrl(RELEASE_DOMAIN);
			setReleaseConfig(releaseResourceConfig);

			ResourceConfig alphaResourceConfig = new ResourceConfig();
			alphaResourceConfig.setDebuggable(true);
			alphaResourceConfig.setWebHost(RELEASE_WEB_HOST);
			alphaResourceConfig.setXmppServerDomain(RELEASE_XMPP_DOMAIN);
			alphaResourceConfig.setXmppServerPort(XMPP_PORT);
			alphaResourceConfig.setXmppServerHost(RELEASE_XMPP_HOST);
			alphaResourceConfig.setApiServerUrl(ALPHA_DOMAIN);
			setAlphaConfig(alphaResourceConfig);

			ResourceConfig debugResourceConfig = new ResourceConfig();
			debugResourceConfig.setDebuggable(true);
			debugResourceConfig.setWebHost(DEBUG_WEB_HOST);
			debugResourceConfig.setXmppServerDomain(RELEASE_XMPP_DOMAIN);
			debugResourceConfig.setXmppServerPort(XMPP_PORT);
			debugResourceConfig.setXmppServerHost(RELEASE_XMPP_HOST);
			debugResourceConfig.setApiServerUrl(DEBUG_DOMAIN);
			setDebugConfig(debugResourceConfig);

			ResourceConfig customResourceConfig = new ResourceConfig();
			customResourceConfig.setDebuggable(true);
			customResourceConfig.setWebHost(DEBUG_WEB_HOST);
			customResourceConfig.setXmppServerDomain(RELEASE_XMPP_DOMAIN);
			customResourceConfig.setXmppServerPort(XMPP_PORT);
			customResourceConfig.setXmppServerHost(DEBUG_INTRA_XMPP_HOST);
			customResourceConfig.setApiServerUrl(DEBUG_INTRA_DOMAIN);
			setCustomConfig(customResourceConfig);
		}
	}

	/**
	 * The key is checked before it is assigned, so an unknown mode throws and the previous mode
	 * stays selected.
	 */
	public void switchMode(String resource) {
		if (!this.resourceConfigs.containsKey(resource)) {
			throw new IllegalArgumentException("we don't have mode for :"
					+ resource);
		}
		currentResource = resource;
		Application.getServiceProvider().setDomain(
				getCurrentResourceConfig().getApiServerUrl());

	}

	public void switchDebugMode() {
		this.switchMode(DEBUG);
	}

	public void switchReleaseMode() {
		this.switchMode(RELEASE);
	}

	public void switchCustomMode() {
		this.switchMode(CUSTOM);
	}

	/**
	 * A live key view of the map, not a copy.
	 */
	public Set<String> currentModes() {
		return resourceConfigs.keySet();
	}

	public String currentMode() {
		return this.currentResource;
	}

	public ResourceConfig getCurrentResourceConfig() {
		return this.resourceConfigs.get(this.currentResource);
	}
}
