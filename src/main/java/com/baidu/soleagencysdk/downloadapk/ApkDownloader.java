/*
 * Starts an APK download through Android's DownloadManager and attaches a CompleteReceiver that
 * follows it to the end. getInstance hands out one lazily created shared instance. download
 * enqueues the request and then registers the same receiver object twice: once for download
 * completion and once for package installs. That way a single object sees both the finished file
 * and the later install of packageName.
 */
package com.baidu.soleagencysdk.downloadapk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

public class ApkDownloader {
	private static ApkDownloader instance;

	/**
	 * Synchronized so that two threads calling at once can't each create an instance.
	 */
	public static synchronized ApkDownloader getInstance() {
		if (instance == null) {
			instance = new ApkDownloader();
		}
		return instance;
	}

	// Hands url to the DownloadManager, saved as packageName.apk, and registers a CompleteReceiver
	// for that download and for the installation of packageName that follows it.
	public void download(Context context, String url, String packageName,
			CompleteReceiver.DownloadCallback callback, Object extendObj) {
		// Registering on the application context rather than the caller's ties the receivers to
		// the app, not to an activity that may end first.
		Context appContext = context.getApplicationContext();
		DownloadManager manager = (DownloadManager) appContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				packageName + ".apk");
		request.setMimeType(CompleteReceiver.APK_MIME_TYPE);
		// The receiver compares this id against every completion broadcast, because such a
		// broadcast can concern another download.
		long downloadId = manager.enqueue(request);

		CompleteReceiver receiver = new CompleteReceiver(downloadId, packageName,
				callback, extendObj);
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED intents carry data such as package:com.baidu.appsearch, and a
		// filter without this scheme would match none of them.
		packageFilter.addDataScheme("package");
		register(appContext, receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		register(appContext, receiver, packageFilter);
	}

	// Both broadcasts come from outside the app.
	private void register(Context context, CompleteReceiver receiver, IntentFilter filter) {
		// The flag argument exists from API 33 on, so older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
