/*
 * Uploads a picture for server OCR and reports the answer to the plugin. startRecognize
 * JPEG-encodes the bitmap and posts it as multipart form data with the type. It parses the JSON
 * answer on OkHttp's callback thread. deliver then posts {success, data} to the main thread for
 * CameraContext.invokeCallback. A network failure also ends in a callback, with success false.
 */
package com.lanvitor.android.sdk.camera.plugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvitor.android.sdk.camera.CameraContext;
import com.lanvitor.android.sdk.camera.plugin.CameraPlugin;
import com.lanvitor.android.sdk.camera.plugin.DefaultCameraSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Server OCR: the picture goes to {recognizeBaseUrl}ocr/recognize with its type; the answer
 * ({success, data:{fields…, imageUrl}}) goes to the plugin's result through CameraContext.
 */
public class OCRUtils {

    public static void cropAndRecognize(CameraContext context, CameraPlugin plugin, Map<String, String> params, String imagePath, String type) {
        // BitmapFactory.decodeFile returns null for a missing or unreadable file; that null passes
        // through, and the upload then carries an empty file part.
        startRecognize(context, plugin, params, BitmapFactory.decodeFile(imagePath), type);
    }

    public static void startRecognize(final CameraContext context, final CameraPlugin plugin, Map<String, String> params, Bitmap bitmap, String type) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality is 90; with a null bitmap nothing is written and the file part is zero bytes.
        if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), bos.toByteArray()))
                .addFormDataPart("type", type);
        if (params != null) {
            // Extra params are added after file and type as plain form fields.
            for (Map.Entry<String, String> entry : params.entrySet()) body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // The type is sent both as a query parameter and as a form field.
        Request request = new Request.Builder().url(DefaultCameraSdk.getRecognizeBaseUrl() + "ocr/recognize?type=" + type)
                .post(body.build()).build();
        final Handler main = new Handler(Looper.getMainLooper());
        DefaultCameraSdk.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the plugin gets success false and an empty data map.
                deliver(main, context, plugin, false, new HashMap<String, String>());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject json = null;
                try {
                    // Malformed JSON throws a RuntimeException, which is caught; an empty body
                    // parses to null. Both cases leave json null and count as failure.
                    json = new Gson().fromJson(response.body().string(), JsonObject.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                boolean success = json != null && json.has("success") && json.get("success").getAsBoolean();
                HashMap<String, String> data = new HashMap<>();
                if (success && json.get("data").isJsonObject()) {
                    for (Map.Entry<String, com.google.gson.JsonElement> e : json.getAsJsonObject("data").entrySet()) {
                        // Each data value is turned into a string and JSON null stays null; for
                        // example, {"success":true,"data":{"number":"123"}} gives data
                        // {number=123}.
                        data.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                    }
                }
                deliver(main, context, plugin, success, data);
            }
        });
    }

    private static void deliver(Handler main, final CameraContext context, final CameraPlugin plugin, boolean success, HashMap<String, String> data) {
        final HashMap<String, Object> result = new HashMap<>();
        result.put("success", success);
        result.put("data", data);
        // Posting moves the callback off OkHttp's thread onto the main thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                context.invokeCallback(plugin, result);
            }
        });
    }
}
