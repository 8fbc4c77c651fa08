/*
 * Bridges wallet requests to router callbacks: each public method either starts an asynchronous
 * call on ServiceAccessor's wallet service or reads MyWalletInfoModel, then answers through
 * Router.invokeCallback with the caller's requestCode and a result map, or starts a route with
 * Router.start. The requestCode is the only link between caller and answer, so each anonymous
 * callback captures it. openWallet also writes the business code into the global WalletSdk config
 * by reflection before routing.
 */
package com.lanvitor.android.sdk.wallet.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.wallet.WalletSdk;
import com.lanvitor.android.sdk.wallet.WalletSdkConfig;
import com.lanvitor.android.sdk.wallet.api.AbsCallback;
import com.lanvitor.android.sdk.wallet.model_helper.MyWalletInfoModel;
import com.lanvitor.android.sdk.wallet.model_helper.OnResultListener;
import com.lanvitor.android.sdk.wallet.model_helper.items.MyWalletInfo;
import com.lanvitor.android.sdk.wallet.network.ServiceAccessor;
import com.lanvitor.android.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class OpenWallet {

    /**
     * Asks the server whether the current account is an enterprise one and reports {isEnterprise:
     * boolean} for requestCode. Inside onResponse after the superclass call, each outcome (missing
     * body, missing data, missing field, thrown exception) reports false, as does a transport
     * failure.
     */
    public static void open(final int requestCode) {
        ServiceAccessor.getWalletSpayService().isEnterprise().enqueue(new AbsCallback<JsonObject>() {
            // Shared by every branch below so the {isEnterprise: boolean} map is built in one
            // place.
            private void enterpriseCallback(final int requestCode, final boolean result) {
                Map<String, Object> callbackMap = new HashMap<>();
                callbackMap.put("isEnterprise", result);
                Router.invokeCallback(requestCode, callbackMap);
            }

            @Override
            public void onResponse(@NonNull Call<StdResponse<JsonObject>> call, @NonNull Response<StdResponse<JsonObject>> response) {
                // Runs the base AbsCallback handling before the body is read.
                super.onResponse(call, response);
                try {
                    StdResponse<JsonObject> resp = response.body();
                    if (resp == null) {
                        enterpriseCallback(requestCode, false);
                        return;
                    }
                    JsonObject data = resp.getData();
                    if (data == null || data.isJsonNull()) {
                        enterpriseCallback(requestCode, false);
                        return;
                    }
                    // A missing key makes get return null, and the following call then throws
                    // NullPointerException, which the catch below reports as false.
                    boolean result = data.get("isEnterprise").getAsBoolean();
                    enterpriseCallback(requestCode, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    enterpriseCallback(requestCode, false);
                }
            }

            @Override
            public void onFailure(Call<StdResponse<JsonObject>> call, Throwable t) {
                enterpriseCallback(requestCode, false);
            }
        });
    }

    /**
     * Same as openWallet; it forwards both arguments unchanged.
     */
    public static void openWalletPresent(final Context context, final String businessCode) {
        openWallet(context, businessCode);
    }

    /**
     * Fetches the wallet entrance route. Only when the body, its data and a "protocol" field are
     * all present does it store businessCode in the SDK config and start that route from context.
     * A response missing any of these ends without action, and a transport failure shows a fixed
     * apology toast.
     */
    public static void openWallet(final Context context, final String businessCode) {
        ServiceAccessor.getWalletSpayService().getEntranceUrl()
                .enqueue(new AbsCallback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<StdResponse<JsonObject>> call, @NonNull Response<StdResponse<JsonObject>> response) {
                        super.onResponse(call, response);
                        StdResponse<JsonObject> resp = response.body();
                        if (resp == null) {
                            return;
                        }
                        JsonObject data = resp.getData();
                        if (data == null) {
                            return;
                        }
                        JsonElement protocol = data.get("protocol");
                        if (protocol == null) {
                            return;
                        }
                        String uri = protocol.getAsString();
                        // Written before Router.start, so the config already holds the business
                        // code when the route begins.
                        setWalletBusinessCode(businessCode);
                        Router.start(context, uri);
                    }

                    @Override
                    public void onFailure(@NonNull Call<StdResponse<JsonObject>> call, @NonNull Throwable t) {
                        ToastUtil.show("很抱歉，系统在开小差，请稍后再试～");
                    }
                });
    }

    /**
     * Sets the mBusinessCode field of whatever instance WalletSdk.getConfig returns.
     * getDeclaredField looks only at the runtime class itself, so if that class does not declare
     * mBusinessCode, NoSuchFieldException is caught and only its stack trace is printed, leaving
     * the value unchanged.
     */
    public static void setWalletBusinessCode(String businessCode) {
        WalletSdkConfig config = WalletSdk.getConfig();
        Class<? extends WalletSdkConfig> clazz = config.getClass();
        try {
            Field field = clazz.getDeclaredField("mBusinessCode");
            // Lifts Java access checks on the field so the set below can write it whatever its
            // visibility.
            field.setAccessible(true);
            try {
                field.set(config, businessCode);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    /**
     * Refreshes the wallet info and reports {balance: value} on success. On failure the same map
     * is sent empty, so the receiver must read a missing "balance" key as failure.
     */
    public static void getBalance(final Context context, final int requestCode) {
        // Created before the async call so the failure branch can send it untouched, that is,
        // empty.
        final Map<String, Object> resultMap = new HashMap<>();
        MyWalletInfoModel.getInstance().startRefreshMyWalletInfo(new OnResultListener<MyWalletInfo>() {
            @Override
            public void onSuccess(MyWalletInfo walletInfo) {
                resultMap.put("balance", walletInfo.getBalance());
                Router.invokeCallback(requestCode, resultMap);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Router.invokeCallback(requestCode, resultMap);
            }
        });
    }

    /**
     * Stores walletType on the cached wallet info held by MyWalletInfoModel and acknowledges with
     * an empty map; no server call is made.
     */
    public static void setWalletType(final Context context, final int requestCode, final String walletType) {
        MyWalletInfoModel.getInstance().getMyWalletInfo().setWalletType(walletType);
        Router.invokeCallback(requestCode, Collections.<String, Object>emptyMap());
    }

    /**
     * Overload without a type argument: it reports the cached mWalletType as {walletType: value}
     * and changes nothing.
     */
    public static void setWalletType(final Context context, final int requestCode) {
        Router.invokeCallback(requestCode,
                Collections.<String, Object>singletonMap("walletType", MyWalletInfoModel.getInstance().getMyWalletInfo().mWalletType));
    }

    /**
     * Fetches the same entrance route as openWallet, but returns it as {protocol: uri} instead of
     * navigating. A transport failure sends the map empty, while a response lacking a body, data
     * or protocol returns before any callback.
     */
    public static void getProtocol(final Context context, final int requestCode) {
        final Map<String, Object> map = new HashMap<>();
        ServiceAccessor.getWalletSpayService().getEntranceUrl()
                .enqueue(new AbsCallback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<StdResponse<JsonObject>> call, @NonNull Response<StdResponse<JsonObject>> response) {
                        super.onResponse(call, response);
                        StdResponse<JsonObject> resp = response.body();
                        if (resp == null) {
                            return;
                        }
                        JsonObject data = resp.getData();
                        if (data == null) {
                            return;
                        }
                        JsonElement protocol = data.get("protocol");
                        if (protocol == null) {
                            return;
                        }
                        String uri = protocol.getAsString();
                        map.put("protocol", uri);
                        Router.invokeCallback(requestCode, map);
                    }

                    @Override
                    public void onFailure(@NonNull Call<StdResponse<JsonObject>> call, @NonNull Throwable t) {
                        Router.invokeCallback(requestCode, map);
                    }
                });
    }


}
