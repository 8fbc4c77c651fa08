/*
 * Sends an audio link to a speech-to-text endpoint and returns the recognised text, using one Gson
 * and one OkHttpClient created lazily and shared by all calls. syncAudioToText builds a multipart
 * form, adds the token headers, runs the call on the calling thread and reads the text out of the
 * parsed AudioText; a failure yields null.
 */
package com.lanvitor.android.sdk.media.widget.audio;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanvitor.android.sdk.media.audio.model.AudioText;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class TextTransformer {

    /**
     * The same user token is sent under both this header name and TOKEN_2.
     */
    public static final String TOKEN = "TT";

    public static final String TOKEN_2 = "_security_token";

    public static final String VERSION = "version";

    public static final String USER_AGENT = "User-Agent";

    public static final String APPNAME = "appname";

    public static final String STD = "Lanvitor-Std-Response";

    /**
     * volatile so the double-checked locking in the accessor shows other threads a fully built
     * instance.
     */
    public static volatile Gson gsonInstance;

    public static volatile OkHttpClient okHttpClientInstance;

    public static Gson gsonInstance() {
        // The outer check skips locking once the instance exists; the inner one, under the lock,
        // stops two racing threads from each creating one.
        if (gsonInstance == null) {
            synchronized (TextTransformer.class) {
                if (gsonInstance == null) {
                    gsonInstance = new Gson();
                }
            }
        }
        return gsonInstance;
    }

    public static OkHttpClient okHttpClientInstance() {
        if (okHttpClientInstance == null) {
            synchronized (TextTransformer.class) {
                if (okHttpClientInstance == null) {
                    okHttpClientInstance = new OkHttpClient();
                }
            }
        }
        return okHttpClientInstance;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 音频转文本
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 同步转换
     *
     * @param url    服务器地址
     * @param token  token
     * @param source 音频链接
     * @param format 音频格式
     * @param rate   采样率
     * @return 返回转换后的文本
     */
    public static String syncAudioToText(String url, String token, String source, String format, int rate) {
        // The service gets the audio's URL, not its bytes, with format and rate as plain form
        // fields.
        MultipartBody requestBody = new MultipartBody
                .Builder()
                .addFormDataPart("url", source)
                .addFormDataPart("format", format)
                .addFormDataPart("rate", String.valueOf(rate))
                .build();

        Request request = new Request.Builder()
                .header(STD, "1")
                .header(USER_AGENT, "Android")
                .header(TOKEN, token)
                .header(TOKEN_2, token)
                .url(url)
                .post(requestBody).build();

        // execute blocks until the response arrives, so this must run off the Android main thread,
        // where network calls throw NetworkOnMainThreadException.
        Call call = okHttpClientInstance().newCall(request);
        // Stays null on an I/O or parse error, or when the response has no data section.
        String audioText = null;
        try {
            // Any status code is parsed the same way. Malformed JSON throws Gson's
            // JsonSyntaxException, which this catch also covers.
            String jsonStr = call.execute().body().string();
            AudioText audio = gsonInstance().fromJson(jsonStr, AudioText.class);
            if (audio != null && audio.getData() != null) {
                audioText = audio.getData().getMediumtext();
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
        return audioText;
    }

}
