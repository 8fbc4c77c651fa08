/*
 * Static router targets for WeChat authorization, SMS-based phone binding, WeChat binding and
 * login. Each network method builds a Retrofit client for the "matador" host from SCConfig and
 * enqueues a MatadorApis call, so results arrive later in a StandCallback. weChatLogin stores the
 * mobile-App-Token that both getMsgCode overloads send with their requests. Outcomes take three
 * forms: a login sequence (UserInfo loginAccount with a Gson JSON body, then markProtocol, then
 * open home_page), starting an activity, or completing a pending router request through
 * Router.invokeCallback(requestCode, map).
 */
package com.lanvitor.matador.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.fengche.fcnetwork.res.ResponseError;
import com.lanvitor.android.sdk.network.retrofit.StandCallback;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.widget.toast.SCToast;
import com.lanvitor.matador.login.PhoneUsedActivity;
import com.lanvitor.matador.login.WxUsedActivity;
import com.lanvitor.matador.login.apis.MatadorApis;
import com.lanvitor.matador.login.pojo.BindWxAppDTO;
import com.lanvitor.matador.login.pojo.CheckBindMsgDTO;
import com.lanvitor.matador.login.pojo.SendBindPhoneDTO;
import com.lanvitor.matador.login.pojo.WechatLoginDTO;
import com.lanvitor.matador.login.wechat.WeChatEnv;
import com.lanvitor.matador.login.wechat.WeChatLinkAuthRegister;
import com.lanvitor.matador.user.UserInfo;
import com.lanvitor.matador.user.UserInfoManger;
import com.lanvitor.matador.utils.SpManager;

import java.util.HashMap;
import java.util.Map;

public class WeChatRouter {
    /**
     * Starts WeChat authorization through a WeChatLinkAuthRegister built from this context,
     * passing requestCode together with the constant 1.
     */
    public static void weChatAuth(final Context context,int routerId, int requestCode) {
        WeChatLinkAuthRegister weChatLinkAuthRegister = new WeChatLinkAuthRegister(new WeChatEnv(context));
        weChatLinkAuthRegister.sendReqToRegister(requestCode, 1);
    }

