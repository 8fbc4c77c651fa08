/*
 * Runs the login flows against the test server. These are fetching and applying the login mode,
 * SMS login that also marks the agreement, a refused code, password login, and a WeChat mini
 * program handing a token back. Every test starts with no stored account. Activities are built
 * from the intents the app recorded as started, and results are read from UserInfoManger and the
 * server's request log.
 */
package com.lanvitor.matador.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.WeChatApp;
import com.lanvitor.matador.Waits;
import com.lanvitor.matador.home.HomeActivity;
import com.lanvitor.matador.user.UserInfoManger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.MatadorRoutes;
import server.StubServer;
import server.StubServerRunner;

@RunWith(StubServerRunner.class)
public class LoginTest {

    @Before
    public void loggedOut() {
        Waits.noAccount();
    }

    @Test
    public void loginModeIsFetchedStoredAndOpensItsPage() throws Exception {
        // Waits.answer blocks until the route's callback has delivered its map.
        Map<String, Object> prepared = Waits.answer(IntellijCall.create("LoginModeToggle", "prepareLogin"));
        assertEquals(true, prepared.get("succeed"));
        // loadLoginMode returns the stored mode directly as the call's result, and "0" selects the
        // SMS login page.
        assertEquals("0", IntellijCall.create("LoginModeToggle", "loadLoginMode").call(RuntimeEnvironment.getApplication()));
        IntellijCall.create("LoginModeToggle", "openPage").put("loginAction", "re_login").call(RuntimeEnvironment.getApplication());
        Intent page = Waits.started(LoginByPhoneActivity.class);
        // With the re_login action, the page is started on a cleared task.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void smsCodeLogsInMarksTheAgreementAndOpensHome() throws Exception {
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_number_edt)).setText("13900000009");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // the agreement list arrives with the agreement view (its version is what login marks)
        Waits.until(() -> login.agreementView.userAgreementUrl);
        // With the phone filled in and the agreement ticked, this starts VerifyByCodeActivity,
        // which carries the phone.
        login.findViewById(R.id.btn_get_code).performClick();
        Intent codePage = Waits.started(VerifyByCodeActivity.class);
        assertEquals("13900000009", codePage.getStringExtra("phone"));

        Activity verify = Robolectric.buildActivity(VerifyByCodeActivity.class, codePage).setup().get();
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(MatadorRoutes.SMS.get("13900000009"));
        // Typing in the code the server issued for this phone is enough to log in, and no button
        // is pressed.
        Waits.started(HomeActivity.class);
        assertTrue(UserInfoManger.getToken().startsWith("sso-u0009-"));
        assertEquals("13900000009", UserInfoManger.getUserInfo().getUserPhone());
        // Polls the server's request log until a markUserVersion request arrives with version 3
        // and the new token in its Sso-Token header.
        Waits.until(() -> new java.util.ArrayList<>(StubServer.REQUESTS).stream().anyMatch(r -> r.path.endsWith("/markUserVersion")
                && "3".equals(r.query.get("version")) && UserInfoManger.getToken().equals(r.header("Sso-Token"))));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        Intent codePage = new Intent().putExtra("phone", "13900000008");
        Activity verify = Robolectric.buildActivity(VerifyByCodeActivity.class, codePage).setup().get();
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText("000000");
        // A refused code only shows a toast, and no token is stored, so getToken returns an empty
        // string.
        assertEquals("验证码错误", Waits.until(Waits::toast));
        assertEquals("", UserInfoManger.getToken());
    }

    @Test
    public void passwordLoginOpensHome() throws Exception {
        // The route only starts the page, so the test builds it from the recorded intent.
        IntellijCall.create("login_by_phone_number", "open").call(RuntimeEnvironment.getApplication());
        Activity login = Robolectric.buildActivity(LoginByPhoneNumberActivity.class,
                Waits.started(LoginByPhoneNumberActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.phone_number_edt)).setText("13800000002");
        ((EditText) login.findViewById(R.id.pwd_edt)).setText("secret2");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        Waits.started(HomeActivity.class);
        assertEquals("u1002", UserInfoManger.getUserInfo().getUserId());
    }

    @Test
    public void miniProgramHandsItsTokenBackAndTheAppLogsIn() throws Exception {
        IntellijCall.create("login_by_we_chat", "open").call(RuntimeEnvironment.getApplication());
        LoginByWeChatActivity login = Robolectric.buildActivity(LoginByWeChatActivity.class,
                Waits.started(LoginByWeChatActivity.class)).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();

        // the mini program signs the user in on WeChat's side and returns to the app with its token
        Waits.signedIn("13800000001", "secret1");
        // A valid token is fetched first and the store is then wiped, so the app can be logged in
        // only by the token that extMsg carries back.
        String ssoToken = UserInfoManger.getToken();
        Waits.noAccount();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extMsg = "{\"ssoToken\":\"" + ssoToken + "\"}";
        // Delivers the response through the opensdk channel to WXEntryActivity and runs that
        // activity. Home opening afterwards shows the token was accepted.
        WeChatApp.answer(resp);

        Waits.started(HomeActivity.class);
        assertEquals("u1001", UserInfoManger.getUserInfo().getUserId());
        // The WeChat login page has closed itself after the login.
        assertTrue(login.isFinishing());
    }
}
