/*
 * Mutable settings for the upgrade flow, used as Prome.config. Some fields have chained setters,
 * and subType, serverHost, tokenGetter, checkLayoutId and the progress limits are set through
 * their public fields. Every field but the exclusion list has a getter. canPrompt tells whether
 * prompts may appear on an activity class.
 */
package com.lanvitor.android.sdk.prome;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级的配置（{@link Prome#config}）
 */
public class PromeConfig {
	public boolean hideSuccessToast;
	public boolean debug;
	public String appCode;
	public String subType;
	/**
	 * 1 调试服务器，2/3 正式服务器，4 serverHost
	 */
	public int serverType;
	public String serverHost;
	public TokenGetter tokenGetter;
	/**
	 * Defaults to the library's check layout, while the download and Wi-Fi hint layouts default to
	 * 0.
	 */
	public int checkLayoutId = R.layout.prome_check_view;
	public int downloadLayoutId;
	public int wifiHintLayoutId;
	// 进度回调的最小间隔：字节数与毫秒数都超过时才回调
	public long minProgressStep = 16 * 1024;
	public long minProgressTime = 200;
	// 这些界面上不弹出升级提示
	public final List<Class<?>> noPromptActivities = new ArrayList<>();

	/**
	 * Lets the host supply the app token when it is asked for, rather than fixing it at
	 * configuration time.
	 */
	public interface TokenGetter {
		String getAppToken();
	}

	public PromeConfig setHideSuccessToast(boolean hideSuccessToast) {
		this.hideSuccessToast = hideSuccessToast;
		return this;
	}

	public PromeConfig setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public PromeConfig setAppCode(String appCode) {
		this.appCode = appCode;
		return this;
	}

	public PromeConfig setServerType(int serverType) {
		this.serverType = serverType;
		return this;
	}

	public PromeConfig setDownloadLayoutId(int downloadLayoutId) {
		this.downloadLayoutId = downloadLayoutId;
		return this;
	}

	public PromeConfig setWifiHintLayoutId(int wifiHintLayoutId) {
		this.wifiHintLayoutId = wifiHintLayoutId;
		return this;
	}

	public boolean isHideSuccessToast() {
		return hideSuccessToast;
	}

	public boolean isDebug() {
		return debug;
	}

	public String getAppCode() {
		return appCode;
	}

	public String getSubType() {
		return subType;
	}

	public int getServerType() {
		return serverType;
	}

	public String getServerHost() {
		return serverHost;
	}

	public TokenGetter getTokenGetter() {
		return tokenGetter;
	}

	public int getCheckLayoutId() {
		return checkLayoutId;
	}

	public int getDownloadLayoutId() {
		return downloadLayoutId;
	}

	public int getWifiHintLayoutId() {
		return wifiHintLayoutId;
	}

	public long getMinProgressStep() {
		return minProgressStep;
	}

	public long getMinProgressTime() {
		return minProgressTime;
	}

	public boolean canPrompt(Class<?> activityClass) {
		// Compares exact classes with equals, so a subclass of an excluded activity can still be
		// prompted. An empty list allows every class.
		return !noPromptActivities.contains(activityClass);
	}
}
