/*
 * File helpers for bundle storage that report failure as false, null or an empty string instead of
 * throwing. delete only renames a path to path + ".del", and purge does the real recursive
 * removal. move relies on purge to clear an occupied target. The asset overloads without a Context
 * take it from the RNBundleManager2 singleton.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * RN bundle 的文件操作；删除先改名为 .del，由 purge 真正清除
 */
public class FileUtils {

    /**
     * Predicate used by listFiles and listAssets. listFiles passes absolute paths and listAssets
     * passes bare asset names.
     */
    public interface Filter<T> {
        boolean doFilter(T param);
    }

    /**
     * @param type 1 文件，2 目录；全部存在才返回 true
     */
    public static boolean exists(int type, String... paths) {
        for (String path : paths) {
            File file = new File(path);
            // Type 1 checks for a regular file and any other value checks for a directory. The
            // first failing path ends the check, and an empty path list gives true.
            if (type == 1 ? !file.isFile() : !file.isDirectory()) return false;
        }
        return true;
    }

    public static boolean mkdirs(String... paths) {
        for (String path : paths) {
            File dir = new File(path);
            // An existing directory counts as success, so calling this again is harmless.
            if (!dir.isDirectory() && !dir.mkdirs()) return false;
        }
        return true;
    }

    public static boolean createFiles(String... paths) {
        try {
            for (String path : paths) {
                File file = new File(path);
                if (!file.isFile() && !file.createNewFile()) return false;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 移动文件或目录，覆盖目标
     */
    public static boolean move(String from, String to) {
        File target = new File(to);
        // Whatever is at the target, a file or a whole tree, is purged first so renameTo can take
        // its place. If the purge fails, nothing is moved.
        if (target.exists() && !purge(to)) return false;
        File parent = target.getParentFile();
        // Parent directories are created first because renameTo does not create them.
        if (parent != null) parent.mkdirs();
        return new File(from).renameTo(target);
    }

    public static boolean delete(String path) {
        if (!new File(path).exists()) return true;
        String trash = path + ".del";
        // An older .del at the same name is purged first so the rename has a free target. For
        // example, deleting "a.zip" clears "a.zip.del" and then renames "a.zip" to it. A path that
        // does not exist counts as already deleted.
        return purge(trash) && new File(path).renameTo(new File(trash));
    }

    public static boolean purge(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, so recursion stops there and
        // only the delete below runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!purge(child.getPath())) return false;
            }
        }
        // A path that no longer exists counts as removed.
        return !file.exists() || file.delete();
    }

    /**
     * 把中断留下的 x.bak 恢复为 x
     */
    public static boolean revertBackups(String... dirs) {
        boolean ok = true;
        for (String bak : listFiles(name -> name.endsWith(".bak"), dirs)) {
            // Strips the four characters of ".bak", so "index.bak" is moved back over "index". ok
            // stays false once any move fails, but the remaining backups are still tried.
            ok &= move(bak, bak.substring(0, bak.length() - 4));
        }
        return ok;
    }

    /**
     * 各目录下一层的文件与目录（绝对路径），filter 为空时全部返回
     */
    public static List<String> listFiles(Filter<String> filter, String... dirs) {
        List<String> list = new ArrayList<>();
        for (String dir : dirs) {
            File[] files = new File(dir).listFiles();
            // A missing or non-directory entry in dirs is skipped instead of failing the whole
            // listing.
            if (files == null) continue;
            for (File file : files) {
                if (filter == null || filter.doFilter(file.getAbsolutePath())) list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    public static List<String> listAssets(String folder, Filter<String> filter) {
        return listAssets(RNBundleManager2.getInstance().getContext(), folder, filter);
    }

    public static List<String> listAssets(Context context, String folder, Filter<String> filter) {
        List<String> list = new ArrayList<>();
        try {
            // On an IOException the stack trace is printed and the empty list is returned.
            String[] names = context.getAssets().list(folder);
            if (names != null) {
                for (String name : names) {
                    if (filter == null || filter.doFilter(name)) list.add(name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static boolean copyAsset(String assetPath, String toPath) {
        return copyAsset(RNBundleManager2.getInstance().getContext(), assetPath, toPath);
    }

    public static boolean copyAsset(Context context, String assetPath, String toPath) {
        File target = new File(toPath);
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readAsset(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeText(String path, String text) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static InputStream openFile(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) digest.update(buffer, 0, n);
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, giving a 32-character string. Any
            // failure returns the empty string.
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解压到 toDir，拒绝指向目录之外的条目
     */
    public static boolean unzip(String zipPath, String toDir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            String base = new File(toDir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(toDir, entry.getName());
                // An entry whose canonical path leaves toDir, such as "../x", stops extraction
                // with false. The trailing separator in base keeps a sibling such as toDir + "2"
                // from passing the prefix test.
                if (!file.getCanonicalPath().startsWith(base)) return false;
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        // copy stops at the end of the current entry, because ZipInputStream
                        // signals end of data there.
                        copy(in, out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readStream(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        // The whole stream is buffered in memory and decoded as UTF-8.
        return out.toString("UTF-8");
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    }
}
