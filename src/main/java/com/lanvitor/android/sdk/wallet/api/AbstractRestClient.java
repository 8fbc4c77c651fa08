/*
 * Base for the wallet's REST clients: the constructor builds one OkHttp client and a Retrofit
 * service with two generic calls, GET with query parameters and form-encoded POST, both returning
 * org.json objects. Subclasses supply only getBaseUrl and then call doRequest, requestObject,
 * requestObjectList or post. Each path drops params with a null key or null value, enqueues the
 * call asynchronously, wraps the body with Response.fromJson and reports to a ResponseCallBack.
 * requestObject and requestObjectList first turn the data into JsonConvertable models and attach
 * them with setModel, and the list path wraps them in a ListResult with a has-more flag.
 */
package com.lanvitor.android.sdk.wallet.api;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.Sdk;
import com.lanvitor.android.sdk.wallet.api.model.JsonConvertable;
import com.lanvitor.android.sdk.wallet.api.model.ListResult;
import com.lanvitor.android.sdk.wallet.model_helper.MyWalletInfoModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.ext.HttpLoggingInterceptor;
import retrofit2.ext.OrgJsonResponseBodyConverters;
import retrofit2.ext.X509TrustManagerImpl;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public abstract class AbstractRestClient {

    public static final String TAG = "AbstractRestClient";
    /**
     * Used by createListResult: a result whose size is a non-zero multiple of this value is
     * flagged as possibly having more pages.
     */
    public static final int PAGE_SIZE = 40;

    /**
     * Shared instance that removeInvalidEntries returns for null params; it is static and mutable,
     * so callers must not add entries to it.
     */
    public static final Map<String, Object> EMPTY_MAP = new HashMap<String, Object>();

    /**
     * onFailure gets a null Response for transport errors, and a null Throwable when the server
     * replied but the call was not successful or the data was missing.
     */
    public interface ResponseCallBack {
        void onSuccess(Response response);

        void onFailure(Response response, Throwable throwable);
    }

    public final BasicHttpService mBasicHttpService;
    /**
     * Selectors for doRequest, requestObject and requestObjectList; any other value sends no
     * request.
     */
    public final static int METHOD_GET = 0;
    public final static int METHOD_POST= 1;


    /**
     * Both methods take the relative URL at call time, so one Retrofit interface serves every
     * endpoint; the map becomes query parameters for GET and form fields for POST.
     */
    public interface BasicHttpService {
        @GET
        Call<JSONObject> get(@Url String url, @QueryMap Map<String, Object> query);

        @FormUrlEncoded
        @POST
        Call<JSONObject> post(@Url String url, @FieldMap Map<String, Object> formData);

    }

    public AbstractRestClient() {
        // Headers are computed for each request, so a token or wallet type that changes after
        // construction is picked up on the next call.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                String appBuild = "" + Sdk.getHostInfo().getVersionCode();
                String walletType = MyWalletInfoModel.getInstance().getMyWalletInfo().mWalletType;
                return chain.proceed(chain.request().newBuilder()
                        .header("AppName", Sdk.getHostInfo().getAppName())
                        .header("AppBuild", appBuild)
                        .header("User-Agent", "Android_" + appBuild)
                        .header("Authorization", "Token token=" + Sdk.getLazyPattern().getAccountInfo().getToken())
                        .header("appscheme", Sdk.getHostInfo().getScheme())
                        .header("walletType",walletType)
                        .build());
            }
        };

        // This one trust manager supplies both the SSL socket factory and the trust manager
        // argument passed to OkHttp below.
        X509TrustManagerImpl trustManager = new X509TrustManagerImpl.Builder().trustWhatSystemTrust().build();

        // Body logging depends on the build type: full bodies in dev, pre and test builds, none in
        // prod.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(headerInterceptor)
                .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(Sdk.getHostInfo().getBuildType().select(new BuildType.Selector<HttpLoggingInterceptor.Level>() {
                    @Override
                    public HttpLoggingInterceptor.Level onBuildTypeDev() {
                        return HttpLoggingInterceptor.Level.BODY;
                    }

                    @Override
                    public HttpLoggingInterceptor.Level onBuildTypePre() {
                        return HttpLoggingInterceptor.Level.BODY;
                    }

                    @Override
                    public HttpLoggingInterceptor.Level onBuildTypeProd() {
                        return HttpLoggingInterceptor.Level.NONE;
                    }

                    @Override
                    public HttpLoggingInterceptor.Level onBuildTypeTest() {
                        return HttpLoggingInterceptor.Level.BODY;
                    }
                })))
                .sslSocketFactory(trustManager.createSSLSocketFactory(), trustManager)
                .hostnameVerifier(OkHostnameVerifier.INSTANCE)
                .build();

        // getBaseUrl is called from this constructor before subclass fields are initialized, so
        // implementations must return a value that does not depend on instance state.
        String baseUrl = getBaseUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(new OrgJsonResponseBodyConverters())
                .client(client)
                .baseUrl(baseUrl)
                .build();

        mBasicHttpService = retrofit.create(BasicHttpService.class);
    }

    public abstract String getBaseUrl();

    private ListResult<Object> createListResult(List<Object> lists) {
        ListResult<Object> result = new ListResult<Object>();
        result.setList(lists);
        // hasMore is true only for a non-empty list whose size is a multiple of PAGE_SIZE, e.g. 40
        // or 80 items give true, while 39 or 0 give false.
        result.setHasMore(result.getList().size() != 0 && (result.getList().size() % PAGE_SIZE == 0));
        return result;
    }

    @NonNull
    public static Map<String, Object> removeInvalidEntries(@Nullable Map<String, Object> params) {
        if(params == null){
            return EMPTY_MAP;
        }
        // Iterating over a copy lets entries be removed from params without a
        // ConcurrentModificationException; the caller's map is changed in place.
        ArrayList<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(params.entrySet());
        for (Map.Entry<String, Object> e : entries) {
            if (e.getValue() == null || e.getKey() == null) {
                params.remove(e.getKey());
            }
        }
        return params;
    }

    /**
     * Each element becomes a new instance of clazz, built with its no-arg constructor, and is
     * filled by fromJson; the first failure is logged and rethrown, so one bad element fails the
     * whole list.
     */
    private List<Object> parseList(Context context, JSONArray jsonArray, Class<? extends JsonConvertable> clazz) throws Exception {
        int len = jsonArray.length();
        List<Object> result = new ArrayList<Object>(len);

        for (int i = 0; i < len; i++) {
            try {
                result.add(clazz.newInstance().fromJson(context, jsonArray.optJSONObject(i)));
            } catch (Exception e) {
                Log.e(TAG, "create Object failed.", e);
                throw e;
            }
        }

        return result;
    }

    public void doRequest(int method, String url, @Nullable Map<String, Object> params, final ResponseCallBack callback) {
        Callback<JSONObject> retrofitCallback = new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                // With a null callback the request is still sent and the response received, but
                // the result is ignored.
                if (callback == null) {
                    return;
                }

                // Success is decided by Response.isSuccess on the parsed body, not by Retrofit's
                // HTTP status.
                Response resp = Response.fromJson(response.body());
                if (resp.isSuccess()) {
                    callback.onSuccess(resp);
                } else {
                    callback.onFailure(resp,null);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (callback == null) {
                    return;
                }

                callback.onFailure(null, t);
            }
        };
        // An unrecognized method value sends nothing, so the callback is never invoked.
        if(method == METHOD_GET){
            get(url,params,retrofitCallback);
        }else if (method == METHOD_POST){
            post(url, params, retrofitCallback);
        }
    }


    public Call<JSONObject> get(String url, @Nullable Map<String, Object> params, Callback<JSONObject> callback) {
        Call<JSONObject> call = mBasicHttpService.get(url, removeInvalidEntries(params));
        call.enqueue(callback);
        return call;
    }

    public Call<JSONObject> post( @NonNull  String url, @Nullable Map<String, Object> params, Callback<JSONObject> callback){
        Call<JSONObject> call = mBasicHttpService.post(url,removeInvalidEntries(params));
        call.enqueue(callback);
        return call;
    }

    public void requestObject(final Context context, int method, @NonNull final String url, @Nullable Map<String, Object> params, @NonNull final Class<? extends JsonConvertable> clazz, final ResponseCallBack callback){
        Callback<JSONObject> retrofitCallback = new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                final Response resp = Response.fromJson(response.body());
                if (resp.isSuccess()) {
                    try {
                        // The data must be a JSON object; missing data or data of another type is
                        // reported through onFailure with a null Throwable.
                        if (resp.getData() != null && resp.getData() instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) resp.getData();
                            // clazz needs an accessible no-arg constructor; reflection or fromJson
                            // errors reach onFailure together with the exception.
                            JsonConvertable item = clazz.newInstance().fromJson(context, jsonObject);
                            resp.setModel(item);
                            callback.onSuccess(resp);
                        } else {
                            Log.e(TAG, "Object not found.");
                            callback.onFailure(resp, null);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "create Object failed.", e);
                        callback.onFailure(resp, e);
                    }
                } else {
                    callback.onFailure(resp, null);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                callback.onFailure(null, t);
            }
        };
        if(method == METHOD_GET){
            get(url,params,retrofitCallback);
        }else if (method == METHOD_POST){
            post(url,params,retrofitCallback);
        }
    }

    public Call<JSONObject> requestObjectList(final Context context, int method,final @NonNull String url, @Nullable Map<String, Object> params, final @NonNull Class<? extends JsonConvertable> clazz, final ResponseCallBack callback, final String... arrayName){
        Callback<JSONObject> retrofitCallback = new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                Log.d(TAG, "requestObjectList<" + clazz.getSimpleName() + "> from URL<" + url + "> success. resp=" + response.toString());
                final Response resp = Response.fromJson(response.body());
                if (resp.isSuccess() && resp.getData() != null) {
                    try {
                        JSONArray jsonArray;
                        if (resp.getData() instanceof JSONArray) {
                            jsonArray = (JSONArray) resp.getData();
                        } else {
                            JSONObject json = (JSONObject) resp.getData();
                            // without an explicit name, the array is keyed by the last URL segment
                            String listName = arrayName.length > 0 ? arrayName[0] : url.substring(url.lastIndexOf('/') + 1);
                            jsonArray = json.getJSONArray(listName);
                        }
                        ListResult<Object> resultList = createListResult(parseList(context, jsonArray, clazz));
                        // count and newOrderNum are read from the top-level body, not from data;
                        // when absent they default to -1 and 0.
                        resultList.setTotal(response.body().optInt("count", -1));
                        resultList.setNewOrderNum(response.body().optInt("newOrderNum", 0)) ;
                        resp.setModel(resultList);
                        callback.onSuccess(resp);
                    } catch (Exception e) {
                        Log.e(TAG, "process error.", e);
                        callback.onFailure(resp, e);
                    }
                } else {
                    callback.onFailure(resp, null);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                callback.onFailure(null, t);
            }
        };

        // The Call is returned so callers can cancel it; null means the method value was not
        // recognized and nothing was sent.
        if(method == METHOD_GET){
            return get(url,params,retrofitCallback);
        }else if (method == METHOD_POST){
            return post(url,params,retrofitCallback);
        }else {
            return null;
        }

    }

    /**
     * This overload is chosen when the last argument is a ResponseCallBack rather than a Retrofit
     * Callback; it goes through doRequest so the body arrives wrapped in a Response.
     */
    public void post(String url, @Nullable Map<String, Object> params, final ResponseCallBack callback){
        doRequest(METHOD_POST,url,params,callback);
    }


}
