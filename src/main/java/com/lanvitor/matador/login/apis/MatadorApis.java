/*
 * Declares the Retrofit GET endpoints of the login backend: sending and checking SMS codes for
 * login and phone binding, password login, token login, exchanging and binding a WeChat code, and
 * fetching login and switch settings. Each method returns a Retrofit Call whose StandResp wraps a
 * typed payload. A caller builds the implementation from a Retrofit instance and enqueues the
 * call, as WeChatOpenMiniProgramToRegister does with loginByToken. The two bind-code calls send
 * the app token in the Mobile-App-Token header, while the other inputs go as query parameters.
 */
package com.lanvitor.matador.login.apis;

import com.lanvitor.android.sdk.network.retrofit.StandResp;
import com.lanvitor.matador.login.pojo.BindWxAppDTO;
import com.lanvitor.matador.login.pojo.CheckBindMsgDTO;
import com.lanvitor.matador.login.pojo.CheckLoginMsgCodeDTO;
import com.lanvitor.matador.login.pojo.LoginDTO;
import com.lanvitor.matador.login.pojo.SendBindPhoneDTO;
import com.lanvitor.matador.login.pojo.SendLoginMsgCodeDTO;
import com.lanvitor.matador.login.pojo.WechatLoginDTO;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface MatadorApis {

    /**
     * 发送登录验证码
     *
     * @param phone
     * @return
     */
    @GET("/app/login/api/sendLoginMsgCode")
    Call<StandResp<SendLoginMsgCodeDTO>> sendLoginMsgCode(
            @Query("phone") String phone
    );

    /**
     * 校验登录验证码
     *
     * @param phone
     * @param msgCode
     * @return
     */
    @GET("/app/login/api/checkLoginMsgCode")
    Call<StandResp<CheckLoginMsgCodeDTO>> checkLoginMsgCode(
            @Query("phone") String phone,
            @Query("msgCode") String msgCode
    );

    /**
     * 密码登录
     *
     * @param phone
     * @param pass
     * @return
     */

    @GET("/app/login/api/byPhone")
    Call<StandResp<LoginDTO>> loginByPhone(
            @Query("phone") String phone,
            @Query("pass") String pass
    );

    /**
     * 发送绑定手机验证码
     *
     * @param phone
     * @return
     */
    @GET("/app/login/api/sendBindMsgCode")
    Call<StandResp<SendBindPhoneDTO>> sendBindMsgCode(
            @Query("phone") String phone,
            @Header("Mobile-App-Token") String mobileAppToken
    );

    /**
     * 校验绑定验证码
     *
     * @param phone
     * @param msgCode
     * @return
     */
    @GET("/app/login/api/checkBindMsgCode")
    Call<StandResp<CheckBindMsgDTO>> checkBindMsgCode(
            @Query("phone") String phone,
            @Query("msgCode") String msgCode,
            @Header("Mobile-App-Token") String mobileAppToken
    );

    /**
     * 登录后台配置
     *
     * @return
     */
    @GET("/app/common/api/getLoginModel")
    Call<StandResp<String>> getLoginModel();


    /**
     * Sends the code query parameter to code2token; the payload is WechatLoginDTO, which holds an
     * app token, an SSO token, a role code and a user id.
     */
    @GET("/app/login/api/code2token")
    Call<StandResp<WechatLoginDTO>> weChatLogin(
            @Query("code") String code
    );


    /**
     * Unlike sendBindMsgCode and checkBindMsgCode, this bind call takes no Mobile-App-Token
     * header, only the code.
     */
    @GET("/app/login/api/bindWxAfterPhoneLogin")
    Call<StandResp<BindWxAppDTO>> bindWxAfterPhoneLogin(
            @Query("code") String code
    );

    /**
     * Takes no parameters; the payload is a bare Boolean rather than a DTO.
     */
    @GET("/app/login/api/needBindWxAfterPhoneLogin")
    Call<StandResp<Boolean>> needBindWxAfterPhoneLogin();


    /**
     * WeChatOpenMiniProgramToRegister calls this with the ssoToken read from the mini program's
     * extMsg and expects code "200" in the LoginDTO on success.
     */
    @GET("/app/login/api/byToken")
    Call<StandResp<LoginDTO>> loginByToken(
            @Query("token") String token
    );

    /**
     * 获取app开关
     *
     * @return
     */
    @GET("/app/common/api/getFunctionSwitch")
    Call<StandResp<List<String>>> getFunctionSwitch();
}
