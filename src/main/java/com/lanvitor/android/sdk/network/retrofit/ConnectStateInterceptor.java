/*
 * Logs each request's method, URL, decoded URL, headers and plain-text body, then logs the
 * response. It reads the whole response body into memory to log it and replaces the body with a
 * copy served from that memory, so later readers still get the full content. If reading fails, the
 * response is returned with its original body.
 */
package com.lanvitor.android.sdk.network.retrofit;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

/**
 * 网络连接状态拦截器
 */
public class ConnectStateInterceptor implements Interceptor {

    /**
     * Size in bytes of the chunk used by copyLarge.
     */
    public static final int DEFAULT_BUFFER_SIZE = 4096;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.d(String.format(Locale.CHINA,
                "Request Url \n>>>%s\n>>>%s\nDecodeUrl:%s\nHeaders:\n%s\n-----End-----End-----",
                request.method(),
                request.url(),
                getDecodeUrl(request),
                getHeadersContent(request)));
        Response response = chain.proceed(request);
        // Null when reading the body threw an IOException.
        ByteArrayOutputStream bos = cloneReaderInputStream(response);

        if (bos != null) {
            // The replacement body takes its content type and length from the original body but
            // reads from the in-memory bytes.
            response = response
                    .newBuilder()
                    .body(new ForwardingResponseBody(response.body(), new ByteArrayInputStream(bos.toByteArray())))
                    .build();
            //关闭
            closeQuietly(bos);
        }
        return response;
    }


    /**
     * Copies the whole body, then decodes it with the content type's charset, defaulting to UTF-8.
     * A missing content type or any image/ type is logged as "NOT Plain Text" instead of the body
     * text.
     */
    private ByteArrayOutputStream cloneReaderInputStream(final Response response) {
        final ResponseBody responseBody = response.body();
        try {
            // 开辟一个新的输出流
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            //把猫了的流内容写到新的输出流里面
            copy(responseBody.byteStream(), bos);
            Charset charset = responseBody.contentType() != null ? responseBody.contentType().charset(Util.UTF_8) : Util.UTF_8;
            String responseContent = (responseBody.contentType() != null
                    && responseBody.contentType().toString() != null
                    && !responseBody.contentType().toString().startsWith("image/"))
                    ? new String(bos.toByteArray(), charset) : "NOT Plain Text";
            Logger.d(String.format(Locale.CHINA, "Receive Response on url \n--> %s\nResponseCode:%s\nHeaders:\n%s\nResponse JSON:\n%s\n\n>>>>>Over>>>>>Over>>>>>",
                    response.request().url(),
                    response.code(),
                    response.headers(),
                    responseContent));
            //返回输出流
            return bos;
        } catch (IOException e) {
            // The caller receives null and keeps the original response.
            e.printStackTrace();
        }
        return null;
    }

    private void closeQuietly(OutputStream bos) {
        try {
            if (bos != null) {
                bos.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Returns -1 when more than Integer.MAX_VALUE bytes were copied; use copyLarge for the exact
     * count.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }


    /**
     * Reads until read returns -1 and sums the bytes written. Neither stream is closed.
     */
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE/* 4K */];
        long count = 0;
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


    /**
     * URLDecoder.decode without a charset uses the platform default and also turns '+' into a
     * space. Returns "" when decoding changes nothing, so "a%20b" logs "a b" and a plain URL logs
     * nothing.
     */
    private String getDecodeUrl(Request request) {
        String url = request.url().toString();
        String decodeUrl = URLDecoder.decode(url);
        if (TextUtils.equals(url, decodeUrl)) {
            return "";
        }
        return decodeUrl;
    }


    /**
     * Lists the body's Content-Type and Content-Length first, then the remaining headers, then the
     * body text when it is not multipart and looks like plain text.
     */
    private String getHeadersContent(Request request) throws IOException {

        StringBuilder sb = new StringBuilder();
        if (request != null) {
            if (request.body() != null) {
                if (request.body().contentType() != null) {
                    sb.append("Content-Type: " + request.body().contentType() + "\n");
                }
                // A length of -1 means unknown, so nothing is printed.
                if (request.body().contentLength() != -1) {
                    sb.append("Content-Length: " + request.body().contentLength() + "\n");
                }
            }

            Headers headers = request.headers();
            int i = 0;
            for (int count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    sb.append(name + ": " + headers.value(i) + "\n");
                }
            }
            if (request.body() != null) {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);

                Charset charset = Charset.forName("UTF-8");
                MediaType contentType = request.body().contentType();
                boolean logBody = contentType == null || !contentType.toString().startsWith("multipart/form-data");
                if (contentType != null) {
                    charset = contentType.charset(Charset.forName("UTF-8"));
                }

                if (logBody && isPlaintext(buffer)) {
                    String bodyText = buffer.readString(charset);
                    try {
                        sb.append(URLDecoder.decode(bodyText));
                    } catch (IllegalArgumentException e) {
                        sb.append(bodyText);
                    }
                }
            }

        }

        return sb.toString();
    }


    /**
     * Checks the first 64 bytes, reading at most 16 code points, and returns false on any control
     * character that is not whitespace. "{\"a\":1}" passes and a 0x00 byte fails. EOFException
     * means the prefix ended inside a multi-byte sequence and also yields false.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * ResponseBody that serves a given stream while taking its metadata from the wrapped body.
     */
    public static class ForwardingResponseBody extends ResponseBody {

        public final ResponseBody mBody;

        public final BufferedSource mInterceptedSource;

        public ForwardingResponseBody(ResponseBody body, InputStream in) {
            mBody = body;
            mInterceptedSource = Okio.buffer(Okio.source(in));
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public BufferedSource source() {
            return mInterceptedSource;
        }
    }
}
