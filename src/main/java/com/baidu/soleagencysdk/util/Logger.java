package com.baidu.soleagencysdk.util;

import android.util.Log;

public class Logger {
	private final static String TAG = "SoleAgencySDK";

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void logException(Exception e) {
		Log.e(TAG, e.toString(), e);
	}

	// Text of a JSONObject or JSONArray for the log.
	public static String toLogString(Object json) {
		// String.valueOf turns null into "null" instead of throwing.
		return String.valueOf(json);
	}
}
