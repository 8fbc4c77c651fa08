/*
 * Downloads a zip archive from a URL to a local file on an AsyncTask, unpacks it under a target
 * directory, and then deletes the zip. startDownload stores the zip path, target directory and
 * listener in fields and clears rootEntry before it starts the task. The task reads those fields
 * through the getters, so each new startDownload replaces the values that a running task sees. The
 * listener gets onStarted first, then progress percentages, then either onFinished with the
 * unpacked directory or one error callback. The error callbacks run on the background thread.
 */
package com.lanvitor.android.jarvis.webview.bridge.widget.download;

import android.os.AsyncTask;

import com.lanvitor.android.jarvis.webview.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadHelper {

    // each download's own, so downloads started together keep apart
    private String zipPath, targetDir;
    private OnDownloadListener listener;
    private String rootEntry;

    public static void removeFile(String path) {
        deleteFile(path);
    }

    public void ensureDir(String name) {
        createDir(name);
    }

    //create
    private void createDir(String name) {
        // The name is appended with no separator, so targetDir must end with one: "/data/x/" plus
        // "site/" gives "/data/x/site/".
        File dir = new File(getTargetDir() + name);
        if (!dir.isDirectory())
            dir.mkdirs();
    }

    //delete
    private static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists())
            file.delete();
    }

    OnDownloadListener getListener() {
        return listener;
    }

    String getZipPath() {
        return zipPath;
    }

    String getTargetDir() {
        return targetDir;
    }

    String getRootEntry() {
        return rootEntry;
    }

    String setRootEntry(String s) {
        rootEntry = s;
        return rootEntry;
    }

    public void startDownload(String url, String zipLocalPath, String targetLocaldir, OnDownloadListener onDownloadListener) {
        zipPath = zipLocalPath;
        targetDir = targetLocaldir;
        listener = onDownloadListener;
        rootEntry = null;
        new DownloadTask().execute(url);
    }

    private class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onProgressUpdate(String... progress) {
            LogUtil.instance().d("ANDROID_ASYNC", progress[0]);
            // The progress string is parsed back into the int that was published from the
            // background thread.
            int value = Integer.parseInt(progress[0]);
            getListener().onProgress(value);
        }

        @Override
        protected void onPostExecute(String dir) {
            // null means a download or unzip error was already reported
            if (dir != null) {
                getListener().onFinished(dir);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getListener().onStarted();
        }

        @Override
        protected String doInBackground(String... paramArray) {
            try {
                URL url = new URL(paramArray[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // The length comes from this first connection, and the bytes come from a second
                // one opened by openStream below. A length of 0 makes the division below throw,
                // which is reported as a download error. An unknown length of -1 gives negative
                // values that are never published.
                int lenghtOfFile = conection.getContentLength();
                LogUtil.instance().d("ANDROID_ASYNC", "Length of file: " + lenghtOfFile);
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(getZipPath());

                byte[] data = new byte[4096];
                long total = 0L;

                int count = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // For example, 2048 bytes of 4096 gives 50. Only values above 1 are published.
                    int progress = (int) (100L * total / lenghtOfFile);
                    if (progress > 1) {
                        publishProgress("" + progress);
                    }

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // The partial zip is deleted. Returning null makes onPostExecute skip onFinished.
                getListener().onDownloadError(e);
                deleteFile(getZipPath());
                return null;
            }

            //解压
            try {
                // 100 is published before unpacking because the download itself may never reach it
                // exactly. ensureDir("") then creates the target directory itself.
                publishProgress("100");
                ensureDir("");
                FileInputStream fin = new FileInputStream(getZipPath());
                ZipInputStream zin = new ZipInputStream(fin);
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    LogUtil.instance().v("Decompress", "Unzipping " + ze.getName());
                    //reject entries that would escape the target dir
                    for (String part : ze.getName().split("[/\\\\]")) {
                        if ("..".equals(part)) {
                            throw new SecurityException("Illegal zip entry: " + ze.getName());
                        }
                    }
                    if (ze.isDirectory()) {
                        // The first directory entry becomes the root entry, which forms the path
                        // given to onFinished.
                        if (getRootEntry() == null)
                            setRootEntry(ze.getName());
                        ensureDir(ze.getName());
                    } else {
                        // an archive need not list a file's folders before the file
                        new File(getTargetDir() + ze.getName()).getParentFile().mkdirs();
                        FileOutputStream fout = new FileOutputStream(getTargetDir() + ze.getName());
                        int length;
                        byte[] data = new byte[4096];
                        while ((length = zin.read(data)) > 0) {
                            fout.write(data, 0, length);
                        }
                        zin.closeEntry();
                        fout.close();
                    }
                }
                zin.close();
            } catch (Exception e) {
                // The finally block below deletes the zip on success and on failure, including
                // after this return.
                getListener().onUnZipError(e);
                if (getRootEntry() != null) {
                    removeFile(getRootEntry());
                }
                return null;
            } finally {
                //remove downloaded .zip
                removeFile(getZipPath());
            }
            // With targetDir "/sdcard/web/" and root "dist/", this gives "/sdcard/web/dist/". An
            // archive with no directory entries gives targetDir alone.
            return getTargetDir() + (getRootEntry() == null ? "" : getRootEntry());
        }
    }

    public interface OnDownloadListener {
        void onStarted();

        void onProgress(int progress);

        void onFinished(String dir);

        void onDownloadError(Exception e);

        void onUnZipError(Exception e);
    }

}
