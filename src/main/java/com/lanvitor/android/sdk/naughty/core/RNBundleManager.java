/*
 * Wraps the jarvis BundleManager and two HTTP endpoints so callers can switch a React Native
 * bundle to another version, list a bundle's history, compare installed bundles with the server's
 * latest versions, and reset to the asset versions. Switching and resetting pass straight through
 * to BundleManager and translate its Boolean result for the caller. The two queries run their
 * network calls in an AsyncTask background step and hand the collected list to the callback in
 * onPostExecute. A query callback still gets a list, possibly empty, when the request or parsing
 * fails.
 */
package com.lanvitor.android.sdk.naughty.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.lanvitor.android.jarvis.rn.bundle.manager.BundleManager;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNBundle;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNModuleInfo;
import com.lanvitor.android.sdk.naughty.model.BaseBundle;
import com.lanvitor.android.sdk.naughty.model.BundleDetailModel;
import com.lanvitor.android.sdk.naughty.model.BundleList;
import com.lanvitor.android.sdk.naughty.model.BundleModel;
import com.lanvitor.android.sdk.naughty.util.RNUtils;
import com.lanvitor.android.sdk.naughty.verdor.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述:RNBundle管理类
 */
public class RNBundleManager {

    public Context mContext;

    public RNBundleManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 更换RN包版本接口
     */
    public void changeBundleVersion(BundleDetailModel bundle, final LambdaCallback<HistoryBundleResponse> callback) {
        // Copies the identifying fields of the chosen detail model into the jarvis RNBundle that
        // BundleManager.changeBundleVersion expects.
        RNBundle rnBundle = new RNBundle();
        rnBundle.name = bundle.getName();//RN包名称
        rnBundle.repository = bundle.getRepository();//包所属分组
        rnBundle.miniRepository = bundle.getMiniRepository();//包所属子分组
        rnBundle.branch = bundle.getBranch();//包的分支
        rnBundle.version = bundle.getVersion();//包的版本号

        // DOWNLOAD is reported synchronously before the switch starts, so the caller sees it ahead
        // of SUCCESS or FAILED; callback is dereferenced here, so it must not be null, unlike in
        // the query methods.
        callback.onCallback(new HistoryBundleResponse(HistoryBundleResponse.Code.DOWNLOAD));
        BundleManager.changeBundleVersion(rnBundle, new com.lanvitor.android.jarvis.rn.bundle.manager.LambdaCallback<Boolean>() {
            @Override
            public void onCallback(Boolean item) {
                // A null Boolean counts as failure, so SUCCESS is reported only for an explicit
                // true.
                if (item != null && item) {
                    callback.onCallback(new HistoryBundleResponse(HistoryBundleResponse.Code.SUCCESS));
                } else {
                    callback.onCallback(new HistoryBundleResponse(HistoryBundleResponse.Code.FAILED));
                }
            }
        });
    }

