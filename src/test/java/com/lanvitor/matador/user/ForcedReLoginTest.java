package com.lanvitor.matador.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.Waits;
import com.lanvitor.matador.login.LoginByPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.StubServerRunner;

/** Alone in its class: the re-login starts from the App that ran initApp (the first of the JVM). */
@RunWith(StubServerRunner.class)
public class ForcedReLoginTest {

    @Test
    public void anExpiredTokenForcesReLogin() throws Exception {
        UserInfoManger.setToken("sso-no-longer-valid");
        // any JSON answer with code "10000" (here the agreement check's) sends the user back to login
        IntellijCall.create("UserAgreement", "checkProtocol").call(RuntimeEnvironment.getApplication());
        Intent login = Waits.started(LoginByPhoneActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", UserInfoManger.getToken());
    }

}
