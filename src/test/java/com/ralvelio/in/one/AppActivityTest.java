/*
 * Checks the first screen on a new device: the install prompt for the store app with its install
 * button, and that LanguageBridge's static toast helper works once the activity is up.
 */
package com.ralvelio.in.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.baidu.soleagencysdk.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import third.LanguageBridge;

/** The app's start: what the user sees when AppActivity opens on a device without the store app. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startShowsInstallPromptAndInitialisesBridge() {
        TestApp.newDevice();
        TestApp.start();

        AlertDialog prompt = TestApp.dialog();
        assertTrue(prompt.isShowing());
        assertTrue(TestApp.message(prompt).startsWith("Inocuity为百度手机助手独家合作应用"));
        assertEquals("立即安装", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // showToast is static and is called only after the activity start has set up the bridge.
        LanguageBridge.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        System.out.println("Started: " + TestApp.message(prompt));
    }
}
