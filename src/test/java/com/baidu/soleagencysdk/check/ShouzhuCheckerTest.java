/*
 * Robolectric tests of the prompt shown at app start when the store app com.baidu.appsearch is
 * missing or carries another signature. Each test begins as a new device and starts AppActivity.
 * It then drives the dialogs by button label and checks the dialog text, the started intents, the
 * toasts and the action IDs written to the log file, in order.
 */
package com.baidu.soleagencysdk.check;

import static com.baidu.soleagencysdk.TestApp.dialog;
import static com.baidu.soleagencysdk.TestApp.loggedActions;
import static com.baidu.soleagencysdk.TestApp.message;
import static com.baidu.soleagencysdk.TestApp.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.baidu.soleagencysdk.TestApp;
import com.baidu.soleagencysdk.api.SoleAgencySDK;
import com.ralvelio.in.one.AppActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShouzhuCheckerTest {
	/**
	 * Message of the dialog that follows a started download, asking the user to install the store
	 * app and carry on.
	 */
	private static final String INSTALL_DONE = "请安装百度手机助手后，继续使用";

	@Before
	public void newDevice() {
		TestApp.newDevice();
	}

	@Test
	public void missingAppIdShowsInitFailed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Removes the app ID from the meta-data of the app under test, so the SDK finds none at
		// start.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("BDAPPID");
		TestApp.start();

		assertEquals("接入失败", shadowOf(dialog()).getTitle().toString());
		assertEquals("无法找到接入的APPID信息", message(dialog()));
		assertTrue(dialog().isShowing());
	}

	@Test
	public void storeAppWithOtherSignatureGetsPromptThatBackKeyCannotClose() throws Exception {
		PackageInfo fake = new PackageInfo();
		fake.packageName = "com.baidu.appsearch";
		// A store app installed under this signature should still get the prompt, as if it were
		// absent.
		fake.signatures = new Signature[] {new Signature("0123456789abcdef")};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fake);
		AppActivity activity = TestApp.start().get();

		AlertDialog prompt = dialog();
		assertTrue(message(prompt).startsWith("Inocuity为百度手机助手独家合作应用"));
		// Back does not close the prompt; it sends the user to the home screen instead.
		prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(prompt.isShowing());
		// Only the two start-up entries are logged, and pressing back adds none.
		assertEquals(Arrays.asList(2001, 2003), loggedActions());
	}

	@Test
	public void installOnWifiWaitsForStoreAppAndRechecks() throws Exception {
		// On Wi-Fi the install press goes straight to the download, with no data warning.
		TestApp.setNetwork(ConnectivityManager.TYPE_WIFI);
		TestApp.start();

		press(dialog(), "立即安装");
		AlertDialog done = dialog();
		assertEquals(INSTALL_DONE, message(done));
		// Pressing done while the store app is still absent shows a toast and keeps the dialog
		// open.
		press(done, "已完成安装");
		assertEquals("未检测到百度手机助手", ShadowToast.getTextOfLatestToast());
		assertTrue(done.isShowing());
		// The install press adds 2004 and the download 2009, the same ends that the other network
		// tests show.
		assertEquals(Arrays.asList(2001, 2003, 2004, 2009), loggedActions());
	}

	@Test
	public void installOnMobileDataWarnsThenDownloads() throws Exception {
		TestApp.setNetwork(ConnectivityManager.TYPE_MOBILE);
		TestApp.start();

		press(dialog(), "立即安装");
		// Mobile data brings an extra warning dialog before the download starts.
		assertTrue(message(dialog()).startsWith("未使用wifi联网"));
		press(dialog(), "继续下载");
		assertEquals(INSTALL_DONE, message(dialog()));
		// The warning adds 2007 and 2008 between the install press and the download.
		assertEquals(Arrays.asList(2001, 2003, 2004, 2007, 2008, 2009), loggedActions());
	}

	@Test
	public void installWithoutNetworkOpensWifiSettingsUntilConnected() throws Exception {
		TestApp.setNetwork(null);
		AppActivity activity = TestApp.start().get();

		press(dialog(), "立即安装");
		AlertDialog noNetwork = dialog();
		assertTrue(message(noNetwork).startsWith("设备未联网"));
		press(noNetwork, "网络配置");
		// The first press, still offline, opens the Wi-Fi settings and leaves the dialog up.
		assertEquals(Settings.ACTION_WIFI_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(noNetwork.isShowing());

		TestApp.setNetwork(ConnectivityManager.TYPE_WIFI);
		// Once online, the same button closes the dialog and goes on to the download.
		press(noNetwork, "网络配置");
		assertFalse(noNetwork.isShowing());
		assertEquals(INSTALL_DONE, message(dialog()));
		// 2006 appears twice, matching the two presses of the network button.
		assertEquals(Arrays.asList(2001, 2003, 2004, 2005, 2006, 2006, 2009), loggedActions());
	}

	@Test
	public void destroyingTheActivityDismissesDialogAndDropsChecker() {
		ActivityController<AppActivity> controller = TestApp.start();
		AlertDialog prompt = dialog();

		// Destroying the activity must both dismiss the prompt and clear the static checker.
		controller.destroy();
		assertFalse(prompt.isShowing());
		assertNull(ReflectionHelpers.getStaticField(SoleAgencySDK.class, "checker"));
		// version() still answers with no checker set.
		assertEquals("1.0", SoleAgencySDK.version());
	}
}
