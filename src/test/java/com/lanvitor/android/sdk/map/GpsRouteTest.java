/*
 * Checks the "getGPS" route under Robolectric. A device is faked through permissions, the location
 * manager shadow, and the amap.location system property. That property holds a fix as
 * comma-separated fields: latitude, longitude, accuracy in metres, then three place names, of
 * which the tests check the last two as city and district. "open" answers one fix, or the better
 * of several when given a wait. "last" answers the cached fix, and both answer failure without
 * permission or a cache. Each call idles the main looper so answers posted there reach the results
 * list.
 */
package com.lanvitor.android.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.lanvitor.android.router.core.IntellijCall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class GpsRouteTest {

    /**
     * Shared by call() and device() so both shadows and the route act on one application.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final List<Map<String, Object>> results = new ArrayList<>();

    @After
    public void clearDevice() {
        // System properties outlive a test in the same JVM, so the fix is cleared after each one.
        System.clearProperty("amap.location");
    }

    void call(String method) {
        IntellijCall.create("getGPS", method).call(app, results::add);
        // Route answers are delivered through the main looper, so it is idled before the results
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device with location permission, GPS on and this fix. */
    void device(String fix) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        System.setProperty("amap.location", fix);
    }

    @Test
    public void openTakesOneFixAndLastAnswersItFromTheCache() {
        device("30.25,120.16,25,浙江省,杭州市,西湖区");

        call("open");
        assertEquals(1, results.size());
        Map<String, Object> fix = results.get(0);
        // Latitude comes back as a Double parsed from the first field. City and district are the
        // fifth and sixth fields.
        assertEquals(30.25, fix.get("latitude"));
        assertEquals("杭州市", fix.get("city"));
        assertEquals("西湖区", fix.get("district"));
        assertEquals("GCJ02", fix.get("gcoord"));
        assertEquals(true, fix.get("isEnable"));

        call("last");
        Map<String, Object> last = results.get(1);
        assertEquals("last", last.get("locationType"));
        // A "last" answer comes from the cache and is marked not enabled. Its geopoint joins
        // latitude and longitude with a comma.
        assertEquals(false, last.get("isEnable"));
        assertEquals("30.25,120.16", last.get("geopoint"));
    }

    @Test
    public void openWithWaitAnswersTheBetterOfItsFixes() {
        // a 200 m fix at once, a 20 m one at the next interval (2 s), when the 2 s wait is over
        device("30.25,120.16,200,浙江省,杭州市,西湖区");
        // With a 2000 ms wait, "open" keeps collecting fixes and holds back its answer until the
        // wait ends.
        IntellijCall.create("getGPS", "open").put("wait", 2000L).call(app, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        // The property changes before the next interval fires, so the second fix is the 20 m one.
        System.setProperty("amap.location", "30.26,120.17,20,浙江省,杭州市,西湖区");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, results.size());
        // One answer, with the lower accuracy figure: 20 m beats 200 m, so its geopoint is the
        // second fix's.
        assertEquals(20f, results.get(0).get("accuracy"));
        assertEquals("30.26,120.17", results.get(0).get("geopoint"));
    }

    @Test
    public void withoutPermissionOrCacheTheAnswerIsFailure() {
        System.setProperty("amap.location", "30.25,120.16,25,浙江省,杭州市,西湖区");
        // Permission is never granted here, so "open" cannot take a fix and caches nothing.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        call("open");
        call("last");
        assertEquals(Map.of("hasPermission", false, "locationType", "failure"), results.get(0));
        // "last" then has no cache and answers failure without the hasPermission key.
        assertEquals(Map.of("locationType", "failure"), results.get(1));
    }
}