    /**
     * 获取指定RN包的历史版本信息
     */
    @SuppressLint("StaticFieldLeak")
    public void requireBundleHistory(final String bundleName, final LambdaCallback<List<BundleDetailModel>> callback) {
        // The anonymous AsyncTask collects results in doInBackground and delivers them in
        // onPostExecute, so the callback runs on the UI thread.
        new AsyncTask<Void, Void, Void>() {

            // Filled in the background step and read only after that step has finished, in
            // onPostExecute.
            public final List<BundleDetailModel> dataBeans = new ArrayList<>();

            @Override
            public Void doInBackground(Void... args) {
                // The bundle name is substituted into the history URL template with String.format.
                String responseStr = RNUtils.getJSON(String.format(Api.HOST_BUNDLE_HISTORY, bundleName));
                try {
                    // An empty response leaves the list empty; any exception here, including a
                    // response without data or items, is logged and the callback still gets the
                    // list.
                    if (!responseStr.isEmpty()) {
                        BundleList modelList = JSON.parseObject(responseStr, BundleList.class);
                        dataBeans.addAll(modelList.getData().getItems());
                    }
                } catch (Exception e) {
                    RNUtils.log(e.getMessage());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                // A null callback is allowed: the request still runs and its result is dropped.
                if (callback != null) {
                    callback.onCallback(dataBeans);
                }
            }
        }.execute();
    }

    /**
     * 获取RN包最新版本接口
     */
    @SuppressLint("StaticFieldLeak")
    public void requireBundleList(final LambdaCallback<List<BundleModel>> callback) {
        // The request body is built from BundleManager.getEffectBundles() on the calling thread,
        // before the background task starts; branch is copied too, but only name and version go
        // into the body.
        final List<BaseBundle> postParamList = new ArrayList<>();
        //获取手机所有RN包版本信息
        for (RNModuleInfo moduleInfo : BundleManager.getEffectBundles()) {
            BaseBundle baseBundle = new BundleModel();
            baseBundle.setName(moduleInfo.name);
            baseBundle.setVersion(moduleInfo.version);
            baseBundle.setBranch(moduleInfo.branch);

            postParamList.add(baseBundle);
        }

        new AsyncTask<Void, Void, Void>() {
            public final List<BundleModel> bundleList = new ArrayList<>();

            @Override
            public Void doInBackground(Void... args) {
                //最终的格式:
                //{
                //  "dependencies": {
                //    "<name>": "<version>",
                //    "<name>": "<version>"
                //  }
                //}
                StringBuilder postParams = new StringBuilder();
                postParams.append("{\n")
                        .append("  \"dependencies\": {\n");
                // A comma follows every entry but the last; with bundles a at 1.0 and b at 2.0 the
                // inner lines become "a": "1.0", then "b": "2.0". With no bundles the dependencies
                // object is empty.
                for (int i = 0; i < postParamList.size(); i++) {
                    BaseBundle model = postParamList.get(i);
                    postParams.append("    \"")
                            .append(model.getName())
                            .append("\": ")
                            .append("\"")
                            .append(model.getVersion())
                            .append("\"");
                    if (i < (postParamList.size() - 1)) {
                        postParams.append(",\n");
                    } else {
                        postParams.append("\n");
                    }
                }
                postParams.append("  }\n")
                        .append("}");
                String responseStr = RNUtils.postJson(Api.HOST_BUNDLE_LATEST_VERSION, postParams.toString());
                try {
                    if (!responseStr.isEmpty()) {
                        JSONObject data = new JSONObject(responseStr);
                        // The response is read as data.items, each item holding name, version and
                        // createdAt; a missing key throws, which ends the loop and keeps the
                        // entries already added.
                        JSONArray bundles = data.getJSONObject("data").getJSONArray("items");
                        for (int i = 0; i < bundles.length(); i++) {
                            JSONObject bundleData = bundles.getJSONObject(i);
                            BundleModel bundleModel = new BundleModel();
                            bundleModel.setName(bundleData.getString("name"));
                            // version is the locally installed one, looked up by name through
                            // RNUtils.getVersion, while newVersion is the server's latest, so the
                            // caller can compare the two.
                            bundleModel.setVersion(RNUtils.getVersion(bundleModel.getName()));
                            bundleModel.setNewVersion(bundleData.getString("version"));
                            bundleModel.setDate(bundleData.getString("createdAt"));

                            bundleList.add(bundleModel);
                        }
                    }
                } catch (Exception e) {
                    RNUtils.log(e.getMessage());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                if (callback != null) {
                    callback.onCallback(bundleList);
                }
            }
        }.execute();
    }

    /**
     * Progress state passed to changeBundleVersion's callback; its private constructor means only
     * RNBundleManager's code creates instances.
     */
    public static class HistoryBundleResponse {
        public enum Code {
            DOWNLOAD, SUCCESS, FAILED;
        }

        public Code code;

        private HistoryBundleResponse(Code code) {
            this.code = code;
        }

    }

    /**
     * 重置所有RN包 assets包内定义的版本
     */
    public void resetAllAssetBundle(LambdaCallback<Void> finishCallback) {

        // finishCallback receives null whatever Boolean BundleManager reports, so it signals
        // completion only, not success.
        BundleManager.resetAllAssetBundle(new com.lanvitor.android.jarvis.rn.bundle.manager.LambdaCallback<Boolean>() {
            @Override
            public void onCallback(Boolean item) {
                finishCallback.onCallback(null);
            }
        });
    }

}
