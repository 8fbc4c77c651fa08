/*
 * Runs app upgrades from static state set by init. It checks for a version at start-up or on
 * demand through CheckProcess, and downloads the locally saved UpgradeInfo on a single background
 * thread. Download results are posted to the main thread, where they either broadcast to a prompt
 * that is showing or act directly by installing or prompting. init must run before any other
 * method, because they all read sContext, sPromptHandler and sClient.
 */
package com.lanvitor.android.sdk.prome;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvitor.android.sdk.network.util.SingleInstanceUtils;
import com.lanvitor.android.sdk.prome.check.CheckProcess;
import com.lanvitor.android.sdk.prome.download.DownloadListener;
import com.lanvitor.android.sdk.prome.download.FileDownloadRunnable;
import com.lanvitor.android.sdk.prome.impl.DfcCheckPolicyFactory;
import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.model.UpgradeInfo;
import com.lanvitor.android.sdk.prome.prompt.DefaultPromptStrategy;
import com.lanvitor.android.sdk.prome.prompt.PromptHandler;
import com.lanvitor.android.sdk.prome.utils.FileUtils;
import com.lanvitor.android.sdk.prome.utils.MD5;
import com.lanvitor.android.sdk.prome.utils.PlatformUtils;
import com.lanvitor.android.sdk.prome.utils.PromeUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * 应用升级：启动时检查新版本，经 {@link PromptHandler} 提示，下载安装包并交给系统安装
 */
public class Prome {
	public static final PromeConfig config = new PromeConfig();

	// 下载状态的本地广播，正在提示的界面接收
	public static final String DOWNLOAD_ACTION = "prome.download.action";
	public static final String EXT_DOWNLOAD_ACTION_TYPE = "ext_download_action_type";
	public static final String EXT_DOWNLOAD_FILE = "ext_download_file";
	public static final int DOWNLOAD_ACTION_WIFI_CHANGE = 2;
	public static final int DOWNLOAD_ACTION_FINISH = 3;
	/**
	 * A fixed id, so each progress update replaces the same notification and cancelNotification
	 * removes it.
	 */
	public static final int NOTIFICATION_ID = 0x9072;
	public static final String CHANNEL_ID = "prome";

	public static Context sContext;
	public static PromptHandler sPromptHandler;
	public static OkHttpClient sClient;
	public static FileDownloadRunnable sDownloadRunnable;
	/**
	 * A single thread runs downloads one at a time, in the order they were submitted.
	 */
	public static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * Posts download results to the main thread, where prompts and broadcasts are made.
	 */
	public static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void init(Application application, PromptHandler promptHandler) {
		sContext = application;
		sPromptHandler = promptHandler;
		sClient = SingleInstanceUtils.getOkhttpClientInstance();
		application.registerActivityLifecycleCallbacks(promptHandler.getLifecycleCallback());
		check(false);
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * 用户手动检查：提示检查中，以及已是最新或失败
	 */
	public static void checkUpgrade() {
		check(true);
	}

	private static void check(boolean manual) {
		// A new policy and prompt strategy are built for each check. manual reaches only the
		// strategy.
		new CheckProcess(new DfcCheckPolicyFactory(sClient).create(),
				new DefaultPromptStrategy(sPromptHandler, manual)).checkUpgrade();
	}

	/**
	 * 下载本地保存的新版本；同一地址未完成的下载接着下
	 */
	public static void startDownload(String url, boolean isWifiRequired) {
		final UpgradeInfo upgradeInfo = PromeUtils.getUpgradeInfoFromLocal(FileUtils.getUpgradeFilePath());
		if (upgradeInfo == null) {
			return;
		}
		// The saved state is looked up under the info path of a fresh model for this upgrade. It
		// is reused only when its url equals the requested one, so a changed url starts the
		// download over.
		FileDownloadModel saved = PromeUtils.getDownloadModelFromLocal(PromeUtils.create(upgradeInfo).getInfoFilePath());
		final FileDownloadModel model = saved != null && TextUtils.equals(saved.getUrl(), url)
				? saved : PromeUtils.create(upgradeInfo);
		// The temp path needs a parent directory. If that directory is not writable, a prompt is
		// shown and nothing is downloaded.
		if (!new File(model.getTempFilePath()).getParentFile().canWrite()) {
			sPromptHandler.showNoWritePermissionPrompt();
			return;
		}
		if (sDownloadRunnable != null) {
			// Only the latest runnable is referenced, so the older one has to be cancelled here or
			// it could no longer be reached.
			sDownloadRunnable.cancel();
		}
		sDownloadRunnable = new FileDownloadRunnable(sClient, model, new DownloadListener() {
			@Override
			public void onProgress(long soFar, long total) {
				// 保存进度，提示界面据此显示
				PromeUtils.saveLocal(model);
				notifyProgress(soFar, total);
			}

			@Override
			public void onFinish(final String filePath) {
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						cancelNotification();
						// While a prompt is showing, it receives the file path by broadcast and
						// decides what to do. Otherwise the file is installed only when its MD5
						// matches the saved upgrade info, and a mismatch is dropped silently.
						if (sPromptHandler.isPrompting()) {
							broadcast(new Intent(DOWNLOAD_ACTION).putExtra(EXT_DOWNLOAD_ACTION_TYPE, DOWNLOAD_ACTION_FINISH)
									.putExtra(EXT_DOWNLOAD_FILE, filePath));
						} else if (MD5.checkMD5(upgradeInfo.getFileMd5(), new File(filePath))) {
							PlatformUtils.installApk(sContext, new File(filePath));
						}
					}
				});
			}

			@Override
			public void onPause(final int reason) {
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						cancelNotification();
						// Reason codes follow DownloadListener: 2 is not on Wi-Fi, 3 is network
						// lost and 4 is out of space. Any other code, including HTTP errors and
						// timeouts, shows the generic failure message.
						if (reason == 2) {
							if (sPromptHandler.isPrompting()) {
								broadcast(new Intent(DOWNLOAD_ACTION).putExtra(EXT_DOWNLOAD_ACTION_TYPE, DOWNLOAD_ACTION_WIFI_CHANGE));
							} else {
								sPromptHandler.showWifiChangePrompt();
							}
						} else if (reason == 3) {
							sPromptHandler.showConnectedNetworkErrorPrompt();
						} else if (reason == 4) {
							sPromptHandler.showNoSpacePrompt();
						} else {
							sPromptHandler.showErrorMsg("下载失败，请稍后重试", true);
						}
					}
				});
			}
		}, isWifiRequired);
		DOWNLOAD_EXECUTOR.execute(sDownloadRunnable);
	}

	private static void broadcast(Intent intent) {
		LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
	}

	private static void notifyProgress(long soFar, long total) {
		NotificationManager manager = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel with an id that already exists does not duplicate it, so this can
			// run on every update.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "升级下载", NotificationManager.IMPORTANCE_LOW));
		}
		// Uses long arithmetic, so 3 MB of 12 MB gives 25. A total of 0 or -1 gives 0 and an
		// indeterminate bar.
		int percent = total > 0 ? (int) (soFar * 100 / total) : 0;
		manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(sContext, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("正在下载新版本")
				.setProgress(100, percent, total <= 0)
				.setOngoing(true)
				.build());
	}

	public static void cancelNotification() {
		NotificationManager manager = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}
}
