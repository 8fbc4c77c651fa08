/*
 * Holds one lazily created Retrofit implementation of TestService. TestService posts a
 * form-encoded test push with app name, user id, content, title and a flag choosing between a
 * pass-through message and a notification, and parses the reply into a TestPushDVO.
 */
package com.lanvitor.android.nirvana.plugin.test_push.network;

import com.lanvitor.android.nirvana.plugin.test_push.data.TestPushDVO;
import com.lanvitor.msgcenter.ServiceAccessor;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 消息中心的测试推送接口
 */
public final class TestServiceAccessor {

    public interface TestService {
        /**
         * @param isTransmitMessage true 发透传消息，false 发通知
         */
        @FormUrlEncoded
        @POST("push/test")
        Call<TestPushDVO> testPush(@Field("appName") String appName,
                                   @Field("userId") String userId,
                                   @Field("content") String content,
                                   @Field("title") String title,
                                   @Field("isTransmitMessage") boolean isTransmitMessage);
    }

    /**
     * volatile makes an instance built under the lock fully visible to threads that read it
     * without the lock.
     */
    public static volatile TestService testService;

    public static TestService getTestService() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing callers from each calling create.
        if (testService == null) {
            synchronized (TestServiceAccessor.class) {
                if (testService == null) {
                    testService = ServiceAccessor.getRetrofit().create(TestService.class);
                }
            }
        }
        return testService;
    }
}
