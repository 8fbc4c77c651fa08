/*
 * Opens each confirm screen from a plain launcher activity, then edits the VIN and confirms it.
 * The test reads what the route's callback received. open() sends the route, checks which screen
 * was started, builds that screen from the recorded intent and runs its pending looper work. The
 * plain Application keeps the app's own startup out of the run.
 */
package com.lanvitor.matador.kirin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.android.sdk.camera.plugin.vin.VINResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServerRunner;

/** The VIN confirm screens, opened by their routes with a recognized VIN as the VIN plugins send it. */
@RunWith(StubServerRunner.class)
@Config(application = Application.class)
public class VinResultTest {
    Activity launcher;
    /**
     * Set by the route's callback when a screen confirms a VIN, and stays null while nothing has
     * been sent.
     */
    final AtomicReference<Map<String, Object>> result = new AtomicReference<>();
    /**
     * Not final, so a test can change it before calling open(). This default has 16 characters.
     */
    String vin = "1M8GDM9AXKP04278";

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    <T extends Activity> T open(String module, Class<T> screen) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("VINResult", vin);
        data.put("event", "vin_scan");
        // Called with the launcher as context, so the screen's start is recorded on the launcher's
        // shadow.
        IntellijCall.create(module, "open").put("success", true).put("data", data).call(launcher, map -> result.set(map));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the work the screen posted during setup, before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void matadorVinResultConfirmsTheEditedVin() {
        KirinVinResultActivity screen = open("MatadorKirinVINResult", KirinVinResultActivity.class);
        screen.thirdEdit.setText("KP04278");
        screen.confirmButton.performClick();
        // The first two boxes still hold the VIN's first 9 characters, so 7 in the third box give
        // 16 and nothing is sent. The 8 below give 17.
        assertNull(result.get()); // 16 characters: not sent
        screen.thirdEdit.setText("kp042788");
        screen.confirmButton.performClick();
        // The boxes are joined and upper-cased: 1M8GDM9AX followed by KP042788.
        assertEquals("1M8GDM9AXKP042788", ((Map<?, ?>) result.get().get("data")).get("VINResult"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void matadorVinResultOpensWithAShortVinForTheUserToComplete() {
        vin = "1M8GD";
        KirinVinResultActivity screen = open("MatadorKirinVINResult", KirinVinResultActivity.class);
        // A 5-character VIN puts 3 characters in the first box and the remaining 2 in the second,
        // and leaves the third box empty.
        assertEquals("1M8", screen.firstEdit.getText().toString());
        assertEquals("GD", screen.secondEdit.getText().toString());
        assertEquals("", screen.thirdEdit.getText().toString());
    }

    @Test
    public void kirinVinResultConfirmsTheEditedVin() {
        VINResultActivity screen = open("kirinVINResult", VINResultActivity.class);
        assertEquals("1M8GDM9AXKP04278", screen.mEtVin.getText().toString());
        screen.mEtVin.setText("1m8gdm9axkp042788");
        screen.findViewById(com.lanvitor.android.sdk.camera.plugin.R.id.tv_confirm).performClick();
        assertEquals("1M8GDM9AXKP042788", ((Map<?, ?>) result.get().get("data")).get("VINResult"));
        assertEquals(true, result.get().get("success"));
    }
}
