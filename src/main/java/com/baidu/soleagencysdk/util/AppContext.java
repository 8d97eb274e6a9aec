/*
 * Keeps the application context in a static field set by init. getContext and getAppName depend on
 * init having run first; before that they see null.
 */
package com.baidu.soleagencysdk.util;

import android.content.Context;

public class AppContext {
	private static Context context;

	public static void init(Context aContext) {
		context = aContext.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static String getAppName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
