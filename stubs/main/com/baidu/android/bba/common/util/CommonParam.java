package com.baidu.android.bba.common.util;

import android.content.Context;

/**
 * Stand-in for the device-id helper under this package name: hands on to the one that the
 * mtj-sdk jar serves.
 */
public class CommonParam {
	public static String getCUID(Context context) {
		return com.baidu.android.common.util.CommonParam.getCUID(context);
	}
}
