/*
 * Downloads one file over HTTP into a temp file, resuming from the model's soFar when the temp
 * file is consistent with it, and renames the temp file to the target when all bytes have arrived.
 * run decides whether to resume, sends a request (with a Range header when resuming), validates
 * the status, works out the expected total, then writes the body through a RandomAccessFile while
 * reporting throttled progress. After every buffer it checks cancellation, connectivity and the
 * Wi‑Fi requirement; each failure is turned into an onPause code by handleException. The model is
 * saved locally in finally after every attempt.
 */
package com.lanvitor.android.sdk.prome.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvitor.android.sdk.prome.Prome;
import com.lanvitor.android.sdk.prome.model.FileDownloadModel;
import com.lanvitor.android.sdk.prome.utils.FileUtils;
import com.lanvitor.android.sdk.prome.utils.PlatformUtils;
import com.lanvitor.android.sdk.prome.utils.PromeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;

import javax.net.ssl.SSLException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadRunnable implements Runnable {

	public final static int BUFFER_SIZE = 1024 * 8;

	public OkHttpClient client;
	public FileDownloadModel fileModel;
	public DownloadListener downloadListener;
	public boolean isWifiRequired;
	public volatile boolean isCanceled = false;

	/**
	 * Byte count and elapsed-realtime of the last progress report, the baseline for onProgress
	 * throttling.
	 */
	public long lastUpdateBytes = 0L;
	public long lastUpdateTime = 0L;

	public FileDownloadRunnable(OkHttpClient client,
								FileDownloadModel fileDownloadModel, DownloadListener downloadListener,
								boolean isWifiRequired) {
		this.client = client;
		this.fileModel = fileDownloadModel;
		this.downloadListener = downloadListener;
		this.isWifiRequired = isWifiRequired;
	}

	//停止文件下载
	public void cancel() {
		isCanceled = true;
	}

	/**
	 * Any existing target is deleted before the rename; the final delete removes the temp file if
	 * it was not moved.
	 */
	private void renameTempFile() {
		String tempFilePath = fileModel.getTempFilePath();
		String targetFilePath = fileModel.getTargetFilePath();

		File tempFile = new File(tempFilePath);
		File targetFile = new File(targetFilePath);

		if (targetFile.exists()) {
			targetFile.delete();
		}
		tempFile.renameTo(targetFile);
		tempFile.delete();
	}

	/**
	 * Used when not resuming, so a fresh download starts without leftover temp or target files.
	 */
	private void deleteTaskFiles() {
		FileUtils.deleteFile(fileModel.getTempFilePath());
		FileUtils.deleteFile(fileModel.getTargetFilePath());
	}

	//检查是否可以断点续传
	private boolean checkIsResumeAvailable() {
		final File file = new File(fileModel.getTempFilePath());
		final long totalLength = file.length();
		// Resume needs soFar above zero and a temp file at least soFar long; when total is known
		// (not -1), the file must not exceed total and soFar must be below it. Example: soFar 500,
		// file 600, total 1000 resumes; soFar 1000 with total 1000 restarts from scratch.
		return !(fileModel.getSoFar() == 0
				|| totalLength < fileModel.getSoFar()
				|| (fileModel.getTotal() != -1 && (totalLength > fileModel.getTotal()
				|| fileModel.getSoFar() >= fileModel.getTotal())));
	}

	private RandomAccessFile getRandomAccessFile(boolean isContinueDownload, long expectedFileLength) throws IOException {
		String tempFilePath = fileModel.getTempFilePath();
		if (TextUtils.isEmpty(tempFilePath)) {
			throw new RuntimeException("found invalid internal destination path, empty");
		}

		final File targetFile = new File(tempFilePath);
		// True when the file already exists or was just created; only a failed create throws.
		boolean isNewCreated = targetFile.exists() || targetFile.createNewFile();
		if (!isNewCreated) {
			throw new IOException(FileUtils.formatString("create new file error  %s", targetFile.getAbsolutePath()));
		}

		final RandomAccessFile accessFile = new RandomAccessFile(targetFile, "rw");
		if (expectedFileLength > 0) {
			//对文件大小的判断
			final long freeSpaceBytes = FileUtils.getFreeSpaceBytes(tempFilePath);
			// Only the bytes beyond the current file length are needed: expecting 10 MB with 4 MB
			// on disk requires 6 MB free.
			final long needSize = expectedFileLength - accessFile.length();

			if (freeSpaceBytes < needSize) {
				accessFile.close();
				throw new FileOutOfSpaceException();
			}
		}

		// For a partial response, writing starts at soFar so new bytes follow the saved ones;
		// otherwise writing starts at offset 0.
		if (isContinueDownload) {
			accessFile.seek(fileModel.getSoFar());
		}

		return accessFile;
	}

	/**
	 * 检查取消与断网情况
	 *
	 * @return 已取消时返回true
	 */
	private boolean checkState() {
		// Only cancellation returns true; loss of network and the Wi‑Fi rule throw, leaving the
		// loop through the catch in run.
		if (isCanceled) {
			return true;
		}

		if (!PlatformUtils.hasNetwork()) {
			throw new FileDownloadDisconnectException();
		}

		if (isWifiRequired && !PlatformUtils.isNetworkOnWifiType()) {
			throw new FileDownloadNetworkPolicyException();
		}
		return false;
	}

	/**
	 * Maps each failure to a pause code: HTTP status 1, disconnect 3, network policy 2, no space
	 * 4, other exceptions 5. Socket and SSL errors are classified afresh after a delay.
	 */
	private void handleException(Exception e) {
		if (e instanceof FileDownloadHttpException) {
			downloadListener.onPause(1);
		} else if (e instanceof FileDownloadDisconnectException) {
			downloadListener.onPause(3);
		} else if (e instanceof FileDownloadNetworkPolicyException) {
			//流程 非Wifi 情况下会暂停一次
			downloadListener.onPause(2);
		} else if (e instanceof FileOutOfSpaceException) {
			downloadListener.onPause(4);
		} else if (e instanceof SocketException || e instanceof SSLException) {
			handleTimeoutException();
		} else {
			downloadListener.onPause(5);
		}
	}

	private void handleTimeoutException() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// After a 1-second wait, a Wi‑Fi-only download now on another network pauses with 2; a
		// download allowed on any network that still has a network pauses with 6; everything else
		// pauses with 3.
		if (isWifiRequired && PlatformUtils.hasNetwork() && !PlatformUtils.isNetworkOnWifiType()) {
			//Wifi 下载超时，且当前网络为非wifi
			downloadListener.onPause(2);
		} else if (!isWifiRequired && PlatformUtils.hasNetwork()) {
			//非wifi 下载 超时，但当前网络正常
			downloadListener.onPause(6);
		} else {
			downloadListener.onPause(3);
		}
	}

	private void onComplete() {
		downloadListener.onFinish(fileModel.getTargetFilePath());
	}

	private void onProgress(long soFar, long total) {
		// soFar is always stored, but the listener is called only when both byte and time deltas
		// exceed the config minimums. With a 64 KB step and 8 KB buffers, at least nine buffers
		// pass between reports.
		fileModel.setSoFar(soFar);

		final long curTime = SystemClock.elapsedRealtime();
		long deltaBytes = soFar - lastUpdateBytes;
		long deltaTime = curTime - lastUpdateTime;

		if (deltaBytes > Prome.config.getMinProgressStep()
				&& deltaTime > Prome.config.getMinProgressTime()) {
			//实际更新的操作
			downloadListener.onProgress(soFar, total);
			lastUpdateBytes = soFar;
			lastUpdateTime = curTime;
		}
	}

	//运行下载过程的 步骤
	@Override
	public void run() {
		//将线程进行一个设置
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		boolean isContinueDownload = checkIsResumeAvailable();

		if (!isContinueDownload) {
			deleteTaskFiles();
		}

		Request.Builder builder = new Request.Builder().url(fileModel.getUrl());
		builder.cacheControl(CacheControl.FORCE_NETWORK);

		if (isContinueDownload) {
			// Asks only for the bytes from soFar onward.
			builder.addHeader("Range", FileUtils.formatString("bytes=%d-", fileModel.getSoFar()));
		}

		Request request = builder.build();

		Response response = null;
		InputStream inputStream;
		RandomAccessFile outputStream = null;

		try {
			response = client.newCall(request).execute();

			// A 206 is accepted only when a resume was requested; any other status throws
			// FileDownloadHttpException, which pauses with code 1.
			boolean httpSucceed = response.code() == HttpURLConnection.HTTP_OK;
			//HTTP_PARTIAL 代表可以断点续传 responseCode = 206
			boolean httpPartialSucceed = response.code() == HttpURLConnection.HTTP_PARTIAL && isContinueDownload;

			if (!httpSucceed && !httpPartialSucceed) {
				throw new FileDownloadHttpException();
			}

			long expectedLength = fileModel.getTotal();

			// On a 206 the content length counts only the remaining bytes, so soFar is added:
			// soFar 400 plus length 600 gives total 1000. A length of -1 stays -1.
			if (httpSucceed || expectedLength <= 0) {
				expectedLength = response.body().contentLength();
				if (httpPartialSucceed && expectedLength > 0) {
					expectedLength += fileModel.getSoFar();
				}
				fileModel.setTotal(expectedLength);
			}

			// Counting starts from the saved offset for a partial response and from zero for a
			// full one.
			long sofar = httpPartialSucceed ? fileModel.getSoFar() : 0;
			fileModel.setStatus(1);
			outputStream = getRandomAccessFile(httpPartialSucceed, expectedLength);
			inputStream = response.body().byteStream();

			//创建buffer
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;

			while (((len = inputStream.read(buffer)) != -1)) {
				outputStream.write(buffer, 0, len);
				sofar += len;

				onProgress(sofar, expectedLength);

				if (checkState()) {
					// Breaking on cancel leaves sofar short of the total, so the completion branch
					// below is skipped.
					break;
				}
			}

			// Complete when the byte count matches the total, or when the total is unknown and the
			// stream ended. A cancel with an unknown total exits with len not -1, so it is not
			// treated as complete.
			if (sofar == expectedLength || (expectedLength <= 0 && len == -1)) {
				renameTempFile();
				fileModel.setStatus(2);
				onComplete();
			}
		} catch (Exception e) {
			handleException(e);
		} finally {
			// Close errors are swallowed so saving the model below still runs.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (response != null) {
					response.close();
				}
			} catch (IOException e1) {
				//忽略掉所有异常，不能抛出异常
			}
			// Saving after every attempt keeps soFar and total for the next
			// checkIsResumeAvailable.
			PromeUtils.saveLocal(fileModel);
		}
	}
}
