/*
 * Returns a device identifier, trying the telephony device id, then the Wi-Fi MAC address, then
 * the build serial, then a fixed fallback text. The first non-null value is cached in a static
 * field for the life of the process.
 */
package com.alderia.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceId {
	static String cachedId = null;

	public static final String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (cachedId == null) {
			cachedId = telephonyManager.getDeviceId();
		}
		if (cachedId == null) {
			cachedId = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
					.getMacAddress();
		}
		if (cachedId == null) {
			cachedId = Build.SERIAL;
		}
		if (cachedId == null) {
			cachedId = "哎呀，获取不到！";
		}
		// cachedId is non-null here, so the result is never null.
		return cachedId + "";
	}
}
