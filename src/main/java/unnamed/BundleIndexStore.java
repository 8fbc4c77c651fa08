/*
 * Keeps the H5 bundle index as JSON in the file at H5BundleManager.indexFile, parsed and written
 * with one shared Gson. Each mutator reads a fresh copy with getIndex, changes it and writes it
 * back through saveIndex, which writes a temporary file and then moves it over the index. The
 * read-modify-write methods are static synchronized on this class, so two of them cannot
 * interleave. A caller that takes an index from getIndex and later calls saveIndex holds no lock
 * between the two calls.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvitor.android.jarvis.webview.bundle.manager.model.JarvisWebviewBundleIdx;
import com.lanvitor.android.jarvis.webview.util.StringUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * H5 bundle 索引 jarvis-h5.idx 的读写
 */
public class BundleIndexStore {
    public static final Gson gson = new Gson();

    public static synchronized JarvisWebviewBundleIdx getIndex() {
        // A null index path, an unreadable or empty file, or JSON that parses to null all yield an
        // empty index with an empty h5 map, so callers can use index.h5 without null checks.
        String text = H5BundleManager.indexFile == null ? null : FileUtils.readText(H5BundleManager.indexFile);
        JarvisWebviewBundleIdx index = TextUtils.isEmpty(text) ? null : gson.fromJson(text, JarvisWebviewBundleIdx.class);
        if (index == null) index = new JarvisWebviewBundleIdx();
        if (index.h5 == null) index.h5 = new java.util.HashMap<>();
        return index;
    }

    /**
     * 先写临时文件再替换，避免中断时索引损坏
     */
    public static synchronized boolean saveIndex(JarvisWebviewBundleIdx index) {
        String tmp = H5BundleManager.indexFile + H5BundleManager.tmpSuffix;
        return FileUtils.writeText(tmp, gson.toJson(index)) && FileUtils.move(tmp, H5BundleManager.indexFile);
    }

    public static synchronized boolean setCurrentVersion(String name, String version) {
        JarvisWebviewBundleIdx index = getIndex();
        JarvisWebviewBundleIdx.NameInfo nameInfo = index.h5.get(name);
        // Only a version already listed under the name can become current. An unknown name or
        // version returns false and leaves the file untouched.
        if (nameInfo == null || nameInfo.version == null || !nameInfo.version.containsKey(version)) return false;
        nameInfo.curVersion = version;
        return saveIndex(index);
    }

    public static synchronized boolean setEnable(String name, boolean enable) {
        JarvisWebviewBundleIdx index = getIndex();
        JarvisWebviewBundleIdx.NameInfo nameInfo = index.h5.get(name);
        if (nameInfo == null) return false;
        nameInfo.enable = enable;
        return saveIndex(index);
    }

    /**
     * 去掉目录已不存在的版本；当前版本不在时清空当前版本
     */
    public static synchronized boolean rebuildIndex() {
        JarvisWebviewBundleIdx index = getIndex();
        for (JarvisWebviewBundleIdx.NameInfo nameInfo : index.h5.values()) {
            if (nameInfo.version == null) continue;
            Iterator<Map.Entry<String, JarvisWebviewBundleIdx.VersionInfo>> it = nameInfo.version.entrySet().iterator();
            while (it.hasNext()) {
                String pathname = it.next().getValue().pathname;
                if (pathname == null || !new File(pathname).isDirectory()) it.remove();
            }
            // If the current version's directory is gone, its entry was just removed and
            // curVersion becomes the empty string. For example, curVersion "1.2" whose pathname is
            // no longer a directory ends up as "".
            if (!nameInfo.version.containsKey(nameInfo.curVersion)) nameInfo.curVersion = "";
        }
        return saveIndex(index);
    }

    public static String normalizeVersion(String version) {
        return StringUtil.extractVersion(version);
    }

    /**
     * 1：version 比 current 新，否则 0
     */
    public static int compareVersion(String current, String version) {
        return StringUtil.compareBundle(current, version);
    }
}
