/*
 * Wraps each listed Activity callback in a final method that forwards to an overridable ...Safe
 * counterpart inside try/catch, so a Throwable raised by a subclass is swallowed instead of
 * crashing the process. Each Safe default calls the matching Activity super method, which is what
 * satisfies Activity's super-call checks. Boolean event handlers report false when their Safe
 * method throws. onCreate differs: after a failure it still makes sure super.onCreate ran, tracked
 * by createCalled, and then finishes the activity.
 */
package com.torvezo.defyw.bywuq.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class SafeActivity extends Activity {
	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			onActivityResultSafe(requestCode, resultCode, data);
		} catch (Throwable e) {
		}
	}

	/**
	 * Subclasses overriding any other Safe lifecycle method must still call super, or Activity
	 * raises its missing-super error once the wrapper has returned.
	 */
	public void onActivityResultSafe(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		try {
			onConfigurationChangedSafe(newConfig);
		} catch (Throwable e) {
		}

	}

	public void onConfigurationChangedSafe(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		try {
			onCreateSafe(savedInstanceState);
		} catch (Throwable e) {
			// The flag is set only inside the base onCreateSafe, so an override that bypasses
			// super.onCreateSafe leaves it false, and a throw then falls back to calling
			// super.onCreate here.
			if (!createCalled) {
				super.onCreate(savedInstanceState);
			}
			// Runs even when super.onCreate had already completed, so any throw during creation
			// closes the activity instead of showing it half-initialised.
			finish();
		}
	}

	@Override
	protected final void onDestroy() {
		try {
			onDestroySafe();
		} catch (Throwable e) {
		}
	}

	public void onDestroySafe() {
		super.onDestroy();

	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false when the handler throws, so the key event is reported as unhandled.
		boolean result = false;
		try {
			result = onKeyDownSafe(keyCode, event);
		} catch (Throwable e) {
		}
		return result;
	}

	public boolean onKeyDownSafe(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean result = false;
		try {
			result = onKeyLongPressSafe(keyCode, event);
		} catch (Throwable e) {
		}
		return result;
	}

	public boolean onKeyLongPressSafe(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public final boolean onKeyMultiple(int keyCode, int repeatCount,
			KeyEvent event) {
		boolean result = false;
		try {
			result = onKeyMultipleSafe(keyCode, repeatCount, event);
		} catch (Throwable e) {
		}
		return result;
	}

	public boolean onKeyMultipleSafe(int keyCode, int repeatCount,
			KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		try {
			result = onKeyUpSafe(keyCode, event);
		} catch (Throwable e) {
		}
		return result;
	}

	public boolean onKeyUpSafe(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected final void onNewIntent(Intent intent) {
		try {
			onNewIntentSafe(intent);
		} catch (Throwable e) {
		}
	}

	@Override
	protected final void onPause() {
		try {
			onPauseSafe();
		} catch (Throwable e) {
		}
	}

	@Override
	protected final void onPostCreate(Bundle savedInstanceState) {
		try {
			onPostCreateSafe(savedInstanceState);
		} catch (Throwable e) {
		}
	}

	@Override
	protected final void onRestart() {
		try {
			onRestartSafe();
		} catch (Throwable e) {
		}
	}

	@Override
	protected final void onResume() {
		try {
			onResumeSafe();
		} catch (Throwable e) {
		}
	}

	@Override
	protected final void onStart() {
		try {
			onStartSafe();
		} catch (Throwable e) {
		}
	}

	@Override
	protected final void onStop() {
		try {
			onStopSafe();
		} catch (Throwable e) {
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Same false fallback as the key handlers: a throwing touch handler reports the event as
		// not consumed.
		boolean result = false;
		try {
			result = onTouchEventSafe(event);
		} catch (Throwable e) {
		}
		return result;
	}

	public boolean onTouchEventSafe(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public final boolean onTrackballEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = onTrackballEventSafe(event);
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * If an override throws before super.onCreate runs, the wrapper runs it and finishes the
	 * activity anyway.
	 */
	public void onCreateSafe(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate returns normally; if that call itself throws, the wrapper
		// sees false and invokes super.onCreate again before finishing.
		createCalled = true;
	}

	public void onNewIntentSafe(Intent intent) {
		super.onNewIntent(intent);

	}

	public void onPauseSafe() {
		super.onPause();

	}

	public void onPostCreateSafe(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	public void onRestartSafe() {
		super.onRestart();

	}

	public void onResumeSafe() {
		super.onResume();

	}

	public void onStartSafe() {
		super.onStart();

	}

	public void onStopSafe() {
		super.onStop();

	}

	public boolean onTrackballEventSafe(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	/**
	 * True only once super.onCreate has succeeded through the base onCreateSafe; read solely by
	 * the onCreate wrapper.
	 */
	private boolean createCalled = false;
}
