package com.baidu.autoupdatesdk;

import android.content.Context;

/**
 * Stand-in for the update service, which can't be had here: there is no update to offer, so the
 * check is reported complete at once.
 */
public class BDAutoUpdateSDK {
	public static void asUpdateAction(Context context, UICheckUpdateCallback callback) {
		callback.onCheckComplete();
	}
}
