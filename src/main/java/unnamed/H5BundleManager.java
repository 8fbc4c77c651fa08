/*
 * Keeps offline copies of H5 web bundles and decides which URL a WebView should load for each
 * bundle name. Built-in zip assets and server downloads are unpacked into per-name, per-version
 * directories under the app files dir and recorded through BundleIndexStore. init sets the static
 * configuration, prepares directories and the Retrofit service, and repairs leftovers; then, on
 * one single-thread executor, it unpacks assets, asks the server for updates and purges trash.
 * Callers asking for a URL before a bundle is available get DOING and are queued in
 * PendingCallbacks by name; unzip, download completion or markReadyAndFlush later drains them. The
 * started and ready flags, pendingNames and updatingNames are shared static state, and the
 * transitions that check them go through lock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.google.gson.Gson;
import com.lanvitor.android.jarvis.webview.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.webview.bundle.manager.H5BundleEnv;
import com.lanvitor.android.jarvis.webview.bundle.manager.LambdaCallback;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5Bundle;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5BundleArg;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5BundleHistory;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5BundleResult;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5Response;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.H5ZipConfig;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.HistoryBundleResponse;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.JarvisWebviewBundleIdx;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.JarvisWebviewBundleIdx.NameInfo;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.JarvisWebviewBundleIdx.VersionInfo;
import com.lanvitor.android.jarvis.webview.bundle.manager.network.FileResponseBodyConverters;
import com.lanvitor.android.jarvis.webview.bundle.manager.network.Service;
import retrofit2.ext.bean.StdResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class H5BundleManager {

    public static String TAG = "jarvis_webview_bundle_manager";

    /**
     * Set by init and used there only to find the files directory that roots every storage path;
     * the lint suppression covers holding a Context in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context sContext;
    public static String appName;
    public static String appVersion;
    public static H5BundleEnv environment;
    public static boolean bundleEnabled;
    public static boolean forceUpdate;
    /**
     * Selects how loadOrDownload treats a name with no usable index entry: 1 looks for a built-in
     * asset still waiting to be unzipped, 2 follows the server update state. It stays 1 until init
     * overwrites it, and any other value makes loadOrDownload answer nothing.
     */
    public static int mode = 1;
    /**
     * Stays null unless initService finds the directories and index file; updateFromServer,
     * downloadBundle and fetchHistory call it without a null check.
     */
    public static Service bundleService;
    /**
     * Names requested in mode 2 before the update phase started; markReadyAndFlush schedules a
     * drain for each one, and the set is never cleared here.
     */
    public static Set<String> pendingNames = new HashSet<>();
    /**
     * Names the server listed for download; each one is removed when its download callback fires,
     * and the set emptying is what marks the manager ready.
     */
    public static Set<String> updatingNames = new HashSet<>();
    /**
     * started becomes true once a server response with items is handled or markReadyAndFlush runs;
     * ready only after all those downloads finish or a flush. Both are volatile so readers outside
     * lock see the latest value.
     */
    public static volatile boolean started = false;
    public static volatile boolean ready = false;
    public static String jarvisDir = null;
    public static String bundleDir = null;
    public static String downloadDir = null;
    public static String indexFile = null;
    /**
     * Asset subfolder that is scanned for the built-in zips.
     */
    public static String bundleFolderName = "h5bundle";
    public static String dotSeparator = ".";
    /**
     * Working-file suffixes: recoverState deletes leftovers ending in .tmp, .zip or .unzip, and
     * cleanTrash purges entries ending in .del.
     */
    public static String tmpSuffix = dotSeparator + "tmp";
    public static String delSuffix = dotSeparator + "del";
    public static String zipSuffix = dotSeparator + "zip";
    public static String unzipSuffix = dotSeparator + "unzip";
    public static String bakSuffix = dotSeparator + "bak";
    /**
     * Bundle zips are named prefix + name + "." + version + ".zip"; for "mista.home.1.2.zip" the
     * label is "home.1.2", the name is "home" and the version is everything after the first dot,
     * "1.2".
     */
    public static String bundlePrefix = "mista.";
    /**
     * JSON file inside every unpacked bundle; its name, version, env, url and branch decide the
     * index entry, not the zip file name.
     */
    public static String bundleConfigName = "mista.json";
    /**
     * Guards the pending callback map and the started/ready/pendingNames checks; it is the same
     * monitor PendingCallbacks uses.
     */
    public static final Object lock = new Object();
    /**
     * Only one worker thread, so queued tasks run one at a time in submission order; drains,
     * unzips and server response handling never overlap.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static String schemeSeparator = "://";
    public static String hostSuffix = ".bundle.jarvis.example";

    /**
     * Returns the value it stores, so callers can use it inline.
     */
    public static boolean setStarted(boolean started) {
        H5BundleManager.started = started;
        return started;
    }

    public static Set getUpdatingNames() {
        return updatingNames;
    }

    public static Set getPendingNames() {
        return pendingNames;
    }

    public static boolean setReady(boolean ready) {
        H5BundleManager.ready = ready;
        return ready;
    }

    /**
     * Opens the gates for every waiting caller. Each drain is only scheduled here; because a drain
     * also takes lock, it cannot start before this block releases it. Names stay in pendingNames,
     * so a later call schedules them again, and a drain whose name no longer has queued callbacks
     * finds nothing.
     */
    public static void markReadyAndFlush() {
        synchronized (lock) {
            setStarted(true);
            setReady(true);
            for (final String name : pendingNames) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PendingCallbacks.drainCallbacks(name);
                    }
                });
            }
        }
    }

    public static void flushPending() {
        markReadyAndFlush();
    }

    /**
     * Copies server-sent enable flags into the index. A name not yet indexed gets a placeholder
     * with an empty curVersion and an empty version map, so URL lookups for it still resolve to
     * nothing until a version is installed. Entries with an empty name are skipped, and a null or
     * empty list writes nothing; otherwise the index is saved once after all entries.
     */
    public static void applyEnableInfo(List<H5BundleResult.BundleEnableInfo> enableInfos) {
        if (enableInfos != null && enableInfos.size() > 0) {
            JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
            for (H5BundleResult.BundleEnableInfo info : enableInfos) {
                String infoName = info.name;
                if (!TextUtils.isEmpty(infoName)) {
                    NameInfo ni = index.h5.get(infoName);
                    if (ni != null) {
                        ni.enable = info.enable;
                    } else {
                        ni = new NameInfo();
                        ni.curVersion = "";
                        ni.enable = info.enable;
                        ni.version = new HashMap<>();
                    }
                    index.h5.put(infoName, ni);
                }
            }
            BundleIndexStore.saveIndex(index);
        }
    }

    public static void applyExtraInfo(List<H5BundleResult.BundleEnableInfo> enableInfos) {
        applyEnableInfo(enableInfos);
    }

    /**
     * Runs the whole update on the executor, so it queues behind any unzip or drain already
     * submitted.
     */
    public static void updateAsync(LambdaCallback<Boolean> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                H5BundleManager.updateNow(callback);
            }
        });
    }

    public static void updateNow(LambdaCallback callback) {
        updateFromServer(callback);
    }

    public static String buildBundleUrl(String url, String onlineUrl) {
        String actualUrl = url;
        String path = "";
        if (actualUrl.contains("#")) {
            String[] split = actualUrl.split("#");
            actualUrl = split[0];
            if (split.length > 1) {
                String hash = split[1];
                if (!TextUtils.isEmpty(hash)) {
                    // Routes the fragment as a path so hash-based page routers receive "#/detail"
                    // rather than "#detail".
                    if (hash.startsWith(File.separator)) {
                        path = "#" + hash;
                    } else {
                        path = "#" + File.separator + hash;
                    }
                }
            }
        } else if (actualUrl.contains("?")) {
            String[] split = actualUrl.split("\\?");
            actualUrl = split[0];
            if (split.length > 1) {
                String query = split[1];
                if (!TextUtils.isEmpty(query)) {
                    path = "?" + query;
                }
            }
        }
        boolean https = true;
        if (!TextUtils.isEmpty(onlineUrl) && onlineUrl.startsWith("http://")) {
            https = false;
        }
        return (https ? "https" : "http") + schemeSeparator + actualUrl + hostSuffix + File.separator + "index.html" + path;
    }

    /**
     * Answers synchronously on the calling thread. OFFLINE_PRESENT returns the synthetic URL when
     * the current version has a local pathname, ONLINE_PRESENT returns that version's online URL,
     * and AUTO_PRESENT uses the name's enable flag to choose between the two. Any missing index
     * piece leaves the URL empty and reports FAILED.
     */
    public static void resolveBundleUrl(final LambdaCallback<H5Response> callback, final String url, final BundleManager.LoadStrategy loadStrategy) {
        final JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
        String newUrl = "";
        // The index is keyed by bare bundle name, so "home?x=1" is looked up as "home", while the
        // original url is kept to rebuild the fragment or query.
        String pureUrl = stripFragmentAndQuery(url);
        Map<String, NameInfo> h5 = index.h5;
        if (h5 != null) {
            NameInfo nameInfo = h5.get(pureUrl);
            if (nameInfo != null) {
                Map<String, VersionInfo> h5Version = nameInfo.version;
                if (h5Version != null) {
                    switch (loadStrategy) {
                        case OFFLINE_PRESENT:
                            VersionInfo versionInfo = h5Version.get(nameInfo.curVersion);
                            if (versionInfo != null) {
                                String pathname = versionInfo.pathname;
                                String versionUrl = versionInfo.url;
                                if (pathname != null) {
                                    newUrl = buildBundleUrl(url, versionUrl);
                                }
                            }
                            break;
                        case ONLINE_PRESENT:
                            versionInfo = h5Version.get(nameInfo.curVersion);
                            if (versionInfo != null) {
                                String versionUrl = versionInfo.url;
                                if (versionUrl != null) {
                                    newUrl = versionUrl;
                                }
                            }
                            break;
                        case AUTO_PRESENT:
                            versionInfo = h5Version.get(nameInfo.curVersion);
                            if (versionInfo != null) {
                                if (nameInfo.enable) {
                                    String pathname = versionInfo.pathname;
                                    String versionUrl = versionInfo.url;
                                    if (pathname != null) {
                                        newUrl = buildBundleUrl(url, versionUrl);
                                    }
                                } else {
                                    String versionUrl = versionInfo.url;
                                    if (versionUrl != null) {
                                        newUrl = versionUrl;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(newUrl)) {
            PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.FAILED, ""));
        } else {
            PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.SUCCESS, newUrl));
        }
    }

    /**
     * Entry used by drainCallbacks to answer queued callers once their bundle has settled.
     */
    public static void resolveUrl(LambdaCallback<H5Response> callback, String url, BundleManager.LoadStrategy loadStrategy) {
        resolveBundleUrl(callback, url, loadStrategy);
    }

    /**
     * Resolves like resolveBundleUrl, but instead of failing at once it may defer the answer while
     * a bundle is still being prepared. Deferred callers receive DOING immediately and then a
     * second SUCCESS or FAILED response when their name is drained.
     */
    public static void loadOrDownload(final LambdaCallback<H5Response> callback, final String url, final BundleManager.LoadStrategy loadStrategy) {
        JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
        String newUrl = "";
        String pureUrl = stripFragmentAndQuery(url);
        Map<String, NameInfo> h5 = index.h5;
        if (h5 != null) {
            NameInfo nameInfo = h5.get(pureUrl);
            if (nameInfo != null) {
                Map<String, VersionInfo> h5Version = nameInfo.version;
                if (h5Version != null) {
                    switch (loadStrategy) {
                        case OFFLINE_PRESENT:
                            VersionInfo versionInfo = h5Version.get(nameInfo.curVersion);
                            if (versionInfo != null) {
                                String pathname = versionInfo.pathname;
                                String onlineUrl = versionInfo.url;
                                if (pathname != null) {
                                    newUrl = buildBundleUrl(url, onlineUrl);
                                }
                            }
                            break;
                        case ONLINE_PRESENT:
                            versionInfo = h5Version.get(nameInfo.curVersion);
                            if (versionInfo != null) {
                                String onlineUrl = versionInfo.url;
                                if (onlineUrl != null) {
                                    newUrl = onlineUrl;
                                }
                            }
                            break;
                        case AUTO_PRESENT:
                            versionInfo = h5Version.get(nameInfo.curVersion);
                            if (versionInfo != null) {
                                if (nameInfo.enable) {
                                    String pathname = versionInfo.pathname;
                                    String onlineUrl = versionInfo.url;
                                    if (pathname != null) {
                                        newUrl = buildBundleUrl(url, onlineUrl);
                                    }
                                } else {
                                    String onlineUrl = versionInfo.url;
                                    if (onlineUrl != null) {
                                        newUrl = onlineUrl;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
        String finalUrl;
        if (mode == 1) {
            // Mode 1: the filter keeps built-in zips whose target directory bundleDir/name/version
            // does not exist yet, that is, assets not yet unzipped.
            if (TextUtils.isEmpty(newUrl)) {
                List<String> files = FileUtils2.listAssets(bundleFolderName, new FileUtils2.Filter<String>() {
                    @Override
                    public boolean doFilter(String param) {
                        if (param != null && param.startsWith(bundlePrefix) && param.endsWith(".zip")) {
                            String noExtensions = param.substring(bundlePrefix.length(), param.length() - zipSuffix.length());
                            String[] split = noExtensions.split("\\.");
                            if (split.length < 2) {
                                return false;
                            }
                            String name = split[0];
                            String version = noExtensions.substring(name.length() + dotSeparator.length());
                            String unzipFile = bundleDir + File.separator + name + File.separator + version;
                            return !FileUtils2.exists(2, unzipFile);
                        }
                        return false;
                    }
                });
                boolean isDownloading = false;
                // The prefix plus the name plus a trailing dot keeps "home" from matching an asset
                // for "homepage". Each matching asset dispatches DOING and queues the callback
                // once, so two pending versions of one name queue it twice.
                finalUrl = bundlePrefix + pureUrl + ".";
                for (String file : files) {
                    if (!TextUtils.isEmpty(file) && file.startsWith(finalUrl)) {
                        isDownloading = true;
                        PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.DOING, ""));
                        PendingCallbacks.addPendingCallback(pureUrl, callback, loadStrategy, url);
                    }
                }
                // With no matching pending asset, nothing will ever drain this name, so the caller
                // is told FAILED right away.
                if (!isDownloading) {
                    PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.FAILED, ""));
                }
            } else {
                PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.SUCCESS, newUrl));
            }
        } else if (mode == 2) {
            // Mode 2: the flags are read under lock, so a concurrent markReadyAndFlush or server
            // response cannot slip between the check and the queueing.
            synchronized (lock) {
                // Before the update phase starts, the name is remembered so markReadyAndFlush or
                // the server response handler can drain it later.
                if (!started) {
                    getPendingNames().add(pureUrl);
                    PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.DOING, ""));
                    PendingCallbacks.addPendingCallback(pureUrl, callback, loadStrategy, url);
                }
                // During downloads, only names the server is updating wait; others are answered
                // from the current index at once.
                if (started && !ready) {
                    if (getUpdatingNames().contains(pureUrl)) {
                        PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.DOING, ""));
                        PendingCallbacks.addPendingCallback(pureUrl, callback, loadStrategy, url);
                    } else {
                        finalUrl = newUrl;
                        if (TextUtils.isEmpty(finalUrl)) {
                            PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.FAILED, finalUrl));
                        } else {
                            PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.SUCCESS, finalUrl));
                        }
                    }
                }
                if (ready) {
                    finalUrl = newUrl;
                    if (TextUtils.isEmpty(finalUrl)) {
                        PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.FAILED, finalUrl));
                    } else {
                        PendingCallbacks.dispatchResponse(callback, new H5Response(H5Response.Code.SUCCESS, finalUrl));
                    }
                }
            }
        }
    }

    public static BundleManager.H5BundleInfo getBundleInfo(String url) {
        BundleManager.H5BundleInfo info = null;
        if (!TextUtils.isEmpty(url) && url.contains(hostSuffix)) {
            int i = url.indexOf(schemeSeparator) + schemeSeparator.length();
            String substring = url.substring(i);
            String[] split = substring.split("\\.");
            String name = split[0];
            JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
            NameInfo nameInfo = index.h5.get(name);
            if (nameInfo != null) {
                Map<String, VersionInfo> h5Version = nameInfo.version;
                if (h5Version != null) {
                    VersionInfo versionInfo = h5Version.get(nameInfo.curVersion);
                    if (versionInfo != null) {
                        info = new BundleManager.H5BundleInfo();
                        info.name = name;
                        info.version = nameInfo.curVersion;
                        info.env = versionInfo.env;
                        info.pathname = versionInfo.pathname;
                        info.onlineUrl = versionInfo.url;
                        info.branch = versionInfo.branch;
                    }
                }
            }
        }
        return info;
    }

    public static boolean unzipBundle(String zipFile) {
        return unzipBundleFile(zipFile);
    }

    /**
     * Installs one built-in asset. Each stage writes to a .tmp or .unzip name and then renames, so
     * a half-written file never carries a final name, and recoverState deletes any leftovers. The
     * && chain stops at the first failing step. For "mista.home.1.2.zip" the files end up in
     * bundleDir/home/1.2.
     */
    public static boolean unzipBundleFile(String file) {
        String fromPath = bundleFolderName + File.separator + file;
        String interimPath = downloadDir + File.separator + file;
        String tmpPath = downloadDir + File.separator + file + tmpSuffix;
        String noExtLabel = file.substring(bundlePrefix.length(), file.length() - zipSuffix.length());
        String unzipFile = downloadDir + File.separator + noExtLabel + unzipSuffix;
        String unzipFileTmp = unzipFile + tmpSuffix;
        String[] split = noExtLabel.split("\\.");
        // A label without a dot has no version part; this early return also skips the mode-1 drain
        // below.
        if (split.length < 2) {
            return false;
        }
        String name = split[0];
        String version = noExtLabel.substring(name.length() + dotSeparator.length());
        String toPath = bundleDir + File.separator + name;
        String unzipPath = bundleDir + File.separator + name + File.separator + version;
        String configFile = unzipPath + File.separator + bundleConfigName;

        boolean result;
        String bundleName = name;
        boolean copySuccess = FileUtils2.copyAsset(fromPath, tmpPath);
        if (copySuccess && FileUtils2.move(tmpPath, interimPath)
                && FileUtils2.unzip(interimPath, unzipFileTmp)
                && FileUtils2.move(unzipFileTmp, unzipFile)
                && FileUtils2.delete(interimPath)
                && FileUtils2.makeDirs(toPath)
                && FileUtils2.move(unzipFile, unzipPath)) {
            String configStr = FileUtils2.readText(configFile);
            Gson gson = new Gson();
            // The bundle's own config decides the index key and version; only the pathname comes
            // from the asset file name.
            H5ZipConfig config = gson.fromJson(configStr, H5ZipConfig.class);
            if (config == null) {
                result = false;
            } else {
                JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
                NameInfo nameInfo = index.h5.get(config.name);
                // First install of this name: the entry starts with an empty curVersion and an
                // empty version map before the new version is added.
                if (nameInfo == null) {
                    nameInfo = new NameInfo();
                    nameInfo.curVersion = "";
                    nameInfo.version = new HashMap<>();
                }
                VersionInfo versionInfo = new VersionInfo();
                versionInfo.env = config.env;
                versionInfo.pathname = unzipPath;
                versionInfo.url = config.url;
                versionInfo.branch = config.branch;
                nameInfo.version.put(config.version, versionInfo);
                index.h5.put(config.name, nameInfo);
                // The current version and the enable flag are only switched after the new version
                // entry has been saved.
                if (BundleIndexStore.saveIndex(index)) {
                    result = BundleIndexStore.setCurrentVersion(config.name, config.version);
                    if (result) {
                        BundleIndexStore.setEnable(config.name, true);
                    }
                } else {
                    result = false;
                }
                bundleName = config.name;
            }
        } else {
            result = false;
        }

        // In mode 1 the drain runs even after a failure, so callers queued by loadOrDownload get a
        // final FAILED or SUCCESS instead of waiting forever. It uses the config name when one was
        // read, otherwise the name from the file.
        if (mode == 1) {
            final String drainName = bundleName;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    PendingCallbacks.drainCallbacks(drainName);
                }
            });
        }
        return result;
    }

    /**
     * Builds the same file layout as for assets from bundle.name and bundle.version; name "home"
     * and version "2.0" give "mista.home.2.0.zip", staged as download/mista.home.2.0.zip.tmp.
     * Unlike the asset path, the .unzip staging file sits under bundleDir. Completion is reported
     * asynchronously through H5ZipDownloadCallback, which receives every path and the callback.
     */
    public static void downloadBundle(final H5Bundle bundle, final LambdaCallback<Boolean> callback) {
        String zipFile = bundlePrefix + bundle.name + "." + bundle.version + ".zip";
        String interimPath = downloadDir + File.separator + zipFile;
        String tmpPath = downloadDir + File.separator + zipFile + tmpSuffix;
        String noExtLabel = zipFile.substring(bundlePrefix.length(), zipFile.length() - zipSuffix.length());
        String unzipFile = bundleDir + File.separator + noExtLabel + unzipSuffix;
        String unzipFileTmp = unzipFile + tmpSuffix;
        String[] split = noExtLabel.split("\\.");
        // A label that splits into fewer than two parts is reported as false at once, without any
        // network call.
        if (split.length < 2) {
            if (callback != null) {
                callback.onCallback(false);
            }
        } else {
            String name = split[0];
            String version = noExtLabel.substring(name.length() + dotSeparator.length());
            String toPath = bundleDir + File.separator + name;
            String unzipPath = bundleDir + File.separator + name + File.separator + version;
            String configFile = unzipPath + File.separator + bundleConfigName;
            Call<File> fileCall = bundleService.download(bundle.repositoryZip);

            fileCall.enqueue(new H5ZipDownloadCallback(tmpPath, bundle, interimPath, unzipFileTmp, unzipFile, toPath, unzipPath, configFile, callback));
        }
    }

    public static void downloadBundleNow(H5Bundle bundle, LambdaCallback callback) {
        downloadBundle(bundle, callback);
    }

    /**
     * Built only when the storage layout exists, otherwise bundleService stays null. Retrofit asks
     * converter factories in the order they were added, so the file converter rooted at
     * downloadDir gets the first chance at each response body and Gson handles the rest.
     */
    public static void initService() {
        String[] dirList = new String[]{jarvisDir, bundleDir, downloadDir};
        String[] fileList = new String[]{indexFile};
        if (FileUtils2.exists(2, dirList) && FileUtils2.exists(1, fileList)) {
            bundleService =
                    new Retrofit.Builder()
                            .baseUrl("https://bundle-hub.example/")
                            .client(
                                    new OkHttpClient.Builder()
                                            .addInterceptor(
                                                    new Interceptor() {
                                                        @Override
                                                        public okhttp3.Response intercept(Chain chain) throws IOException {
                                                            Request request = chain.request();
                                                            // The existing header is removed first so every
                                                            // request carries exactly this one User-Agent value.
                                                            Request newRequest = request.newBuilder().removeHeader("User-Agent").addHeader("User-Agent", getUserAgent()).build();
                                                            return chain.proceed(newRequest);
                                                        }
                                                    })
                                            .build())
                            .addConverterFactory(new FileResponseBodyConverters(new File(downloadDir)))
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))
                            .build()
                            .create(Service.class);
        }
    }

    public static String getUserAgent() {
        return buildUserAgent();
    }

    /**
     * Reports OS release, device model and the app name and version given to init; these stay null
     * if init has not run.
     */
    public static String buildUserAgent() {
        String userAgent =
                String.format(
                        "OSVersion/%s Device/%s AppName/%s AppVersion/%s Platform/Android",
                        Build.VERSION.RELEASE, Build.MODEL, appName, appVersion);
        return userAgent;
    }

    /**
     * Startup repair, done only when the storage layout exists. It restores .bak files, rebuilds
     * the index when bundles are disabled, drops index entries whose current version no longer
     * matches the built-in asset, and deletes interrupted .tmp, .zip and .unzip work files.
     */
    public static void recoverState() {
        String[] dirList = new String[]{jarvisDir, bundleDir, downloadDir};
        String[] fileList = new String[]{indexFile};
        if (FileUtils2.exists(2, dirList) && FileUtils2.exists(1, fileList)) {
            // 恢复 .bak 文件
            boolean revertSuccess = FileUtils2.revertBackups(dirList);
            if (!revertSuccess) {
                Log.w(TAG, "revert .bak failed");
            }
            // 重构 jarvis-h5.idx 文件
            if (!bundleEnabled && !BundleIndexStore.rebuildIndex()) {
                Log.w(TAG, "refactor jarvis-h5.idx failed");
            }
            // 移除与内置 bundle 版本不一致的索引项及其目录
            JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
            // The filter keeps only well-formed asset names, so the split below always yields a
            // name and a version.
            List<String> files = FileUtils2.listAssets(bundleFolderName, new FileUtils2.Filter<String>() {
                @Override
                public boolean doFilter(String param) {
                    return param != null && param.startsWith(bundlePrefix) && param.endsWith(".zip") && param.substring(bundlePrefix.length(), param.length() - zipSuffix.length()).split("\\.").length >= 2;
                }
            });

            for (String file : files) {
                String noExtLabel = file.substring(bundlePrefix.length(), file.length() - zipSuffix.length());
                String[] split = noExtLabel.split("\\.");
                String name = split[0];
                String version = noExtLabel.substring(name.length() + dotSeparator.length());
                // Names with no entry, or whose normalized current version equals the asset's, are
                // kept. For a differing version, every version directory of that name is deleted
                // and the entry removed; unzipAssets then sees the name as missing and extracts
                // the built-in copy again.
                if (index.h5 == null || index.h5.get(name) == null || index.h5.get(name).curVersion == null || TextUtils.equals(BundleIndexStore.normalizeVersion(index.h5.get(name).curVersion), BundleIndexStore.normalizeVersion(version))) {
                    continue;
                }
                if (index.h5.get(name).version != null) {
                    for (Map.Entry<String, VersionInfo> entry : index.h5.get(name).version.entrySet()) {
                        VersionInfo versionInfo = entry.getValue();
                        String pathname = versionInfo.pathname;
                        FileUtils2.delete(pathname);
                    }
                }
                index.h5.remove(name);
            }
            // Saved even when nothing was removed.
            BundleIndexStore.saveIndex(index);
            // 删除 .tmp、.zip、unzip 文件
            List<String> trash = FileUtils2.listFiles(new FileUtils2.Filter<String>() {
                @Override
                public boolean doFilter(String param) {
                    return param.endsWith(tmpSuffix) ||
                            param.endsWith(zipSuffix) ||
                            param.endsWith(unzipSuffix);
                }
            }, dirList);

            for (String trashFile : trash) {
                boolean deleteTrash = FileUtils2.delete(trashFile);
                if (!deleteTrash) {
                    Log.w(TAG, "delete failed: " + trashFile);
                }
            }
        }
    }

    public static void cleanTrashNow() {
        cleanTrash();
    }

    /**
     * Scans every entry FileUtils2.listFiles returns, with no filter, under bundleDir, plus
     * jarvisDir and downloadDir themselves, and purges each path ending in .del. A failed purge is
     * only logged, so the item is tried again on the next run.
     */
    public static void cleanTrash() {
        String[] dirList = new String[]{bundleDir};
        List<String> finalDirList = FileUtils2.listFiles(null, dirList);
        finalDirList.add(jarvisDir);
        finalDirList.add(downloadDir);
        dirList = finalDirList.toArray(new String[0]);
        List<String> files = FileUtils2.listFiles(new FileUtils2.Filter<String>() {
            @Override
            public boolean doFilter(String param) {
                return param.endsWith(delSuffix);
            }
        }, dirList);

        for (String trash : files) {
            boolean deleteBundle = FileUtils2.purge(trash);
            if (!deleteBundle) {
                Log.w(TAG, "clean trash failed: " + trash);
            }
        }
    }

    /**
     * Creates the directories and the empty index file when any of them is missing; existing ones
     * are passed to the same calls.
     */
    public static void ensureDirectories() {
        String[] dirList = new String[]{jarvisDir, bundleDir, downloadDir};
        String[] fileList = new String[]{indexFile};
        if (!FileUtils2.exists(2, dirList) || !FileUtils2.exists(1, fileList)) {
            // 确保必要的目录存在
            FileUtils2.makeDirs(dirList);
            // 确保必要的文件存在
            FileUtils2.createFiles(fileList);
        }
    }

    /**
     * Chooses which built-in zips to install using one snapshot of the index taken before
     * filtering. With bundles enabled, only names absent from the index are extracted. Otherwise a
     * zip is extracted unless the name already has a current version for which
     * compareVersion(current, asset) <= 0.
     */
    public static void unzipAssets() {
        String[] dirList = new String[]{jarvisDir, bundleDir, downloadDir};
        String[] fileList = new String[]{indexFile};
        if (FileUtils2.exists(2, dirList) && FileUtils2.exists(1, fileList)) {
            final JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
            List<String> files = FileUtils2.listAssets(bundleFolderName,
                    new FileUtils2.Filter<String>() {
                        @Override
                        public boolean doFilter(String param) {
                            boolean isZip = param != null && param.startsWith(bundlePrefix) && param.endsWith(".zip");
                            if (bundleEnabled) {
                                if (isZip) {
                                    String[] split = param.substring(bundlePrefix.length(), param.length() - zipSuffix.length()).split("\\.");
                                    if (split.length < 2) {
                                        return false;
                                    }
                                    String name = split[0];
                                    if (index.h5 == null || index.h5.get(name) == null) {
                                        return true;
                                    }
                                }
                            } else if (isZip) {
                                String noExtLabel = param.substring(bundlePrefix.length(), param.length() - zipSuffix.length());
                                String[] split = noExtLabel.split("\\.");
                                if (split.length < 2) {
                                    return false;
                                }
                                String name = split[0];
                                String version = noExtLabel.substring(name.length() + dotSeparator.length());
                                return !(index.h5 != null && index.h5.get(name) != null && index.h5.get(name).curVersion != null && BundleIndexStore.compareVersion(index.h5.get(name).curVersion, version) <= 0);
                            }
                            return false;
                        }
                    }
            );

            // Failures are logged and not retried here; the next start will see the same assets
            // again.
            for (String zipName : files) {
                // 解压
                boolean unzipOk = unzipBundleFile(zipName);
                if (!unzipOk) {
                    Log.w(TAG, "asset file unzip failed: " + zipName);
                }
            }
        }
    }

    public static void runAssetUnzip() {
        unzipAssets();
    }

    /**
     * Unlike unzipAssets, this installs every well-formed asset whatever the index holds. The
     * callback runs on the executor thread and gets true only if every unzip succeeded, which
     * includes the case of no assets at all. With bundles disabled or the layout missing, it gets
     * false at once.
     */
    public static void unzipAssetsAsync(final LambdaCallback<Boolean> callback) {
        if (!bundleEnabled) {
            if (callback != null) {
                callback.onCallback(false);
            }
        } else {
            String[] dirList = new String[]{jarvisDir, bundleDir, downloadDir};
            String[] fileList = new String[]{indexFile};
            if (FileUtils2.exists(2, dirList)
                    && FileUtils2.exists(1, fileList)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean allUnzipOk = true;
                        List<String> files =
                                FileUtils2.listAssets(
                                        bundleFolderName,
                                        new FileUtils2.Filter<String>() {
                                            @Override
                                            public boolean doFilter(String param) {
                                                if (param != null && param.startsWith(bundlePrefix) && param.endsWith(".zip")) {
                                                    String noExtLabel = param.substring(bundlePrefix.length(), param.length() - zipSuffix.length());
                                                    String[] split = noExtLabel.split("\\.");
                                                    return split.length >= 2;
                                                }
                                                return false;
                                            }
                                        });

                        for (String zipName : files) {
                            // 解压
                            boolean unzipOk = unzipBundle(zipName);
                            if (!unzipOk) {
                                Log.w(TAG, "asset file unzip failed: " + zipName);
                                allUnzipOk = false;
                            }
                        }
                        if (callback != null) {
                            callback.onCallback(allUnzipOk);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onCallback(false);
                }
            }
        }
    }

    /**
     * Synchronized on the class, so two callers cannot build and send requests at the same time;
     * the response itself is handled later on the executor.
     */
    public static synchronized void updateFromServer(final LambdaCallback<Boolean> callback) {
        String[] dirList = new String[]{jarvisDir, bundleDir, downloadDir};
        String[] fileList = new String[]{indexFile};
        if (!FileUtils2.exists(2, dirList) || !FileUtils2.exists(1, fileList)) {
            if (callback != null) {
                callback.onCallback(false);
            }
        } else {
            // With bundles enabled and no forced update, the server is skipped: every waiting
            // caller is released against the current index and the callback reports false, meaning
            // nothing was downloaded.
            if (bundleEnabled && !forceUpdate) {
                markReadyAndFlush();
                if (callback != null) {
                    callback.onCallback(false);
                }
            } else {
                // Sends the server a map from each bundle name to its current version and env,
                // serialized with Gson; names without a current version entry are left out.
                JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
                Map<String, H5BundleArg> bundleVersion = new HashMap<>();

                for (String bundle : index.h5.keySet()) {
                    NameInfo nameInfo = index.h5.get(bundle);
                    if (nameInfo != null && nameInfo.version != null) {
                        VersionInfo versionInfo = nameInfo.version.get(nameInfo.curVersion);
                        if (versionInfo != null) {
                            H5BundleArg bundleArg = new H5BundleArg();
                            bundleArg.version = nameInfo.curVersion;
                            bundleArg.env = versionInfo.env;
                            bundleVersion.put(bundle, bundleArg);
                        }
                    }
                }

                Gson gson = new Gson();
                String bundles = gson.toJson(bundleVersion);

                Call<StdResponse<H5BundleResult>> bundleCall = bundleService.getH5Bundle(bundles, environment.getValue());
                bundleCall.enqueue(
                        new Callback<StdResponse<H5BundleResult>>() {
                            @Override
                            public void onResponse(
                                    Call<StdResponse<H5BundleResult>> call, final Response<StdResponse<H5BundleResult>> response) {
                                // Response handling moves onto the executor, so it is ordered with
                                // asset unzips and drains.
                                executor.execute(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // An empty answer still calls flushPending, so
                                                // callers waiting on started or ready are not left
                                                // hanging.
                                                if (response.body() == null || response.body().getData() == null) {
                                                    if (callback != null) {
                                                        callback.onCallback(false);
                                                    }
                                                    flushPending();
                                                } else {
                                                    H5BundleResult result = response.body().getData();
                                                    // Enable flags from the server are applied before
                                                    // any download starts.
                                                    applyExtraInfo(result.extra);
                                                    if (result.items != null && result.items.size() > 0) {
                                                        final List<H5Bundle> items = result.items;
                                                        // Marking the whole batch as updating under lock
                                                        // means loadOrDownload in mode 2 queues those names
                                                        // instead of answering from the old index.
                                                        synchronized (lock) {
                                                            setStarted(true);
                                                            for (H5Bundle bundle : items) {
                                                                getUpdatingNames().add(bundle.name);
                                                            }
                                                            if (mode == 2) {
                                                                List<String> transferNames = new ArrayList<>();
                                                                // Pending names the server is not updating can be
                                                                // answered now from the current index; the rest wait
                                                                // for their own download.
                                                                for (final String pendingName : (Set<String>) getPendingNames()) {
                                                                    if (!getUpdatingNames().contains(pendingName)) {
                                                                        transferNames.add(pendingName);
                                                                    }
                                                                }
                                                                for (final String pendingName : transferNames) {
                                                                    executor.execute(
                                                                            new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    PendingCallbacks.drainCallbacks(pendingName);
                                                                                }
                                                                            });
                                                                }
                                                            }
                                                        }
                                                        // A one-element array serves as a mutable flag the
                                                        // anonymous callbacks can set.
                                                        final boolean[] anyDownloadOk = {false};
                                                        for (final H5Bundle bundle : items) {
                                                            // 下载
                                                            downloadBundleNow(
                                                                    bundle,
                                                                    new LambdaCallback<Boolean>() {
                                                                        @Override
                                                                        public void onCallback(Boolean downloadOk) {
                                                                            if (downloadOk == null || !downloadOk) {
                                                                                Log.w(TAG, "network download failed: " + bundle.repositoryZip);
                                                                            } else {
                                                                                anyDownloadOk[0] = true;
                                                                            }
                                                                            // In mode 2 each finished name is drained whether
                                                                            // its download succeeded or not, so its callers get
                                                                            // an answer either way.
                                                                            if (mode == 2) {
                                                                                executor.execute(
                                                                                        new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                PendingCallbacks.drainCallbacks(bundle.name);
                                                                                            }
                                                                                        });
                                                                            }
                                                                            getUpdatingNames().remove(bundle.name);
                                                                            // The last download to finish reports whether any
                                                                            // download succeeded and sets ready. started stays
                                                                            // true, so no flushPending is needed on this path.
                                                                            if (getUpdatingNames().isEmpty()) {
                                                                                if (callback != null) {
                                                                                    callback.onCallback(anyDownloadOk[0]);
                                                                                }
                                                                                setReady(true);
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    } else {
                                                        if (callback != null) {
                                                            callback.onCallback(false);
                                                        }
                                                        // The server had nothing to update, so everything
                                                        // waiting is released against the current index.
                                                        flushPending();
                                                    }
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(
                                    Call<StdResponse<H5BundleResult>> call, Throwable t) {
                                // Network failure reports false and releases waiting callers.
                                // Unlike onResponse, this work is not moved to the executor.
                                t.printStackTrace();
                                if (callback != null) {
                                    callback.onCallback(false);
                                }
                                flushPending();
                            }
                        });
            }
        }
    }

    /**
     * Cuts a URL at its first fragment or, when there is no fragment, at its first query:
     * "home?x=1" and "home#a?b" both give "home".
     */
    public static String stripFragmentAndQuery(String url) {
        String newUrl = url;
        if (newUrl.contains("#")) {
            String[] split = newUrl.split("#");
            newUrl = split[0];
        } else if (newUrl.contains("?")) {
            String[] split = newUrl.split("\\?");
            newUrl = split[0];
        }
        return newUrl;
    }

    /**
     * Makes a chosen past version current. Requires bundles enabled and ready, otherwise FAILED.
     * If that version is already indexed, only curVersion is switched and saved. Otherwise the
     * callback first receives DOWNLOAD and later receives SUCCESS or FAILED from the download, so
     * it can be called twice.
     */
    public static void rollbackToHistory(
            final H5BundleHistory bundle, final LambdaCallback<HistoryBundleResponse> callback) {
        if (!bundleEnabled) {
            if (callback != null) {
                callback.onCallback(new HistoryBundleResponse(HistoryBundleResponse.Code.FAILED));
            }
        } else {
            if (!ready) {
                if (callback != null) {
                    callback.onCallback(new HistoryBundleResponse(HistoryBundleResponse.Code.FAILED));
                }
            } else {
                JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
                if (index.h5 != null && index.h5.containsKey(bundle.name)) {
                    NameInfo value = index.h5.get(bundle.name);
                    if (value != null) {
                        Map<String, VersionInfo> h5Version = value.version;
                        if (h5Version != null && h5Version.containsKey(bundle.version)) {
                            VersionInfo versionInfo = value.version.get(bundle.version);
                            if (versionInfo != null) {
                                value.curVersion = bundle.version;
                                boolean updateOk = BundleIndexStore.saveIndex(index);
                                if (updateOk) {
                                    if (callback != null) {
                                        callback.onCallback(new HistoryBundleResponse(HistoryBundleResponse.Code.SUCCESS));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onCallback(new HistoryBundleResponse(HistoryBundleResponse.Code.FAILED));
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
                // The download runs from the executor; the DOWNLOAD notice is sent before the
                // request starts.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCallback(new HistoryBundleResponse(HistoryBundleResponse.Code.DOWNLOAD));
                        }
                        downloadBundleNow(bundle.transform2H5Bundle(), new LambdaCallback<Boolean>() {
                            @Override
                            public void onCallback(Boolean downloadOk) {
                                if (downloadOk == null || !downloadOk) {
                                    Log.w(TAG, "network download failed: " + bundle.repositoryZip);
                                    if (callback != null) {
                                        callback.onCallback(new HistoryBundleResponse(HistoryBundleResponse.Code.FAILED));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onCallback(new HistoryBundleResponse(HistoryBundleResponse.Code.SUCCESS));
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Lists server-side versions for a name in the given sort order. The callback always receives
     * a list: the server's list, or an empty one when the body, data or list is missing or the
     * call fails.
     */
    public static void fetchHistory(
            String name,
            String sort,
            final LambdaCallback<List<H5BundleHistory>> callback) {
        Call<StdResponse<H5BundleHistory.Items>> historyCall =
                bundleService.getH5BundleHistory(sort, name);
        historyCall.enqueue(
                new Callback<StdResponse<H5BundleHistory.Items>>() {
                    @Override
                    public void onResponse(
                            Call<StdResponse<H5BundleHistory.Items>> call,
                            Response<StdResponse<H5BundleHistory.Items>> response) {
                        if (response.body() != null) {
                            H5BundleHistory.Items data = response.body().getData();
                            if (data != null) {
                                List<H5BundleHistory> items = data.value;
                                if (items != null) {
                                    if (callback != null) {
                                        callback.onCallback(items);
                                    }
                                    return;
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onCallback(new ArrayList<H5BundleHistory>());
                        }
                    }

                    @Override
                    public void onFailure(Call<StdResponse<H5BundleHistory.Items>> call, Throwable t) {
                        t.printStackTrace();
                        if (callback != null) {
                            callback.onCallback(new ArrayList<H5BundleHistory>());
                        }
                    }
                });
    }

    /**
     * Serves a bundle file to the WebView. Returning null, for non-bundle URLs or files that
     * cannot be opened, makes the WebView load the request normally. Every response is labelled
     * utf-8, JavaScript gets an explicit MIME type, and an unknown extension leaves the type null.
     */
    public static WebResourceResponse interceptRequest(String url) {
        WebResourceResponse response = null;
        String localPath = resolveLocalPath(url);
        if (!TextUtils.isEmpty(localPath)) {
            String mimeType = null;
            String encoding = "utf-8";
            InputStream fileInputStream = FileUtils2.openFile(localPath);
            if (fileInputStream != null) {
                String ext = MimeTypeMap.getFileExtensionFromUrl(url);
                if (ext != null) {
                    if (ext.equals("js")) {
                        mimeType = "application/x-javascript";
                    } else {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                    }
                }
                response = new WebResourceResponse(mimeType, encoding, fileInputStream);
            }
        }
        return response;
    }

    public static String resolveLocalPath(String url) {
        String localPath = "";
        if (!TextUtils.isEmpty(url) && url.contains(hostSuffix)) {
            int i = url.indexOf(schemeSeparator) + schemeSeparator.length();
            String substring = url.substring(i);
            String[] split = substring.split("\\.");
            String name = split[0];
            // The path is assumed to start right after name + hostSuffix; the earlier contains
            // check accepts the suffix anywhere in the URL.
            int pathStart = i + name.length() + hostSuffix.length();
            substring = url.substring(pathStart);
            substring = stripFragmentAndQuery(substring);
            JarvisWebviewBundleIdx index = BundleIndexStore.getIndex();
            NameInfo nameInfo = index.h5.get(name);
            if (nameInfo != null) {
                Map<String, VersionInfo> h5Version = nameInfo.version;
                if (h5Version != null) {
                    VersionInfo versionInfo = h5Version.get(nameInfo.curVersion);
                    if (versionInfo != null) {
                        String pathname = versionInfo.pathname;
                        if (pathname != null) {
                            String candidate = pathname + substring;
                            // Rejects paths such as "/../../x" that would leave the bundle
                            // directory.
                            if (isWithinDir(pathname, candidate)) {
                                localPath = candidate;
                            }
                        }
                    }
                }
            }
        }
        return localPath;
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The appended separator stops a
     * base of "/a/b" from accepting "/a/bc". Any IOException counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Must run before anything else, since every path and the service are set here. The
     * directories must exist before initService and recoverState, which both skip their work
     * otherwise. The asset unzip, server update and trash purge then run in that order as one
     * executor task.
     */
    public static void init(
            Context context,
            H5BundleEnv env,
            int _mode,
            String _appName,
            String _appVersion,
            boolean _enable,
            boolean _forceUpdate) {
        sContext = context;
        appName = _appName;
        appVersion = _appVersion;
        environment = env;
        // The RROD environment turns bundles off even when _enable is true.
        if (_enable) {
            bundleEnabled = !(env == H5BundleEnv.RROD);
        } else {
            bundleEnabled = false;
        }
        forceUpdate = _forceUpdate;
        mode = _mode;
        // Layout under the app files dir: jarvis/, jarvis/bundle/h5 for unpacked versions,
        // jarvis/download for staging, and jarvis/jarvis-h5.idx for the index.
        jarvisDir = sContext.getFilesDir().getAbsolutePath() + File.separator + "jarvis";
        bundleDir = jarvisDir + File.separator + "bundle" + File.separator + "h5";
        downloadDir = jarvisDir + File.separator + "download";
        indexFile = jarvisDir + File.separator + "jarvis-h5.idx";

        ensureDirectories();
        initService();
        recoverState();

        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        runAssetUnzip();
                        // updateNow returns once the request is queued, so the trash purge can run
                        // before the server answer and downloads are processed.
                        updateNow(null);
                        cleanTrashNow();
                    }
                });
    }

    /**
     * 按 bundle 名暂存等待加载结果的回调
     */
    public static class PendingCallbacks {
        /**
         * Keyed by bare bundle name; each list holds callers waiting for that bundle. Read and
         * changed only under H5BundleManager.lock.
         */
        public static Map<String, List<PendingCallback>> pendingCallbacks = new HashMap<>();

        public static void postResult(LambdaCallback<H5Response> callback, H5Response h5Response) {
            dispatchResponse(callback, h5Response);
        }

        public static void enqueueCallback(
                String pureUrl,
                LambdaCallback<H5Response> callback,
                BundleManager.LoadStrategy loadStrategy,
                String url) {
            addPendingCallback(pureUrl, callback, loadStrategy, url);
        }

        public static void flushCallbacks(String pureUrl) {
            drainCallbacks(pureUrl);
        }

        /**
         * Exceptions thrown by the callback, including the NullPointerException from a null
         * callback, are caught and printed, so one bad callback cannot stop a drain loop or the
         * lock-holding caller.
         */
        public static void dispatchResponse(LambdaCallback<H5Response> callback, H5Response h5Response) {
            try {
                callback.onCallback(h5Response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Invalid input (null callback or strategy, empty name or url) adds nothing, yet the name
         * is still registered, possibly with an empty list.
         */
        public static void addPendingCallback(
                String pureUrl,
                LambdaCallback<H5Response> callback,
                BundleManager.LoadStrategy loadStrategy,
                String url) {
            synchronized (lock) {
                List<PendingCallback> pendingCallbackList = pendingCallbacks.get(pureUrl);
                if (pendingCallbackList == null) {
                    pendingCallbackList = new ArrayList<>();
                }
                if (callback != null
                        && !TextUtils.isEmpty(pureUrl)
                        && !TextUtils.isEmpty(url)
                        && loadStrategy != null) {
                    PendingCallback pendingCallback = new PendingCallback();
                    pendingCallback.callback = callback;
                    pendingCallback.originalUrl = url;
                    pendingCallback.strategy = loadStrategy;
                    pendingCallbackList.add(pendingCallback);
                }
                pendingCallbacks.put(pureUrl, pendingCallbackList);
            }
        }

        /**
         * Removes the whole list under lock and answers each caller through resolveUrl from the
         * current index, so callers are never queued again. Callbacks run while the lock is held;
         * Java monitors are reentrant, so a callback that re-enters loadOrDownload on the same
         * thread does not deadlock.
         */
        public static void drainCallbacks(String name) {
            synchronized (lock) {
                List<PendingCallback> pendingCallbackList = pendingCallbacks.remove(name);
                if (pendingCallbackList != null) {
                    for (PendingCallback pendingCallback : pendingCallbackList) {
                        resolveUrl(
                                pendingCallback.callback,
                                pendingCallback.originalUrl,
                                pendingCallback.strategy);
                    }
                }
            }
        }

        /**
         * Keeps the original url, with its fragment or query, so the bundle URL built at drain
         * time keeps the caller's route.
         */
        public static class PendingCallback {
            public LambdaCallback<H5Response> callback;
            public BundleManager.LoadStrategy strategy;
            public String originalUrl;
        }
    }
}
