/*
 * Static file helpers that report results as booleans instead of throwing; only mergeFile lets
 * IOException reach the caller.
 */
package com.lanvitor.android.sdk.hototogisu.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    public static boolean createOrExistsDir(String dirPath) {
        File dir = new File(dirPath);
        // True when the directory already exists or was created along with its missing parents;
        // false when a plain file has that path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createOrExistsFile(String filePath) {
        return createOrExistsFile(new File(filePath));
    }

    public static boolean createOrExistsFile(File file) {
        if (file.exists()) {
            // An existing path counts as success only when it is a regular file, not a directory.
            return file.isFile();
        }
        File parent = file.getParentFile();
        try {
            // Parent directories are created first because createNewFile fails when they are
            // missing; an IOException is printed and reported as false.
            return (parent == null || createOrExistsDir(parent.getPath())) && file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 0 when the file does not exist.
     */
    public static long getFileLength(String filePath) {
        // A null path also gives 0.
        return filePath == null ? 0 : new File(filePath).length();
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted, so only a null argument or a failed delete gives
        // false.
        return file != null && (!file.exists() || file.delete());
    }

    public static boolean deleteAllInDir(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        boolean deleted = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories are emptied first because File.delete fails on a non-empty
                    // directory; the recursive result is dropped, but a directory left non-empty
                    // then fails its own delete and clears deleted.
                    deleteAllInDir(file.getPath());
                }
                deleted &= file.delete();
            }
        }
        return deleted;
    }

    /**
     * Renames the file within its directory.
     */
    public static boolean rename(File file, String newName) {
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    /**
     * Appends the content of src to the end of target.
     */
    public static void mergeFile(File target, File src) throws IOException {
        // target is opened in append mode, so its existing bytes stay; try-with-resources closes
        // both streams even if a read or write throws.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target, true)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * The destination's directory is created first and that result is not checked; the move itself
     * is a rename, so its outcome is only renameTo's boolean.
     */
    public static boolean moveFile(File src, File dest) {
        createOrExistsDir(dest.getParent());
        return src.renameTo(dest);
    }
}
