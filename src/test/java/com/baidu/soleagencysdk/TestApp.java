package com.baidu.soleagencysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.baidu.soleagencysdk.api.SoleAgencySDK;
import com.baidu.soleagencysdk.config.AppConfig;
import com.baidu.soleagencysdk.logging.LogReporter;
import com.baidu.soleagencysdk.util.JsonConfig;
import com.ralvelio.in.one.AppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app on the test device and reads what it shows and logs. */
public final class TestApp {
	/** Clears the SDK's static state, as a new process of the app has it. */
	public static void restartProcess() {
		// Sets each field to the value it has in a new process, since static fields keep their
		// values from one test to the next.
		ReflectionHelpers.setStaticField(AppConfig.class, "basePath", "");
		ReflectionHelpers.setStaticField(LogReporter.class, "logStore", null);
		ReflectionHelpers.setStaticField(LogReporter.class, "sending", false);
		ReflectionHelpers.setStaticField(SoleAgencySDK.class, "checker", null);
	}

	/** A new device: no action log yet, and the SDK's state as a new process has it. */
	public static void newDevice() {
		restartProcess();
		// Removes the stored action log. delete only returns false when there is no file.
		new File(AppConfig.getLogPath()).delete();
	}

	public static ActivityController<AppActivity> start() {
		// setup() takes the activity through create, start and resume, so whatever it shows on
		// start is already up.
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	/** The active network: a ConnectivityManager.TYPE_*, or null for none. */
	public static void setNetwork(Integer type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected, available network of the given type with subtype 0. null leaves the device
		// with no active network.
		shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	public static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Presses the dialog's only button and lets the main thread run what it posts. */
	public static void press(AlertDialog dialog, String label) {
		// Only the positive button is checked. A label mismatch fails the test instead of
		// clicking.
		if (!label.equals(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())) {
			throw new AssertionError("no button " + label);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the click posted, such as the next dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The entries of the action log file. */
	public static JSONArray logList() throws Exception {
		// Throws when the file holds no logList array, as when it is read in the middle of a
		// write.
		return new JsonConfig(AppConfig.getLogPath()).getConfig().getJSONArray("logList");
	}

	public static List<Integer> loggedActions() throws Exception {
		JSONArray list = logList();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			// getInt also accepts the string form, since entries store actionID as text.
			ids.add(list.getJSONObject(i).getInt("actionID"));
		}
		return ids;
	}
}
