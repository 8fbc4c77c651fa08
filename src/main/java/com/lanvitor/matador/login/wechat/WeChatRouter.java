/*
 * Opens a mini program on a new WeChatEnv for the given Context without adding the link to
 * WeChatChain, so no response is handled here.
 */
package com.lanvitor.matador.login.wechat;

import android.content.Context;

public class WeChatRouter {
    public static class WeChatMiniProgram {
        public static void open(
                Context context,
                int callbackid,
                String mMappId,
                String mPath,
                Integer mMiniprogramType
        ) {
            WeChatEnv weChatEnv = new WeChatEnv(context);
            WeChatOpenMiniProgram openMiniProgram = new WeChatOpenMiniProgram(weChatEnv);
            // A null type becomes -1 so the type is picked from the build type; unboxing a null
            // Integer at the call below would otherwise throw.
            if (null == mMiniprogramType) {
                mMiniprogramType = -1;
            }
            openMiniProgram.sendReq(mMappId, mPath, mMiniprogramType);

        }
    }
}
