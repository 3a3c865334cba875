package com.lanrarex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Questions about the device's network connection.
 */
public class NetworkStateUtil {

	/**
	 * Whether any network is connected.
	 */
	public static boolean isConnectInternet(Context context) {
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Whether the connected network is wifi.
	 */
	public static boolean isWiFiActive(Context context) {
		NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The device's own IPv4 address (the client ip the Tencent API asks for); null when it has
	 * none but the loopback.
	 */
	public static String getPsdnIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// no address then
		}
		return null;
	}

	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
