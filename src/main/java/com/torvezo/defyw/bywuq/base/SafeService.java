/*
 * Service base whose final lifecycle callbacks each forward to an overridable method, createBinder
 * for binding and handle... for the rest, inside try/catch, discarding any Throwable. Each default
 * calls the matching Service super method. Callbacks that return a value fall back to a fixed
 * result when their handler throws.
 */
package com.torvezo.defyw.bywuq.base;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

public abstract class SafeService extends Service {
	@Override
	public final IBinder onBind(Intent intent) {
		// Null comes back both by default, since createBinder returns null, and on a throw, so
		// clients cannot bind unless a subclass supplies a binder.
		IBinder result = null;
		try {
			result = createBinder(intent);
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		try {
			handleConfigurationChanged(newConfig);
		} catch (Throwable e) {
		}
	}

	@Override
	public final void onCreate() {
		try {
			handleCreate();
		} catch (Throwable e) {
		}
	}

	@Override
	public final void onDestroy() {
		try {
			handleDestroy();
		} catch (Throwable e) {
		}
	}

	@Override
	public final void onLowMemory() {
		try {
			handleLowMemory();
		} catch (Throwable e) {
		}
	}

	@Override
	public final void onRebind(Intent intent) {
		try {
			handleRebind(intent);
		} catch (Throwable e) {
		}
	}

	@Override
	public final void onStart(Intent intent, int startId) {
		try {
			handleStart(intent, startId);
		} catch (Throwable e) {
		}
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		// If the handler throws, START_NOT_STICKY is returned, so the system does not recreate the
		// service for this start if its process is killed.
		int result = Service.START_NOT_STICKY;
		try {
			result = handleStartCommand(intent, flags, startId);
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public final boolean onUnbind(Intent intent) {
		boolean result = false;
		try {
			result = handleUnbind(intent);
		} catch (Throwable e) {
		}
		return result;
	}

	public IBinder createBinder(Intent intent) {
		return null;
	}

	public void handleConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	public void handleCreate() {
		super.onCreate();

	}

	public void handleDestroy() {
		super.onDestroy();

	}

	public void handleLowMemory() {
		super.onLowMemory();

	}

	public void handleRebind(Intent intent) {
		super.onRebind(intent);

	}

	public void handleStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	public int handleStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public boolean handleUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
