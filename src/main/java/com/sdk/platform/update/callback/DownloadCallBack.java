package com.sdk.platform.update.callback;

/**
 * Except onStart, ApkDownloader delivers these callbacks on the UI thread.
 */
public interface DownloadCallBack {
	/**
	 * 开始下载
	 */
	void onStart();

	/**
	 * 下载完成
	 * 
	 * @param finalDownloadPath
	 */
	void onComplete(String finalDownloadPath);

	/**
	 * 下载中
	 * 
	 * @param total
	 * @param current
	 * @param speed
	 */
	void onLoading(long total, long current, long speed);

	void onFail(Exception e);
}
