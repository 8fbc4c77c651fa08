// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, not served by any registry): only the members the project calls.
package com.android.dingtalk.share.ddsharemodule.message;

public class SendMessageToDD {
    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;
    }

    public static class Resp extends BaseResp {
    }
}
