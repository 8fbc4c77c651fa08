/*
 * Maps a push extra JSON string onto this class with Gson so that msgId can be read; for example,
 * {"msgId":"42","x":1} gives "42" and the unknown field is ignored.
 */
package com.lanvitor.android.sdk.Nirvana.plugin.jpush;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 推送中心放在极光附加字段（cn.jpush.android.EXTRA）里的内容
 */
public class ExtraModel {
    /**
     * 推送中心的消息 id
     */
    public String msgId;

    /**
     * 附加字段为空或不是 json 时返回 null
     */
    public static String getExtraMsgId(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            ExtraModel model = new Gson().fromJson(extra, ExtraModel.class);
            // fromJson gives null for the text null, so the model is checked before its field is
            // read.
            return model == null ? null : model.msgId;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
