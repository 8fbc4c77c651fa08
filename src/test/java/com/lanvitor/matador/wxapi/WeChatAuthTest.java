/*
 * Covers WeChat login and binding: a bound account reaching home, WXEntryActivity passing the auth
 * answer on, a new WeChat user binding a phone, and a phone user asked to bind WeChat. Each test
 * starts logged out with an empty WeChatChain and starts the flow by a click or a route call. It
 * then answers in WeChat's place with a SendAuth.Resp from authorized. The openid chosen decides
 * whether the server side treats the user as bound or new.
 */
package com.lanvitor.matador.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.Waits;
import com.lanvitor.matador.WeChatApp;
import com.lanvitor.matador.home.HomeActivity;
import com.lanvitor.matador.login.BindByPhoneActivity;
import com.lanvitor.matador.login.LoginByPhoneActivity;
import com.lanvitor.matador.login.R;
import com.lanvitor.matador.login.wechat.WeChatChain;
import com.lanvitor.matador.user.UserInfoManger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServerRunner;
import server.MatadorRoutes;

@RunWith(StubServerRunner.class)
public class WeChatAuthTest {

    @Before
    public void loggedOut() {
        Waits.noAccount();
        // weChatLinks is static, so clearing it stops a link left by one test from receiving the
        // next test's answer.
        WeChatChain.INSTANCE.weChatLinks.clear();
    }

    /**
     * Builds a successful auth answer whose code is the openid prefixed with code-, e.g.
     * wx-open-1001 gives code-wx-open-1001.
     */
    static SendAuth.Resp authorized(String openid) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-" + openid;
        resp.state = "wechat_sdk_demo";
        return resp;
    }

    @Test
    public void weChatLoginOfABoundAccountOpensHome() throws Exception {
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        login.findViewById(R.id.tv_login_by_weixin).performClick();
        // This openid belongs to a bound account, so login goes straight to HomeActivity as user
        // u1001.
        WeChatApp.answer(authorized("wx-open-1001"));
        Waits.started(HomeActivity.class);
        assertEquals("u1001", UserInfoManger.getUserInfo().getUserId());
    }

    @Test
    public void theEntryScreenHandsTheAuthAnswerOnAndCloses() throws Exception {
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        login.findViewById(R.id.tv_login_by_weixin).performClick();
        // the auth link leaves the chain while the chain hands it the answer
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(authorized("wx-open-1001"));
        // The entry screen finishes once it has passed the answer on, and the login still reaches
        // home.
        assertTrue(entry.isFinishing());
        Waits.started(HomeActivity.class);
    }

    @Test
    public void aNewWeChatUserBindsAPhoneThenIsLoggedIn() throws Exception {
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        login.findViewById(R.id.tv_login_by_weixin).performClick();
        // This openid has no bound account, so login leads to BindByPhoneActivity.
        WeChatApp.answer(authorized("wx-open-new"));

        BindByPhoneActivity bind = Robolectric.buildActivity(BindByPhoneActivity.class,
                Waits.started(BindByPhoneActivity.class)).setup().get();
        ((EditText) bind.findViewById(R.id.phone_number_et)).setText("13900000007");
        bind.findViewById(R.id.tv_get_code).performClick();
        // MatadorRoutes.SMS holds the code sent to each phone, so the test can type the code the
        // server expects.
        String code = Waits.until(() -> MatadorRoutes.SMS.get("13900000007"));
        ((EditText) bind.findViewById(R.id.verify_code_et)).setText(code);
        bind.findViewById(R.id.tv_confirm).performClick();
        Waits.started(HomeActivity.class);
        // The token prefix shows the session belongs to the account created for the bound phone.
        assertTrue(UserInfoManger.getToken().startsWith("sso-u0007-"));
    }

    @Test
    public void aPhoneUserWithoutWeChatIsAskedToBindIt() throws Exception {
        Waits.signedIn("13800000002", "secret2");
        List<Map<String, Object>> answers = new ArrayList<>();
        IntellijCall.create("WeChat", "needBindWxAfterPhoneLogin").call(RuntimeEnvironment.getApplication(), answers::add);
        // the server says bind: the app asks WeChat for auth, WeChat answers
        Waits.until(() -> !WeChatChain.INSTANCE.weChatLinks.isEmpty());
        WeChatApp.answer(authorized("wx-open-1002"));
        // The route answers only after WeChat's auth answer has been handled.
        Waits.until(() -> !answers.isEmpty());
        assertEquals("success", answers.get(0).get("status"));
        // bound now: the check answers at once, without asking WeChat
        assertEquals("success", Waits.answer(IntellijCall.create("WeChat", "needBindWxAfterPhoneLogin")).get("status"));
        assertTrue(WeChatChain.INSTANCE.weChatLinks.isEmpty());
    }
}
