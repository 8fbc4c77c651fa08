/*
 * Drives the two conflicts reported while binding. In the first, the phone belongs to another
 * account, reached through WeChat login followed by phone binding. In the second, the WeChat
 * belongs to another account, reached through adding a car. In both cases the conflict page can
 * switch to that other account, and the test checks which token and page follow. weChatAllows
 * plays WeChat answering the app's auth request.
 */
package com.lanvitor.matador.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.sdk.widget.dialog.widget.SCDialog;
import com.lanvitor.matador.Waits;
import com.lanvitor.matador.WeChatApp;
import com.lanvitor.matador.home.HomeActivity;
import com.lanvitor.matador.login.wechat.WeChatChain;
import com.lanvitor.matador.user.UserInfoManger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.MatadorRoutes;
import server.StubServerRunner;

/** The pages shown when the phone to bind, or the WeChat to bind, already belongs to another account. */
@RunWith(StubServerRunner.class)
public class UsedAccountTest {

    @Before
    public void loggedOut() {
        Waits.noAccount();
        // WeChatChain is a singleton, so links left by an earlier test are cleared here.
        // weChatAllows waits for this list to fill again.
        WeChatChain.INSTANCE.weChatLinks.clear();
    }

    /** WeChat's answer to the app's auth request: the user allowed it. */
    static void weChatAllows(String openid) throws InterruptedException {
        // Answers only once the app has put a link into the chain.
        Waits.until(() -> !WeChatChain.INSTANCE.weChatLinks.isEmpty());
        SendAuth.Resp resp = new SendAuth.Resp();
        // The auth code is built from the openid, for example code-wx-open-new.
        resp.code = "code-" + openid;
        WeChatApp.answer(resp);
    }

    @Test
    public void aPhoneBoundToAnotherWeChatOffersToLogInToItsAccount() throws Exception {
        Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get().findViewById(R.id.tv_login_by_weixin).performClick();
        weChatAllows("wx-open-new");
        BindByPhoneActivity bind = Robolectric.buildActivity(BindByPhoneActivity.class, Waits.started(BindByPhoneActivity.class)).setup().get();
        ((EditText) bind.findViewById(R.id.phone_number_et)).setText("13800000001");
        // The SMS code arrives asynchronously, so it is read from the server's record once it
        // shows up.
        bind.findViewById(R.id.tv_get_code).performClick();
        ((EditText) bind.findViewById(R.id.verify_code_et)).setText(Waits.until(() -> MatadorRoutes.SMS.get("13800000001")));
        // This phone already belongs to another account, so confirming opens PhoneUsedActivity.
        bind.findViewById(R.id.tv_confirm).performClick();

        Intent usedIntent = Waits.started(PhoneUsedActivity.class);
        PhoneUsedActivity used = Robolectric.buildActivity(PhoneUsedActivity.class, usedIntent).setup().get();
        assertEquals("张三", ((TextView) used.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("手机号：13800000001", ((TextView) used.findViewById(R.id.tv_phone)).getText().toString());
        // The phone is shown masked: the first 3 and last 4 digits are kept, and the middle 4 are
        // stars.
        assertTrue(((TextView) used.findViewById(R.id.tv_used_temp)).getText().toString().contains("138****0001"));
        // the agreement box stays ticked
        used.findViewById(R.id.checkbox).performClick();
        assertTrue(((CheckBox) used.findViewById(R.id.checkbox)).isChecked());

        used.findViewById(R.id.tv_login_by_otherphone).performClick();
        Waits.started(BindByPhoneActivity.class);
        used.findViewById(R.id.tv_login).performClick();
        Waits.started(HomeActivity.class);
        // The login uses the ssoToken that the conflict page was started with.
        assertEquals(usedIntent.getStringExtra("ssoToken"), UserInfoManger.getToken());
        assertTrue(UserInfoManger.getToken().startsWith("sso-u1001-"));
        assertEquals("13800000001", UserInfoManger.getUserInfo().getUserPhone());
    }

    @Test
    public void aWeChatBoundToAnotherAccountCanBeLoggedInToBeforeAddingACar() throws Exception {
        Waits.signedIn("13800000002", "secret2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        // The home screen's ids come from the home package's R, since this test lives in the login
        // package.
        home.findViewById(com.lanvitor.matador.home.R.id.add_car).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.lanvitor.matador.home.R.id.dialog_add_car_sell_used).performClick();
        // Adding a car first checks the WeChat binding. The auth request is answered with an
        // openid that is bound to another account.
        weChatAllows("wx-open-1001");

        WxUsedActivity used = Robolectric.buildActivity(WxUsedActivity.class, Waits.started(WxUsedActivity.class)).setup().get();
        assertEquals("张三", ((TextView) used.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("微信号：三哥", ((TextView) used.findViewById(R.id.tv_account)).getText().toString());
        used.findViewById(R.id.tv_login_by_otherphone).performClick();
        // Choosing another phone asks for confirmation in a dialog and leaves the page open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SCDialog);
        assertFalse(used.isFinishing());

        used.findViewById(R.id.tv_login).performClick();
        assertTrue(used.isFinishing());
        assertTrue(UserInfoManger.getToken().startsWith("sso-u1001-"));
        // After the switch, the add-car flow continues to the release-car page.
        assertEquals("https://cheniu-order.example//#/releaseCar", Waits.started(JarvisWebviewActivity.class).getStringExtra("url"));
    }
}
