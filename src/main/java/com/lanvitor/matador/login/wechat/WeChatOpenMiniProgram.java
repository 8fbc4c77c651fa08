/*
 * Launches a mini program by building a WXLaunchMiniProgram request and sending it through the
 * inherited sendReq. The shorter overloads pass a null user name, and the one-argument form also
 * passes -1 as the type, so the built-in defaults apply.
 */
package com.lanvitor.matador.login.wechat;

import android.text.TextUtils;

import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class WeChatOpenMiniProgram extends WeChatLinkImpl {


    public WeChatOpenMiniProgram(WeChatEnv weChatEnv) {
        super(weChatEnv);
    }


    public void sendReq(String userName, String path, int miniprogramType) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // TextUtils.isEmpty treats both null and "" as missing, so either one falls back to the
        // built-in id.
        if (TextUtils.isEmpty(userName)) {
            //默认原始id
            userName = "gh_b981d06db336";
        }
        // 正式版:0，测试版:1，体验版:2
        if (miniprogramType < 0) {
            if (Sdk.getHostInfo().getBuildType().equals(BuildType.DEV) ||
                    Sdk.getHostInfo().getBuildType().equals(BuildType.PRE)) {
                miniprogramType = 2;
            } else {
                Sdk.getHostInfo().getBuildType().equals(BuildType.PROD);
                miniprogramType = 0;
            }
        }

        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniprogramType;
        sendReq(req);
    }

    public void sendReq(String path, int miniprogramType) {
        sendReq(null, path, miniprogramType);
    }

    public void sendReq(String path) {
        sendReq(null, path, -1);
    }
}
