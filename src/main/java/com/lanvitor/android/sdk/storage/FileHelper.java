/*
 * File steps of the storage, reporting failure as false instead of exceptions. write syncs the new
 * content to a .tmp copy, moves the old file to .bak, renames the copy into place and then marks
 * the backup removed; revertBak finishes or undoes an interrupted replace. delete only renames to
 * the .del suffix, and deleteRealSpecial removes a path and its contents for real.
 */
package com.lanvitor.android.sdk.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * File steps of the storage: a file is replaced through a ".tmp" copy and a ".bak" of the old one,
 * and removed by marking it ".del" first (see StorageManagerInner.init).
 */
public final class FileHelper {

    public interface Filter<T> {
        boolean doFilter(T t);
    }

    /**
     * type 1: a file, 2: a directory.
     */
    public static boolean exists(int type, String path) {
        File file = new File(path);
        // Any other type checks bare existence, e.g. type 0 is true for a file or a directory.
        return type == 1 ? file.isFile() : type == 2 ? file.isDirectory() : file.exists();
    }

    public static boolean mkdirs(String path) {
        File dir = new File(path);
        // True also when the directory already exists; false when a plain file holds that name.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean newFiles(String path) {
        try {
            File file = new File(path);
            // True also for an existing file; createNewFile never overwrites one.
            return file.isFile() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static List<String> list(Filter<String> filter, String dir) {
        List<String> paths = new ArrayList<>();
        // listFiles is null when dir is missing or not a directory, which gives an empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (filter.doFilter(file.getAbsolutePath())) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * Marks the file for removal; deleteRealSpecial removes it later.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        // A missing path counts as deleted; the data stays on disk under the .del name until
        // deleteRealSpecial runs.
        return !file.exists() || file.renameTo(new File(path + StorageManagerInner.SUFFIX_DEL));
    }

    public static boolean deleteRealSpecial(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete removes only empty directories.
                deleteRealSpecial(child.getAbsolutePath());
            }
        }
        // Child failures are not checked; the result tells only whether this path is gone.
        return !file.exists() || file.delete();
    }

    /**
     * A ".bak" whose file is missing is put back (the replace stopped halfway); otherwise it is
     * dropped.
     */
    public static boolean revertBak(String dir) {
        for (String bak : list(new Filter<String>() {
            @Override
            public boolean doFilter(String filePath) {
                return filePath.endsWith(StorageManagerInner.SUFFIX_BAK);
            }
        }, dir)) {
            // Stripping the suffix gives the file this backup belongs to.
            File origin = new File(bak.substring(0, bak.length() - StorageManagerInner.SUFFIX_BAK.length()));
            // Origin present: the replace finished, so the backup is marked removed; origin
            // missing: the old content is renamed back. The first failure ends the loop with
            // false.
            if (origin.exists() ? !delete(bak) : !new File(bak).renameTo(origin)) {
                return false;
            }
        }
        return true;
    }

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static boolean write(String path, String content) {
        File file = new File(path);
        File tmp = new File(path + StorageManagerInner.SUFFIX_TMP);
        File bak = new File(path + StorageManagerInner.SUFFIX_BAK);
        // The new content reaches disk in .tmp before the old file is touched, so a failure here
        // leaves the original intact.
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.getFD().sync();
        } catch (IOException e) {
            return false;
        }
        // From here until tmp takes the name, only .bak holds the content, which revertBak
        // restores.
        if (file.exists() && !file.renameTo(bak)) {
            return false;
        }
        // The backup is only marked .del, not erased.
        return tmp.renameTo(file) && delete(bak.getAbsolutePath());
    }
}
