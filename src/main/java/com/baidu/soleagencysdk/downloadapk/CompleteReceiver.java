/*
 * Handles the two broadcasts ApkDownloader registers it for. A completion broadcast whose id
 * matches downloadId leads to a status query. On success it reports onDownloadCompleted and opens
 * the system installer on the file; on failure it unregisters and reports onDownloadFailed. After
 * a success it stays registered until a package-added broadcast for packageName arrives, then it
 * unregisters, launches that package and reports onAppStarted.
 */
package com.baidu.soleagencysdk.downloadapk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

// Follows one download: on success starts the installer, then starts the app once installed.
public class CompleteReceiver extends BroadcastReceiver {
	/**
	 * Stages are reported in order, completion or failure and then the app start, with extendObj
	 * handed back unchanged each time.
	 */
	public interface DownloadCallback {
		void onDownloadCompleted(Object extendObj);

		void onDownloadFailed(Object extendObj);

		void onAppStarted(Object extendObj);
	}

	final static String APK_MIME_TYPE = "application/vnd.android.package-archive";

	private final long downloadId;
	private final String packageName;
	private final DownloadCallback callback;
	private final Object extendObj;

	CompleteReceiver(long downloadId, String packageName, DownloadCallback callback,
			Object extendObj) {
		this.downloadId = downloadId;
		this.packageName = packageName;
		this.callback = callback;
		this.extendObj = extendObj;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// A missing extra gives -1, and any other download's completion is ignored.
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
				onDownloadFinished(context);
			}
		} else if (packageName.equals(intent.getData().getSchemeSpecificPart())) {
			// One call drops both registrations, since the same receiver object holds both
			// filters.
			context.unregisterReceiver(this);
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
			callback.onAppStarted(extendObj);
		}
	}

	private void onDownloadFinished(Context context) {
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
		// With no row for the id, moveToFirst is false and the download counts as failed.
		boolean successful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(
				DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
		cursor.close();
		// The receiver stays registered on this branch so that it can catch the install that
		// follows.
		if (successful) {
			callback.onDownloadCompleted(extendObj);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(manager.getUriForDownloadedFile(downloadId), APK_MIME_TYPE);
			// The read grant lets the installer open the download's content URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(install);
		} else {
			context.unregisterReceiver(this);
			callback.onDownloadFailed(extendObj);
		}
	}
}
