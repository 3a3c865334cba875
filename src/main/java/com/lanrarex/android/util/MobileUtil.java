package com.lanrarex.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanrarex.android.Application;

/**
 * This class is a common mobile related utility class. e.g. we use this to get the deviceID...
 * 
 */
public class MobileUtil {
	/** Not mobile device id. **/
	private static final String NOT_MOBILE_DEVICE_ID = "000000000000000";

	/**
	 * A utility method to get the telephony manager.
	 * 
	 * @return
	 */
	public static final TelephonyManager getTelephonyManager() {
		// Looked up through the application instance on each call, so no activity is needed or
		// retained.
		return (TelephonyManager) Application.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);
	}

	/**
	 * A utility method to get the mobile telephone device id. e.g. IMEI.
	 * 
	 * @return
	 */
	public static final String getDeviceId() {
		// Needs the READ_PHONE_STATE permission.
		return getTelephonyManager().getDeviceId();
	}

	/**
	 * Get the subscriber id.
	 * 
	 * @return
	 */
	public static final String getSubscriberId() {
		return getTelephonyManager().getSubscriberId();
	}

	/**
	 * A utility method to judge whether the device is mobile. We use the mobile phone idenfication
	 * to judge whether it's mobile or not.
	 * 
	 * @return
	 */
	public static final boolean isMobilePhone() {
		// Any non-null id other than NOT_MOBILE_DEVICE_ID counts as a phone.
		String deviceId = getDeviceId();
		return deviceId != null && !deviceId.equals(NOT_MOBILE_DEVICE_ID);
	}
}
