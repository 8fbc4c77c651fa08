/*
 * These static overloads hide the FileUtils ones rather than overriding them, so the Context used
 * depends on which class a call names. Every other helper is inherited unchanged.
 */
package unnamed;

import java.util.List;

/**
 * H5 bundle 的文件操作：同 FileUtils，assets 取自 H5BundleManager 的 context
 */
public class FileUtils2 extends FileUtils {

    public static boolean makeDirs(String... paths) {
        return mkdirs(paths);
    }

    public static List<String> listAssets(String folder, Filter<String> filter) {
        return listAssets(H5BundleManager.sContext, folder, filter);
    }

    public static boolean copyAsset(String assetPath, String toPath) {
        return copyAsset(H5BundleManager.sContext, assetPath, toPath);
    }
}
