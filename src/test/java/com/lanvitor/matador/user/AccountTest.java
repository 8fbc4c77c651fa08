/*
 * Drives the account routes and screens: storing and clearing an account through UserInfo routes,
 * logging out from the UserLogout route and from settings, and accepting a newer user agreement.
 * loggedOut clears the account before every test through Waits.noAccount. The screen tests then
 * sign in with Waits.signedIn and build each route's started intent into a real activity.
 */
package com.lanvitor.matador.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.sdkbase.AccountInfo;
import com.lanvitor.matador.Waits;
import com.lanvitor.matador.agreement.UserAgreementDialogActivity;
import com.lanvitor.matador.home.R;
import com.lanvitor.matador.home.setting.SettingActivity;
import com.lanvitor.matador.login.LoginByPhoneActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRunner;

@RunWith(StubServerRunner.class)
public class AccountTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        Waits.noAccount();
    }

    @Test
    public void accountStoreRoutes() throws Exception {
        // loginAccount takes the account as a JSON string, and the later get routes answer from
        // what it stored.
        IntellijCall.create("UserInfo", "loginAccount")
                .put("userInfo", "{\"ssoToken\":\"sso-x\",\"userId\":\"u7\",\"userPhone\":\"13900000001\",\"shopCode\":\"s1\"}").call(app);
        // Waits.answer calls the route and returns its answer map, read here by key.
        assertEquals("sso-x", Waits.answer(IntellijCall.create("UserInfo", "getToken")).get("token"));
        AccountInfo account = (AccountInfo) Waits.answer(IntellijCall.create("UserInfo", "getAccountInfo")).get("accountInfo");
        assertEquals("u7", account.getUserId());
        assertEquals("13900000001", ((UserInfo) Waits.answer(IntellijCall.create("UserInfo", "get")).get("userInfo")).getUserPhone());
        IntellijCall.create("UserInfo", "logoutAccount").call(app);
        // After logoutAccount the token reads back as an empty string.
        assertEquals("", Waits.answer(IntellijCall.create("UserInfo", "getToken")).get("token"));
    }

    @Test
    public void userLogoutRoute() throws Exception {
        Waits.signedIn("13800000001", "secret1");
        IntellijCall.create("UserLogout", "open").call(app);
        // The route leads to the phone login screen, and the stored token is cleared.
        Waits.started(LoginByPhoneActivity.class);
        assertEquals("", UserInfoManger.getToken());
    }

    @Test
    public void settingsClearTheCacheOpenTheAgreementAndLogOutAfterConfirm() throws Exception {
        Waits.signedIn("13800000001", "secret1");
        IntellijCall.create("MatadorSetting", "open").call(app);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, Waits.started(SettingActivity.class)).setup().get();
        // cache, introduction, the two agreements
        android.view.ViewGroup rows = setting.findViewById(R.id.activity_setting_container);
        // The rows are clicked by position: 0 is the cache row and 2 is the user agreement.
        assertEquals(4, rows.getChildCount());
        // A file placed in the app's cache dir shows that the cache row deletes its contents.
        File cached = new File(app.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        rows.getChildAt(0).performClick();
        assertFalse(cached.exists());
        // the user agreement's address comes from the agreement server and opens in the web container
        Waits.until(() -> setting.userAgreementUrl);
        rows.getChildAt(2).performClick();
        JarvisWebviewActivity page = Robolectric.buildActivity(JarvisWebviewActivity.class, Waits.started(JarvisWebviewActivity.class)).setup().get();
        assertEquals("https://cheniu-order.example/agreement/user.html", page.getJarvisWebviewFragment().getLoadUrl());
        // Logout asks first; the confirm button in the latest dialog carries it out.
        setting.findViewById(R.id.activity_setting_logout_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_logout_confirm_confirm).performClick();
        Waits.started(LoginByPhoneActivity.class);
        assertEquals("", UserInfoManger.getToken());
    }

    @Test
    public void newerAgreementIsShownAndAgreedTo() throws Exception {
        Waits.signedIn("13800000002", "secret2");
        // checkProtocol queries the agreement server and, for this account, starts the agreement
        // dialog activity.
        IntellijCall.create("UserAgreement", "checkProtocol").call(app);
        UserAgreementDialogActivity page = Robolectric.buildActivity(UserAgreementDialogActivity.class,
                Waits.started(UserAgreementDialogActivity.class)).setup().get();
        // Version 3 is the agreement version served for this account.
        assertEquals(3, page.agreementDto.agreementVersion);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking the right-hand button agrees, which finishes the page and stores the agreed
        // version.
        dialog.findViewById(R.id.dialog_cheniu_alert_right).performClick();
        Waits.until(page::isFinishing);
        assertEquals(3, Waits.answer(IntellijCall.create("UserAgreement", "getAgreedVersion")).get("version"));
    }
}
