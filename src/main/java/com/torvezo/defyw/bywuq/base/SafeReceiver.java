/*
 * Broadcast receiver base: the final onReceive forwards to the subclass's onReceiveSafe and
 * silently discards anything it throws.
 */
package com.torvezo.defyw.bywuq.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class SafeReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			onReceiveSafe(context, intent);
		} catch (Throwable e) {
		}
	}

	public abstract void onReceiveSafe(Context context, Intent intent);
}
