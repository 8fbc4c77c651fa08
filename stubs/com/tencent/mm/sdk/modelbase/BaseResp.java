// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): WeChat's answer (0 paid, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
