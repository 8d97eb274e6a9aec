/*
 * Blocks use of the app until a given package is installed, after first reading an app id and key
 * from the manifest meta-data. startCheck stores the context and completion, then completes at
 * once, shows an install prompt, or shows an init-failure dialog. The install flow branches on
 * Wi-Fi, another network or no network, downloads the APK through ApkDownloader and shows a
 * recheck dialog. The completion fires at most once: from a recheck, from the download callback,
 * or from a listener that finds the package. All listeners share the context and dialog fields,
 * and release clears them.
 */
package com.baidu.soleagencysdk.check;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.soleagencysdk.api.CheckCompletion;
import com.baidu.soleagencysdk.config.AppConfig;
import com.baidu.soleagencysdk.downloadapk.ApkDownloader;
import com.baidu.soleagencysdk.downloadapk.CompleteReceiver;
import com.baidu.soleagencysdk.logging.LogReporter;
import com.baidu.soleagencysdk.util.AppContext;
import com.baidu.soleagencysdk.util.DeviceInfo;
import com.baidu.soleagencysdk.util.HashUtil;
import com.baidu.soleagencysdk.util.Logger;
import com.baidu.soleagencysdk.util.NetworkUtil;

public class ShouzhuChecker {
	private Context context;
	private CheckCompletion completion;
	/**
	 * Holds only the latest dialog from showDialog, so dismissDialog closes that one.
	 */
	private AlertDialog dialog;

	/**
	 * Logs 2001 once the ids load, then 2002 if the package is present, or 2003 before prompting;
	 * without ids it shows the failure dialog, and that path never calls the completion.
	 */
	public void startCheck(Context aContext, CheckCompletion aCompletion) {
		context = aContext;
		completion = aCompletion;
		
		if (loadAppIdFromMeta(context)) {
			LogReporter.logAction(2001);
			if (isShouzhuInstalled(context)) {
				LogReporter.logAction(2002);
				notifyComplete();
			} else {
				LogReporter.logAction(2003);
				showInstallPrompt();
			}
		} else {
			showInitFailed();
		}
	}

	/**
	 * Acts only when given the same context startCheck stored, so a different activity cannot
	 * clear this check's dialog or completion.
	 */
	public void release(Context activity) {
		if (activity == context) {
			dismissDialog();
			completion = null;
			context = null;
		}
	}
	
	/**
	 * Clearing the completion after the call means the several success paths report at most once.
	 */
	private void notifyComplete() {
		if (completion != null) {
			completion.checkDidComplete();
			completion = null;
		}
	}

