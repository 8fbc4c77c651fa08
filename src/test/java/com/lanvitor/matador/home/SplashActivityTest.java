/*
 * Checks where SplashActivity sends the user: to the login page picked by the server's login mode
 * when no token is stored, and to home when one is. It runs on the App from the manifest, and each
 * test starts with the account store cleared.
 */
package com.lanvitor.matador.home;

import static org.junit.Assert.assertTrue;

import com.lanvitor.matador.App;
import com.lanvitor.matador.BaseConfig;
import com.lanvitor.matador.Waits;
import com.lanvitor.matador.login.LoginByPhoneActivity;
import com.lanvitor.matador.user.UserInfoManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServerRunner;

@RunWith(StubServerRunner.class)
public class SplashActivityTest {

    @Before
    public void loggedOut() {
        Waits.noAccount();
    }

    @Test
    public void withoutTokenTheLoginPageOfTheServersModeOpens() throws Exception {
        // Confirms that the manifest's App booted and that its configuration step ran.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(BaseConfig.initialized);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // the server's login mode is "0": the SMS login page
        Waits.started(LoginByPhoneActivity.class);
    }

    @Test
    public void withTokenHomeOpens() throws Exception {
        UserInfoManger.setToken("sso-u1001-1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Waits.started(HomeActivity.class);
    }
}
