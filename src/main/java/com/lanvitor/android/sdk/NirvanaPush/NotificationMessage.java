/*
 * Mutable holder for one push message, filled by a plugin's receiver and passed through
 * MessageSender to receivers and reporting. setExtraMessage also derives protocol from the extra
 * text. protocol reflects the latest extra that parsed as a JSON object, unless setProtocol is
 * called afterwards.
 */
package com.lanvitor.android.sdk.NirvanaPush;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息，封装插件收到的通知消息字段
 */
public class NotificationMessage {
    /**
     * 消息Id
     */
    public String msgId;
    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息内容
     */
    public String content;

    /**
     * 附加消息(自定义消息扩展通知消息)，
     */
    public String extraMessage;
    /**
     * 该消息扩展消息中协议段字段
     */
    public String protocol;
    /**
     * 自定义消息
     */
    public String customMessage;
    /**
     * 插件 code，{@link IPushPlugin}
     */
    public int pluginCode;
    /**
     * NotificationId
     */
    public int notificationId;

    /**
     * 消息类型
     */
    public String contentType;

    /**
     * The plugin code is fixed here; MessageSender.handleReport reports 3001 as "gpush" and any
     * other value as "jpush".
     */
    public NotificationMessage(int pluginCode) {
        this.pluginCode = pluginCode;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getExtraMessage() {
        return extraMessage;
    }

    /**
     * Example: {"protocol":"home"} sets protocol to "home"; a JSON object without that key sets it
     * to "", since optString returns an empty string for a missing key.
     */
    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
        // A null extra leaves protocol unchanged.
        if (extraMessage != null) {
            try {
                // Text that is not a JSON object throws here; the exception is ignored and
                // protocol keeps its earlier value.
                JSONObject extraJson = new JSONObject(extraMessage);
                this.protocol = extraJson.optString("protocol");
            } catch (JSONException e) {
            }
        }
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * Overrides what setExtraMessage derived; a later setExtraMessage call overwrites it again if
     * the extra parses.
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public int getPluginCode() {
        return pluginCode;
    }

    public void setPluginCode(int pluginCode) {
        this.pluginCode = pluginCode;
    }

    /**
     * Defaults to 0; JPushReceiver also stores 0 when the bundle has no ID.
     */
    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        return "NotificationMessage{" +
                "msgId='" + msgId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", extraMessage='" + extraMessage + '\'' +
                ", protocol='" + protocol + '\'' +
                ", customMessage='" + customMessage + '\'' +
                ", pluginCode=" + pluginCode +
                ", contentType=" + contentType +
                '}';
    }
}
