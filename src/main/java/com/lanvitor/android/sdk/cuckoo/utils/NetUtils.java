/*
 * Turns OkHttp requests, responses and plain strings into displayable text for network inspection,
 * along with small text formatters for JSON, URLs and form bodies. When a body is empty, over the
 * size limit, unreadable or in an unsupported encoding, the readers return placeholder text in
 * angle brackets instead of throwing. The response reader peeks through the body source's buffer
 * and reads from a clone. This leaves the response body available to its real consumer.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public final class NetUtils {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * A HEAD response never has a body. Any status outside 1xx, 204 and 304 counts as having one.
     * Those statuses count only with a Content-Length header or chunked transfer; for example, a
     * 204 carrying Content-Length 0 gives 0 != -1, so true.
     */
    public static boolean hasBody(Response response) {
        if ("HEAD".equals(response.request().method())) {
            return false;
        }
        int responseCode = response.code();
        if ((responseCode < 100 || responseCode >= 200)
                && responseCode != 204
                && responseCode != 304) {
            return true;
        }
        return Long.parseLong(response.header("Content-Length", "-1")) != -1L
                || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"));
    }

    /**
     * A missing Content-Encoding or "identity" means the bytes are plain text.
     */
    public static boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !"identity".equalsIgnoreCase(contentEncoding);
    }

    /**
     * Headers.get returns the last value for a name, so a repeated header keeps only its last
     * value.
     */
    public static Map<String, String> getHeaderMap(Headers headers) {
        Map<String, String> headerMap = new HashMap<>();
        for (String key : headers.names()) {
            headerMap.put(key, headers.get(key));
        }
        return headerMap;
    }

    /**
     * Copies entries into a new HashMap, so later changes to the result leave the input untouched.
     */
    public static Map<String, String> getHeaderMap(Map<String, String> headers) {
        Map<String, String> headerMap = new HashMap<>();
        Set<String> keys = headers.keySet();
        for (String key : keys) {
            headerMap.put(key, headers.get(key));
        }
        return headerMap;
    }

    /**
     * Checks run in this order: no body, then a disabled limit, then the declared length. An
     * unknown length (-1) passes the size check.
     */
    public static String readBodyAsString(Request request, int maxContentLength) throws IOException {
        final RequestBody requestBody = request.body();
        final boolean hasRequestBody = (requestBody != null);
        if (!hasRequestBody) {
            return "";
        } else if (maxContentLength <= 0) {
            return "<set maxBytes greater than zero to watch...>";
        } else if (requestBody.contentLength() > maxContentLength) {
            return "<request body is larger than " + maxContentLength + " bytes...>";
        }
        Charset contentCharset = UTF8;
        final MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            contentCharset = contentType.charset(contentCharset);
        }
        // writeTo serializes the whole body into memory, which is why the size check comes first.
        final Buffer requestBodyBuffer = new Buffer();
        try {
            requestBody.writeTo(requestBodyBuffer);
        } catch (Throwable t) {
            return "<error occur in buffering request body: " + t + "...>";
        }

        String requestBodyString;
        try {
            requestBodyString = requestBodyBuffer.readString(contentCharset);
        } catch (Throwable t) {
            return "<error occur in reading request body: " + t + "...>";
        }

        //针对表单数据特殊处理
        if ("application/x-www-form-urlencoded".equals(String.valueOf(contentType))) {
            try {
                requestBodyString = URLDecoder.decode(requestBodyString, contentCharset.name());
            } catch (Throwable t) {
                requestBodyString = "<error occur in decoding requestBodyString: " + t + "...>";
            }
        }

        return requestBodyString;
    }

    /**
     * The placeholder for a disabled limit here lacks the closing ">" that the request version
     * has.
     */
    public static String readBodyAsString(Response response, int maxContentLength) throws IOException {
        final ResponseBody responseBody = response.body();
        if (!hasBody(response)) {
            return "";
        } else if (maxContentLength <= 0) {
            return "<set maxBytes greater than zero to watch...";
        }
        final BufferedSource responseBodySource = responseBody.source();
        // Buffers at most one byte past the limit, which is enough to tell whether the body is
        // over it: with a limit of 1000 it asks for 1001 bytes. MAX_VALUE is passed unchanged
        // because adding 1 would overflow int.
        responseBodySource.request(maxContentLength == Integer.MAX_VALUE ? Integer.MAX_VALUE : maxContentLength + 1);
        if (responseBodySource.buffer().size() > maxContentLength) {
            return "<response body is larger than " + maxContentLength + " bytes...>";
        }
        Charset contentCharset = UTF8;
        final MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            contentCharset = contentType.charset(contentCharset);
        }
        Buffer responseBodyBuffer = responseBodySource.buffer();
        if (!bodyEncoded(response.headers())) {
            try {
                // Reads from a clone, so the source's buffer stays intact for the real consumer.
                return responseBodyBuffer.clone().readString(contentCharset);
            } catch (Throwable t) {
                return "<error occur in reading response body: " + t + "...>";
            }
        } else {
            final String contentEncoding = response.header("Content-Encoding");
            // gzip is the only encoding decoded; any other encoding gets a placeholder.
            if ("gzip".equalsIgnoreCase(contentEncoding)) {
                final Buffer buffer = responseBodyBuffer.clone();
                try (final GZIPInputStream gzippedResponseBodyStream = new GZIPInputStream(buffer.inputStream())) {
                    // The compressed size serves only as the starting capacity; the stream grows
                    // as needed.
                    ByteArrayOutputStream unzippedResponseBodyStream = new ByteArrayOutputStream((int) buffer.size());
                    copy(gzippedResponseBodyStream, unzippedResponseBodyStream);
                    String unzippedResponseBodyString = unzippedResponseBodyStream.toString(contentCharset.name());
                    return unzippedResponseBodyString;
                } catch (Throwable t) {
                    return "<error occur in reading encoded response body: " + t + "...>";
                }
            } else {
                return "<not supported Content-Encoding of body: " + contentEncoding + "...>";
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then flushes. It closes neither stream and
     * returns the same output for chaining.
     */
    public static <T extends OutputStream> T copy(InputStream input, T output) throws IOException {
        final byte[] buffer = new byte[4096];
        int read;
        while (true) {
            read = input.read(buffer);
            if (-1 != read) {
                output.write(buffer, 0, read);
            } else {
                break;
            }
        }
        output.flush();
        return output;
    }

    /**
     * Compares the default-charset byte length, not the character count, against the limit.
     */
    public static String readBodyAsString(String body, int maxContentLength) {
        if (TextUtils.isEmpty(body)) {
            return "";
        } else if (maxContentLength <= 0) {
            return "<set maxBytes greater than zero to watch...>";
        } else if (body.getBytes().length > maxContentLength) {
            return "<request body is larger than " + maxContentLength + " bytes...>";
        }
        return body;
    }

    /**
     * Counts '&' plus one; "a=1&b=2" gives 2, and an empty string gives 1.
     */
    public static int getRequestParamsCount(String body) {
        int length = 1;
        for (int i = 0; i < body.length(); i++) {
            char item = body.charAt(i);
            if (item == '&') {
                length++;
            }
        }
        return length;
    }

    /**
     * Zero or a negative length gives "".
     */
    public static String nowBackSpace(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * Works purely character by character, without tracking quoted strings, so brackets and commas
     * inside string values also start new lines. Each opening bracket adds four spaces of indent
     * and each closing bracket removes four. A comma right before a closing bracket gets no
     * newline, but its indent spaces are still appended.
     */
    public static String formatJson(String body) {
        StringBuilder builder = new StringBuilder();
        int level = 0;
        for (int i = 0; i < body.length(); i++) {
            char item = body.charAt(i);
            switch (item) {
                case '{':
                case '[':
                    level += 4;
                    builder.append(item).append("\n").append(nowBackSpace(level));
                    break;
                case '}':
                case ']':
                    level -= 4;
                    builder.append("\n").append(nowBackSpace(level)).append(item);
                    break;
                case ',':
                    builder.append(item);
                    builder.append(i + 1 < body.length()
                            && (body.charAt(i + 1) == '}'
                            || body.charAt(i + 1) == ']') ? "" : "\n").
                            append(nowBackSpace(level));
                    break;
                default:
                    builder.append(item);
            }
        }
        return builder.toString();
    }

    /**
     * Keeps everything up to and including the first '?'. With no '?', indexOf gives -1, so the
     * result is "".
     */
    public static String subStringBaseUrl(String host) {
        int index = host.indexOf("?");
        return host.substring(0, index + 1);
    }

    public static StringBuilder formatURL(String url) {
        int number = 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char item = url.charAt(i);
            if (item == '/') {
                number++;
                if (number == 3) {
                    return builder;
                }
            }
            builder.append(item);
        }
        return builder;
    }

    /**
     * Puts each form parameter on its own line by turning every '&' into a newline.
     */
    public static StringBuilder formatPreRequestBody(String body) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < body.length(); i++) {
            char item = body.charAt(i);
            if (item == '&') {
                builder.append("\n");
            } else {
                builder.append(item);
            }
        }
        return builder;
    }
}
