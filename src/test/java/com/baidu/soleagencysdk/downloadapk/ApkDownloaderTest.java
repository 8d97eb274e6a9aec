/*
 * Robolectric tests of the store-app download path, from the install prompt to the installed app.
 * Setup starts the app on Wi-Fi, presses install and checks that exactly one download was enqueued
 * for the expected URL, keeping its id. finishDownload then sets that download's status in the
 * shadow DownloadManager and sends the completion broadcast that CompleteReceiver listens for.
 */
package com.baidu.soleagencysdk.downloadapk;

import static com.baidu.soleagencysdk.TestApp.dialog;
import static com.baidu.soleagencysdk.TestApp.loggedActions;
import static com.baidu.soleagencysdk.TestApp.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.baidu.soleagencysdk.TestApp;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication device = shadowOf(app);
	private ShadowDownloadManager downloads;
	/**
	 * Id of the single download found in setup; finishDownload and the shadow lookups need it.
	 */
	private long downloadId;

	@Before
	public void startDownloadOnWifi() {
		TestApp.newDevice();
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		downloads = shadowOf(manager);
		TestApp.setNetwork(ConnectivityManager.TYPE_WIFI);
		TestApp.start();
		press(dialog(), "立即安装");

		Cursor enqueued = manager.query(new DownloadManager.Query());
		// Exactly one entry shows that the install press enqueued the download once.
		assertEquals(1, enqueued.getCount());
		enqueued.moveToFirst();
		downloadId = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
		assertEquals(Uri.parse("https://downpack.baidu.com/appsearch_AndroidPhone_1012490l.apk"),
				shadowOf(downloads.getRequest(downloadId)).getUri());
	}

	private void finishDownload(int status) {
		// The status has to be set before the broadcast, because the receiver queries it as soon
		// as the broadcast arrives.
		shadowOf(downloads.getRequest(downloadId)).setStatus(status);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
		// Runs the receiver's work queued on the main looper before the test checks any result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadedAppIsInstalledThenStarted() throws Exception {
		AlertDialog done = dialog();
		finishDownload(DownloadManager.STATUS_SUCCESSFUL);
		Intent installer = device.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertNotNull(installer.getData());
		// A successful download adds 2010 after 2009.
		assertEquals(Arrays.asList(2001, 2003, 2004, 2009, 2010), loggedActions());

		ComponentName launcher = new ComponentName("com.baidu.appsearch", "com.baidu.appsearch.Main");
		// Gives the package manager a launcher activity for the store app, so
		// getLaunchIntentForPackage returns an intent and not null when the install broadcast
		// arrives.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		// The package: form matches both the receiver's data scheme filter and its package-name
		// check.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
				Uri.parse("package:com.baidu.appsearch")));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(launcher, device.getNextStartedActivity().getComponent());
		assertEquals(Arrays.asList(2001, 2003, 2004, 2009, 2010, 2011), loggedActions());
		// Once the app starts, the done dialog closes and the check's completion shows in the log
		// under tag hm.
		assertFalse(done.isShowing());
		assertTrue(ShadowLog.getLogsForTag("hm").stream()
				.anyMatch(log -> log.msg.equals("百度手机助手安装状态检查完毕")));
	}

	@Test
	public void failedDownloadStartsNothing() throws Exception {
		finishDownload(DownloadManager.STATUS_FAILED);
		// A failed status opens no installer, and no 2010 entry follows.
		assertNull(device.getNextStartedActivity());
		assertEquals(Arrays.asList(2001, 2003, 2004, 2009), loggedActions());
	}
}
