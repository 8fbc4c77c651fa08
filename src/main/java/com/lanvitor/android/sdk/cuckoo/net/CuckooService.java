package com.lanvitor.android.sdk.cuckoo.net;

import com.lanvitor.android.sdk.cuckoo.entity.StaticInfoBean;
import com.lanvitor.android.sdk.cuckoo.entity.TrackIdBean;
import com.lanvitor.android.sdk.cuckoo.entity.UploadFileBean;
import com.lanvitor.android.sdk.cuckoo.entity.UploadScreenShotBean;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Cuckoo 日志上传服务
 */
public interface CuckooService {

    /** 上报设备、应用、用户信息，换取本次上传的 track id */
    @POST("/trackId")
    Call<StdResponse<TrackIdBean>> getTrackIdWithInfo(@Body StaticInfoBean info);

    /** 上传 track id 对应的日志包 */
    @Multipart
    @POST("/log/upload")
    Call<StdResponse<Void>> uploadFile(@Query("trackId") String trackId, @Part MultipartBody.Part file);

    /** 上报崩溃次数与启动次数 */
    @POST("/crash/count")
    Call<StdResponse<Void>> uploadCrash(@Query("appName") String appName, @Query("appVersion") String appVersion,
                                        @Query("bundleId") String bundleId, @Query("crashCount") int crashCount,
                                        @Query("launchCount") int launchCount);

    /** 上传截图文件 */
    @Multipart
    @POST("/screenshot/upload")
    Call<StdResponse<UploadFileBean>> uploadScreenshot(@Query("trackId") String trackId, @Part MultipartBody.Part file);

    /** 上报 track id 对应的截图地址 */
    @POST("/screenshot/url")
    Call<StdResponse<Void>> uploadScreenshot(@Body UploadScreenShotBean bean);
}
