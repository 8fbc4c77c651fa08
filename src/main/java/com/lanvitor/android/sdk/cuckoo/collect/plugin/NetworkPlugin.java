/*
 * Acts as an OkHttp interceptor that records each call's URL, method, headers, capped bodies,
 * status, duration and top page id in an HttpBean. The bean is committed once the response has
 * been read. Until init supplies a commit manager, calls pass through unrecorded.
 */
package com.lanvitor.android.sdk.cuckoo.collect.plugin;

import android.app.Application;

import com.lanvitor.android.sdk.cuckoo.Cuckoo;
import com.lanvitor.android.sdk.cuckoo.entity.HttpBean;
import com.lanvitor.android.sdk.cuckoo.utils.NetUtils;
import com.lanvitor.android.sdk.hototogisu.collect.BasePlugin;
import com.lanvitor.android.sdk.hototogisu.collect.PluginConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkPlugin extends BasePlugin implements Interceptor {

    /**
     * 最多解析的请求体长度，单位：bytes(3KB)
     */
    public static final int REQUEST_BODY_MAX_LOG_BYTES = 3 * 1024;

    /**
     * 最多解析的应答体长度，单位：bytes（64KB）
     */
    public static final int RESPONSE_BODY_MAX_LOG_BYTES = 64 * 1024;


    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built plugin.
     */
    public static volatile NetworkPlugin instance;

    public NetworkPlugin(Application app) {
        super(app);
    }

    /**
     * The application argument is used only on the first call; later calls return the existing
     * plugin.
     */
    public static NetworkPlugin getInstance(Application application) {
        if (instance == null) {
            synchronized (NetworkPlugin.class) {
                if (instance == null) {
                    instance = new NetworkPlugin(application);
                }
            }
        }
        return instance;
    }

    @Override
    public PluginConfig getPluginConfig() {
        return new PluginConfig("network");
    }

    /**
     * Nothing is buffered, because each bean is committed directly in collectNetInfo.
     */
    @Override
    public void notifyCommitData() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Without a commit manager, the request is forwarded untouched and nothing is recorded.
        if (commitManager != null) {
            Request originalRequest = chain.request();
            // The page id is read before the call proceeds, so it names the page that was on top
            // when the request started.
            String topContextStr = Cuckoo.getTopPageId();
            HttpBean httpBean = new HttpBean();
            httpBean.setUrl(originalRequest.url().toString());
            httpBean.setMethod(originalRequest.method());
            // The start time is taken before the request body is read and the call runs, so the
            // duration measured later covers both.
            httpBean.setStartDate(System.currentTimeMillis());
            //get请求头信息
            httpBean.setRequestHeader(NetUtils.getHeaderMap(originalRequest.headers()));
            //获取请求体
            httpBean.setRequestBody(NetUtils.readBodyAsString(originalRequest, REQUEST_BODY_MAX_LOG_BYTES));
            //获取当前页面标识
            httpBean.setVisibleViewName(topContextStr);
            // If proceed throws, nothing is committed and the exception reaches the caller
            // unchanged.
            Response response = chain.proceed(originalRequest);
            collectNetInfo(response, httpBean);
            return response;
        }
        return chain.proceed(chain.request());
    }

    /**
     * 收集应答信息并提交，出错时记录错误信息后抛出
     *
     * @param response       应答
     * @param networkLogBean 网络日志
     * @throws IOException
     */
    private void collectNetInfo(Response response, HttpBean networkLogBean) throws IOException {
        try {
            networkLogBean.setResponseHeader(NetUtils.getHeaderMap(response.headers()));
            // Elapsed milliseconds since the start time; for example, a start of 1000 and a finish
            // of 1250 give 250.
            networkLogBean.setTotalDuration(System.currentTimeMillis() - networkLogBean.getStartDate());
            networkLogBean.setStatusCode(String.valueOf(response.code()));
            // At most 64 KB of the response body is read, matching RESPONSE_BODY_MAX_LOG_BYTES.
            networkLogBean.setResponseBody(NetUtils.readBodyAsString(response, RESPONSE_BODY_MAX_LOG_BYTES));

        } catch (Throwable throwable) {
            // The message is stored, but the rethrow skips commitData below, so a failed read
            // commits no record.
            networkLogBean.setError(throwable.getMessage());
            throw throwable;
        }
        // Reached only when every response field was filled without error.
        commitManager.commitData(networkLogBean, pluginConfig);
    }
}
