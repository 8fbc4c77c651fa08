package com.lanvitor.android.sdk.media.upload.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvitor.android.sdk.config.SCConfig;
import com.lanvitor.android.sdk.media.core.listener.OnProcessorListener;
import com.lanvitor.android.sdk.media.core.model.MediaEntity;
import com.lanvitor.android.sdk.sdkbase.Sdk;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a media file (its final path) to the file server, as the multipart part "file"; the
 * server answers {success, data: {url}}, which becomes the entity's online path.
 */
public final class MediaUploader {

    public static final String UPLOAD_PATH = "media/upload";
    public static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Blocks until the upload ends; call it off the main thread.
     *
     * @param url   null for the "file" host of SCConfig + UPLOAD_PATH
     * @param token null for the signed-in account's token
     */
    public static MediaEntity syncUploadMedia(Context context, MediaEntity entity, String url, String token) throws IOException {
        if (url == null) {
            url = SCConfig.with().getHostMap().get("file") + UPLOAD_PATH;
        }
        if (token == null && Sdk.getLazyPattern() != null) {
            token = Sdk.getLazyPattern().getAccountInfo().getToken();
        }
        File file = new File(entity.getFinalPath());
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(entity.isVideo() ? "video/*" : "image/*"), file))
                .build();
        Request.Builder request = new Request.Builder().url(url).post(body);
        if (token != null) {
            request.header("Lanvitor-Security-Token", token);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (!response.isSuccessful() || !json.get("success").getAsBoolean()) {
                throw new IOException("upload failed: " + response.code());
            }
            entity.setOnlinePath(json.getAsJsonObject("data").get("url").getAsString());
        }
        return entity;
    }

    /** Uploads on a new thread; the listener hears the end on the main thread. */
    public static void asyncUploadMedia(final Context context, final MediaEntity entity, final String url,
                                        final String token, final OnProcessorListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart(entity);
        new Thread(() -> {
            try {
                final MediaEntity uploaded = syncUploadMedia(context, entity, url, token);
                main.post(() -> listener.onSuccess(uploaded));
            } catch (Exception e) {
                main.post(() -> listener.onFailed(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
