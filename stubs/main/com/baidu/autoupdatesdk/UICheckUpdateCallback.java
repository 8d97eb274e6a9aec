package com.baidu.autoupdatesdk;

/**
 * Stand-in for the update SDK's callback type: told when the update check is complete.
 */
public interface UICheckUpdateCallback {
	void onCheckComplete();
}
