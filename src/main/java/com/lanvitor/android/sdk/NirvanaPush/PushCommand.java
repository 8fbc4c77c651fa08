/*
 * Result of a push command, such as starting, stopping or registering push, carried from a plugin
 * or receiver through MessageSender to each IPushReceiver's onCommandResult.
 */
package com.lanvitor.android.sdk.NirvanaPush;

/**
 * Fields are public and settable, and MessageSender hands the same instance to every receiver, so
 * a change made by one receiver is seen by the next.
 */
public class PushCommand {
    /**
     * Task Action
     */
    public int action;

    /**
     * 执行结果码
     */
    public int resultCode;

    /**
     * 推送服务 token
     */
    public String token;

    /**
     * 附加消息
     */
    public String extraMsg;

    /**
     * 错误信息（失败时）
     */
    public String error;
    /**
     * 插件 code，{@link IPushPlugin}
     */
    public int pluginCode;

    /**
     * Argument order differs from field order, with pluginCode second. Example:
     * JPushPlugin.stopPush passes (2022, 3000, 200, null, null, null), giving action 2022, plugin
     * code 3000, result 200 and no token.
     */
    public PushCommand(int action, int pluginCode, int resultCode, String token, String extraMsg, String error) {
        this.action = action;
        this.resultCode = resultCode;
        this.token = token;
        this.extraMsg = extraMsg;
        this.error = error;
        this.pluginCode = pluginCode;
    }

    public int getAction() {
        return action;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getToken() {
        return token;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public String getError() {
        return error;
    }

    public int getPluginCode() {
        return pluginCode;
    }

    public void setPluginCode(int pluginCode) {
        this.pluginCode = pluginCode;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Null token, extraMsg or error print as the text null.
     */
    @Override
    public String toString() {
        return "PushCommand{" +
                "action=" + action +
                ", resultCode=" + resultCode +
                ", token='" + token + '\'' +
                ", extraMsg='" + extraMsg + '\'' +
                ", error='" + error + '\'' +
                ", pluginCode=" + pluginCode +
                '}';
    }
}
