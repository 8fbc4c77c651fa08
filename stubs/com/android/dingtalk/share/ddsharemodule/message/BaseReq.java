// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, not served by any registry): only the members the project calls.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
}
