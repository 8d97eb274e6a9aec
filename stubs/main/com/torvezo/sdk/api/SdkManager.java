package com.torvezo.sdk.api;

import android.content.Context;

import com.torvezo.sdk.becm.Cfg;

/**
 * Stand-in for the payment SDK, which can't be had here: it keeps the configuration it is given.
 * The app makes no payment call.
 */
public class SdkManager {
	private static Cfg config;

	public static void initWithConfig(Context context, Cfg cfg) {
		config = cfg;
	}
}
