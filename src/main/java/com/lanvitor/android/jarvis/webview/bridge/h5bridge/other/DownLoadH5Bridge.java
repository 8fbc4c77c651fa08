/*
 * Downloads a zip of page resources into the app's files directory, unpacks it there, and reloads
 * the page with its bundled-asset URL prefix swapped for the files-directory prefix. The flow runs
 * through DownloadHelper's listener: onStarted creates the progress dialog held in the shared
 * field, onProgress updates it, and onFinished or either error callback closes it. The request is
 * refused when the page is not local or no network is connected, and the page gets no callback in
 * any case.
 */
package com.lanvitor.android.jarvis.webview.bridge.h5bridge.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lanvitor.android.jarvis.webview.bridge.JarvisWebviewJsBridge;
import com.lanvitor.android.jarvis.webview.bridge.callback.JsToNativeCallBack;
import com.lanvitor.android.jarvis.webview.bridge.model.DownloadH5Bean;
import com.lanvitor.android.jarvis.webview.bridge.widget.download.DownloadHelper;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewManager;

import java.io.File;

public class DownLoadH5Bridge extends JarvisWebviewJsBridge<DownloadH5Bean, Void> {

    /**
     * Shared between showProgressDialog and the listener callbacks, and replaced by a new dialog
     * each time a download starts.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onTriggered(final JarvisWebviewFragment fragment, String method, DownloadH5Bean params, final JsToNativeCallBack<Void> back) {
        final Activity mActivity = fragment.getActivity();
        if (mActivity == null) {
            return;
        }
        // Only the bundled local page, which this archive replaces, or a page already replaced by
        // one may fetch it.
        String pageUrl = fragment.getWebView().getUrl();
        if (pageUrl == null || !(pageUrl.startsWith("file:///android_asset/")
                || pageUrl.startsWith("file://" + mActivity.getFilesDir().getAbsolutePath() + "/"))) {
            return;
        }
        final ConnectivityManager conn = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the check below handles
        // that case and also a network that is present but not connected.
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(mActivity, "无法连接网络!", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = params.getUrl();
        DownloadHelper downloadHelper = new DownloadHelper();
        // The archive is named by the current milliseconds, so a value of 12345 gives 12345.zip
        // and successive downloads do not share an archive name.
        String fileNme = System.currentTimeMillis() + ".zip";
        String fileDir = mActivity.getFilesDir().getAbsolutePath() + File.separator;
        // The archive path and the unzip directory both sit in the files directory, which is also
        // the prefix the page is reloaded under in onFinished.
        downloadHelper.startDownload(url, fileDir + fileNme, fileDir, new DownloadHelper.OnDownloadListener() {
            @Override
            public void onStarted() { // 准备下载
                showProgressDialog(mActivity);
            }

            @Override
            public void onProgress(int progress) { // 下载进度更新
                progressDialog.setProgress(progress);
                // At 100 the download is complete and unzipping follows, so the text switches from
                // a ratio such as 42/100 to an unzipping notice.
                if (progress != 100) {
                    progressDialog.setMessage(progress + "/100");
                } else {
                    progressDialog.setMessage("解压中...");
                }
            }

            @Override
            public void onDownloadError(Exception e) { // 下载出错
                e.printStackTrace();
                progressDialog.cancel();
            }

            @Override
            public void onUnZipError(Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
            }

            @Override
            public void onFinished(String unZipPath) { // 下载完毕
                progressDialog.cancel();
                String substring = "file:///android_asset/";
                String replacement = "file://" + mActivity.getFilesDir().getAbsolutePath() + "/";
                JarvisWebviewManager.loadWithReplaceUrl(fragment, substring, replacement);
            }
        });

    }

    @Override
    public String nameOfBridge() {
        return "DownLoadH5Handler";
    }

    private void showProgressDialog(Activity activity) {
        // A maximum of 100 with a determinate horizontal style matches the 0 to 100 progress
        // values. The dialog is not cancelable, so the user cannot dismiss it during a download.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setTitle("更新中");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
