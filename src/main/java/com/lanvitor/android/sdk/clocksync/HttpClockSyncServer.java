/*
 * Fetches a server's current time over HTTP(S) for clock synchronisation. Subclasses supply
 * optional query parameters, headers and body text, and turn the status code and response text
 * into a millisecond timestamp. currentTimeMillis builds the URL, opens a connection with
 * five-second timeouts, sends headers and body, and copies the response into memory before
 * parseResponseBody runs. Any exception along this path is printed, and the result is null instead
 * of a thrown error.
 */
package com.lanvitor.android.sdk.clocksync;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class HttpClockSyncServer implements ClockSyncServer {

    private static final int TIMEOUT_MILLIS = 5 * 1000;

    public final String method;

    public final String baseUrl;


    public HttpClockSyncServer(String method, String baseUrl) {
        this.method = method;
        this.baseUrl = baseUrl;
    }

    /**
     * Returning null adds no query pairs, but urlAppendQueries still appends a bare '?' or '&'.
     */
    public Map<String, Object> requestQuery() {
        return null;
    }

    public Map<String, String> requestHeader() {
        return null;
    }

    public String requestBody() {
        return null;
    }

    /**
     * Receives the HTTP status and the UTF-8 response text, which is empty if the body could not
     * be read. A null return or a thrown exception makes currentTimeMillis return null.
     */
    public abstract Long parseResponseBody(int code, String respBody) throws Exception;

    /**
     * 时间服务器请求超时最好设置为 {@link #TIMEOUT_MILLIS}
     */
    public static int connectToServerWriteAndRead(
            HttpURLConnection urlc, Map<String, Object> header, InputStream requestBody,
            OutputStream responseBody) throws IOException {
        InputStream respIs = null;
        OutputStream os = null;
        try {
            // Write header.
            if (header != null) {
                // Headers are set before connect(), because request properties cannot be changed
                // once connected. Each value is sent as its toString(), so a null header value
                // throws.
                for (Map.Entry<String, Object> entry : header.entrySet()) {
                    urlc.setRequestProperty(entry.getKey(), entry.getValue().toString());
                }
            }
            urlc.connect();
            // Write request body.
            if (requestBody != null) {
                os = urlc.getOutputStream();
                copy(requestBody, os);
                // This releases the requestBody object.
                closeQuietly(requestBody);
                // Nulling the reference keeps the finally block from closing the request body a
                // second time.
                requestBody = null;
            }
            // Read respond body.
            int code = urlc.getResponseCode();
            // An error status makes getInputStream throw. That exception is swallowed so the
            // status code is still returned, with the response stream left empty.
            try {
                respIs = urlc.getInputStream();
                if (respIs != null && responseBody != null) {
                    copy(respIs, responseBody);
                }
            } catch (IOException ignore) {

            }
            return code;
        } finally {
            closeQuietly(os);
            closeQuietly(respIs);
            closeQuietly(requestBody);
            // The caller's responseBody is closed here as well. The ByteArrayOutputStream passed
            // by currentTimeMillis ignores close, so its content can still be read afterwards.
            closeQuietly(responseBody);
        }
    }

    /**
     * Copies in 4096-byte chunks until end of stream and then flushes; neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[4096];
        int c;
        while ((c = in.read(b)) != -1) {
            out.write(b, 0, c);
        }
        out.flush();
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Collections expand to repeated key[]=value pairs, and null values and null elements are
     * dropped. Only values are URL-encoded, while keys are appended as they are. For example,
     * {a=[1,2], b="x y"} gives a[]=1&a[]=2&b=x+y, in the map's iteration order.
     */
    public static String formUrlEncoded(Map<String, Object> params)
            throws UnsupportedEncodingException {
        if (params == null || params.size() == 0) return "";
        StringBuilder result = new StringBuilder(params.size() * 33);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof Collection) {
                Collection arr = (Collection) entry.getValue();
                for (Object point : arr) {
                    if (point == null) continue;
                    if (result.length() > 0) result.append('&');
                    result.append(entry.getKey()).append("[]=");
                    result.append(URLEncoder.encode(point.toString(), "UTF-8"));
                }
            } else if (entry.getValue() != null) {
                if (result.length() > 0) result.append('&');
                result.append(entry.getKey()).append('=');
                result.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            }
        }
        return result.toString();
    }

    public static String urlAppendQueries(String url, Map<String, Object> params) {
        String queries;
        try {
            queries = formUrlEncoded(params);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // A '?' is added when the URL has none, otherwise '&'. For example, a base ending in /t
        // with {q=1} gets ?q=1 appended.
        return url + (url.indexOf('?') < 0 ? "?" : "&") + queries;
    }

    public static HttpURLConnection openHttpUrlConnection(
            String method, String url) throws IOException {
        URL baseUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) baseUrl.openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Connection", "Keep-Alive");
        // For HTTPS, the socket factory is built from the platform's default X509 trust manager.
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(
                    tlsSocketFactory(systemDefaultX509TrustManager()));
        }
        return conn;
    }

    public static X509TrustManager systemDefaultX509TrustManager() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // noinspection ConstantConditions
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509TrustManager is accepted. Any other default configuration raises
            // IllegalStateException, which currentTimeMillis catches and turns into null.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError(); // The system has no TLS. Just give up.
        }
    }

    public static SSLSocketFactory tlsSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final Long currentTimeMillis() {
        try {
            HttpURLConnection conn = openHttpUrlConnection(
                    method, urlAppendQueries(baseUrl, requestQuery()));
            ByteArrayOutputStream baos = new ByteArrayOutputStream(330);
            String body = requestBody();
            // Output is enabled only when there is a body, overriding the true set by
            // openHttpUrlConnection.
            conn.setDoOutput(body != null);
            InputStream is = body == null ? null : new ByteArrayInputStream(body.getBytes("utf-8"));
            // requestHeader is cast to the raw Map that connectToServerWriteAndRead expects, and
            // the status code it returns is passed on together with the decoded response text.
            return parseResponseBody(connectToServerWriteAndRead(conn, (Map) requestHeader(), is, baos),
                    baos.toString("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
