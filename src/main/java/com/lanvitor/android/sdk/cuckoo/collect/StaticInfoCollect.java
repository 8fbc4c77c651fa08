/*
 * Builds the StaticInfoBean that accompanies uploaded data. Each call to getStaticInfo gathers
 * fresh device info, user info and the registration id from Cuckoo's InfoProvider. It also adds
 * the app info with the elapsed run time, the previous track id, the SDK version, the channel and
 * the message body. The channel is one-shot: setChannel must be called before the getStaticInfo it
 * applies to, because that call resets it to 0. A session id is attached only for the log-pull
 * channel.
 */
package com.lanvitor.android.sdk.cuckoo.collect;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvitor.android.sdk.cuckoo.Cuckoo;
import com.lanvitor.android.sdk.cuckoo.UploadManager;
import com.lanvitor.android.sdk.cuckoo.entity.AppInfoBean;
import com.lanvitor.android.sdk.cuckoo.entity.DeviceInfoBean;
import com.lanvitor.android.sdk.cuckoo.entity.StaticInfoBean;
import com.lanvitor.android.sdk.cuckoo.entity.UserInfoBean;
import com.lanvitor.android.sdk.cuckoo.utils.AppUtils;
import com.lanvitor.android.sdk.cuckoo.utils.DeviceInfoCollector;
import com.lanvitor.android.sdk.cuckoo.utils.SpManager;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;

public class StaticInfoCollect {

	public final Application context;
	public UserInfoBean userInfoBean;
	public AppInfoBean appInfoBean;
	public String registrationId;
	public long startTime;
	public int channel;//数据发往通道，4 为 cuckoo 日志回捞
	/**
	 * The log-pull channel; only with this channel does getStaticInfo add the cached session id.
	 */
	public static int PUSH_LOG_CHANNEL = 4;

	public StaticInfoCollect(Application context) {
		this.context = context;
		// Elapsed realtime is monotonic and unaffected by wall-clock changes, so the durations
		// derived from it stay correct if the user changes the time.
		startTime = SystemClock.elapsedRealtime();
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	@NonNull
	private DeviceInfoBean getDeviceBean() {
		DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
		DeviceInfoCollector collector = new DeviceInfoCollector(context);
		DeviceInfoCollector.BatterInfo batterInfo = collector.getBatterInfo();
		deviceInfoBean.setBatteryLevel(batterInfo.batteryLevel);
		deviceInfoBean.setBatteryStatus(batterInfo.batteryStatus);
		deviceInfoBean.setBrand(collector.getBrand());
		deviceInfoBean.setDeviceModel(collector.getDeviceModel());
		deviceInfoBean.setDeviceName(collector.getDeviceName());
		deviceInfoBean.setDisk(collector.getDisk());
		deviceInfoBean.setMemory(collector.getRam());
		deviceInfoBean.setNetworkState(collector.getNetworkType());
		deviceInfoBean.setOsName("Android");
		deviceInfoBean.setOsVersion(collector.getSDKVersionName());
		deviceInfoBean.setScreenResolution(collector.getScreenResolution());
		deviceInfoBean.setUUID(collector.getDeviceId());
		// A rooted device is sent as 1 and any other device as 0.
		deviceInfoBean.setIsRoot(AppUtils.isDeviceRooted() ? 1 : 0);
		deviceInfoBean.setRegistrationID(getRegistrationId());
		deviceInfoBean.setCputype(collector.getCpuType());
		return deviceInfoBean;
	}

	private String getPreTrackId() {
		return UploadManager.getInstance().getPreTrackId();
	}


	public AppInfoBean getAppInfoBean() {
		// If setAppInfoBean was never called with a bean, a blank one is created, and it has no
		// env or signature.
		if (appInfoBean == null) {
			appInfoBean = new AppInfoBean();
		}
		// For example, an object created at 10000 ms and read at 70000 ms reports a duration of
		// 60000 ms.
		appInfoBean.setDuration(SystemClock.elapsedRealtime() - startTime);
		return appInfoBean;
	}

	public String getRegistrationId() {
		Cuckoo.InfoProvider infoProvider = Cuckoo.getInfoProvider();
		// Without a provider, the previously fetched id is returned; it may be null.
		if (infoProvider != null) {
			registrationId = infoProvider.provideRegisterId();
		}
		return registrationId;
	}

	/**
	 * 每次获取都从 InfoProvider 刷新 user-info。
	 */
	public UserInfoBean getUserInfoBean() {
		Cuckoo.InfoProvider infoProvider = Cuckoo.getInfoProvider();
		if (infoProvider != null) {
			userInfoBean = infoProvider.provideUserInfo();
		}
		return userInfoBean;
	}

	public StaticInfoBean getStaticInfo(String body) {
		StaticInfoBean staticInfoBean = new StaticInfoBean();
		staticInfoBean.setDeviceInfoBean(getDeviceBean());
		UserInfoBean userInfoBean = getUserInfoBean();
		// A null user is replaced by an empty bean so the payload always carries a user object.
		staticInfoBean.setUserInfoBean(userInfoBean == null ? new UserInfoBean() : userInfoBean);
		staticInfoBean.setAppInfoBean(getAppInfoBean());
		staticInfoBean.setPreTrackId(getPreTrackId());
		staticInfoBean.setSdkVersion(getSdkVersion());
		staticInfoBean.setChannel(channel);
		staticInfoBean.setMessage(body);
		String sessionId = SpManager.getInstance().getSessionId();
		// A session id is attached only when a session id is cached and the channel is 4; other
		// channels never carry it.
		if (!TextUtils.isEmpty(sessionId) && channel == PUSH_LOG_CHANNEL) {
			staticInfoBean.setSessionId(sessionId);
		}
		// Resetting here means the next payload defaults to channel 0 unless setChannel is called
		// again first.
		channel = 0;//恢复为默认值，避免每次都要设置
		String appCode = Cuckoo.getAppCode();
		String productCode = Cuckoo.getProductCode();
		// The codes are set only as a pair; if either is empty, neither is sent.
		if (!TextUtils.isEmpty(appCode) && !TextUtils.isEmpty(productCode)) {
			staticInfoBean.setAppCode(appCode);
			staticInfoBean.setProductCode(productCode);
		}
		return staticInfoBean;
	}

	public void setAppInfoBean(AppInfoBean appInfoBean) {
		// A null bean is stored as null, and getAppInfoBean then creates a blank one on its next
		// call.
		if (appInfoBean != null) {
			int env;
			BuildType type = Sdk.getHostInfo().getBuildType();
			// The build type maps to env as DEV 0, PROD 1, PRE 2 and TEST 3; any other type gives
			// -1.
			switch (type) {
				case DEV: {
					env = 0;
					break;
				}
				case TEST: {
					env = 3;
					break;
				}
				case PRE: {
					env = 2;
					break;
				}
				case PROD: {
					env = 1;
					break;
				}
				default: {
					env = -1;
					break;
				}
			}
			appInfoBean.setEnv(env);
			appInfoBean.setSignature(AppUtils.getAppSignatureMD5());
		}

		this.appInfoBean = appInfoBean;
	}

	private String getSdkVersion() {
		// The value is fixed in code, so it has to be edited whenever the SDK version changes.
		return "2.3.10";
	}


}
