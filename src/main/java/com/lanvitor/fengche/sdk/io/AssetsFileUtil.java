/*
 * Reads a whole text asset from the app's assets as UTF-8 and returns it as one string with its
 * line breaks removed; any failure to open or read it surfaces as a NullPointerException that
 * names the file.
 */
package com.lanvitor.fengche.sdk.io;

import android.content.Context;

import androidx.annotation.WorkerThread;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件读取工具类
 *
 */
public class AssetsFileUtil {

    @WorkerThread
    public static String getContentsOfFile(Context context, String fileName) {
        try {
            InputStream is =context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so the lines are joined with nothing between them:
            // "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            // Every exception, including a missing asset or an unsupported charset, becomes a
            // NullPointerException carrying the file name.
            throw new NullPointerException(String.format("There was an error parsing the file '%s'", fileName));
        }
    }
}
