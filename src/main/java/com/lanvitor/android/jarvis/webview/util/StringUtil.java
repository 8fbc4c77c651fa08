/*
 * Parses and compares bundle file names such as id.jarvisapp.bundle.1.8.0.zip, and tests URL
 * scheme prefixes. compareBundle reduces both names through extractVersion and returns 1 or 0
 * under the rules traced at its steps. getBundleName and compareBundleName take the second
 * dot-separated segment as the name. getBundleDir strips ".zip".
 */
package com.lanvitor.android.jarvis.webview.util;

import android.text.TextUtils;

public class StringUtil {

    /**
     * 兼容本地bundle包之间进行比较
     *
     * @param serverVersion 服务端的版本
     * @param clientVersion 缓存版本
     * @return 1 缓存版本大于服务端版本、服务端版本为空或存在rc/beta版本，否则 0
     */
    public static int compareBundle(String serverVersion, String clientVersion) {
        try {
            // An empty server version gives 1 before the client version is looked at, and an empty
            // client version gives 0.
            if (TextUtils.isEmpty(serverVersion)) {
                return 1;
            }
            if (TextUtils.isEmpty(clientVersion)) {
                return 0;
            }

            serverVersion = extractVersion(serverVersion);
            clientVersion = extractVersion(clientVersion);

            String[] leftArr = serverVersion.split("\\.");
            String[] rightArr = clientVersion.split("\\.");

            boolean serverIsPreRelease = serverVersion.startsWith("rc") || serverVersion.startsWith("beta");
            boolean clientIsPreRelease = clientVersion.startsWith("rc") || clientVersion.startsWith("beta");

            //beta与rc版本处理
            if (serverIsPreRelease && clientIsPreRelease) {
                // Index 0 is the label "rc" or "beta", so labels that differ give 1.
                if (!TextUtils.equals(leftArr[0], rightArr[0])) {
                    return 1;
                }
                // The same label compares the number after it, e.g. server rc.3 and client rc.4
                // give 1, while rc.4 and rc.4 give 0.
                Long left = Long.valueOf(leftArr[1]);
                Long right = Long.valueOf(rightArr[1]);
                return right > left ? 1 : 0;
            } else if (serverIsPreRelease) {
                return 1;
            } else if (clientIsPreRelease) {
                return 1;
            }

            //正式版本，左值对应服务端，右值对应缓存版本
            int max = leftArr.length;
            // Only the segments both versions have are compared here.
            if (rightArr.length < leftArr.length) {
                max = rightArr.length;
            }
            int result = 0;
            // The first differing segment decides. Example: server 1.8.0 and client 1.9 give 1 at
            // index 1; server 1.9 and client 1.8.0 set -1, which ends in 0.
            for (int index = 0; index < max; index++) {
                int left = Integer.valueOf(leftArr[index]);
                int right = Integer.valueOf(rightArr[index]);
                if (right > left) {
                    result = 1;
                    break;
                } else if (right < left) {
                    result = -1;
                    break;
                }
            }
            if (result > 0) { // right中的值大
                return 1;
            } else if (rightArr.length > leftArr.length && result == 0) {
                return 1;
            }
        } catch (Exception ignore) {
            return 0;
        }
        return 0;
    }

