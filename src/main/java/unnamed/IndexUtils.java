/*
 * Reads and writes the RN bundle index as JSON with one shared Gson. saveRestartEffect writes to
 * restartEffectIdxPath, and the other writes go to RNBundleManager2.idxPath. Every write goes
 * through a temporary file that is moved over the target. Mutators load a fresh copy, change it
 * and save it, all under the class lock of these static synchronized methods.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvitor.android.jarvis.rn.bundle.manager.model.JarvisRNBundleIdx;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * RN 索引 jarvis-rn.idx 的读写
 */
public class IndexUtils {
    public static final Gson gson = new Gson();

    public static synchronized JarvisRNBundleIdx load() {
        String text = FileUtils.readText(RNBundleManager2.idxPath);
        // A missing file, empty text or null parse gives an empty index whose rn map is not null.
        JarvisRNBundleIdx idx = TextUtils.isEmpty(text) ? null : gson.fromJson(text, JarvisRNBundleIdx.class);
        if (idx == null) idx = new JarvisRNBundleIdx();
        if (idx.rn == null) idx.rn = new HashMap<>();
        return idx;
    }

    public static synchronized boolean save(JarvisRNBundleIdx idx) {
        return write(idx, RNBundleManager2.idxPath);
    }

    /**
     * 下次启动时生效（recoverInterruptedUpdate 替换当前索引）
     */
    public static synchronized boolean saveRestartEffect(JarvisRNBundleIdx idx) {
        return write(idx, RNBundleManager2.restartEffectIdxPath);
    }

    private static boolean write(JarvisRNBundleIdx idx, String path) {
        String tmp = path + RNBundleManager2.tmpSuffix;
        return FileUtils.writeText(tmp, gson.toJson(idx)) && FileUtils.move(tmp, path);
    }

    /**
     * 把模块切到已安装的版本
     */
    public static synchronized boolean register(String name, String version) {
        JarvisRNBundleIdx idx = load();
        return saveAndRegister(idx, name, version);
    }

    public static synchronized boolean saveAndRegister(JarvisRNBundleIdx idx, String name, String version) {
        JarvisRNBundleIdx.NameInfo nameInfo = idx.rn.get(name);
        // Only a version already listed under the name can be made current. Otherwise it returns
        // false and nothing is written.
        if (nameInfo == null || nameInfo.version == null || !nameInfo.version.containsKey(version)) return false;
        nameInfo.curVersion = version;
        return save(idx);
    }

    /**
     * 去掉目录已不存在的版本
     */
    public static synchronized boolean rebuildIndex() {
        JarvisRNBundleIdx idx = load();
        for (JarvisRNBundleIdx.NameInfo nameInfo : idx.rn.values()) {
            // Unlike the H5 rebuild, curVersion is left as it is even when its entry is removed.
            if (nameInfo.version == null) continue;
            Iterator<Map.Entry<String, JarvisRNBundleIdx.VersionInfo>> it = nameInfo.version.entrySet().iterator();
            while (it.hasNext()) {
                String pathname = it.next().getValue().pathname;
                if (pathname == null || !new File(pathname).isDirectory()) it.remove();
            }
        }
        return save(idx);
    }

    /**
     * 按点分数字比较：a 大于 b 为正
     */
    public static int compareVersion(String a, String b) {
        // Parts are compared as numbers after dropping non-digits, and missing parts count as 0.
        // For example, "1.10" beats "1.9" because 10 > 9, "1.0" equals "1", and "2.1-beta" reads
        // as 2.1.
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0, r = i < right.length ? parse(right[i]) : 0;
            if (l != r) return l < r ? -1 : 1;
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            // A part with no digits, such as "x", becomes "" and parses as 0. A part too large for
            // int also gives 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
