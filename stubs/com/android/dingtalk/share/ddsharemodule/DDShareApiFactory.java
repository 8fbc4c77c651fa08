// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, not served by any registry): only the members the project calls.
// DingTalk is not here: sendReq records the request (REQUESTS); DingTalk answers by starting the app's
// <package>.ddshare.DDShareActivity with the extras below, which handleIntent turns into a response.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import java.util.ArrayList;
import java.util.List;

public class DDShareApiFactory {
    public static final List<BaseReq> REQUESTS = new ArrayList<>();
    public static final String EXTRA_ERR_CODE = "_ddapi_errcode";
    public static final String EXTRA_ERR_STR = "_ddapi_errstr";

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean sendReq(BaseReq req) {
                REQUESTS.add(req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendMessageToDD.Resp resp = new SendMessageToDD.Resp();
                resp.mErrCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.mErrStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
