package com.lanvitor.matador.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.router.core.MethodInfo;
import com.lanvitor.android.router.core.RouteIntent;
import com.lanvitor.android.router.core.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class UpgradePageRouteTest {

    @After
    public void reset() {
        Router.setExceptionMonitor(null);
    }

    @Test
    public void unknownRouteOpensTheUpgradePageOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // the monitor that BaseConfig.initRouter sets
        Router.setExceptionMonitor(new Router.ExceptionMonitor() {
            @Override
            public void onInvokeException(Exception e, MethodInfo methodInfo) {
                super.onInvokeException(e, methodInfo);
                IntellijCall.create("upgrade_page", "open").call(app);
            }

            @Override
            public void onParseParamException(Exception e, List<String> paramStrings, MethodInfo methodInfo) {
                super.onParseParamException(e, paramStrings, methodInfo);
                IntellijCall.create("upgrade_page", "open").call(app);
            }

            @Override
            public void onParseRouteIntentException(Exception e, List<RouteIntent> routeIntents, int index) {
                super.onParseRouteIntentException(e, routeIntents, index);
                IntellijCall.create("upgrade_page", "open").call(app);
            }

            @Override
            public void onParseStringException(Exception e, String routeUri) {
                super.onParseStringException(e, routeUri);
                IntellijCall.create("upgrade_page", "open").call(app);
            }
        });

        assertEquals(-1, Router.start(app, "matador://open/no_such_page"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
