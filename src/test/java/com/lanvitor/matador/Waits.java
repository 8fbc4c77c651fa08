package com.lanvitor.matador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvitor.matador.user.UserInfoManger;
import com.lanvitor.matador.utils.SpManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

/** Runs the main looper until the stand-in server's answers have come back. */
public final class Waits {

    public static <T> T until(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Signs in at the stand-in server (as the password login does) and stores the account. */
    public static void signedIn(String phone, String password) throws Exception {
        String body = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://matador.example/app/login/api/byPhone?phone=" + phone + "&pass=" + password).build())
                .execute().body().string();
        UserInfoManger.loginAccount(new com.google.gson.Gson().fromJson(
                new org.json.JSONObject(body).getJSONObject("data").toString(), com.lanvitor.matador.user.UserInfo.class), true);
    }

    /** The text of the latest toast the app's SCToast showed (null if none). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView()
                .findViewById(com.lanvitor.android.sdk.widget.R.id.tv_toast_text)).getText().toString();
    }

    /** Makes the call and waits for its callback's answer. */
    public static java.util.Map<String, Object> answer(com.lanvitor.android.router.core.IntellijCall call) throws InterruptedException {
        java.util.List<java.util.Map<String, Object>> answers = new java.util.ArrayList<>();
        call.call(RuntimeEnvironment.getApplication(), answers::add);
        return until(() -> answers.isEmpty() ? null : answers.get(0));
    }

    /** The next start of the given activity (others the app starts meanwhile, such as the upgrade prompt, are passed over). */
    public static Intent started(Class<?> activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        return until(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    return next;
                }
            }
            return null;
        });
    }

    /** Drops what an earlier test of the class left in the account store's memory (this test's App has fresh preferences). */
    public static void noAccount() {
        SpManager.SingletonHolder.instance = new SpManager();
        UserInfoManger.token = null;
        UserInfoManger.userInfo = null;
    }
}
