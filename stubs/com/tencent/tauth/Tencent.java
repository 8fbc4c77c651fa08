// Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry): only the members the project calls.
// QQ itself is not here: a share records its request (REQUESTS) and starts QQ's share screen for a result
// (10103 QQ, 10104 QZone) as the real SDK does; the result that comes back goes to the listener through
// onActivityResultData, RESULT_OK = complete, an "error" extra = error, anything else = cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    public static final List<Bundle> REQUESTS = new ArrayList<>();
    public final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, "shareToQQ", 10103);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, "shareToQzone", 10104);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, "publishToQzone", 10104);
    }

    private void send(Activity activity, Bundle params, String action, int requestCode) {
        params.putString("action", action);
        params.putString("appId", appId);
        REQUESTS.add(params);
        Intent intent = new Intent("com.tencent.mobileqq.action.SHARE").setPackage("com.tencent.mobileqq");
        intent.putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (data != null && data.hasExtra("error")) {
            listener.onError(new UiError(data.getIntExtra("errorCode", -1), data.getStringExtra("error"), null));
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else {
            listener.onCancel();
        }
        return true;
    }
}
