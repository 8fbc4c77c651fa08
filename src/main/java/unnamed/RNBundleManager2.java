/*
 * Manages React Native bundles on disk. initialize sets paths under the app files dir, creates the
 * directories and idx file, builds the Retrofit API, rolls back an interrupted update and unpacks
 * newer modules from assets. Later calls fetch the remote bundle list, download bundles and
 * register them in the idx, or switch a module's current version. Path fields are static and set
 * only by initPaths, so static helpers such as isNotReady and cleanTrash depend on initialize
 * having run. Long work is posted to the single-thread executor, and download responses are posted
 * back to it, so installs of downloaded files run one at a time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanvitor.android.jarvis.rn.bundle.manager.LambdaCallback;
import com.lanvitor.android.jarvis.rn.bundle.manager.RNCallbackManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.JarvisRNBundleIdx;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundleArg;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNEnv;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNModuleInfo;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNNetworkResult;
import com.lanvitor.android.jarvis.webview.bundle.manager.network.FileResponseBodyConverters;
import com.lanvitor.android.jarvis.rn.bundle.manager.network.NetworkApi;
import retrofit2.ext.bean.StdResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 路径信息保存在静态变量中，各方法依赖这些静态路径进行处理。
 */
public final class RNBundleManager2 {
    // 单例
    @SuppressLint("StaticFieldLeak")
    public static RNBundleManager2 instance = new RNBundleManager2();

    /**
     * Returns the eagerly created shared instance; its instance fields stay null until initialize
     * runs configure.
     */
    public static RNBundleManager2 getInstance() {
        return instance;
    }

    /**
     * Tag for every warning logged here, read through getLogTag at each call.
     */
    public static String logTag = "jarvis_webview_bundle_manager";

    public static String getLogTag() {
        return logTag;
    }

    // 配置信息
    public static boolean initialized = false;
    /**
     * Static copy of the forceUpdate passed to initialize. It makes recoverInterruptedUpdate skip
     * the index rebuild, and it makes loadBundledAssets add only modules absent from the idx;
     * downloadBundles takes its own flag instead.
     */
    public static boolean forceUpdate = false;
    public String appName;
    public String appVersion;
    public String channel;
    public String userId;
    /**
     * Sent as the environment parameter of both the bundle list request and the hotfix request.
     */
    public String envValue;
    /**
     * Application context set by configure; initPaths reads its files dir, and the asset and
     * unpack helpers receive it.
     */
    public Context context;

    // 路径信息
    public static String jarvisDir = null;
    /**
     * These paths stay null until initPaths runs; the download paths and unpackModule build their
     * targets under bundleDir.
     */
    public static String bundleDir = null;
    public static String downloadDir = null;
    public static String idxPath = null;
    public static String restartEffectIdxPath = null;
    public static String rnBundleDirName = "rnbundle";
    // 文件后缀，以.开头
    public static String dotPrefix = ".";
    // 临时文件
    public static String tmpSuffix = dotPrefix + "tmp";
    // 待删除
    public static String deleteSuffix = dotPrefix + "del";
    // zip文件
    public static String zipSuffix = dotPrefix + "zip";
    // zip文件unzip目录
    public static String unzipSuffix = dotPrefix + "unzip";
    // 备份，中断时回滚
    public static String bakSuffix = dotPrefix + "bak";
    // 模块信息文件名称
    public static String moduleInfoFileName = "module_info.json";

    // 网络相关
    public static String hubUrl = "https://srn-hub.example";
    /**
     * Set only by createNetworkApi, and only when isNotReady is false at that moment.
     */
    public NetworkApi networkApi;
    // 单线程串行执行任务
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 设置hubUrl，为空时使用默认地址
     */
    public static void setHubUrl(String hubUrl) {
        // Null or empty input restores the default base. The value is read only when
        // createNetworkApi builds the client, so a change made after initialize does not affect
        // networkApi.
        RNBundleManager2.hubUrl = TextUtils.isEmpty(hubUrl) ? "https://srn-hub.example" : hubUrl;
    }

    /**
     * 目录或idx文件不存在时返回true（2: 目录, 1: 文件）
     */
    public static boolean isNotReady() {
        // True if any one of the three directories or the idx file is missing. createNetworkApi,
        // recoverInterruptedUpdate, fetchRemoteBundles and checkHotfixUpdates stop early when it
        // is true.
        String[] paths = new String[]{jarvisDir, bundleDir, downloadDir};
        String[] files = new String[]{idxPath};
        return !FileUtils.exists(2, paths)
                || !FileUtils.exists(1, files);
    }

