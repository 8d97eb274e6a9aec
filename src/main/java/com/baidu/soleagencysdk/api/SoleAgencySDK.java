/*
 * Static entry point that keeps one shared ShouzhuChecker across calls: startToCheckShouzhu
 * initialises the app context and runs a check, and onDestryActivity releases and drops that
 * checker so the next start builds a fresh one.
 */
package com.baidu.soleagencysdk.api;

import android.app.Activity;

import com.baidu.soleagencysdk.check.ShouzhuChecker;
import com.baidu.soleagencysdk.util.AppContext;

public class SoleAgencySDK {
	private static ShouzhuChecker checker = null;
	
	public static void startToCheckShouzhu(Activity activity, CheckCompletion completion) {
		AppContext.init(activity);
		if (checker == null) {
			checker = new ShouzhuChecker();
		}
		checker.startCheck(activity, completion);
	}

	/**
	 * The checker is dropped even when release ignores an activity that does not match the one the
	 * check started with.
	 */
	public static void onDestryActivity(Activity activity) {
		if (checker != null) {
			checker.release(activity);
			checker = null;
		}
	}

	public static String version() {
		return VERSION;
	}

	private final static String VERSION = "1.0";
}
