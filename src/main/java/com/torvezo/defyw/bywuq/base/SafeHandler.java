/*
 * Handler whose message dispatch silently discards any Throwable thrown while handling a message.
 */
package com.torvezo.defyw.bywuq.base;

import android.os.Handler;
import android.os.Message;

public class SafeHandler extends Handler {
	@Override
	public void dispatchMessage(Message msg) {
		try {
			super.dispatchMessage(msg);
		} catch (Throwable e) {
		}
	}
}
