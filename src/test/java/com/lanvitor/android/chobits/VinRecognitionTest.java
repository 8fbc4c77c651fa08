/*
 * Checks three parts of the VIN code under Robolectric. Building the recognition service must end
 * in a LineDetector initialization error whose cause reports missing native TF methods. VIN
 * validation must honour the check digit and reject characters it cannot map, and the recognizer
 * must read a bitmap's red channel as floats in 0..1.
 */
package com.lanvitor.android.chobits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanvitor.android.chobits.util.ValidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServerRunner;

@RunWith(StubServerRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VinRecognitionTest {

    /** The models (and TensorFlow's Android natives) are not here: the service stops at loading them. */
    @Test
    public void serviceStopsAtLoadingTheDetectorModel() {
        try {
            new VinRecognitionService(RuntimeEnvironment.getApplication().getAssets());
        } catch (Throwable e) {
            assertEquals("Error initializing LineDetector!", e.getMessage());
            assertTrue(e.getCause().getMessage().startsWith("Native TF methods not found"));
            return;
        }
        // Reached only if construction succeeded, which this test counts as a failure.
        throw new AssertionError("the models are not in the project");
    }

    @Test
    public void checkVinTakesTheCheckDigitAndRejectsUnmappedCharacters() {
        assertTrue(ValidUtils.checkVIN("1M8GDM9AXKP042788"));
        // The same VIN with its ninth character, the check digit, changed from X to 1.
        assertFalse(ValidUtils.checkVIN("1M8GDM9A1KP042788"));
        assertFalse(ValidUtils.checkVIN("1M8GDM9AXKP04278Q")); // threw NullPointerException before
    }

    @Test
    public void recognizerInputIsTheRedChannelRowByRow() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.rgb(51, 0, 0));
        bitmap.setPixel(1, 0, Color.rgb(255, 9, 9));
        // 51/255 is 0.2 and 255/255 is 1. The green and blue values of 9 are ignored, and the
        // pixels come out in row order.
        assertArrayEquals(new float[]{0.2f, 1f}, LineRecognizer.bitmapToFloatArray(bitmap), 1e-6f);
    }
}
