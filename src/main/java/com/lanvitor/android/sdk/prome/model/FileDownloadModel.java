/*
 * Plain mutable record of one download: the source url, three file paths, bytes done, total size
 * and status. Prome reads it and saves it through PromeUtils so a download can resume.
 */
package com.lanvitor.android.sdk.prome.model;

/**
 * 一个安装包的下载状态，保存在 infoFilePath 以便断点续传
 */
public class FileDownloadModel {
	public String url;
	public String targetFilePath;
	public String tempFilePath;
	public String infoFilePath;
	public long soFar;
	/**
	 * -1 means the total size is not known yet.
	 */
	public long total = -1;
	/**
	 * 0 未开始，1 下载中，2 已完成
	 */
	public int status;

	public String getUrl() {
		return url;
	}

	public String getTargetFilePath() {
		return targetFilePath;
	}

	public String getTempFilePath() {
		return tempFilePath;
	}

	public String getInfoFilePath() {
		return infoFilePath;
	}

	public long getSoFar() {
		return soFar;
	}

	public void setSoFar(long soFar) {
		this.soFar = soFar;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
