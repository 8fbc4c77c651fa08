/*
 * Tracks two persisted agreement versions in SpManager and syncs them through UserAgreementApis:
 * the newest one seen from the server (updated) and the one the user confirmed (agreed).
 * checkProtocol and agreement pushes lead to obtainDialog, which opens
 * UserAgreementDialogActivity, and that activity's buttons call markProtocol to copy updated into
 * agreed. The static waitingConfirm flag is cleared by the activity's onDestroy and stops a second
 * dialog from opening.
 */
package com.lanvitor.matador.agreement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.google.gson.Gson;
import com.lanvitor.android.sdk.NirvanaPush.NotificationMessage;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.network.NetworkSdk;
import com.lanvitor.fengche.fcnetwork.res.ResponseError;
import com.lanvitor.android.sdk.network.retrofit.StandCallback;
import com.lanvitor.android.sdk.sdkbase.BaseUrlSelector;
import com.lanvitor.matador.user.UserInfoManger;
import com.lanvitor.matador.utils.SpManager;

import java.util.HashMap;

public class UserAgreementController {
    public UserAgreementApis agreementApis;

    public UserAgreementController() {
        // Builds a new Retrofit client for each instance, aimed at the host configured under the
        // "matador" key.
        agreementApis = NetworkSdk.newRetrofit(new BaseUrlSelector.Builder().setCustomUrl(SCConfig.with().getHostMap().get("matador")).build()).create(UserAgreementApis.class);

    }

    public static final String AGREED_VERSION = "agreed_version";
    public static final String UPDATED_VERSION = "updated_version";
    public static final String WAITING_CONFIRM = "waiting_confirm";

    /**
     * In-memory and shared by every instance; it is separate from the persisted flag behind
     * getWaitingConfirm.
     */
    public static boolean waitingConfirm = false; // 是否等待用户确认


    /**
     * 登录成功用户，检查协议
     */
    public void checkProtocol(Context context) {
        if (TextUtils.isEmpty(UserInfoManger.getToken())) {
            return;
        }
        // The agreed version goes out as the query parameter; a failure is dropped with no retry
        // and no callback.
        agreementApis.getUserUpdate(getAgreedVersion()).enqueue(new StandCallback<AgreementWithVersionDTO>() {
            @Override
            public void onSuccess(AgreementWithVersionDTO agreementWithVersionDTO) {
                // Only a strictly newer version opens the dialog: with agreed 3, a reply of 3 does
                // nothing, while a reply of 4 records 4 as updated and shows the dialog.
                if (agreementWithVersionDTO.agreementVersion > getAgreedVersion()) {
                    setUpdatedVersion(agreementWithVersionDTO.agreementVersion);
                    obtainDialog(context, agreementWithVersionDTO);
                }
            }

            @Override
            public void onFailed(ResponseError responseError) {
            }
        });
    }

    /**
     * 处理推送消息
     */
    public void handlePushMessage(Context context, NotificationMessage msg) {
        if (!TextUtils.isEmpty(msg.getContentType()) && "matador_app_agreement_update".equals(msg.getContentType())) {
            int newVersion = -1;
            try {
                newVersion = Integer.valueOf(msg.getCustomMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A message that fails to parse leaves -1 and is skipped. For example, "5" with agreed
            // 3 runs a full checkProtocol instead of using the push content directly.
            if (newVersion != -1 && newVersion > getAgreedVersion()) {
                checkProtocol(context);
            }
        }
    }

    //********** 协议版本号相关 ***********//

    /**
     * 用户已同意的协议版本号
     */
    public int getAgreedVersion() {
        return SpManager.getInstance().getInt(AGREED_VERSION);
    }

    /**
     * 检测到新协议版本
     */
    public int getUpdatedVersion() {
        return SpManager.getInstance().getInt(UPDATED_VERSION);
    }

    public void setAgreedVersion(int version) {
        // Never lowers the stored value: with 4 stored, setAgreedVersion(2) does nothing.
        if (version > getAgreedVersion()) {
            SpManager.getInstance().putInt(AGREED_VERSION, version);
        }
    }

    public void setUpdatedVersion(int version) {
        if (version > getUpdatedVersion()) {
            SpManager.getInstance().putInt(UPDATED_VERSION, version);
        }
    }

    /**
     * 是否等待用户确认 true 等待
     */
    public boolean getWaitingConfirm() {
        return SpManager.getInstance().getBoolean(WAITING_CONFIRM);
    }

    /**
     * 是否等待确认 true 等待
     */
    public void setWaitingConfirm(boolean waitingConfirm) {
        SpManager.getInstance().putBoolean(WAITING_CONFIRM, waitingConfirm);
    }

    public void obtainDialog(Context context, AgreementWithVersionDTO agreementWithVersionDTO) {
        // Only one dialog at a time; the activity's onDestroy clears the flag so a later check can
        // open another.
        if (waitingConfirm) {
            return;
        }
        waitingConfirm = true;

        Intent intent = new Intent(context, UserAgreementDialogActivity.class);
        // A non-Activity context, such as an application context, needs a new task to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("AgreementWithVersionDTO", agreementWithVersionDTO);
        context.startActivity(intent);
    }

    /**
     * 确认最新版协议
     */
    public void markProtocol(Consumer<Boolean> consumer) {
        if (TextUtils.isEmpty(UserInfoManger.getToken())) {
            return;
        }
        // Read before the request so that the version confirmed locally is the same one sent to
        // the server.
        int updatedVersion = getUpdatedVersion();
        agreementApis.markUserVersion(updatedVersion).enqueue(new StandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Raising updated is normally a no-op because the value was read from there;
                // agreed then catches up to it.
                setUpdatedVersion(updatedVersion);
                setAgreedVersion(updatedVersion);
                consumer.accept(true);
            }

            @Override
            public void onFailed(ResponseError responseError) {
                consumer.accept(false);
            }
        });
    }

    /**
     * 登陆时，检查协议
     */
    public void checkAgreementWhenLogin(Consumer<HashMap<String, Object>> consumer) {
        // Unlike checkProtocol this needs no login token, and it records only the updated version,
        // not the agreed one.
        agreementApis.list().enqueue(new StandCallback<AgreementWithVersionDTO>() {
            @Override
            public void onSuccess(AgreementWithVersionDTO dto) {
                setUpdatedVersion(dto.agreementVersion);
                // The result map always has "succeed"; on success only, "data" holds the DTO as a
                // Gson JSON string.
                consumer.accept(new HashMap<String, Object>() {{
                    put("succeed", true);
                    put("data", new Gson().toJson(dto, AgreementWithVersionDTO.class));
                }});
            }

            @Override
            public void onFailed(ResponseError responseError) {
                consumer.accept(new HashMap<String, Object>() {{
                    put("succeed", false);
                }});
            }
        });
    }
}