	// return true if meta-data has valid appid and appkey info.
	private boolean loadAppIdFromMeta(Context context) {
		boolean tag = false;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Values go through toString because numeric meta-data comes back as a number type; a
			// missing metaData bundle throws here and the catch returns false.
			Object appIdObj = appInfo.metaData.get(APPID);
			String bdappid = appIdObj == null ? null : appIdObj.toString();
			Object appKeyObj = appInfo.metaData.get(APPKEY);
            String bdappkey = appKeyObj == null ? null : appKeyObj.toString();
            if (isBlank(bdappid) || isBlank(bdappkey)) {
                Logger.info("not found appid & appkey in meta-data");
			} else {
				// Both values must be non-empty before either is stored in AppConfig.
				AppConfig.setAppId(bdappid);
                AppConfig.setAppKey(bdappkey);
				tag = true;
			}
		} catch (Exception e) {
			Logger.info("failed to find appid & appkey in meta-data, with exception :");
			Logger.logException(e);
		}
		return tag;
	}

    private boolean isBlank(String string) {
        return string == null || string.isEmpty();
    }

    private boolean isShouzhuInstalled(Context context) {
		boolean tag = false;
		try {
			PackageManager pm = context.getPackageManager();
			// getPackageInfo throws when the package is absent, which lands in the catch and
			// yields false.
			PackageInfo pinfo = pm.getPackageInfo("com.baidu.appsearch",
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			// With a non-empty SOLE_MD5, the MD5 hex of the first signature must match it,
			// ignoring case; with an empty constant, presence alone counts.
			if (pinfo != null && !SOLE_MD5.isEmpty()) {
				Signature ss1 = pinfo.signatures[0];
				byte[] data = ss1.toByteArray();
				String result = HashUtil.md5Hex(data, 0, data.length);
				// A null hash becomes empty, so the comparison fails instead of throwing.
				result = result == null ? "" : result;
				tag = SOLE_MD5.equalsIgnoreCase(result);
			} else {
				tag = pinfo != null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("failed to find shouzhu installed, with exception :");
			Logger.logException(e);
		}
		return tag;
	}

	private AlertDialog.Builder createDialogBuilder() {
		return new AlertDialog.Builder(context);
	}

	/**
	 * Dialogs cannot be cancelled by touch or Back. Back is consumed and sends the user to the
	 * home screen instead, so the user must tap a button or leave.
	 */
	private AlertDialog showDialog(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean tag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
					mHomeIntent.addCategory(Intent.CATEGORY_HOME);
					// NEW_TASK lets startActivity work even when the stored context is not an
					// activity.
					mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(mHomeIntent);
					tag = true;
				}
				return tag;
			}
		});
		dialog.show();
		this.dialog = dialog;
		return dialog;
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void showInitFailed() {
		AlertDialog.Builder builder = createDialogBuilder();
		builder.setTitle("接入失败");
		builder.setMessage("无法找到接入的APPID信息");
		showDialog(builder);
	}

	private void showInstallPrompt() {
		AlertDialog.Builder builder = createDialogBuilder();
		builder.setMessage(AppContext.getAppName()
				+ "为百度手机助手独家合作应用，您的设备中并未检测到百度手机助手，无法使用本应用");
		builder.setPositiveButton("立即安装", getInstallListener());
		showDialog(builder);
	}

	private void showInstallDone() {
		AlertDialog.Builder builder = createDialogBuilder();
		builder.setMessage("请安装百度手机助手后，继续使用");
		builder.setPositiveButton("已完成安装", null);
		// The listener is set after show because getButton returns null before then. A View
		// listener does not dismiss the dialog on its own, so the dialog stays up while the
		// recheck fails.
		showDialog(builder).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(getRecheckListener());
	}

	private void showWifiWarning() {
		LogReporter.logAction(2007);
		AlertDialog.Builder builder = createDialogBuilder();
		builder.setMessage("未使用wifi联网，下载百度手机助手将使用数据流量");
		builder.setPositiveButton("继续下载", getContinueDownloadListener());
		showDialog(builder);
	}

	private void showNoNetwork() {
		AlertDialog.Builder builder = createDialogBuilder();
		builder.setMessage("设备未联网，请联网下载百度手机助手");
		builder.setPositiveButton("网络配置", null);
		// Same pattern: the settings button keeps the dialog open while no network is found.
		showDialog(builder).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(getNetworkSettingsListener());
	}

	/**
	 * Rechecks first in case the package appeared meanwhile. Because this is a dialog button
	 * listener, the warning closes itself, and startDownload then shows the recheck dialog.
	 */
	private DialogInterface.OnClickListener getContinueDownloadListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogReporter.logAction(2008);
				if (isShouzhuInstalled(context)) {
					dismissDialog();
					notifyComplete();
				} else {
					startDownload();
				}
			}
		};
	}

	/**
	 * Order of checks: installed completes; Wi-Fi downloads; any other connection shows the
	 * data-use warning, which logs 2007; no connection logs 2005 and shows the settings dialog.
	 */
	private DialogInterface.OnClickListener getInstallListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogReporter.logAction(2004);
				if (isShouzhuInstalled(context)) {
					dismissDialog();
					notifyComplete();
				} else if (DeviceInfo.isWifiConnected(context)) { // wifi
					startDownload();
				} else if (NetworkUtil.isNetworkConnected()) {
					showWifiWarning();
				} else { // no network
					LogReporter.logAction(2005);
					showNoNetwork();
				}
			}
		};
	}

	/**
	 * While still offline it opens Wi-Fi settings and leaves the dialog up, so the user can come
	 * back and tap again to rerun the same checks.
	 */
	private View.OnClickListener getNetworkSettingsListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				LogReporter.logAction(2006);
				
				if (DeviceInfo.isWifiConnected(context)) { // wifi
					dismissDialog();
					startDownload();
				} else if(NetworkUtil.isNetworkConnected()) {
					dismissDialog();
					showWifiWarning();
				} else {
					Intent wifiSettingsIntent = new Intent(
							Settings.ACTION_WIFI_SETTINGS);
					context.startActivity(wifiSettingsIntent);			
				}
			}
		};
	}

	/**
	 * The toast uses the held dialog's context when there is one, and falls back to the stored
	 * context otherwise.
	 */
	private View.OnClickListener getRecheckListener() {
		return new View.OnClickListener() {
			@Override
	        public void onClick(View v) {
	        	if (isShouzhuInstalled(context)) {
					dismissDialog();
					notifyComplete();
				} else {
					Toast.makeText(dialog != null ? dialog.getContext() : context,
							"未检测到百度手机助手", Toast.LENGTH_SHORT).show();
				}
	        }
		};
    }

	/**
	 * The recheck dialog appears before the download starts, so the user can confirm the install
	 * while the download runs.
	 */
	private void startDownload() {
		showInstallDone();
		LogReporter.logAction(2009);
		ApkDownloader.getInstance().download(context,
				AppConfig.buildDownloadUrl(), "com.baidu.appsearch",
				createDownloadCallback(), null);
	}
	
	/**
	 * onAppStarted is the only callback that finishes the check; onDownloadCompleted only logs
	 * 2010.
	 */
	private CompleteReceiver.DownloadCallback createDownloadCallback() {
		return new CompleteReceiver.DownloadCallback() {
			@Override
			public void onAppStarted(Object extendObj) {
				LogReporter.logAction(2011);
				dismissDialog();
				notifyComplete();
			}

			@Override
			public void onDownloadCompleted(Object extendObj) {
				LogReporter.logAction(2010);
			}

			@Override
			public void onDownloadFailed(Object extendObj) {
				
			}			
		};
	}

	/**
	 * Manifest meta-data keys read by loadAppIdFromMeta.
	 */
	private final static String APPID = "BDAPPID";
	private final static String APPKEY = "BDAPPKEY";
	
	/**
	 * Expected MD5 hex of the package's first signature, compared ignoring case.
	 */
	private final static String SOLE_MD5 = "C2B0B497D0389E6DE1505E7FD8F4D539";
}
