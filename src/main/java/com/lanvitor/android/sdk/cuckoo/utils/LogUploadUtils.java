/*
 * Sets the on-disk layout Cuckoo uses below the app's files directory, and keeps the most recent
 * track id in a one-line file.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import com.lanvitor.android.sdk.cuckoo.Cuckoo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Cuckoo 的文件目录（应用私有目录 cuckoo 下）与上次上传的 track id。
 */
public final class LogUploadUtils {

    /**
     * Evaluated when the class loads, so Cuckoo.getApplication must already return the application
     * when this class is first used.
     */
    public static final String ROOT_PATH = Cuckoo.getApplication().getFilesDir() + File.separator + "cuckoo";
    /** 等待上传的日志包 cuckoo_<trackId>.zip */
    public static final String UPLOAD_PATH = ROOT_PATH + File.separator + "cuckoo_upload";
    public static final String IMG_DIR = ROOT_PATH + File.separator + "img";
    public static final String CRASH_DIR = ROOT_PATH + File.separator + "crash";
    public static final String ANR_DIR = ROOT_PATH + File.separator + "anr";
    public static final File TRACK_ID_FILE = new File(ROOT_PATH, "lastTrackId");

    public static String readLastTrackId() {
        // Returns only the first line; null when the file is missing, unreadable or empty.
        try (BufferedReader reader = new BufferedReader(new FileReader(TRACK_ID_FILE))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeTrackId(String trackId) {
        // The root directory is created first because FileWriter cannot create parent directories;
        // the file is overwritten, not appended to.
        FileUtils.createOrExistsDir(ROOT_PATH);
        try (FileWriter writer = new FileWriter(TRACK_ID_FILE)) {
            writer.write(trackId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
