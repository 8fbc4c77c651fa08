// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): fetches (and keeps until it expires) an STS token from the given STS server, which answers
// {"StatusCode":200,"AccessKeyId","AccessKeySecret","SecurityToken","Expiration"(epoch seconds)}.
package com.alibaba.sdk.android.oss.fork.common.auth;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OSSAuthCredentialsProvider {
    public static final class Token {
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public long expiration;
    }

    private final String authServerUrl;
    private Token token;

    public OSSAuthCredentialsProvider(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    public synchronized Token getFederationToken(OkHttpClient client) throws IOException {
        if (token != null && token.expiration * 1000 > System.currentTimeMillis() + 60000) {
            return token;
        }
        try (Response response = client.newCall(new Request.Builder().url(authServerUrl).build()).execute()) {
            JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (json.get("StatusCode").getAsInt() != 200) {
                throw new IOException("STS token refused: " + json);
            }
            Token t = new Token();
            t.accessKeyId = json.get("AccessKeyId").getAsString();
            t.accessKeySecret = json.get("AccessKeySecret").getAsString();
            t.securityToken = json.get("SecurityToken").getAsString();
            t.expiration = json.get("Expiration").getAsLong();
            token = t;
            return t;
        }
    }
}
