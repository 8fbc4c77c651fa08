/*
 * Checks that the router set up by BaseConfig.initRouter answers an unknown page route with -1 and
 * opens UpgradeActivity a single time. reset clears Router's exception monitor after the test so
 * it does not reach later tests.
 */
package com.lanvitor.matador.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvitor.android.router.core.Router;
import com.lanvitor.matador.BaseConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        BaseConfig.initRouter(app);

        // An unregistered path under the app's scheme makes Router.start return -1.
        assertEquals(-1, Router.start(app, "matador://open/no_such_page"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
        // No second start is recorded, so one failed route opens the upgrade page only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