    /**
     * Purges every .del entry found under bundleDir's listing and in the three root directories.
     * Failures are only logged, so leftovers stay until a later run.
     */
    public static void cleanTrash() {
        // Listing bundleDir with no filter supplies the module entries to scan. The roots are
        // appended so .del entries at those levels are found too.
        List<String> scannadeDirs = FileUtils.listFiles(null, bundleDir);
        scannadeDirs.add(jarvisDir);
        scannadeDirs.add(bundleDir);
        scannadeDirs.add(downloadDir);

        List<String> dels = FileUtils.listFiles(new FileUtils.Filter<String>() {
            @Override
            public boolean doFilter(String i) {
                return i.endsWith(deleteSuffix);
            }
        }, scannadeDirs.toArray(new String[0]));
        for (String path : dels) {
            if (!FileUtils.purge(path)) {
                Log.w(getLogTag(), "clean trash failed: " + path);
            }
        }
    }

    /**
     * 中断恢复：回滚.bak，应用restart-effect idx，检查idx文件，删除临时文件
     */
    public static void recoverInterruptedUpdate() {
        // 检查目录完整性
        String[] dirs = new String[]{jarvisDir, bundleDir, downloadDir};
        // Recovery only runs when the directories and idx exist; in initialize, ensureDirectories
        // has just tried to create them.
        if (RNBundleManager2.isNotReady()) return;

        // .bak回滚
        if (!FileUtils.revertBackups(dirs)) {
            Log.w(getLogTag(), "revert .bak failed");
        }

        // 存在restart-effect idx时覆盖当前idx
        if (FileUtils.exists(1, restartEffectIdxPath)) {
            // When a restart-effect idx exists, it replaces the live idx before the index check
            // and the asset load. persistIndex sends forced-update indexes through
            // IndexUtils.saveRestartEffect.
            if (!FileUtils.move(restartEffectIdxPath, idxPath)) {
                Log.w(getLogTag(), "restart effect file idx failed");
            }
        }

        // 检查jarvis-rn.idx文件
        if (!forceUpdate && !IndexUtils.rebuildIndex()) {
            // Skipped entirely in forceUpdate mode; a failure is only logged and startup
            // continues.
            Log.w(getLogTag(), "refactor jarvis-rn.idx failed");
        }

        // 删除 .tmp、.zip、.unzip
        List<String> dels = FileUtils.listFiles(new FileUtils.Filter<String>() {
            @Override
            public boolean doFilter(String i) {
                // These leftovers are removed with delete. Entries ending in .del are left for
                // cleanTrash, which purges them on the executor.
                return i.endsWith(tmpSuffix) || i.endsWith(zipSuffix) || i.endsWith(unzipSuffix);
            }
        }, dirs);
        for (String path : dels) {
            if (!FileUtils.delete(path)) {
                Log.w(getLogTag(), "delete failed: " + path);
            }
        }
    }