    /**
     * Asks the server to send a binding SMS code to phone, authenticated by the stored
     * mobile-App-Token. Code "100" counts as success and shows nothing; any other code toasts the
     * server's value text, and a network failure is only logged, so the caller gets no result in
     * any case.
     */
    public static void getMsgCode(final Context context,int routerId, String phone) {
        NetworkSdk.newRetrofit(new BaseUrlSelector.Builder().setCustomUrl(SCConfig.with().getHostMap().get("matador")).build())
                .create(MatadorApis.class)
                .sendBindMsgCode(phone, SpManager.getInstance().getString("mobile-App-Token")).enqueue(new StandCallback<SendBindPhoneDTO>() {
                    @Override
                    public void onSuccess(SendBindPhoneDTO sendBindPhoneDTO) {
                        if (!TextUtils.equals(sendBindPhoneDTO.getCode(), "100")) {
                            SCToast.toast(context, sendBindPhoneDTO.getValue(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailed(ResponseError responseError) {
                        Log.i("aaa", "asdvdv");
                    }
                });
    }

    /**
     * Exchanges a WeChat authorization code for a login or, when the account has no ssoToken yet,
     * for the phone-binding step.
     */
    public static void weChatLogin(final Context context,int routerId, String wxCode) {
        NetworkSdk.newRetrofit(new BaseUrlSelector.Builder().setCustomUrl(SCConfig.with().getHostMap().get("matador")).build())
                .create(MatadorApis.class)
                .weChatLogin(wxCode).enqueue(new StandCallback<WechatLoginDTO>() {
                    @Override
                    public void onSuccess(WechatLoginDTO wechatLoginDTO) {
                        // The token is saved before the ssoToken check, so an account that still
                        // needs a phone binding keeps a token for the later getMsgCode calls.
                        SpManager.getInstance().setString("mobile-App-Token", wechatLoginDTO.getMobileAppToken());
                        // A non-empty ssoToken means login can finish now, with the whole DTO
                        // serialized as the userInfo payload; an empty or null ssoToken opens the
                        // bind-phone page instead.
                        if (!TextUtils.isEmpty(wechatLoginDTO.getSsoToken())) {
                            IntellijCall.create("UserInfo", "loginAccount")
                                    .put("userInfo", new GsonBuilder().create().toJson(wechatLoginDTO))
                                    .call(context);

                            IntellijCall.create("UserAgreement", "markProtocol").call(context);
                            IntellijCall.create("home_page", "open").call(context);
                        } else {
                            IntellijCall.create("LoginRouter", "openBindPhonePage").call(context);
                        }

                    }

                    @Override
                    public void onFailed(ResponseError responseError) {
                        Log.i("aaa", "asdvdv");
                    }
                });
    }

    /**
     * Four-parameter overload that verifies the SMS code for phone. Only the last branch and the
     * failure path complete requestCode, each with an empty map; codes "1" and "2" leave it
     * pending and move on by logging in or opening a page.
     */
    public static void getMsgCode(final Context context,final int requestCode, String phone, String msgCode) {
        NetworkSdk.newRetrofit(new BaseUrlSelector.Builder().setCustomUrl(SCConfig.with().getHostMap().get("matador")).build())
                .create(MatadorApis.class)
                .checkBindMsgCode(phone, msgCode,SpManager.getInstance().getString("mobile-App-Token")).enqueue(new StandCallback<CheckBindMsgDTO>() {
                    @Override
                    public void onSuccess(CheckBindMsgDTO checkBindMsgDTO) {
                        // Code "1" logs in with a UserInfo that carries only the returned
                        // ssoToken.
                        if (TextUtils.equals(checkBindMsgDTO.getCode(), "1")) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setSsoToken(checkBindMsgDTO.getSsoToken());
                            IntellijCall.create("UserInfo", "loginAccount")
                                    .put("userInfo", new GsonBuilder().create().toJson(userInfo))
                                    .call(context);

                            IntellijCall.create("UserAgreement", "markProtocol").call(context);
                            IntellijCall.create("home_page", "open").call(context);
                        } else if (TextUtils.equals(checkBindMsgDTO.getCode(), "2")) {
                            Intent intent = new Intent(context, PhoneUsedActivity.class);
                            intent.putExtra("name", checkBindMsgDTO.getName());
                            intent.putExtra("avatar", checkBindMsgDTO.getAvatar());
                            intent.putExtra("phone", checkBindMsgDTO.getPhone());
                            intent.putExtra("ssoToken", checkBindMsgDTO.getSsoToken());
                            context.startActivity(intent);

                        } else {
                            SCToast.toast(context, checkBindMsgDTO.getValue(), Toast.LENGTH_SHORT);
                            Router.invokeCallback(requestCode, new HashMap<String, Object>());
                        }
                    }

                    @Override
                    public void onFailed(ResponseError responseError) {
                        Log.i("aaa", "asdvdv");
                        Router.invokeCallback(requestCode, new HashMap<String, Object>());
                    }
                });
    }


    /**
     * Asks the server whether a phone-login user must also bind WeChat, and completes requestCode
     * with a status map.
     */
    public static void needBindWxAfterPhoneLogin(final Context context, final int requestCode) {
        NetworkSdk.newRetrofit(new BaseUrlSelector.Builder().setCustomUrl(SCConfig.with().getHostMap().get("matador")).build())
                .create(MatadorApis.class).needBindWxAfterPhoneLogin().enqueue(new StandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean needBind) {
                // When true, WeChat authorization runs first with requestCode passed as
                // finallyCallBackCode; a non-null callback map completes requestCode with success
                // whatever the map holds, and a null map leaves it pending.
                if (needBind) {
                    //需要绑定微信
                    IntellijCall.create("WeChat", "weChatAuth")
                            .put("finallyCallBackCode", requestCode)
                            .call(context, new Callback() {
                        @Override
                        public void onResult(Map<String, Object> map) {
                            if (map == null) {
                                return;
                            }
                            HashMap<String, Object> isNeedHashMap = new HashMap<>();
                            isNeedHashMap.put("status", "success");
                            Router.invokeCallback(requestCode, isNeedHashMap);
                        }
                    });
                } else {
                    //不需要自动绑定微信
                    HashMap<String, Object> isNeedHashMap = new HashMap<>();
                    // When false there is nothing to bind, so requestCode completes with success
                    // at once.
                    isNeedHashMap.put("status", "success");
                    Router.invokeCallback(requestCode, isNeedHashMap);
                }
            }

            @Override
            public void onFailed(ResponseError responseError) {
                // On failure requestCode is completed with status "failure".
                Log.i("aaa", "asdvdv");
                HashMap<String, Object> failureHashMap = new HashMap<>();
                failureHashMap.put("status", "failure");
                Router.invokeCallback(requestCode, failureHashMap);
            }
        });
    }

    /**
     * Binds the WeChat account behind wxCode after a phone login and completes or forwards
     * requestCode.
     */
    public static void bindWxAfterPhoneLogin(final Context context, int routerId, String wxCode, int requestCode) {
        NetworkSdk.newRetrofit(new BaseUrlSelector.Builder().setCustomUrl(SCConfig.with().getHostMap().get("matador")).build())
                .create(MatadorApis.class)
                .bindWxAfterPhoneLogin(wxCode).enqueue(new StandCallback<BindWxAppDTO>() {
                    @Override
                    public void onSuccess(BindWxAppDTO bindWxAppDTO) {
                        // Code "1" completes requestCode with success. Any other code opens
                        // WxUsedActivity with the returned name, WeChat name, avatar and ssoToken
                        // plus requestCode, and this method does not complete requestCode in that
                        // branch.
                        if (TextUtils.equals(bindWxAppDTO.getCode(), "1")) {
                            HashMap<String, Object> isNeedHashMap = new HashMap<>();
                            isNeedHashMap.put("status", "success");
                            Router.invokeCallback(requestCode, isNeedHashMap);

                        } else {
                            Intent intent = new Intent(context, WxUsedActivity.class);

                            intent.putExtra("name", bindWxAppDTO.getName());
                            intent.putExtra("wx_name", bindWxAppDTO.getWxName());
                            intent.putExtra("avatar", bindWxAppDTO.getAvatar());
                            intent.putExtra("ssoToken", bindWxAppDTO.getSsoToken());
                            intent.putExtra("requestCode", requestCode);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailed(ResponseError responseError) {
                        Log.i("aaa", "asdvdv");
                        // A network failure completes requestCode with status failure, the same
                        // map shape as needBindWxAfterPhoneLogin uses.
                        HashMap<String, Object> failureHashMap = new HashMap<>();
                        failureHashMap.put("status", "failure");
                        Router.invokeCallback(requestCode, failureHashMap);
                    }
                });
    }

    /**
     * Logs in with a known phone and ssoToken and runs the same three-step sequence as a
     * successful weChatLogin: loginAccount, markProtocol, then home_page.
     */
    public static void loginDirect(Context context, int requestCode, String phone, String ssoToken) {
        UserInfo userInfo = new UserInfo();
        userInfo.setSsoToken(ssoToken);
        userInfo.setUserPhone(phone);
        IntellijCall.create("UserInfo", "loginAccount")
                .put("userInfo", new GsonBuilder().create().toJson(userInfo))
                .call(context);

        IntellijCall.create("UserAgreement", "markProtocol").call(context);
        IntellijCall.create("home_page", "open").call(context);
    }

    /**
     * Stores a new ssoToken while keeping the current phone from UserInfoManger; unlike
     * loginDirect it only calls loginAccount, so no protocol is marked and no home page opens.
     */
    public static void saveSsoToken(Context context, int requestCode, String ssoToken) {
        UserInfo userInfo = new UserInfo();
        userInfo.setSsoToken(ssoToken);
        userInfo.setUserPhone(UserInfoManger.getPhone());
        IntellijCall.create("UserInfo", "loginAccount")
                .put("userInfo", new GsonBuilder().create().toJson(userInfo))
                .call(context);
    }
}
