package com.lanvitor.android.router.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import server.StubServerRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class RouterTest {

    /**
     * Each entry is the hook's kind plus the name it was given, so assertions see both which hook
     * fired and for what.
     */
    final List<String> reports = new ArrayList<>();

    @Before
    public void monitor() {
        // Installed before every test and cleared after it, so no test reports into another test's
        // list.
        Router.setExceptionMonitor(new Router.ExceptionMonitor() {
            @Override
            public void onParseStringException(Exception e, String protocol) {
                reports.add("string:" + protocol);
            }

            @Override
            public void onParseRouteIntentException(Exception e, List<RouteIntent> routeIntents, int invalidIndex) {
                // invalidIndex picks the route intent that failed; for a one-module link that is
                // the only one.
                reports.add("intent:" + routeIntents.get(invalidIndex).getModuleName());
            }

            @Override
            public void onParseParamException(Exception e, List<String> fragments, MethodInfo methodInfo) {
                reports.add("param:" + methodInfo.name());
            }
        });
    }

    @After
    public void reset() {
        Router.setExceptionMonitor(null);
    }

    @Test
    public void routeUriReachesItsModule() {
        // PageController/open with target=home opens the home page
        int code = Router.start(RuntimeEnvironment.getApplication(), "matador://open/PageController?target=home");
        // Zero is the success code, and the next started activity shows where the link led.
        assertEquals(0, code);
        assertTrue(reports.isEmpty());
        assertEquals(com.lanvitor.matador.home.HomeActivity.class.getName(), org.robolectric.Shadows.shadowOf(
                RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        reports.clear();
        Router.start(RuntimeEnvironment.getApplication(), "matador://open/PageController?target=mine");
        assertTrue(reports.isEmpty());
    }

    @Test
    public void intellijCallRegistersItsCallback() {
        List<Map<String, Object>> results = new ArrayList<>();
        IntellijCall call = IntellijCall.create("PageController", "open").put("target", "mine");
        IntellijCall other = IntellijCall.create("PageController", "open");
        // Each created call gets its own request code, so two pending callbacks cannot share one.
        assertNotEquals(call.getRequestCode(), other.getRequestCode());

        call.call(RuntimeEnvironment.getApplication(), results::add);
        Map<String, Object> answer = Collections.singletonMap("succeed", (Object) true);
        // The first invocation finds the callback that call registered, hands it the answer and
        // returns it; the second invocation finds nothing.
        Callback callback = Router.invokeCallback(call.getRequestCode(), answer);
        assertEquals(Collections.singletonList(answer), results);
        // a callback is removed once it has been invoked
        assertSame(null, Router.invokeCallback(call.getRequestCode(), answer));
        assertTrue(callback != null);
    }

    @Test
    public void unknownRoutesAreReported() throws Exception {
        Callable<?> callable = Router.parse("matador://open/NoSuchModule");
        assertTrue(callable instanceof ExceptionCallable);
        assertEquals(Collections.singletonList("intent:NoSuchModule"), reports);

        reports.clear();
        // An unknown method is reported through the same route-intent hook, named by its module.
        assertTrue(Router.parse("matador://noSuchMethod/PageController") instanceof ExceptionCallable);
        assertEquals(Collections.singletonList("intent:PageController"), reports);

        reports.clear();
        // With no method segment the link fails at string parsing, and the whole link is what gets
        // reported.
        assertTrue(Router.parse("matador:///PageController") instanceof ExceptionCallable);
        assertEquals(Collections.singletonList("string:matador:///PageController"), reports);

        // two modules in one link: each gets its own callable, the bad one an ExceptionCallable
        reports.clear();
        // Modules after the method are separated by slashes, and only the failing one is reported.
        MultiCallable multi = Router.parse("matador://open/PageController/NoSuchModule");
        assertEquals(2, multi.size());
        assertEquals(MethodCallable.class, multi.getCallableType(0));
        assertEquals(ExceptionCallable.class, multi.getCallableType(1));
        assertEquals(Collections.singletonList("intent:NoSuchModule"), reports);
        try {
            // parseOrThrow throws instead of returning an ExceptionCallable; fail() raises an
            // AssertionError, which the RuntimeException catch does not swallow.
            Router.parseOrThrow("matador://open/NoSuchModule");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void missingRequiredParamIsReported() {
        // a module registered at run time, with one required int parameter
        BaseModule module = RouteModules.newEmptyModule("ParamCheck");
        module.addMethod(false, void.class, "open", new MethodInfo.ParamInfo[]{
                new MethodInfo.ParamInfo("count", int.class, false)}, params -> Void.TYPE);
        // A missing count and a non-numeric count each fail with one param report. count=3 parses
        // with or without a trailing ampersand, which gives two reports in all.
        assertTrue(Router.parse("matador://open/ParamCheck") instanceof ExceptionCallable);
        assertTrue(Router.parse("matador://open/ParamCheck?count=x") instanceof ExceptionCallable);
        assertTrue(Router.parse("matador://open/ParamCheck?count=3") instanceof MethodCallable);
        assertTrue(Router.parse("matador://open/ParamCheck?count=3&") instanceof MethodCallable);
        assertEquals(List.of("param:open", "param:open"), reports);
        // The module is registered globally, so it is removed here to keep it out of other tests.
        RouteModules.remove("ParamCheck");
    }
}
