/*
 * Static helpers that read device facts from Android services and Build: whether the active
 * network is Wi-Fi, the Wi-Fi MAC address, the OS release, the phone model and the screen size in
 * pixels.
 */
package com.baidu.soleagencysdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceInfo {
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives false rather than an error.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getScreenSize(Context context, String separator) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width comes first: 1080 by 1920 with separator "x" gives "1080x1920".
		return metrics.widthPixels + separator + metrics.heightPixels;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
