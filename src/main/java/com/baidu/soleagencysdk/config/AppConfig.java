/*
 * Process-wide static settings: the app id and key stored after meta-data loads, a lazily resolved
 * storage base path with the log file under it, and a download URL built from a fixed product id.
 */
package com.baidu.soleagencysdk.config;

import android.text.TextUtils;

import com.baidu.soleagencysdk.util.FileUtil;

public class AppConfig {
	/**
	 * Resolves only while basePath is empty. An empty result falls back to "/", and a trailing
	 * slash is added when missing, so "/x/soleagency" becomes "/x/soleagency/".
	 */
	public static String getBasePath() {
		if (basePath.equals("")) {
			basePath = FileUtil.getStoragePath("/soleagency/");
			if (TextUtils.isEmpty(basePath)) {
				basePath = "/";
			}		
			if (!basePath.endsWith("/")) {
				basePath += "/";
			}			
		}
		return basePath;
	}

	public static String getLogPath() {
		return getBasePath() + "action.log";
	}

	public static String getAppId() {
		return appId;
	}
	
	/**
	 * Null is stored as empty, so these fields never hold null.
	 */
	public static void setAppId(String appid) {
		appId = appid == null ? "" : appid;
	}

	public static void setAppKey(String key) {
		appKey = key == null ? "" : key;
	}

	public static String getProductId() {
		return productId;
	}
	
	public static String buildDownloadUrl() {
		return "https://downpack.baidu.com/appsearch_AndroidPhone_" + getProductId() + ".apk";
	}

	private static String basePath = "";
	private static String appId = "";
	private static String appKey = "";
	
	private static String productId = "1012490l";	
}
