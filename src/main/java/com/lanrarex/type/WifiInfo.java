/*
 * Holds one Wi-Fi access point's MAC address, SSID, channel and signal strength, set only through
 * the constructor since there are no setters; values are stored without checks.
 */
package com.lanrarex.type;

/**
 * Wifi 信息
 * 
 */
public class WifiInfo {
	private String macAddress;
	private String ssid;
	private int channel;
	private int signalStrength;

	public WifiInfo(String macAddress, String ssid, int channel,
			int signalStrength) {
		this.macAddress = macAddress;
		this.ssid = ssid;
		this.channel = channel;
		this.signalStrength = signalStrength;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getSSID() {
		return ssid;
	}

	public int getChannel() {
		return channel;
	}

	public int getSignalStrength() {
		return signalStrength;
	}
}
