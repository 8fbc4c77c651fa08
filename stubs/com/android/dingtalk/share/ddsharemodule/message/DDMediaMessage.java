// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, not served by any registry): only the members the project calls.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {
    public Object mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
}
