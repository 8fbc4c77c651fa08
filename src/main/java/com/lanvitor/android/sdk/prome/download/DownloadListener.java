package com.lanvitor.android.sdk.prome.download;

public interface DownloadListener {

	void onProgress(long soFar, long total);

	void onFinish(String filePath);

	/**
	 * @param reason 1 HTTP 错误，2 非 Wifi，3 断网，4 空间不足，5 其他，6 超时
	 */
	void onPause(int reason);
}
