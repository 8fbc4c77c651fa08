// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): PUTs an object to <bucket>.<endpoint host>/<key> (or to the endpoint itself for a custom
// domain), signed with the STS token of its credentials provider, on a background thread.
package com.alibaba.sdk.android.oss.fork;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.fork.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.fork.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.fork.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.fork.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.fork.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.fork.model.PutObjectResult;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class OSSClient implements OSS {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private final URI endpoint;
    private final OSSAuthCredentialsProvider credentialProvider;
    private final ClientConfiguration conf;

    public OSSClient(Context context, String endpoint, OSSAuthCredentialsProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = URI.create(endpoint);
        this.credentialProvider = credentialProvider;
        this.conf = conf;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                                                        final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new OSSAsyncTask<>(EXECUTOR.submit(() -> {
            try {
                Response response = conf.getOkHttpClient().newCall(signedPut(request)).execute();
                response.close();
                if (response.isSuccessful()) {
                    callback.onSuccess(request, new PutObjectResult());
                } else {
                    // Only the HTTP status and reason phrase are passed on here, because the
                    // response is closed unread. The Aliyun SDK's ServiceException also carries
                    // the error code and request id from the server's error body.
                    callback.onFailure(request, null, new ServiceException(response.code(), response.message()));
                }
            } catch (Exception e) {
                callback.onFailure(request, new ClientException(e), null);
            }
        }));
    }

    private Request signedPut(final PutObjectRequest request) throws Exception {
        String host = OSSUtils.isOssOriginHost(endpoint.getHost()) ? request.bucketName + "." + endpoint.getHost() : endpoint.getHost();
        final long total = request.uploadData != null ? request.uploadData.length : new File(request.uploadFilePath).length();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET;
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws java.io.IOException {
                Source source = request.uploadData != null ? Okio.source(new java.io.ByteArrayInputStream(request.uploadData))
                        : Okio.source(new File(request.uploadFilePath));
                long written = 0;
                for (long n; (n = source.read(sink.buffer(), 8192)) != -1; ) {
                    sink.flush();
                    written += n;
                    if (request.progressCallback != null) {
                        request.progressCallback.onProgress(request, written, total);
                    }
                }
                source.close();
            }
        };
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        OSSAuthCredentialsProvider.Token token = credentialProvider.getFederationToken(conf.getOkHttpClient());
        String toSign = "PUT\n\n" + OCTET + "\n" + date + "\nx-oss-security-token:" + token.securityToken
                + "\n/" + request.bucketName + "/" + request.objectKey;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(token.accessKeySecret.getBytes("UTF-8"), "HmacSHA1"));
        Request.Builder builder = new Request.Builder()
                .url(endpoint.getScheme() + "://" + host + "/" + request.objectKey)
                .put(body)
                .header("Date", date)
                .header("x-oss-security-token", token.securityToken)
                .header("Authorization", "OSS " + token.accessKeyId + ":"
                        + Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP));
        for (Map.Entry<String, String> header : request.metadata.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
