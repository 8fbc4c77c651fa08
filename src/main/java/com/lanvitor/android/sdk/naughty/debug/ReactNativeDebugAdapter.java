/*
 * Connects the debug tool's ReactNativeAdapter interface to this SDK by passing calls on to
 * RNManager, its bundle manager, the event dispatcher and the props history. The SDK's models and
 * the tool's models are separate classes with matching fields, so every value crossing between
 * them goes through cloneSameModel, a Gson round trip. Calls that return results asynchronously
 * wrap the tool's callback in an SDK LambdaCallback, convert the result and pass it on.
 */
package com.lanvitor.android.sdk.naughty.debug;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ReactNativeAdapter;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.ToolsLambdaCallback;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsBundleDetailModel;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsBundleModel;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsHistoryBundleResponse;
import com.lanvitor.android.sdk.jarvis.debug.tool.adapter.reactnative.model.ToolsPropsHistory;
import com.lanvitor.android.sdk.naughty.RNManager;
import com.lanvitor.android.sdk.naughty.activity.SCRNBaseActivity;
import com.lanvitor.android.sdk.naughty.core.LambdaCallback;
import com.lanvitor.android.sdk.naughty.core.RNBundleManager;
import com.lanvitor.android.sdk.naughty.model.BundleDetailModel;
import com.lanvitor.android.sdk.naughty.model.BundleModel;
import com.lanvitor.android.sdk.naughty.model.PropsHistory;
import com.lanvitor.android.sdk.naughty.util.RNUtils;
import com.lanvitor.android.sdk.naughty.util.event.EventDispatcher;
import com.lanvitor.android.sdk.naughty.util.event.ISubscriber;
import com.lanvitor.android.sdk.naughty.util.history.PropsHistoryUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ReactNativeDebugAdapter implements ReactNativeAdapter {

    /**
     * One shared Gson instance used for every model conversion.
     */
    public Gson gson = new Gson();

    @Override
    public boolean isReactNativeActivity(Activity activity) {
        return activity instanceof SCRNBaseActivity;
    }

    @Override
    public ToolsPropsHistory getCurrentPropsHistory(Activity activity) {
        // The activity argument is not used; the history always comes from the module-enter
        // record.
        PropsHistory currentPropsHistory = PropsHistoryUtil.parseCurrentPropsHistory(PropsHistory.OperateType.MODULE_ENTER);
        return cloneSameModel(currentPropsHistory, ToolsPropsHistory.class);
    }

    @Override
    public void subscribeHistoryEvent(final ToolsLambdaCallback<ToolsPropsHistory> callback) {
        // Each call adds another subscriber; only PropsHistory payloads on this topic reach the
        // callback, and anything else is ignored.
        EventDispatcher.getInstance().subscribe("TOPIC_PROPS_HISTORY", new ISubscriber() {
            @Override
            public void subscribe(String topic, Object arg) {
                if (arg instanceof PropsHistory) {
                    ToolsPropsHistory history = cloneSameModel(arg, ToolsPropsHistory.class);
                    callback.onCallback(history);
                }
            }
        });
    }

    @Override
    public void saveServer(Context context, String server) {
        RNUtils.saveServer(context, server);
    }

    @Override
    public void requireBundleList(final ToolsLambdaCallback<List<ToolsBundleModel>> callback) {
        RNManager.getBundleManager().requireBundleList(new LambdaCallback<List<BundleModel>>() {
            @Override
            public void onCallback(List<BundleModel> bundleModels) {
                // An anonymous TypeToken keeps the generic list type, since
                // List<ToolsBundleModel>.class cannot be written, so Gson builds ToolsBundleModel
                // elements rather than maps.
                List<ToolsBundleModel> value = cloneSameModel(bundleModels, new TypeToken<List<ToolsBundleModel>>() {
                }.getType());
                callback.onCallback(value);
            }
        });
    }

    @Override
    public void requireBundleHistory(String bundleName, final ToolsLambdaCallback<List<ToolsBundleDetailModel>> callback) {
        RNManager.getBundleManager().requireBundleHistory(bundleName, new LambdaCallback<List<BundleDetailModel>>() {
            @Override
            public void onCallback(List<BundleDetailModel> bundleDetailModels) {
                List<ToolsBundleDetailModel> value = cloneSameModel(bundleDetailModels,
                        new TypeToken<List<ToolsBundleDetailModel>>() {
                        }.getType());
                callback.onCallback(value);
            }
        });
    }

    @Override
    public void changeBundleVersion(ToolsBundleDetailModel model, final ToolsLambdaCallback<ToolsHistoryBundleResponse> callback) {
        // The tool's model is converted to the SDK's model before the call, and the response is
        // converted back in the other direction.
        BundleDetailModel detailModel = cloneSameModel(model, BundleDetailModel.class);
        RNManager.getBundleManager().changeBundleVersion(detailModel, new LambdaCallback<RNBundleManager.HistoryBundleResponse>() {
            @Override
            public void onCallback(RNBundleManager.HistoryBundleResponse historyBundleResponse) {
                ToolsHistoryBundleResponse rsp = cloneSameModel(historyBundleResponse, ToolsHistoryBundleResponse.class);
                callback.onCallback(rsp);
            }
        });
    }

    @Override
    public void resetAllAssetBundle(final ToolsLambdaCallback<Void> callback) {
        RNManager.getBundleManager().resetAllAssetBundle(new LambdaCallback<Void>() {
            @Override
            public void onCallback(Void v) {
                callback.onCallback(v);
            }
        });
    }

    @Override
    public void startActivity(String componentName, Map<String, Object> props, Context context) {
        // RNManager is a shared builder, so the component name and props must be set before
        // startActivity reads them.
        RNManager.getInstance().setComponentName(componentName).setProps(props).startActivity(context);
    }

    @Override
    public void startRemoteActivity(String componentName, Map<String, Object> props, Context context) {
        RNManager.getInstance().setComponentName(componentName).setProps(props).startRemoteActivity(context);
    }

    @Override
    public Map<String, Object> getReactNativeConstants() {
        return RNManager.getConstants();
    }

    @Override
    public String getReactNativeVersion() {
        return "1.1.4";
    }

    // converts between structurally identical model classes via a JSON round trip
    private <T> T cloneSameModel(Object obj, Type type) {
        if (obj == null) {
            return null;
        }
        Object value = null;
        try {
            String json = gson.toJson(obj);
            value = gson.fromJson(json, type);
        } catch (Exception e) {
            RNUtils.log(e.getMessage());
        }
        return (T) value;
    }
}
