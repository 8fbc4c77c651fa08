/*
 * Holds the settings for one OSS bucket: the credentials (STS) server, the bucket name, the
 * endpoint URI and the public base URL. The OSS client is built from these as soon as the config
 * is constructed. Three preset configs are created lazily with double-checked locking on the
 * class. Builder collects the values, and newBuilder copies an existing config so a variant can be
 * built from it. When no base URL is given, the constructor derives one from the endpoint.
 */
package com.lanvitor.android.himekaidou;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.fork.ClientConfiguration;
import com.alibaba.sdk.android.oss.fork.OSS;
import com.alibaba.sdk.android.oss.fork.OSSClient;
import com.alibaba.sdk.android.oss.fork.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.fork.common.utils.OSSUtils;

import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.OkHttpClient;

public final class HimekaidouConfig {

    /**
     * Each preset is volatile and is built at most once by its getter, then shared by every
     * caller.
     */
    public static volatile HimekaidouConfig imgConfig;
    public static volatile HimekaidouConfig img2Config;
    public static volatile HimekaidouConfig internalConfig;

    public final String stsServer;
    public final String bucketName;
    public final URI endpoint;
    public final OkHttpClient okHttpClient;
    public final String baseUrl;

    public static HimekaidouConfig getImgConfig() {
        if (imgConfig != null) {
            return imgConfig;
        }
        synchronized (HimekaidouConfig.class) {
            if (imgConfig != null) {
                return imgConfig;
            }
            final String stsServer = "https://himekaidou-lite.acme.example/aliyun_oss/acme/sts_token";
            final String bucketName = "acme";
            final String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";
            final String baseUrl = "https://img.acme.example/";
            imgConfig = new Builder()
                    .setStsServer(stsServer)
                    .setBucketName(bucketName)
                    .setEndpoint(endpoint)
                    .setBaseUrl(baseUrl)
                    .build();
        }
        return imgConfig;
    }

    public static HimekaidouConfig getImg2Config() {
        if (img2Config != null) {
            return img2Config;
        }
        synchronized (HimekaidouConfig.class) {
            if (img2Config != null) {
                return img2Config;
            }
            final String stsServer = "https://himekaidou-lite.acme.example/aliyun_oss/acme-sts/sts_token";
            final String bucketName = "acme-sts";
            final String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";
            final String baseUrl = "https://img2.acme.example/";
            img2Config = new Builder()
                    .setStsServer(stsServer)
                    .setBucketName(bucketName)
                    .setEndpoint(endpoint)
                    .setBaseUrl(baseUrl)
                    .build();
        }
        return img2Config;
    }

    public static HimekaidouConfig getInternal() {
        if (internalConfig != null) {
            return internalConfig;
        }
        synchronized (HimekaidouConfig.class) {
            if (internalConfig != null) {
                return internalConfig;
            }
            // 内部使用的 qa 配置
            final String stsServer = "https://himekaidou-lite.acme-internal.example/aliyun_oss/acme-sts/sts_token";
            final String bucketName = "acme-devqa";
            final String region = "oss-cn-hangzhou";
            // No base URL is set here, so the constructor derives one from the endpoint that
            // setRegion builds.
            internalConfig = new Builder()
                .setStsServer(stsServer)
                .setBucketName(bucketName)
                .setRegion(region)
                .build();
        }
        return internalConfig;
    }

    public final OSS oss;

    /**
     * An endpoint must be set before build(). The constructor calls endpoint.getHost() when
     * deriving the base URL and getEndpoint().toString() every time, so a null endpoint throws a
     * NullPointerException.
     */
    public HimekaidouConfig(Builder builder) {
        this.stsServer = builder.stsServer;
        this.bucketName = builder.bucketName;
        this.endpoint = builder.endpoint;
        if (TextUtils.isEmpty(builder.baseUrl)) {
            if (OSSUtils.isOssOriginHost(endpoint.getHost())) {
                baseUrl = "https://" + bucketName + "." + endpoint.getHost() + "/";
            } else {
                baseUrl = "https://" + endpoint.getHost() + "/";
            }
        } else {
            baseUrl = builder.baseUrl;
        }

        ClientConfiguration conf = ClientConfiguration.getDefaultConf();
        conf.setOkHttpClient(builder.okHttpClient);
        // The field is read back from the client configuration rather than copied from the
        // builder, so it holds whatever that configuration reports.
        this.okHttpClient = conf.getOkHttpClient();
        // Credentials for the client come from a provider pointed at the STS server.
        oss = new OSSClient(null, this.getEndpoint().toString(),
                            new OSSAuthCredentialsProvider(this.getStsServer()), conf);
    }

    public OSS getOss() {
        return this.oss;
    }

    public String getStsServer() {
        return this.stsServer;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public URI getEndpoint() {
        return this.endpoint;
    }

    public OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    /**
     * The copy includes the already derived base URL. A variant built with a different endpoint
     * therefore keeps the old base URL unless setBaseUrl is called again.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {

        public String stsServer;
        public String bucketName;
        public URI endpoint;
        public OkHttpClient okHttpClient;
        public String baseUrl;

        public Builder() {
        }

        public Builder(HimekaidouConfig config) {
            stsServer = config.stsServer;
            bucketName = config.bucketName;
            endpoint = config.endpoint;
            okHttpClient = config.okHttpClient;
            baseUrl = config.baseUrl;
        }

        public HimekaidouConfig build() {
            return new HimekaidouConfig(this);
        }

        public Builder setStsServer(String stsServer) {
            this.stsServer = stsServer;
            return this;
        }

        public Builder setBucketName(String bucketName) {
            this.bucketName = bucketName;
            return this;
        }

        /**
         * A malformed endpoint string fails immediately, as an unchecked RuntimeException wrapping
         * the URISyntaxException.
         */
        public Builder setEndpoint(String endpoint) {
            try {
                this.endpoint = new URI(endpoint);
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
            return this;
        }

        public Builder setRegion(String region) {
            try {
                this.endpoint = new URI("https://" + region + ".aliyuncs.com");
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }
    }
}
