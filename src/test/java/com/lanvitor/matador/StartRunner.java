/*
 * Plays the launcher in a Robolectric run: it resolves the start intent, either this package's
 * launcher entry or a VIEW intent taken from the start.uri property. It then starts each activity
 * the previous one starts, for up to 10 activities. The activity left on top has its visible texts
 * printed depth first, and its decor view is drawn into a PNG under target.
 */
package com.lanvitor.matador;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StubServerRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.StubServer;

/**
 * The start command (see README): plays the launcher's part. The real App from the manifest is
 * booted by Robolectric, the stand-in server runs, and the launcher activity is started (or the
 * VIEW deep link given as -Dstart.uri); every activity it starts in turn is started too. Then the
 * activity on top and the texts it shows are printed, and a screenshot goes to target/start.png.
 */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String uri = System.getProperty("start.uri", "");
        Intent intent = uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Stays null only when the very first intent resolves to no activity, and then nothing is
        // printed or drawn.
        Activity top = null;
        // Each pass consumes one started intent, so a splash that starts a login page takes 2
        // passes and leaves the login page on top.
        for (int hops = 0; intent != null && hops < 10; hops++) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("no activity for " + intent);
                break;
            }
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() runs create, start and resume, so starts made in any of these steps are
            // recorded.
            top = Robolectric.buildActivity(type, intent).setup().get();
            // Runs work already posted to the main looper, so starts made from it are recorded
            // before the checks below.
            ShadowLooper.idleMainLooper();
            // Starts made through the application context are recorded on the application's
            // shadow, and those made by the activity on its own shadow. The application's are read
            // first.
            intent = Shadows.shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                intent = Shadows.shadowOf(top).getNextStartedActivity();
            }
        }
        if (top == null) {
            return;
        }
        System.out.println("top activity: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        printTexts(root);
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still gets a 1x1 bitmap.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream fails to open if the
        // target folder is missing.
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Skips every view that is not VISIBLE, together with its whole subtree, and prints only
     * non-empty texts.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