    /**
     * 去除版本中的关键字
     *
     * @param version 原版本
     * @return 处理后的版本
     */
    public static String extractVersion(String version) {
        // 关键字版本
        if (version.contains("beta") || version.contains("rc")) {
            // Any name containing "beta" or "rc" anywhere takes this branch. Example:
            // "id.app.bundle-rc.3.zip" gives "rc.3", while a name without "-" gives "".
            String[] versionArr = version.split("-");
            if (versionArr.length >= 2) {
                return versionArr[1].replace(".zip", "");
            } else {
                return "";
            }
        }
        String[] arr = version.split("\\.");
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < arr.length; index++) {
            // For a release, keeps every dot segment except the first two, a non-numeric third and
            // the last. Example: [a, b, 1, 8, 0, zip] and [a, b, bundle, 1, 8, 0, zip] keep "1.8.0".
            if (index != 0 && index != 1 && index != arr.length - 1
                    && !(index == 2 && !TextUtils.isDigitsOnly(arr[index]))) {
                builder.append(arr[index]);
                // No dot after index arr.length - 2, the last segment kept, so the result has no
                // trailing dot.
                if (index != arr.length - 2) {
                    builder.append(".");
                }
            }
        }
        return builder.toString();
    }

    /**
     * 截取bundle名，例如：id.jarvisapp.bundle.1.8.0.zip，bundle名就是jarvisapp
     *
     * @param version 原版本
     * @return bundle名
     */
    public static String getBundleName(String version) {
        String[] arr = version.split("\\.");
        if (arr.length >= 2) {
            // Example: "id.jarvisapp.bundle.1.8.0.zip" gives "jarvisapp"; a name with no dot gives
            // "".
            return arr[1];
        }
        return "";
    }

    /**
     * 兼容本地缓存的bundle版本zip包解压后的目录名，剔除".zip"
     * case： id.jarvisapp.bundle.1.8.0.zip，执行解压后得到的文件夹名为id.jarvisapp.bundle.1.8.0
     *
     * @param bundleZipName bundle zip包名
     * @return bundle zip解压的文件夹名
     */
    public static String getBundleDir(String bundleZipName) {
        // Removes every ".zip" in the name, not only a trailing one.
        return bundleZipName.replace(".zip", "");
    }

    /**
     * 判断两个bundle是否相同，单应用场景下 id.jarvisapp.bundle.0.0.1.zip 与 id.jarvisapp.bundle.0.0.2.zip
     * 这种格式进行比较，取出其中的jarvisapp比较即可
     * 多应用场景下 id.jarvisapp-b.bundle.0.0.1.zip 与 id.jarvisapp-a.bundle.0.0.1.zip 这种格式进行比较，
     * 会取 jarvisapp-b 与 jarvisapp-a 进行比较，得到 0
     *
     * @param bundleNameWithVersion 不区分版本的bundle名
     * @param targetName            不区分版本的bundle名
     * @return 相同返回 1，否则 0
     */
    public static int compareBundleName(String bundleNameWithVersion, String targetName) {
        if (TextUtils.isEmpty(bundleNameWithVersion)) {
            return 0;
        }
        if (TextUtils.isEmpty(targetName)) {
            return 0;
        }
        String[] versionArr = bundleNameWithVersion.split("\\.");
        String[] targetArr = targetName.split("\\.");
        // Only the second segment is compared, so the first segment and the version are ignored:
        // a.x.zip and b.x.zip give 1.
        if (versionArr.length >= 2 && targetArr.length >= 2) {
            String versionOnlyName = versionArr[1];
            String targetOnlyName = targetArr[1];
            if (!TextUtils.isEmpty(versionOnlyName) && !TextUtils.isEmpty(targetOnlyName) && versionOnlyName.equals(targetOnlyName)) {
                return 1;
            }
        }
        return 0;
    }


    /**
     * These three prefix checks throw on null, unlike isHttp.
     */
    public static boolean isAppSchemeUri(String url) {
        return url.startsWith("android-app://");
    }

    public static boolean isIntentSchemeUri(String url) {
        return url.startsWith("intent://");
    }

    public static boolean isJockeySchemeUri(String url) {
        return url.startsWith("jockey://");
    }

    public static boolean isHttp(String url) {
        // Case-insensitive prefix, so "https" and "HTTP" also match; null or empty gives false.
        return !TextUtils.isEmpty(url) && url.length() >= 2 && url.toLowerCase().startsWith("http");
    }

    /**
     * 生成容器内部的url触发协议 scheme://appScheme/jarvisWebviewNavigation
     * Case：如果appScheme为 android-xxx
     * 则返回 scheme://android-xxx/jarvisWebviewNavigation
     *
     * @param appScheme 应用的scheme
     * @return 内策略化后的跳转url
     */
    public static String getProtocol(String appScheme) {
        if (TextUtils.isEmpty(appScheme)) {
            return null;
        }
        return "scheme" + "://" + appScheme + "/" + "jarvisWebviewNavigation";
    }

}
