/*
 * Path and index helpers for RN modules. A version directory holds bundle.zip or mini.zip, and
 * unpack extracts it into that same directory to produce index.android.bundle. The asset checks
 * list a module's asset directory, and the index checks look up IndexUtils' loaded index by module
 * name and current version. toModuleInfo builds a module description whose bundle path points at
 * the extracted file.
 */
package unnamed;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.JarvisRNBundleIdx;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.RNModuleInfo;

import java.io.File;
import java.util.List;

/**
 * RN 包文件：版本目录下的 bundle.zip（或精简版 mini.zip）解压出 index.android.bundle
 */
public class BundleFileUtils {
    public static final String BUNDLE_ZIP = "bundle.zip";
    public static final String MINI_ZIP = "mini.zip";
    public static final String BUNDLE_FILE = "index.android.bundle";

    public static String getFileType(boolean mini) {
        return mini ? MINI_ZIP : BUNDLE_ZIP;
    }

    /**
     * assets 模块目录中的包文件，优先精简版
     */
    public static String getAssetFileType(Context context, String dirPath) {
        List<String> files = FileUtils.listAssets(context, dirPath, null);
        // When both archives are present mini.zip wins, and when neither is, bundle.zip is still
        // returned.
        return files.contains(MINI_ZIP) ? MINI_ZIP : BUNDLE_ZIP;
    }

    public static boolean isValidAssetModule(Context context, String dirPath) {
        List<String> files = FileUtils.listAssets(context, dirPath, null);
        return files.contains(RNBundleManager2.moduleInfoFileName) && (files.contains(BUNDLE_ZIP) || files.contains(MINI_ZIP));
    }

    /**
     * 解压到包文件所在的版本目录
     */
    public static boolean unpack(Context context, String userId, String zipPath) {
        // Success needs both the unzip and the extracted bundle file; userId plays no part in the
        // check.
        return FileUtils.unzip(zipPath, new File(zipPath).getParent()) && isUnpack(userId, zipPath);
    }

    public static boolean isUnpack(String userId, String zipPath) {
        return new File(new File(zipPath).getParent(), BUNDLE_FILE).isFile();
    }

    /**
     * 模块当前版本是否已解压
     */
    public static boolean isUnpacked(String moduleName) {
        JarvisRNBundleIdx.NameInfo nameInfo = IndexUtils.load().rn.get(moduleName);
        // A module missing from the index, one with no version map, or one with no entry for its
        // curVersion all count as not unpacked.
        if (nameInfo == null || nameInfo.version == null) return false;
        JarvisRNBundleIdx.VersionInfo versionInfo = nameInfo.version.get(nameInfo.curVersion);
        return versionInfo != null && versionInfo.isUnpack;
    }

    /**
     * module_info.json 中声明的原生路由（router 字段），没有时为 null
     */
    public static String parseRouterData(String content) {
        JsonObject info = JsonParser.parseString(content).getAsJsonObject();
        JsonElement router = info.get("router");
        // The router value is returned as JSON text, so a string keeps its quotes, and a missing
        // key or JSON null gives null. Content that is not a JSON object throws.
        return router == null || router.isJsonNull() ? null : router.toString();
    }

    public static RNModuleInfo toModuleInfo(String name, String version, JarvisRNBundleIdx.VersionInfo versionInfo) {
        RNModuleInfo info = new RNModuleInfo();
        info.name = name;
        info.version = version;
        info.branch = versionInfo.branch;
        info.hosts = versionInfo.hosts;
        info.filePath = versionInfo.pathname + File.separator + BUNDLE_FILE;
        return info;
    }
}
