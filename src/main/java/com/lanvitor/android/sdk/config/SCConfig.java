/*
 * Keeps the app's map of service host names to addresses and lets non-release builds switch it at
 * runtime. setup must run first: it stores the Application and Config, opens the preferences store
 * and builds the Retrofit HostService. showConfig loads environments from the config center and
 * adds local asset files before them in an OptionPicker. The chosen entry is fetched as a host
 * list or read from an asset, then saved by saveHostToDb. getHostMap refills the shared sHostMap
 * from preferences or assets, depending on build type, and scanLackRNHost checks the hosts each
 * .rnjson asset needs against both maps.
 */
package com.lanvitor.android.sdk.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.android.sdk.config.model.Env;
import com.lanvitor.android.sdk.config.model.Host;
import com.lanvitor.android.sdk.config.model.ModuleHost;
import com.lanvitor.android.sdk.config.model.TestNativeName;
import com.lanvitor.android.sdk.config.service.BaseResponse;
import com.lanvitor.android.sdk.config.service.HostService;
import com.lanvitor.android.sdk.config.view.IPickerModel;
import com.lanvitor.android.sdk.config.view.LackHostActivity;
import com.lanvitor.android.sdk.config.view.OptionPicker;
import com.lanvitor.fengche.fcnetwork.gson.NullStringToEmptyAdapterFactory;
import com.lanvitor.fengche.fcnetwork.gson.StandRespGsonConverterFactory;
import com.lanvitor.android.sdk.network.util.SingleInstanceUtils;
import com.lanvitor.compat.HostCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SCConfig {

    public static final String TAG = "SCConfig";

    public static final String CONFIG_CENTER_HOST = "http://config.vendor.example";

    public static final String EXTRA_SCAN_HOST_LIST = "EXTRA_SCAN_HOST_LIST";
    public static final String ACTION_SCAN_HOST_LIST = "ACTION_SCAN_HOST_LIST";

    public static final String DEFAULT_PRODUCT_HOSTS = "defaultProductHosts.json";
    public static final String PRODUCT_HOSTS = "productHosts.json";

    public static final String DB_TEST_HOST_CENTER = "testCenterHosts.db";
    public static final String TEST_CENTER_HOSTS = "testCenterHosts";

    /**
     * Set only by setup; until then every getter below returns its fallback: DFC, a null version,
     * not debug, and PRODUCT_HOSTS.
     */
    public static volatile Config sConfig;

    /**
     * Null until setup runs; getHostFromDb and saveHostToDb dereference it directly.
     */
    public static volatile SharedPreferences sSharedPreferences;
    public static volatile SCConfig sInstance;
    /**
     * getHostMap clears and refills this same instance rather than replacing it, so a reference
     * returned earlier sees later refreshes.
     */
    public static volatile Map<String, String> sHostMap = new HashMap<>();

    public static volatile Application sApplication;
    /**
     * Null until setup runs; showConfig and getHostDataByEnv call it without a check.
     */
    public static volatile HostService mHostService;

    /**
     * Gson converter with NullStringToEmptyAdapterFactory registered, used only for the Retrofit
     * HostService built in setup.
     */
    public static final StandRespGsonConverterFactory GSON_CONVERT_INSTANCE
            = StandRespGsonConverterFactory.create(new GsonBuilder().registerTypeAdapterFactory(
            new NullStringToEmptyAdapterFactory()).create());

    /**
     * Plain Gson, created lazily by getGson, used for asset and preference JSON rather than
     * network responses.
     */
    public static volatile Gson sGson;

    /**
     * Replaced on every showConfig call; notified only after a host map has been written to
     * preferences.
     */
    public OnHostPickedListener mOnHostPickedListener;

    /**
     * Calling this again replaces the config, the preferences handle and the HostService for all
     * later calls.
     */
    public static void setup(Application application, Config config) {
        sApplication = application;
        sConfig = config;

        sSharedPreferences = application.getSharedPreferences(DB_TEST_HOST_CENTER, Context.MODE_PRIVATE);

        mHostService = new Retrofit.Builder()
                .client(SingleInstanceUtils.getOkhttpClientInstance())
                .baseUrl(CONFIG_CENTER_HOST)
                .addConverterFactory(GSON_CONVERT_INSTANCE)
                .build()
                .create(HostService.class);
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static AppType getConfigAppType() {
        return sConfig != null ? sConfig.getAppType() : AppType.DFC;
    }

    public static String getConfigAppVersion() {
        return sConfig != null ? sConfig.getAppVersion() : null;
    }

    /**
     * Any build type other than RELEASE counts as debug; with no config this is false, so
     * mergeHost takes the product branch.
     */
    public static boolean isConfigDebug() {
        return sConfig != null && BuildType.RELEASE != sConfig.getBuildType();
    }

    /**
     * An explicit test host from Config wins; otherwise DEBUG and BETA use devaHosts.json and
     * PREVIEW uses prepubHosts.json. RELEASE, or no config at all, falls through to PRODUCT_HOSTS.
     */
    public static String getTestDefaultHost() {
        if (sConfig != null) {
            String testDefaultHost = sConfig.getTestDefaultHost();
            if (testDefaultHost != null) {
                return testDefaultHost;
            }

            switch (sConfig.getBuildType()) {
                case DEBUG:
                case BETA:
                    return "devaHosts.json";
                case PREVIEW:
                    return "prepubHosts.json";
            }
        }

        return PRODUCT_HOSTS;
    }

    /**
     * Double-checked locking; it relies on sInstance being volatile so a half-built instance is
     * never seen.
     */
    public static SCConfig with() {
        if (sInstance == null) {
            synchronized (SCConfig.class) {
                if (sInstance == null) {
                    sInstance = new SCConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * Key and token pair sent as the first two arguments of every HostService call; the public
     * constructor allows values beyond the predefined ones.
     */
    public static class AppType {

        public static AppType DFC = new AppType("dafengche", "YOUR_DFC_TOKEN");
        public static AppType CN = new AppType("cheniu", "YOUR_CN_TOKEN");
        public static AppType TGC = new AppType("destiny", "YOUR_TGC_TOKEN");
        public static AppType WB = new AppType("workbench", "YOUR_WB_TOKEN");
        public static AppType POS = new AppType("pos", "YOUR_POS_TOKEN");
        public static AppType MCGJ = new AppType("mcgj", "YOUR_MCGJ_TOKEN");
        public static AppType GUANGHUI = new AppType("guanghui", "YOUR_GUANGHUI_TOKEN");
        public static AppType INFINITI = new AppType("infiniti", "YOUR_INFINITI_TOKEN");
        public static AppType YONGDA = new AppType("yongda", "YOUR_YONGDA_TOKEN");

        public final String mKey;
        public final String mToken;

        public AppType(String key, String token) {
            mKey = key;
            mToken = token;
        }

        public String getKey() {
            return mKey;
        }

        public String getToken() {
            return mToken;
        }
    }

    public static Gson getGson() {
        if (sGson == null) {
            sGson = new Gson();
        }

        return sGson;
    }

    /**
     * Implemented by the host app and passed to setup.
     */
    public interface Config {
        BuildType getBuildType();

        AppType getAppType();

        @Nullable
        String getTestDefaultHost();

        String getAppVersion();
    }

    public enum BuildType {
        DEBUG, BETA, PREVIEW, RELEASE
    }

    /**
     * Returning null here makes getTestDefaultHost fall back to choosing a file by build type.
     */
    public static abstract class ConfigAdapter implements SCConfig.Config {

        @Override
        public @Nullable
        String getTestDefaultHost() {
            return null;
        }

        @Override
        public String getAppVersion() {
            return "";
        }
    }

    /**
     * Receives sHostMap as rebuilt by getHostMap, not the raw map that was just saved.
     */
    public interface OnHostPickedListener {
        void onHostPicked(Map<String, String> hostMap);
    }

    /**
     * The request is asynchronous, so the picker appears only after the environment list arrives.
     * A failed call, a missing body or null data only shows a toast, with the HTTP code and
     * message or the throwable's cause and message.
     */
    public void showConfig(final Context context, OnHostPickedListener listener) {
        mOnHostPickedListener = listener;

        mHostService.getEnvs(getConfigAppType().getKey(),
                getConfigAppType().getToken()).enqueue(new Callback<BaseResponse<List<Env>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<Env>>> call, Response<BaseResponse<List<Env>>> response) {
                BaseResponse<List<Env>> body = response.body();
                // Both an absent body and a body whose data is null end here as null and take the
                // toast path.
                List<Env> data = body != null ? body.getData() : null;
                if (data == null) {
                    Toast.makeText(context, "获取配置失败：code " + response.code()
                            + ", message: " + response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }

                showInner(context, data);
            }

            @Override
            public void onFailure(Call<BaseResponse<List<Env>>> call, Throwable t) {
                Toast.makeText(context, "获取配置失败： cause" + t.getCause() + ", message: "
                        + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Local asset entries are added ahead of the server environments, so they come first in the
     * list given to the picker.
     */
    private void showInner(final Context context, List<Env> datas) {

        final List<IPickerModel> iPickerModels = new ArrayList<>();

        iPickerModels.addAll(scanNativeTestJson(context));
        iPickerModels.addAll(datas);

        new OptionPicker(context)
                .withData(iPickerModels)
                .withOptionPickedListener(new OptionPicker.OnOptionPickedListener() {
                    @Override
                    public void onOptionPicked(String key, String name) {
                        // Entries recognised by checkNativeName came from scanNativeTestJson and
                        // their key goes on as an asset file name. Any other key is an environment
                        // value sent to getHosts.
                        if (TestNativeName.checkNativeName(name)) {
                            dealWithClickNativeTestHost(context, key);
                        } else {
                            getHostDataByEnv(context, key, name);
                        }

                    }
                }).show();
    }

    /**
     * An empty environment value returns silently, without a toast or a saved map.
     */
    private void getHostDataByEnv(final Context context, final String value, final String name) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        mHostService.getHosts(getConfigAppType().getKey(), getConfigAppType().getToken(),
                value).enqueue(new Callback<BaseResponse<List<Host>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<Host>>> call, Response<BaseResponse<List<Host>>> response) {
                BaseResponse<List<Host>> body = response.body();
                List<Host> hostList = body != null ? body.getData() : null;
                if (hostList == null) {
                    Toast.makeText(context, "获取配置失败：code " + response.code()
                            + ", message: " + response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A duplicate host key keeps the value of the later entry in the list.
                Map<String, String> map = new HashMap<>(hostList.size());
                for (Host host : hostList) {
                    map.put(host.getKey(), host.getValue());
                }
                // Maps the environment value to the H5Setting flow: "PREPUB" to prepub, "PRO" to
                // online, any other value to test.
                String flow = "test";
                switch (value) {
                    case "PREPUB":
                        flow = "prepub";
                        break;
                    case "PRO":
                        flow = "online";
                        break;
                }
                saveHostToDb(map, flow);

                if (mOnHostPickedListener != null) {
                    // getHostMap re-merges from storage; in a release build it reads only the
                    // product assets, so the map passed on does not include what was just saved.
                    mOnHostPickedListener.onHostPicked(getHostMap());
                }

                // The saved map is only in preferences; the toast tells the user a restart is
                // needed for it to take effect.
                Toast.makeText(context, "环境成功切换至：" + name + "， 重启应用后生效", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<BaseResponse<List<Host>>> call, Throwable t) {
                Toast.makeText(context, "获取配置失败： cause" + t.getCause() + ", message: "
                        + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A missing or empty asset still yields an empty map, which saveHostToDb stores with H5Setting
     * set to test. Because that stored map is non-empty, it then overrides the test default asset
     * in the debug merge.
     */
    private void dealWithClickNativeTestHost(final Context context, final String name) {
        String hostJson = getHostFromAsset(context, name);
        Map<String, String> hostMap = TextUtils.isEmpty(hostJson) ? new HashMap<String, String>() :
                (Map<String, String>) getGson().fromJson(hostJson, new TypeToken<Map<String, String>>() {
                }.getType());

        saveHostToDb(hostMap, "test");

        if (mOnHostPickedListener != null) {
            mOnHostPickedListener.onHostPicked(getHostMap());
        }

        Toast.makeText(context, "环境成功切换至：" + name + "， 重启应用后生效", Toast.LENGTH_LONG).show();
    }

    /**
     * Lists the asset root and keeps files named like "localQaHosts.json", giving the name
     * "localQaHosts" with ".json" removed. An IOException from list leaves the list empty.
     */
    private List<TestNativeName> scanNativeTestJson(final Context context) {
        List<TestNativeName> nativeNames = new ArrayList<>();
        try {
            String[] assetNames = context.getAssets().list("");
            for (String fileName : assetNames) {
                if (!fileName.startsWith("local") || !fileName.endsWith("Hosts.json")) {
                    continue;
                }

                String name = fileName.substring(0, fileName.length() - ".json".length());
                TestNativeName nativeName = new TestNativeName(fileName, name);
                nativeNames.add(nativeName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nativeNames;
    }

    /**
     * Each call reads the assets and preferences again; nothing is cached between calls.
     */
    public Map<String, String> getHostMap() {
        Map<String, String> hostMap = mergeHost(sApplication);
        sHostMap.clear();
        sHostMap.putAll(hostMap);
        return sHostMap;
    }

    /**
     * In debug the saved preference map replaces the test default asset as a whole when it has any
     * entry; keys are not merged one by one. In release, productHosts.json overrides
     * defaultProductHosts.json key by key: for example {a:1,b:2} plus {b:3} gives {a:1,b:3}.
     */
    private Map<String, String> mergeHost(Context context) {
        Map<String, String> mergedHosts = new HashMap<>();
        if (isConfigDebug()) {
            // The default asset is read and parsed even when the cached map ends up being used.
            String defaultHostJson = getHostFromAsset(context, getTestDefaultHost());
            Map<String, String> defaultHostMap = TextUtils.isEmpty(defaultHostJson)
                    ? new HashMap<String, String>() :
                    (Map<String, String>) getGson().fromJson(defaultHostJson, new TypeToken<Map<String, String>>() {
                    }.getType());

            Map<String, String> cacheHostMap = getHostFromDb();
            if(cacheHostMap.size() > 0) {
                mergedHosts.putAll(cacheHostMap);
            } else {
                mergedHosts.putAll(defaultHostMap);
            }
        } else {
            String defaultProductHostJson = getHostFromAsset(context, DEFAULT_PRODUCT_HOSTS);
            Map<String, String> defaultProductHostMap = TextUtils.isEmpty(defaultProductHostJson)
                    ? new HashMap<String, String>() :
                    (Map<String, String>) getGson().fromJson(defaultProductHostJson, new TypeToken<Map<String, String>>() {
                    }.getType());

            String productHostJson = getHostFromAsset(context, PRODUCT_HOSTS);
            Map<String, String> productHostMap = TextUtils.isEmpty(productHostJson)
                    ? new HashMap<String, String>() :
                    (Map<String, String>) getGson().fromJson(productHostJson, new TypeToken<Map<String, String>>() {
                    }.getType());

            mergedHosts.putAll(defaultProductHostMap);
            mergedHosts.putAll(productHostMap);
        }

        return mergedHosts;
    }

    /**
     * Returns null when the asset cannot be opened or read, so callers test with TextUtils.isEmpty
     * before parsing. A missing file is logged at debug level rather than thrown.
     */
    public static String getHostFromAsset(Context context, @NonNull String assetName) {
        String hostMapJson = null;
        try {
            InputStream assetsInput = context.getAssets().open(assetName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assetsInput, "UTF-8"));
            StringBuilder sb = new StringBuilder();

            String line;
            // readLine strips line terminators and the lines are joined with no separator. JSON
            // whitespace between tokens is therefore lost harmlessly.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();

            hostMapJson = sb.toString();
        } catch (IOException e) {
            Log.d(TAG, "请将host配置文件放置于asset文件夹中，并命名为：" + assetName);
        }

        return hostMapJson;
    }

    /**
     * The "{}" default yields an empty map when nothing has been saved, which mergeHost treats as
     * "use the default asset".
     */
    @NonNull
    private Map<String, String> getHostFromDb() {
        return getGson().fromJson(sSharedPreferences.getString(TEST_CENTER_HOSTS, "{}"),
                new TypeToken<Map<String, String>>(){}.getType());
    }

    /**
     * Mutates the caller's map, then replaces the whole stored map; nothing from a previous save
     * is kept. For example, if KEY_MAP maps api to {api2}, then {api:x} is saved as {api:x,
     * api2:x, H5Setting:test}. Aliases already present, even with empty values, are left alone,
     * and primary keys with empty values are skipped.
     */
    private void saveHostToDb(@NonNull Map<String, String> hostMap, String flow) {
        // Copy each primary host value to its alias keys that are not set yet
        Map<String, Set<String>> unmodifiableKeyMap = Collections.unmodifiableMap(HostCompat.KEY_MAP);
        for (String key : unmodifiableKeyMap.keySet()) {
            String value = hostMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            Set<String> set = unmodifiableKeyMap.get(key);
            if (set == null) {
                continue;
            }

            for(String item : set) {
                if(hostMap.containsKey(item)){
                    continue;
                }
                hostMap.put(item, value);
            }
        }

        // An H5Setting value supplied by the host list takes precedence over the flow derived from
        // the environment.
        if (!hostMap.containsKey("H5Setting")) {
            hostMap.put("H5Setting", flow);
        }

        String json = getGson().toJson(hostMap);
        // apply writes asynchronously, but the in-memory preferences see the new value at once, so
        // the getHostMap call that follows reads it.
        sSharedPreferences.edit().putString(TEST_CENTER_HOSTS, json).apply();
    }

    // -------------------------------------------------------------------------------- 扫描 RN Host 服务

    public void scanLackRNHost(Context context) {
        // The scan is refused in release builds, where the debug host map is not in use.
        if (!isConfigDebug()) {
            Toast.makeText(context, "仅支持测试环境下扫描", Toast.LENGTH_SHORT).show();
            return;
        }

        List<ModuleHost> scanList = scanRNJson(context);

        ArrayList<ModuleHost> debugResult = new ArrayList<>();
        ArrayList<ModuleHost> releaseResult = new ArrayList<>();

        // Modules whose JSON has no hosts array are skipped and reported in neither list.
        for (ModuleHost item : scanList) {
            if (item.getHosts() == null) {
                continue;
            }

            ArrayList<String> debugLackHosts = new ArrayList<>();
            ArrayList<String> releaseLackHosts = new ArrayList<>();

            // A module goes into debugResult only if some of its required hosts are absent from
            // the debug map. The copy carries over the module's other fields with only the missing
            // hosts kept.
            Map<String, String> debugHostMap = with().getDebugHostMap();
            for (String needHost : item.getHosts()) {
                if (debugHostMap.containsKey(needHost)) {
                    continue;
                }

                debugLackHosts.add(needHost);
            }

            if (!debugLackHosts.isEmpty()) {
                ModuleHost lackHost = item.copy();
                lackHost.setHosts(debugLackHosts);
                debugResult.add(lackHost);
            }

            // The same check against the release map; a host can be missing from one map and
            // present in the other.
            Map<String, String> releaseHostMap = with().getReleaseHostMap();
            for (String needHost : item.getHosts()) {
                if (releaseHostMap.containsKey(needHost)) {
                    continue;
                }

                releaseLackHosts.add(needHost);
            }

            if (!releaseLackHosts.isEmpty()) {
                ModuleHost lackHost = item.copy();
                lackHost.setHosts(releaseLackHosts);
                releaseResult.add(lackHost);
            }

        }

        // The activity is started even when both lists are empty.
        Intent intent = new Intent(context, LackHostActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_LACK_DEBUG", debugResult);
        intent.putParcelableArrayListExtra("EXTRA_LACK_RELEASE", releaseResult);
        context.startActivity(intent);

    }

    /**
     * Collects every root asset ending in ".rnjson" and parses each one whole as a ModuleHost. An
     * IOException from listing returns an empty list. Gson parse errors are runtime exceptions and
     * are not caught here.
     */
    private List<ModuleHost> scanRNJson(final Context context) {
        List<ModuleHost> rnJsons = new ArrayList<>();
        try {
            String[] rnFileNames = context.getAssets().list("");
            List<String> nameList = new ArrayList<>();
            for (int i = 0; i < rnFileNames.length; i++) {
                String fileName = rnFileNames[i];
                if (!fileName.endsWith(".rnjson")) {
                    continue;
                }

                nameList.add(rnFileNames[i]);
            }

            for (String item : nameList) {
                String rnJsonData = getHostFromAsset(context, item);
                ModuleHost moduleHost = getGson().fromJson(rnJsonData, ModuleHost.class);
                rnJsons.add(moduleHost);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rnJsons;
    }

    /**
     * Builds the same map as the debug branch of mergeHost, but reads assets through sApplication
     * instead of a passed context.
     */
    private Map<String, String> getDebugHostMap() {
        Map<String, String> resultMap = new HashMap<>();

        String defaultHostJson = getHostFromAsset(sApplication, getTestDefaultHost());
        Map<String, String> defaultHostMap = TextUtils.isEmpty(defaultHostJson)
                ? new HashMap<String, String>() :
                (Map<String, String>) getGson().fromJson(defaultHostJson, new TypeToken<Map<String, String>>() {
                }.getType());

        Map<String, String> cacheHostMap = getHostFromDb();
        if(cacheHostMap.size() > 0) {
            resultMap.putAll(cacheHostMap);
        } else {
            resultMap.putAll(defaultHostMap);
        }

        return resultMap;
    }

    /**
     * Builds the same map as the release branch of mergeHost. The second loop runs last, so
     * productHosts.json values override those from the default product file.
     */
    private Map<String, String> getReleaseHostMap() {
        Map<String, String> resultMap = new HashMap<>();

        String defaultProductHostJson = getHostFromAsset(sApplication, DEFAULT_PRODUCT_HOSTS);
        Map<String, String> defaultProductHostMap = TextUtils.isEmpty(defaultProductHostJson)
                ? new HashMap<String, String>() :
                (Map<String, String>) getGson().fromJson(defaultProductHostJson, new TypeToken<Map<String, String>>() {
                }.getType());

        String productHostJson = getHostFromAsset(sApplication, PRODUCT_HOSTS);
        Map<String, String> productHostMap = TextUtils.isEmpty(productHostJson)
                ? new HashMap<String, String>() :
                (Map<String, String>) getGson().fromJson(productHostJson, new TypeToken<Map<String, String>>() {
                }.getType());

        for(Map.Entry<String, String> entry : defaultProductHostMap.entrySet()) {
            resultMap.put(entry.getKey(), entry.getValue());
        }
        for(Map.Entry<String, String> testItem : productHostMap.entrySet()) {
            resultMap.put(testItem.getKey(), testItem.getValue());
        }

        return resultMap;
    }
}
