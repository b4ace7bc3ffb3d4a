/*
 * Reports whether launching the APK installer succeeded or threw.
 */
package com.sdk.platform.update.callback;

public interface InstallCallBack {
	void onSuccess();

	void onFail(Exception e);
}
