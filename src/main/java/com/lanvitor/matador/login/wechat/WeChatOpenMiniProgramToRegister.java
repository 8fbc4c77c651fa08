/*
 * Opens the mini program's index page for registration, then logs in with the token that the mini
 * program hands back. sendReqToRegister adds this link to WeChatChain before launching. onResp
 * skips responses of other types, unregisters the link, reads ssoToken from extMsg and calls
 * loginByToken against the matador host. On code "200" it stores the user info, marks the
 * agreement and opens home through router calls, then finishes the current Activity.
 */
package com.lanvitor.matador.login.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.fengche.fcnetwork.res.ResponseError;
import com.lanvitor.android.sdk.network.retrofit.StandCallback;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.android.sdk.widget.toast.SCToast;
import com.lanvitor.matador.login.apis.MatadorApis;
import com.lanvitor.matador.login.pojo.LoginDTO;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatOpenMiniProgramToRegister extends WeChatOpenMiniProgram {

    public WeChatOpenMiniProgramToRegister(WeChatEnv weChatEnv) {
        super(weChatEnv);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // This check comes before removal, so a response of another type, such as an auth result,
        // leaves this link registered and still waiting.
        if (baseResp.getType() != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            return;
        }

        WeChatChain.INSTANCE.remove(this);

        WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
        String extMsg = resp.extMsg;//对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
        String ssoToken = null;
        try {
            // Invalid JSON or a missing ssoToken key throws JSONException, which leaves ssoToken
            // null, and the method then returns below without any network call.
            ssoToken = new JSONObject(extMsg).getString("ssoToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(ssoToken)) {
            return;
        }

        // The base URL comes from the host map entry "matador", and a new Retrofit instance is
        // built for this single call.
        String baseUrl = SCConfig.with().getHostMap().get("matador");
        BaseUrlSelector baseUrlSelector = new BaseUrlSelector.Builder().setCustomUrl(baseUrl).build();
        NetworkSdk.newRetrofit(baseUrlSelector).create(MatadorApis.class).loginByToken(ssoToken)
                .enqueue(new StandCallback<LoginDTO>() {
                    @Override
                    public void onSuccess(LoginDTO data) {
                        String code = data.code;
                        if (TextUtils.equals("200", code)) {
                            Gson gson = new GsonBuilder().create();
                            // The whole LoginDTO, code field included, is serialized with Gson and
                            // handed to the UserInfo module as a JSON string.
                            String jsonUserInfo = gson.toJson(data);
                            IntellijCall.create("UserInfo", "loginAccount")
                                    .put("userInfo", jsonUserInfo)
                                    .call(weChatEnv.context);
                            IntellijCall.create("UserAgreement", "markProtocol").call(weChatEnv.context);
                            // The home page is opened before the current Activity is finished.
                            IntellijCall.create("home_page", "open").call(weChatEnv.context);
                            // 当前是activity的话就finish掉
                            if (weChatEnv.context instanceof Activity) {
                                ((Activity) weChatEnv.context).finish();
                            }

                        } else if (!(TextUtils.equals("10001", code) || TextUtils.equals("10002", code))) {
                            SCToast.toast(weChatEnv.context, "网络异常，请稍后重试", 1);
                        }
                    }


                    @Override
                    public void onFailed(ResponseError error) {
                        SCToast.toast(weChatEnv.context, "网络异常，请稍后重试", 1);
                    }
                });
    }


    public void sendReqToRegister() {
        WeChatChain.INSTANCE.add(this);
        sendReq("/pages/index/index?from=login");
    }

}
