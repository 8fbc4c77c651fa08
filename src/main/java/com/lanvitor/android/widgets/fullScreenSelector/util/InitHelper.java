package com.lanvitor.android.widgets.fullScreenSelector.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InitHelper {

    public static final String CITY_MODEL_DB = "city_v7.db";

    /**
     * Copies the prebuilt city database from the assets into the files dir, when it is not there
     * yet or when force is set.
     */
    public static void checkCityModelDbFile(Context context, boolean force) throws IOException {
        File file = new File(context.getFilesDir(), CITY_MODEL_DB);
        if (file.exists() && !force) {
            return;
        }
        try (InputStream in = context.getAssets().open(CITY_MODEL_DB);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A partly copied file would pass the exists check above on the next call.
            file.delete();
            throw e;
        }
    }
}
