/*
 * File helpers for logs and screenshots: creating and emptying directories, storage permission,
 * saving bitmaps, and joining, zipping and unzipping log files. IO failures are printed, not
 * thrown. zip and combineFiles then delete the partial output but still return its File, so
 * callers need to check exists(). unzip groups the extracted files by plugin code so they can be
 * sorted, combined and zipped again.
 */
package com.lanvitor.android.sdk.cuckoo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanvitor.android.sdk.cuckoo.Cuckoo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class FileUtils {

    public static final int WRITE_PERMISSION_REQUEST_CODE = 100;

    public static boolean createOrExistsDir(String dirPath) {
        File dir = new File(dirPath);
        // True when the directory already exists or was created; false when a file occupies the
        // path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        // Null or empty paths return false.
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // A file that does not exist counts as deleted, so a second delete still returns true;
        // only null or a failed delete returns false.
        return file != null && (!file.exists() || file.delete());
    }

    public static void deleteAllInDir(String dirPath) {
        // listFiles returns null when the path is not a readable directory, and then there is
        // nothing to do.
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories are emptied first because File.delete cannot remove a
                    // non-empty directory; the directory passed in is kept.
                    deleteAllInDir(file.getPath());
                }
                file.delete();
            }
        }
    }

    public static boolean requestWritePermission(Activity activity) {
        return requestWritePermission(activity, WRITE_PERMISSION_REQUEST_CODE);
    }

    /**
     * True when granted; otherwise asks for it and returns false.
     */
    public static boolean requestWritePermission(Activity activity, int requestCode) {
        // If permission is already granted there is no prompt; otherwise the outcome arrives in
        // the activity's onRequestPermissionsResult with requestCode.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    /**
     * Writes the bitmap as a PNG into dirPath and returns its path, or null on failure.
     */
    public static String saveBitmap(String dirPath, Bitmap bitmap) {
        createOrExistsDir(dirPath);
        // The file is named after the current time in milliseconds, so saves within one
        // millisecond share a name.
        File file = new File(dirPath, System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveBitmapToAlbum(Bitmap bitmap) {
        // Inserts into the shared gallery through MediaStore with a timestamped title; the
        // returned URI is dropped.
        MediaStore.Images.Media.insertImage(Cuckoo.getApplication().getContentResolver(), bitmap, "cuckoo_" + System.currentTimeMillis(), null);
    }

    public static void sortFiles(List<File> files) {
        // File ordering compares path strings, so names sort lexicographically: "log.10" comes
        // before "log.2".
        Collections.sort(files);
    }

    /**
     * Joins the files, in order, into one new file.
     */
    public static File combineFiles(List<File> files, String filePath) {
        File target = new File(filePath);
        try (OutputStream out = new FileOutputStream(target)) {
            for (File file : files) {
                // Each input is closed after it is copied, while the single output stays open
                // across the loop.
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file, but target is still returned.
            deleteFile(target);
        }
        return target;
    }

    /**
     * Extracts every entry into destDir and lists the files under their key, the name before its
     * first '.' (the plugin code of a log file).
     */
    public static void unzip(String zipPath, String destDir, Map<String, List<File>> map) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Only the last segment of the entry name is kept, so entries from subfolders land
                // flat in destDir and entries with the same name overwrite each other.
                File file = new File(destDir, new File(entry.getName()).getName());
                try (OutputStream out = new FileOutputStream(file)) {
                    // Copies only the current entry, because ZipInputStream reports end of stream
                    // at the end of each entry.
                    copy(in, out);
                }
                // "stack.3.log" gets the key "stack"; a name without a dot becomes its own key.
                String key = file.getName().split("\\.")[0];
                if (!map.containsKey(key)) {
                    map.put(key, new ArrayList<File>());
                }
                map.get(key).add(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the files (none when null) into dirPath/zipName.
     */
    public static File zip(String dirPath, String zipName, List<File> files) {
        File zipFile = new File(dirPath, zipName);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (files != null) {
                for (File file : files) {
                    // Entries use bare file names, so two inputs with the same name make
                    // putNextEntry throw a duplicate-entry ZipException, which the catch below
                    // handles by deleting the zip.
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(zipFile);
        }
        return zipFile;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Loops until read returns -1; with a non-empty buffer a blocking read never returns 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
