/*
 * Tests LanguageBridge's static helpers against a freshly started AppActivity. They cover the pay
 * tags read from the "port" shared preferences, the price set for each payment id, and the toast
 * and exit helpers.
 */
package third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;

import com.ralvelio.in.one.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanguageBridgeTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own activity taken through
     * create, start and resume.
     */
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    @Test
    public void payTagsFollowThePortPreferences() {
        // With no saved preferences, the values are 0, 1 and true.
        assertEquals("0", LanguageBridge.getPayClearness());
        assertEquals("1", LanguageBridge.getPayModeTag());
        assertTrue(LanguageBridge.getInstance().getPayMode());

        activity.getSharedPreferences("port", Context.MODE_PRIVATE).edit()
                .putString("hdtip", "1").putString("payMode", "0").commit();
        // init must run again before the newly saved preferences are read.
        LanguageBridge.getInstance().init(activity);
        assertEquals("1", LanguageBridge.getPayClearness());
        assertEquals("0", LanguageBridge.getPayModeTag());
        assertFalse(LanguageBridge.getInstance().getPayMode());
    }

    @Test
    public void paymentRequestSetsPriceByIdAndKeepsItForOthers() {
        // Each pair is an id and the remPrice expected after requesting it: ids 1 and 2 give 2, 5
        // gives 1, the others 10; remPrice is static and carries over between requests.
        int[][] idAndPrice = {{1, 2}, {2, 2}, {3, 10}, {4, 10}, {5, 1}, {6, 10}, {7, 10}, {8, 10}};
        for (int[] pair : idAndPrice) {
            LanguageBridge.paymentRequest(pair[0]);
            assertEquals("id " + pair[0], pair[1], LanguageBridge.remPrice);
        }
    }

    @Test
    public void toastsShowTheTextAndExitFinishes() {
        LanguageBridge.showToast("toast");
        assertEquals("toast", ShadowToast.getTextOfLatestToast());
        LanguageBridge.showAndroidTips("tips");
        assertEquals("tips", ShadowToast.getTextOfLatestToast());
        // showAndroidTips differs from showToast by centring the toast.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        LanguageBridge.exitGame();
        // exitGame finishes the activity it was started with.
        assertTrue(activity.isFinishing());
    }
}
