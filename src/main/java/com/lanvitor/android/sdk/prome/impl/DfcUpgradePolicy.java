/*
 * Fetches upgrade information from the server for the running app. The constructor builds one
 * request URL from config and device data. checkUpgrade sends it asynchronously with OkHttp,
 * parses the standard response wrapper, maps the data through DfcUpgradeUtil, and posts
 * hasUpgrade, noUpgrade or checkFailed to the main thread. getServerUrl and getBaseUrl choose the
 * host from the config's server type. Because the URL is fixed at construction, later config
 * changes need a new instance.
 */
package com.lanvitor.android.sdk.prome.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.android.sdk.prome.Prome;
import com.lanvitor.android.sdk.prome.check.CheckListener;
import com.lanvitor.android.sdk.prome.check.CheckPolicy;
import com.lanvitor.android.sdk.network.retrofit.StandResp;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.model.UpgradeModel;
import com.lanvitor.android.sdk.prome.utils.PlatformUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DfcUpgradePolicy implements CheckPolicy {

	public static final String HOST_SUFFIX = "/app/piebridge/version";
	public static final String HOST_SUFFIX_REIKO = "/api/v1/app/piebridge/version";

	public static final String URL_BASE_PREVIEW = "https://release-server.example";
	public static final String URL_BASE_DEBUG = "http://debug-server.example";

	public static final String URL_BASE_RELEASE = "https://release-server.example";
	public static final String URL_PREVIEW = URL_BASE_PREVIEW + HOST_SUFFIX_REIKO;
	public static final String URL_DEBUG = URL_BASE_DEBUG + HOST_SUFFIX_REIKO;

	public static final String URL_RELEASE = URL_BASE_RELEASE + HOST_SUFFIX_REIKO;

	public HttpUrl requestUrl;
	public OkHttpClient client;
	/**
	 * Bound to the main looper so listener callbacks run there rather than on OkHttp's callback
	 * thread.
	 */
	public Handler handler;

	public DfcUpgradePolicy(OkHttpClient client) {
		this.client = client;
		handler = new Handler(Looper.getMainLooper());

		Map<String, String> params = new HashMap<>();
		params.put("platformVersion", String.valueOf(Build.VERSION.SDK_INT));
		params.put("device", Build.MODEL);

		String paramStr = "";
		try {
			// The JSON is URL-encoded here and added with addEncodedQueryParameter so it is not
			// encoded twice; if encoding fails, an empty value is sent.
			paramStr = URLEncoder.encode(new JSONObject(params).toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			//ig
		}

		requestUrl = HttpUrl.parse(getServerUrl())
				.newBuilder()
				.addQueryParameter("appCode", Prome.config.getAppCode())
				.addQueryParameter("subType", Prome.config.getSubType())
				.addQueryParameter("osType", "android")
				.addQueryParameter("version", PlatformUtils.getAppVersion())
				.addEncodedQueryParameter("params", paramStr)
				.build();
	}

	/**
	 * Returns only the host part. Type 1 gives debug; 2 and 3 give release; 4 uses the configured
	 * host as-is; any other type uses the configured host when it is non-empty, else release.
	 */
	public static String getBaseUrl() {
		String basicUrl = URL_BASE_RELEASE;
		switch (Prome.config.getServerType()) {
			case 1:
				basicUrl = URL_BASE_DEBUG;
				break;
			case 2:
			case 3:
				basicUrl = URL_BASE_RELEASE;
				break;
			case 4:
				basicUrl = Prome.config.getServerHost();
				break;
			default:
				if (!TextUtils.isEmpty(Prome.config.getServerHost())) {
					basicUrl = Prome.config.getServerHost();
				}
				break;
		}
		return basicUrl;
	}

	/**
	 * Same selection as getBaseUrl, but the debug and release hosts get the HOST_SUFFIX_REIKO path
	 * while a configured host gets HOST_SUFFIX.
	 */
	public static String getServerUrl() {
		String requestUrl;
		switch (Prome.config.getServerType()) {
			case 1:
				requestUrl = URL_DEBUG;
				break;
			case 2:
			case 3:
				requestUrl = URL_RELEASE;
				break;
			case 4:
				requestUrl = Prome.config.getServerHost() + HOST_SUFFIX;
				break;
			default:
				if (!TextUtils.isEmpty(Prome.config.getServerHost())) {
					requestUrl = Prome.config.getServerHost() + HOST_SUFFIX;
				} else {
					requestUrl = URL_RELEASE;
				}
				break;
		}
		return requestUrl;
	}

	@Override
	public void checkUpgrade(final CheckListener callback) {
		Request.Builder builder = new Request.Builder()
				.url(requestUrl);

		// The token header is sent only when a getter exists and returns non-empty text.
		if (Prome.config.getTokenGetter() != null && !TextUtils.isEmpty(Prome.config.getTokenGetter().getAppToken())) {
			builder.addHeader("token", Prome.config.getTokenGetter().getAppToken());
		}
		Request request = builder.build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.checkFailed();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Success needs all of these: an HTTP 2xx with a body, a JSON "success" of true,
				// and a wrapper that reports success with non-null data.
				if (response.isSuccessful() && response.body() != null) {
					String result = response.body().string();
					response.close();

					try {
						JSONObject object = new JSONObject(result);
						boolean success = object.optBoolean("success");
						if (success) {
							Gson gson = new Gson();
							final StandResp<UpgradeModel> standResp = gson.fromJson(
									result, new TypeToken<StandResp<UpgradeModel>>() {}.getType()
							);
							if (standResp.isSuccess() && standResp.getData() != null) {
								final UpgradeInfo upgradeInfo = DfcUpgradeUtil.map(standResp.getData());

								// Strategy 0 from DfcUpgradeUtil means there is nothing to
								// upgrade.
								if (upgradeInfo.getUpgradeStrategy() != 0) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											callback.hasUpgrade(upgradeInfo);
										}
									});
								} else {
									handler.post(new Runnable() {
										@Override
										public void run() {
											callback.noUpgrade();
										}
									});
								}
								// Returning here skips the failure post; every other path,
								// including parse exceptions, falls through to checkFailed.
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Closes responses that were not read above before failure is reported.
				if (response.body() != null) {
					response.close();
				}
				//走到这里一定是失败的
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.checkFailed();
					}
				});
			}
		});
	}
}
