/*
 * Callback with one method, for code to run once a check has completed.
 */
package com.baidu.soleagencysdk.api;

public interface CheckCompletion {
	void checkDidComplete();
}