    /**
     * Runs once per process: synchronized plus the static initialized flag make repeat or
     * concurrent calls return at once. The order matters: configure supplies the context that
     * initPaths needs, the directories must exist before createNetworkApi and recovery pass
     * isNotReady, and recovery must finish before assets are compared with the idx.
     */
    public synchronized void initialize(Application application, String appName, String appVersion, String channel, RNEnv env, String userId, boolean forceUpdate) {
        if (initialized) return;

        configure(application, appName, appVersion, channel, env, userId, forceUpdate);
        initPaths();

        // 确保指定目录是存在的
        ensureDirectories();
        createNetworkApi();
        // 发生中断时，回滚操作
        recoverInterruptedUpdate();
        // 加载assets中的包
        loadBundledAssets();

        // 至此可以标记为已经初始化完毕了
        initialized = true;
        // 清理剩余
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Cleanup is queued after initialization and runs ahead of any task posted to the
                // executor later.
                cleanTrash();
            }
        });
    }

    public final void configure(Application application, String appName, String appVersion, String channel, RNEnv env,
                                String userId, boolean forceUpdate) {
        RNBundleManager2.forceUpdate = forceUpdate;
        this.context = application;
        this.appName = appName;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userId = userId;
        // env must be non-null; only its value string is kept, for later requests.
        this.envValue = env.getValue();
    }

    public final void initPaths() {
        // Layout: jarvisDir under the files dir holds bundle/rn for unpacked modules, rndownload
        // for downloads, the idx file and the restart-effect idx beside it. For example, with
        // files dir /data/f, bundleDir is /data/f/jarvis/bundle/rn.
        final String dataDir = context.getFilesDir().getAbsolutePath();
        jarvisDir = dataDir + File.separator + "jarvis";
        bundleDir = jarvisDir + File.separator + "bundle" + File.separator + "rn";
        downloadDir = jarvisDir + File.separator + "rndownload";
        idxPath = jarvisDir + File.separator + "jarvis-rn.idx";
        restartEffectIdxPath = jarvisDir + File.separator + "restart-effect-jarvis-rn.idx";
    }

    public final void ensureDirectories() {
        String[] paths = new String[]{jarvisDir, bundleDir, downloadDir};
        String[] files = new String[]{idxPath};
        // Creation is attempted only when something is missing. Its results are not checked here;
        // a failure shows up through the isNotReady checks that follow in initialize.
        if (!FileUtils.exists(2, paths)
                || !FileUtils.exists(1, files)) {
            // 先创建目录，再创建idx文件
            FileUtils.mkdirs(paths);
            FileUtils.createFiles(files);
        }
    }

    public final void createNetworkApi() {
        // Leaves networkApi null when the directories or idx are missing.
        if (RNBundleManager2.isNotReady()) return;

        // Retrofit tries converter factories in the order they were added. The File converter
        // built over downloadDir gets the first chance, and Gson handles the rest.
        networkApi = new Retrofit.Builder()
                .baseUrl(hubUrl)
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new Interceptor() {
                            @Override
                            public okhttp3.Response intercept(Chain chain) throws IOException {
                                // Every request has any existing User-Agent removed and replaced
                                // with the value from buildUserAgent, so only that one is sent.
                                return chain.proceed(chain.request().newBuilder().
                                        removeHeader("User-Agent").
                                        addHeader("User-Agent", buildUserAgent()).
                                        build());
                            }
                        })
                        .build())
                .addConverterFactory(new FileResponseBodyConverters(new File(downloadDir)))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build().create(NetworkApi.class);
    }

    public final String buildUserAgent() {
        // Example: on Android 13 with app demo 2.3.0, this gives OSVersion/13 Device/<model>
        // AppName/demo AppVersion/2.3.0 Platform/Android. A null appName or appVersion prints as
        // null.
        return String.format("OSVersion/%s Device/%s AppName/%s AppVersion/%s Platform/Android",
                Build.VERSION.RELEASE, Build.MODEL, this.appName, this.appVersion);
    }

    // 将assets中的包释放并加到idx中
    public final void loadBundledAssets() {
        // Runs synchronously on the thread calling initialize and returns quietly when the
        // directories or idx are missing. Modules are collected first and unpacked afterwards.
        // Router data is reported for every readable module, even one that is not unpacked.
        String[] paths = new String[]{jarvisDir, bundleDir, downloadDir};
        String[] files = new String[]{idxPath};
        if (!FileUtils.exists(2, paths)
                || !FileUtils.exists(1, files)) {
            return;
        }
        Gson gson = new Gson();

        JarvisRNBundleIdx jarvisRNBundleIdx = IndexUtils.load();
        // Keeps only non-empty entries under the rnbundle assets directory; each one names a
        // module directory.
        List<String> list = FileUtils.listAssets(rnBundleDirName, new FileUtils.Filter<String>() {
            @Override
            public boolean doFilter(String filepath) {
                return filepath != null && filepath.length() > 0;
            }
        });

        // 先加到一个临时列表，再做释放
        List<RNModuleInfo> tmp = new ArrayList<>();
        for (String rnModuleDirName : list) {
            String dirPath = rnBundleDirName + File.separator + rnModuleDirName;
            String infoFilePath = dirPath + File.separator + moduleInfoFileName;
            // 跳过无效的模块
            if (!BundleFileUtils.isValidAssetModule(context, dirPath)) {
                continue;
            }

            // 读取对应 module_info 文件
            String content = FileUtils.readAsset(context, infoFilePath);
            if (content == null) continue;

            // Carriage returns, newlines and tabs are stripped before parsing and before router
            // data is extracted, including any inside JSON string values.
            content = content.replaceAll("\r|\n|\t", "");
            RNModuleInfo rnModuleInfo = gson.fromJson(content, RNModuleInfo.class);

            // info文件解析失败
            if (rnModuleInfo == null || rnModuleInfo.name == null) continue;
            // The file type read from the asset directory decides which asset file unpackModule
            // copies and how the zip path is named.
            rnModuleInfo.fileType = BundleFileUtils.getAssetFileType(context, dirPath);
            String rnModuleName = rnModuleInfo.name;
            // 注册路由信息
            String routerData = BundleFileUtils.parseRouterData(content);
            if (!TextUtils.isEmpty(routerData)) {
                RNCallbackManager.getInstance().notifyRouterData(rnModuleName, routerData);
            }

            // forceUpdate时只补充idx中没有的模块，否则对比版本号
            if (forceUpdate) {
                // In forceUpdate mode, an idx entry for the name, whatever its version, keeps the
                // asset out.
                if (jarvisRNBundleIdx.rn != null && jarvisRNBundleIdx.rn.get(rnModuleName) != null) {
                    continue;
                }
            } else {
                if (jarvisRNBundleIdx.rn != null && jarvisRNBundleIdx.rn.get(rnModuleName) != null
                        && jarvisRNBundleIdx.rn.get(rnModuleName).curVersion != null) {
                    // Otherwise the asset is unpacked only when compareVersion ranks the installed
                    // current version below the asset's version. A missing entry or a null
                    // curVersion always lets the asset through.
                    if (IndexUtils.compareVersion(jarvisRNBundleIdx.rn.get(rnModuleName).curVersion, rnModuleInfo.version) >= 0) {
                        continue;
                    }
                }
            }
            tmp.add(rnModuleInfo);
        }

        // Failures are logged per module and the loop moves on, so one bad asset does not block
        // the others. Router completion is signalled once, after the loop.
        for (RNModuleInfo rnModuleInfo : tmp) {
            // 释放至限定目录，更新idx和module信息
            if (!unpackModule(rnModuleInfo)) {
                Log.w(getLogTag(), "asset file unzip failed: " + rnModuleInfo.name);
            }
        }
        RNCallbackManager.getInstance().notifyRouterComplete();
    }

    /**
     * 检测，对比，组装，获取远端包信息
     */
    public final void fetchRemoteBundles() {
        // 检查目录完整性
        if (RNBundleManager2.isNotReady()) {
            // 本地加载失败
            notifyLocalFailed();
            return;
        }

        // Sends the current version and branch of each installed module to the server as a JSON
        // map keyed by module name.
        Map<String, RNBundleArg> rnBundleArgs = getBundleArgs();
        Gson gson = new Gson();
        String args = gson.toJson(rnBundleArgs);
        networkApi.getRNBundle(userId, channel, envValue, args).enqueue(new Callback<StdResponse<RNNetworkResult>>() {
            @Override
            public void onResponse(Call<StdResponse<RNNetworkResult>> call, final Response<StdResponse<RNNetworkResult>> response) {
                // The response is handled on the executor, so the check result is reported in
                // order with other queued tasks and not on Retrofit's callback thread.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A missing body or data counts as a request failure. A null item list
                        // becomes empty, so listeners always get a list.
                        if (response.body() == null || response.body().getData() == null) {
                            notifyRequestFailed();
                        } else {
                            RNNetworkResult result = response.body().getData();
                            if (result.getItems() == null) {
                                result.setItems(new ArrayList<RNBundle>());
                            }
                            notifySuccess(result.isForceUpdate(), result.getItems());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<StdResponse<RNNetworkResult>> call, Throwable t) {
                t.printStackTrace();
                // Transport failures report requestFail directly on Retrofit's callback thread,
                // without going through the executor.
                notifyRequestFailed();
            }
        });
    }

    /**
     * 本地加载失败
     */
    public final void notifyLocalFailed() {
        // Failure reports mark the callback manager not ready and carry a zero count with an empty
        // list.
        RNCallbackManager.getInstance().setReady(false);
        RNCallbackManager.getInstance().notifyCheckResult(false, "localFail", 0, new ArrayList<RNBundle>());
    }

    /**
     * 网络请求失败
     */
    public final void notifyRequestFailed() {
        RNCallbackManager.getInstance().setReady(false);
        RNCallbackManager.getInstance().notifyCheckResult(false, "requestFail", 0, new ArrayList<RNBundle>());
    }

    public final void notifySuccess(boolean forceUpdate, List<RNBundle> fetchBundles) {
        // Readiness is set from the server's forceUpdate flag, and the count is the size of the
        // list. fetchBundles must be non-null, which fetchRemoteBundles ensures.
        RNCallbackManager.getInstance().setReady(forceUpdate);
        RNCallbackManager.getInstance().notifyCheckResult(true, "success", fetchBundles.size(), fetchBundles);
    }

    /**
     * 下载失败
     */
    public final void notifyDownloadFailed() {
        RNCallbackManager.getInstance().setUpdateStatus("downloadFailed");
        RNCallbackManager.getInstance().notifyDoFinished();
    }

    /**
     * 下载并安装远端包，全部完成后写入idx
     */
    public final void downloadBundles(final boolean forceUpdate, List<RNBundle> bundles) {
        // Null or empty input finishes at once with status success. Otherwise all downloads share
        // one idx loaded up front. Each ZipDownloadTask adds its version to it, and the callback
        // that empties the pending set hands it to completeInstall.
        if (bundles != null && bundles.size() > 0) {
            final JarvisRNBundleIdx idx = IndexUtils.load();
            final int total = bundles.size();
            // Completion callbacks can come from executor tasks or from Retrofit's failure
            // callback, so a concurrent set tracks the names still outstanding.
            final Set<String> pending = new CopyOnWriteArraySet<>();
            // 初始需要下载的包数量
            notifyProgress(0, total);

            // Every name is added before any download starts, because downloadBundleZip can call
            // back synchronously (for example on an empty URL). Adding names one at a time could
            // let the set empty early.
            for (RNBundle bundle : bundles) {
                pending.add(bundle.name);
            }

            // 下载zip包
            for (final RNBundle bundle : bundles) {
                downloadBundleZip(idx, bundle, new LambdaCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean success) {
                        // A null or false result marks the whole update downloadFailed, yet the
                        // bundle still counts as finished so the batch can complete.
                        if (success == null || !success) {
                            RNCallbackManager.getInstance().setUpdateStatus("downloadFailed");
                            Log.w(getLogTag(), "network download failed: " + bundle.repositoryZip);
                        }
                        pending.remove(bundle.name);
                        // Progress counts finished bundles, whether they succeeded or not.
                        // Example: with three bundles and one finished, 3 - 2 = 1, reported as 1
                        // of 3.
                        notifyProgress(total - pending.size(), total);
                        if (pending.isEmpty()) {
                            completeInstall(idx, forceUpdate);
                        }
                    }
                });
            }
        } else {
            // 无需下载
            RNCallbackManager.getInstance().setUpdateStatus("success");
            RNCallbackManager.getInstance().notifyDoFinished();
        }
    }

    /**
     * Posts downloadBundles to the executor, so it starts after any task already queued there.
     */
    public void downloadBundlesAsync(final boolean forceUpdate, final List<RNBundle> fetchBundles) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RNBundleManager2.this.downloadBundles(forceUpdate, fetchBundles);
            }
        });
    }

    public final void notifyProgress(int loaded, int total) {
        RNCallbackManager.getInstance().notifyUpdateProgress(loaded, total);
    }

    public final void persistIndex(JarvisRNBundleIdx idx, boolean forceUpdate) {
        // Forced updates go to IndexUtils.saveRestartEffect rather than IndexUtils.save;
        // recoverInterruptedUpdate moves the restart-effect file over the idx on a later
        // initialize.
        if (forceUpdate) {
            IndexUtils.saveRestartEffect(idx);
        } else {
            IndexUtils.save(idx);
        }
    }

    /**
     * Writes the shared idx only if RNCallbackManager reports no update failure, then always
     * signals that the update is done, so listeners hear back after a failed batch too.
     */
    public final void completeInstall(final JarvisRNBundleIdx idx, final boolean forceUpdate) {
        // 全部下载好，写入idx
        if (!RNCallbackManager.getInstance().isUpdateFailed()) {
            RNCallbackManager.getInstance().setUpdateStatus("success");
            if (idx != null) {
                persistIndex(idx, forceUpdate);
            }
        }

        RNCallbackManager.getInstance().notifyDoFinished();
    }

    /**
     * Downloads one bundle through BundleDownloadTask, which loads, updates and saves the idx by
     * itself and leaves curVersion alone. Used by activateBundle and by the hotfix check.
     */
    public final void downloadBundle(RNBundle bundle, final LambdaCallback<Boolean> done) {
        String downloadUrl = bundle.repository;
        boolean mini = false;
        // A non-empty miniRepository takes priority over repository, and the mini flag selects the
        // file name through getFileType.
        if (!TextUtils.isEmpty(bundle.miniRepository)) {
            // 优先使用mini版
            downloadUrl = bundle.miniRepository;
            mini = true;
        }

        // With no usable URL, the callback fires synchronously on the caller's thread.
        if (TextUtils.isEmpty(downloadUrl)) {
            done.onCallback(false);
            return;
        }
        // Target is bundleDir/<name>/<version>; for example, bundle home at 1.0.2 goes to
        // bundleDir/home/1.0.2.
        final String pathname = bundleDir + File.separator + bundle.name + File.separator + bundle.version;
        if (!isInsideBundleDir(pathname)) {
            done.onCallback(false);
            return;
        }
        final String zipPath = pathname + File.separator + BundleFileUtils.getFileType(mini);
        networkApi.download(downloadUrl).enqueue(new BundleDownloadCallback(this, done, pathname, zipPath, bundle));
    }

    /**
     * Resolves both paths with getCanonicalPath, which collapses dot segments and links, and
     * accepts only targets strictly below bundleDir. Example: name home and version 1.0 resolve to
     * bundleDir/home/1.0 and pass. Name .. with version .. resolves two levels above bundleDir and
     * fails, and bundleDir itself fails because a separator is appended to the base.
     */
    private static boolean isInsideBundleDir(String path) {
        try {
            String base = new File(bundleDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // Any path that cannot be resolved is rejected.
            return false;
        }
    }

    /**
     * Same URL choice and path checks as downloadBundle, but the result goes through
     * ZipDownloadTask, which records the version in the batch idx passed in.
     */
    public final void downloadBundleZip(JarvisRNBundleIdx idx, RNBundle bundle, final LambdaCallback<Boolean> done) {
        String downloadUrl = bundle.repository;
        boolean mini = false;
        if (!TextUtils.isEmpty(bundle.miniRepository)) {
            // 优先使用mini版
            downloadUrl = bundle.miniRepository;
            mini = true;
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            done.onCallback(false);
            return;
        }
        final String pathname = bundleDir + File.separator + bundle.name + File.separator + bundle.version;
        if (!isInsideBundleDir(pathname)) {
            done.onCallback(false);
            return;
        }
        final String zipPath = pathname + File.separator + BundleFileUtils.getFileType(mini);
        networkApi.download(downloadUrl).enqueue(new ZipDownloadCallback(this, done, pathname, zipPath, idx, bundle));
    }

    public void checkHotfixUpdatesAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RNBundleManager2.this.checkHotfixUpdates();
            }
        });
    }

    public void fetchRemoteBundlesAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RNBundleManager2.this.fetchRemoteBundles();
            }
        });
    }

    /**
     * Loads only the asset module whose directory name equals moduleName, with no version
     * comparison.
     */
    public void loadAssetModule(String moduleName, LambdaCallback<Boolean> done) {
        loadAssetModules(new FileUtils.Filter<String>() {
            @Override
            public boolean doFilter(String i) {
                return i != null && i.length() > 0 && i.equals(moduleName);
            }
        }, done);
    }

    /**
     * Reloads every non-empty asset module directory, with no version comparison.
     */
    public void loadAllAssetModules(LambdaCallback<Boolean> done) {
        loadAssetModules(new FileUtils.Filter<String>() {
            @Override
            public boolean doFilter(String i) {
                return i != null && i.length() > 0;
            }
        }, done);
    }

    /**
     * 将assets的模块进行重新加载，不对比版本号
     *
     * @param filter 需要加载的模块目录过滤
     * @param done   加载结果回调，可为空
     */
    public final void loadAssetModules(FileUtils.Filter<String> filter, final LambdaCallback<Boolean> done) {
        // Missing directories or idx fail synchronously. Otherwise all reading and unpacking runs
        // on the executor, and done is called from there.
        String[] paths = new String[]{jarvisDir, bundleDir, downloadDir};
        String[] files = new String[]{idxPath};
        if (!FileUtils.exists(2, paths)
                || !FileUtils.exists(1, files)) {
            if (done != null) done.onCallback(false);
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                List<String> list = FileUtils.listAssets(rnBundleDirName, filter);

                // 先加到一个临时列表，再做加载
                List<RNModuleInfo> tmp = new ArrayList<>();
                for (String s : list) {
                    String dirPath = rnBundleDirName + File.separator + s;
                    String infoFilePath = dirPath + File.separator + moduleInfoFileName;

                    // 跳过无效的模块
                    if (!BundleFileUtils.isValidAssetModule(context, dirPath)) {
                        continue;
                    }

                    // 读取对应 module_info 文件
                    String content = FileUtils.readAsset(context, infoFilePath);
                    if (content == null) continue;

                    content = content.replaceAll("\r|\n|\t", "");
                    RNModuleInfo rnModuleInfo = gson.fromJson(content, RNModuleInfo.class);
                    // 解析失败则跳过
                    if (rnModuleInfo == null) continue;

                    // 通知外部当前模块包含的路由
                    String routerData = BundleFileUtils.parseRouterData(content);
                    if (!TextUtils.isEmpty(routerData)) {
                        RNCallbackManager.getInstance().notifyRouterData(rnModuleInfo.name, routerData);
                    }

                    rnModuleInfo.fileType = BundleFileUtils.getAssetFileType(context, dirPath);
                    // Unlike loadBundledAssets, nothing is compared with the idx, so each matched
                    // module is unpacked again.
                    tmp.add(rnModuleInfo);
                }

                for (RNModuleInfo rnModuleInfo : tmp) {
                    // 释放至限定目录，更新idx和module信息
                    if (!unpackModule(rnModuleInfo)) {
                        // With a callback, the first unpack failure ends the run: router
                        // completion is still signalled, done gets false and the remaining modules
                        // are skipped. Without a callback, failures are logged and the loop
                        // continues.
                        if (done != null) {
                            RNCallbackManager.getInstance().notifyRouterComplete();
                            done.onCallback(false);
                            return;
                        } else {
                            Log.w(getLogTag(), "asset file unzip failed: " + rnModuleInfo.name);
                        }
                    }
                }

                RNCallbackManager.getInstance().notifyRouterComplete();
                if (done != null) {
                    done.onCallback(true);
                }
            }
        });
    }

    /**
     * 热更检测，在后台下载热更新包
     */
    public final void checkHotfixUpdates() {
        // Returns quietly when not ready or when the request fails; no status or progress is
        // reported for hotfixes.
        if (RNBundleManager2.isNotReady()) return;

        // 获取所有组件的版本和分支
        Map<String, RNBundleArg> rnBundleArgs = getBundleArgs();
        Gson gson = new Gson();
        String args = gson.toJson(rnBundleArgs);

        // 请求拉取带有hotfix标志的分支
        networkApi.getHotfixBundle(envValue, args)
                .enqueue(new Callback<StdResponse<List<RNBundle>>>() {
                    @Override
                    public void onResponse(Call<StdResponse<List<RNBundle>>> call, final Response<StdResponse<List<RNBundle>>> response) {
                        // 仅下载好包，不切换当前版本
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the executor; a missing or empty list simply ends the
                                // check.
                                if (response.body() == null || response.body().getData() == null) {
                                    return;
                                }

                                List<RNBundle> bundles = response.body().getData();
                                if (bundles.size() <= 0) {
                                    return;
                                }

                                // Each hotfix bundle downloads independently and failures are only
                                // logged, so one bad bundle does not stop the rest.
                                for (final RNBundle bundle : bundles) {
                                    downloadBundle(bundle, new LambdaCallback<Boolean>() {
                                        @Override
                                        public void onCallback(Boolean success) {
                                            if (success == null || !success) {
                                                Log.w(getLogTag(), "network download failed: " + bundle.repositoryZip);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<StdResponse<List<RNBundle>>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Builds the request map with one entry per module whose curVersion has a recorded
     * VersionInfo. Example: home with curVersion 1.0 and version 1.0 on branch main yields home
     * mapped to version 1.0 and branch main. A module whose curVersion is still empty is left out
     * unless a version keyed by the empty string exists.
     */
    public final Map<String, RNBundleArg> getBundleArgs() {
        JarvisRNBundleIdx idx = IndexUtils.load();
        Map<String, RNBundleArg> rnBundleArgs = new HashMap<>();
        for (String key : idx.rn.keySet()) {
            JarvisRNBundleIdx.NameInfo nameInfo = idx.rn.get(key);
            if (nameInfo == null || nameInfo.version == null) continue;
            String version = nameInfo.curVersion;
            JarvisRNBundleIdx.VersionInfo versionInfo = nameInfo.version.get(version);
            if (versionInfo == null) continue;
            RNBundleArg rnBundleArg = new RNBundleArg();
            rnBundleArg.version = version;
            rnBundleArg.branch = versionInfo.branch;
            rnBundleArgs.put(key, rnBundleArg);
        }
        return rnBundleArgs;
    }

    /**
     * 释放assets中的模块，注册idx信息
     */
    public final boolean unpackModule(RNModuleInfo rnModuleInfo) {
        // 释放的目标命名
        final String rnModuleDirName = rnModuleInfo.name;

        // assets目录
        String assetsRnModuleDir = rnBundleDirName
                + File.separator + rnModuleDirName
                + File.separator + rnModuleInfo.fileType;

        // bundle目录：生产目录
        String bundleRnModuleVersionDir = bundleDir
                + File.separator + rnModuleDirName
                + File.separator + rnModuleInfo.version;

        // 释放的版本命名后的目录
        String bundleRnModuleVersionDirZip = bundleRnModuleVersionDir
                + File.separator + rnModuleInfo.fileType;

        // 释放assets中的模块信息
        if (!FileUtils.copyAsset(assetsRnModuleDir, bundleRnModuleVersionDirZip)
                || !BundleFileUtils.unpack(context, userId, bundleRnModuleVersionDirZip)) {
            // Copies the asset at rnbundle/<name>/<fileType> to
            // bundleDir/<name>/<version>/<fileType> and unpacks it there; if either step fails,
            // the idx is not touched.
            return false;
        }

        // 找到当前模块的信息，没有则新建
        JarvisRNBundleIdx jarvisRNBundleIdx = IndexUtils.load();
        // Loaded fresh on each call, so each module sees the previous module's saved entry.
        JarvisRNBundleIdx.NameInfo nameInfo = jarvisRNBundleIdx.rn.get(rnModuleInfo.name);
        if (nameInfo == null) {
            nameInfo = new JarvisRNBundleIdx.NameInfo();
            // A new name starts with an empty curVersion, and adding a version here never changes
            // curVersion.
            nameInfo.curVersion = "";
            nameInfo.version = new HashMap<>();
        }

        // idx对应版本信息
        JarvisRNBundleIdx.VersionInfo versionInfo = new JarvisRNBundleIdx.VersionInfo();
        versionInfo.pathname = bundleRnModuleVersionDir;
        versionInfo.isUnpack = BundleFileUtils.isUnpack(userId, bundleRnModuleVersionDirZip);
        versionInfo.hosts = rnModuleInfo.hosts;
        versionInfo.branch = rnModuleInfo.branch;
        nameInfo.version.put(rnModuleInfo.version, versionInfo);
        jarvisRNBundleIdx.rn.put(rnModuleInfo.name, nameInfo);

        // 回写idx结果
        if (!IndexUtils.save(jarvisRNBundleIdx)) {
            // If saving fails, the loader is not registered and the unpacked files stay on disk.
            return false;
        }

        // 注册加载器
        return IndexUtils.register(rnModuleInfo.name, rnModuleInfo.version);
    }

    /**
     * 激活指定版本，本地不存在时进行下载
     *
     * @param rnBundle 需要激活的包
     * @param done     结果回调，可为空
     */
    public void activateBundle(final RNBundle rnBundle, final LambdaCallback<Boolean> done) {
        // 1.本地已存在该版本时直接切换
        JarvisRNBundleIdx jarvisRNBundleIdx = IndexUtils.load();
        // Every link from name to version entry must exist. Then only curVersion changes and the
        // idx is saved on the caller's thread, so done fires synchronously.
        if (jarvisRNBundleIdx.rn != null
                && jarvisRNBundleIdx.rn.containsKey(rnBundle.name)
                && jarvisRNBundleIdx.rn.get(rnBundle.name) != null
                && jarvisRNBundleIdx.rn.get(rnBundle.name).version != null
                && jarvisRNBundleIdx.rn.get(rnBundle.name).version.containsKey(rnBundle.version)
                && jarvisRNBundleIdx.rn.get(rnBundle.name).version.get(rnBundle.version) != null) {
            jarvisRNBundleIdx.rn.get(rnBundle.name).curVersion = rnBundle.version;
            if (IndexUtils.save(jarvisRNBundleIdx)) {
                if (done != null) done.onCallback(true);
            } else {
                if (done != null) done.onCallback(false);
            }
            return;
        }
        // 2.没有下载，做下载
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // When the version is absent, it is downloaded on the executor and done reports
                // the download result; a null result counts as failure.
                downloadBundle(rnBundle, new LambdaCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean success) {
                        if (success != null && success) {
                            if (done != null) done.onCallback(true);
                        } else {
                            if (done != null) done.onCallback(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Follows name, then curVersion, then its VersionInfo, returning null at the first missing
     * link.
     */
    public RNModuleInfo getModuleInfo(String name) {
        JarvisRNBundleIdx jarvisRNBundleIdx = IndexUtils.load();
        if (jarvisRNBundleIdx == null || jarvisRNBundleIdx.rn == null)
            return null;
        JarvisRNBundleIdx.NameInfo nameInfo = jarvisRNBundleIdx.rn.get(name);
        if (nameInfo == null || nameInfo.curVersion == null || nameInfo.version == null)
            return null;
        JarvisRNBundleIdx.VersionInfo versionInfo = nameInfo.version.get(nameInfo.curVersion);
        if (versionInfo == null)
            return null;

        return BundleFileUtils.toModuleInfo(name, nameInfo.curVersion, versionInfo);
    }

    /**
     * Returns an empty list, never null; modules without a resolvable current version are skipped.
     */
    public List<RNModuleInfo> getModuleInfos() {
        JarvisRNBundleIdx jarvisRNBundleIdx = IndexUtils.load();
        List<RNModuleInfo> list = new ArrayList<>();
        if (jarvisRNBundleIdx == null || jarvisRNBundleIdx.rn == null)
            return list;
        for (String rnModuleDirName : jarvisRNBundleIdx.rn.keySet()) {
            JarvisRNBundleIdx.NameInfo nameInfo = jarvisRNBundleIdx.rn.get(rnModuleDirName);
            if (nameInfo == null || nameInfo.curVersion == null || nameInfo.version == null) {
                continue;
            }
            JarvisRNBundleIdx.VersionInfo versionInfo = nameInfo.version.get(nameInfo.curVersion);
            if (versionInfo == null) {
                continue;
            }
            list.add(BundleFileUtils.toModuleInfo(rnModuleDirName, nameInfo.curVersion, versionInfo));
        }
        return list;
    }

    public Context getContext() {
        return context;
    }
}
