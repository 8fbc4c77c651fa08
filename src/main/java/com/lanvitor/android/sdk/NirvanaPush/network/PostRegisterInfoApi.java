/*
 * Sends push-token registration, unregistration and report requests, and turns each Retrofit
 * outcome into one NetworkCallback call. register and unregister use the register service and send
 * the user id, app name, channel type, environment name and the fixed platform string android.
 * reportPush uses the report service, which has its own base URL. Every method routes non-2xx HTTP
 * responses into its own onFailure, so the callback sees a single failure path.
 */
package com.lanvitor.android.sdk.NirvanaPush.network;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.LazyInitial;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.ext.BizFailureException;
import retrofit2.ext.bean.StdResponse;

public class PostRegisterInfoApi {

    public static void register(String channelType, String pushToken, String appId, @Nullable final NetworkCallback registerCallback) {

        // Without a lazy pattern, the account id is sent as an empty string.
        LazyInitial mAccountManager = Sdk.getLazyPattern();
        String account = "";
        if (mAccountManager != null) {
            account = mAccountManager.getAccountInfo().getUserId();
        }
        String appname = Sdk.getHostInfo().getAppName();
        String appversion = Sdk.getHostInfo().getVersionName();
        final BuildType buildType = Sdk.getHostInfo().getBuildType();
         String env = "";
        // Maps the host build type to the server environment name: PROD to prod, PRE to prepub,
        // DEV to dev. Any other value leaves it empty.
        switch (buildType) {
            case PROD:
                env = "prod";
                break;
            case PRE:
                env = "prepub";
                break;
            case DEV:
                env = "dev";
                break;
        }

        // enqueue makes the call asynchronous, so the method returns before either callback runs.
        ServiceAccessor.getRegInfoService().postRegInfo(account, pushToken, appname, channelType, appversion, env, "android", appId)
                .enqueue(new Callback<StdResponse<Void>>() {
                    @Override
                    public void onFailure(Call<StdResponse<Void>> call, Throwable t) {
                        String errMsg;
                        if (t != null) {
                            // A business-level failure carries the decoded response. Its msg is
                            // used, or an empty string when the body or message is missing.
                            if (t instanceof BizFailureException) {
                                StdResponse<Void> stdResponse = ((BizFailureException) t).getBizDataCast();
                                errMsg = stdResponse != null ? stdResponse.getMsg() : null;
                                if (TextUtils.isEmpty(errMsg)) {
                                    errMsg = "";
                                }
                            } else {
                                t.printStackTrace();
                                // For transport and HTTP errors, the throwable's message is passed
                                // on, which may be null.
                                errMsg = t.getMessage();
                            }
                        } else {
                            // Reached only when a null throwable is passed in.
                            errMsg = "[unknown reason]";
                        }
                        if (registerCallback != null) {
                            registerCallback.onFail(errMsg);
                        }
                    }

                    @Override
                    public void onResponse(Call<StdResponse<Void>> call, Response<StdResponse<Void>> response) {
                        if (!response.isSuccessful()) {
                            // Any status outside 200–299 is wrapped in HttpException and reported
                            // through onFailure, so callers get onFail with its message instead of
                            // onSuccess.
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (registerCallback != null) {
                            registerCallback.onSuccess();
                        }
                    }
                });
    }

    public static void unregister(String channelType, String pushToken, String appId, @Nullable final NetworkCallback callback) {
        LazyInitial mAccountManager = Sdk.getLazyPattern();
        // The lazy pattern must be non-null here, because its account info is read without a
        // check.
        String account = mAccountManager.getAccountInfo().getUserId();
        String appname = Sdk.getHostInfo().getAppName();

        String env = "";
        BuildType buildType = Sdk.getHostInfo().getBuildType();
        switch (buildType) {
            case PROD:
                env = "prod";
                break;
            case PRE:
                env = "prepub";
                break;
            case DEV:
                env = "dev";
                break;
        }

        // Unlike register, unregister sends no app version.
        ServiceAccessor.getRegInfoService().deleteRegInfo(account, pushToken, appname, channelType, env, "android" , appId)
                .enqueue(new Callback<StdResponse<Void>>() {
                    @Override
                    public void onFailure(Call<StdResponse<Void>> call, Throwable t) {
                        String errMsg;
                        if (t instanceof BizFailureException) {
                            StdResponse bizDataCast = ((BizFailureException) t).getBizDataCast();
                            if (null != bizDataCast) {
                                errMsg = bizDataCast.getMsg();
                            } else {
                                // Fallback text used when the business failure has no decoded
                                // body; a present but empty msg is passed on as it is.
                                errMsg = "unregister device failed";
                            }

                        } else {
                            // t is dereferenced here, so only non-null throwables are expected.
                            t.printStackTrace();
                            errMsg = t.getMessage();
                        }
                        if (null != callback) {
                            callback.onFail(errMsg);
                        }
                    }

                    @Override
                    public void onResponse(Call<StdResponse<Void>> call, Response<StdResponse<Void>> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }
                });

    }

    /**
     * Reports the needReport flag for the token without an account or environment; callback may be
     * null.
     */
    public static void  reportPush(String channelType, String pushToken, String appId,boolean needReport, final NetworkCallback callback) {
        String appname = Sdk.getHostInfo().getAppName();
        // Uses the report service, whose base URL comes from NirvanaPushCenter rather than the
        // message-center selector.
        ServiceAccessor.getReportService().postReport(pushToken,appname,channelType,appId,needReport)
                .enqueue(new Callback<StdResponse<Void>>() {
                    @Override
                    public void onFailure(Call<StdResponse<Void>> call, Throwable t) {
                        String errMsg;
                        if (t instanceof BizFailureException) {
                            StdResponse bizDataCast = ((BizFailureException) t).getBizDataCast();
                            if (null != bizDataCast) {
                                errMsg = bizDataCast.getMsg();
                            } else {
                                // Fallback text used when no body was decoded.
                                errMsg = "report failed";
                            }

                        } else {
                            t.printStackTrace();
                            errMsg = t.getMessage();
                        }
                        if (null != callback) {
                            callback.onFail(errMsg);
                        }
                    }

                    @Override
                    public void onResponse(Call<StdResponse<Void>> call, Response<StdResponse<Void>> response) {
                        if (!response.isSuccessful()) {
                            // Same HTTP-error routing as register.
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }
                });
    }
}
