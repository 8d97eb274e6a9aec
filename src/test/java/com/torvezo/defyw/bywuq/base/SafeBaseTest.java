/*
 * Tests that the Safe* base classes catch exceptions thrown by a subclass's hooks. The activity
 * finishes and answers false, the handler skips the message, the receiver returns normally, the
 * service answers START_NOT_STICKY, and the task thread still runs cleanup. Each case uses a
 * subclass whose hook throws IllegalStateException.
 */
package com.torvezo.defyw.bywuq.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Each base class keeps a subclass's throw from reaching the framework, as its doc says. */
@RunWith(RobolectricTestRunner.class)
public class SafeBaseTest {
	/**
	 * Throws from both hooks, so one activity covers create and key handling.
	 */
	public static class FailingActivity extends SafeActivity {
		@Override
		public void onCreateSafe(Bundle savedInstanceState) {
			throw new IllegalStateException("create");
		}

		@Override
		public boolean onKeyDownSafe(int keyCode, KeyEvent event) {
			throw new IllegalStateException("key");
		}
	}

	@Test
	public void activityFinishesOnFailedCreateAndAnswersFalseOnFailedKey() {
		FailingActivity activity = Robolectric.buildActivity(FailingActivity.class).create().get();
		// A failed onCreateSafe leaves the activity finishing.
		assertTrue(activity.isFinishing());
		// Android's ActivityThread throws SuperNotCalledException when onCreate leaves this false.
		assertTrue((boolean) ReflectionHelpers.getField(activity, "mCalled"));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void handlerDropsFailedMessageAndHandlesTheNext() {
		List<Integer> handled = new ArrayList<>();
		SafeHandler handler = new SafeHandler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					throw new IllegalStateException("message");
				}
				handled.add(msg.what);
			}
		};
		// Message 1 throws, and message 2 must still be handled, which shows the looper kept
		// running.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Only 2 reaches the list, since message 1 threw before adding.
		assertEquals(List.of(2), handled);
	}

	@Test
	public void receiverSwallowsFailure() {
		// Passes when onReceive returns without throwing; there is no assertion.
		new SafeReceiver() {
			@Override
			public void onReceiveSafe(Context context, Intent intent) {
				throw new IllegalStateException("receive");
			}
		}.onReceive(RuntimeEnvironment.getApplication(), new Intent("any"));
	}

	public static class FailingService extends SafeService {
		@Override
		public int handleStartCommand(Intent intent, int flags, int startId) {
			throw new IllegalStateException("start");
		}
	}

	@Test
	public void serviceAnswersNotStickyOnFailedStart() {
		FailingService service = Robolectric.buildService(FailingService.class).create().get();
		// START_NOT_STICKY tells Android not to recreate the service after it is killed.
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
	}

	@Test
	public void taskThreadCleansUpAfterFailedWork() throws InterruptedException {
		boolean[] cleaned = {false};
		TaskThread thread = new TaskThread("task") {
			@Override
			public void doWork() {
				throw new IllegalStateException("work");
			}

			@Override
			public void cleanup() {
				cleaned[0] = true;
			}
		};
		thread.start();
		// join waits for run to end, so cleaned is read only after cleanup had its chance.
		thread.join();
		assertTrue(cleaned[0]);
	}
}
