/*
 * Builds and caches the user-agent strings sent with HTTP API calls and WebView requests. The HTTP
 * agent is built from a shared key/value map: static device fields, app name and version supplied
 * through init, and version fields read through AppPackageInfo for two fixed package names. The
 * agent is rendered as space-separated "Key/value" tokens. The WebView agent is the platform's
 * default WebView agent with control characters replaced, followed by the HTTP agent. Both are
 * cached under a class lock until invalidCurrentUserAgent clears them. A separate path appends a
 * timestamp token and an MD5 signature of the sorted query string to a user agent.
 */
package com.lanvitor.android.utils.useragent;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public final class UserAgentUtil {

  /**
   * HashMap iteration order is unspecified, so token order in the built agent is not fixed; null
   * values are kept as entries but left out of the output.
   */
  public static final Map<String, String> UA_PAIRS = new HashMap<>();
  public static Application application;
  public static String cachedHttpUserAgent;
  public static String cachedWebViewUserAgent;

  static {
    UA_PAIRS.put("Platform", "Android");
    UA_PAIRS.put("Jockey", "true");
    UA_PAIRS.put("OSVersion", encodeIfNeeded(Build.VERSION.RELEASE));
    UA_PAIRS.put("Device", encodeIfNeeded(Build.MODEL));
    UA_PAIRS.put("DalvikVersion", System.getProperty("java.vm.version"));
    // Placeholders stay null, and so are omitted from the agent, until init fills them.
    UA_PAIRS.put("AppName", null);
    UA_PAIRS.put("AppVersion", null);
  }

  public static class DefaultUserAgentHelper {
    public static String readDefaultUserAgent(Context context) {
      return WebSettings.getDefaultUserAgent(context);
    }
  }

  public static String readWebViewUserAgent(Context context) {
    if (Build.VERSION.SDK_INT >= 17) {
      // From API 17 the default agent is available without a WebView instance.
      return DefaultUserAgentHelper.readDefaultUserAgent(context);
    }
    try {
      // Below API 17 the hidden (Context, WebView) constructor is reached by reflection; if that
      // fails, a real WebView is created, and if that fails too the result is an empty string.
      Constructor<WebSettings> defaultConstructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
      defaultConstructor.setAccessible(true);
      try {
        WebSettings settings = defaultConstructor.newInstance(context, null);
        return settings.getUserAgentString();
      } finally {
        defaultConstructor.setAccessible(false);
      }
    } catch (Exception e) {
      System.err.println("API level: " + Build.VERSION.SDK_INT + ", error: " + e);
      String userAgent = "";
      try {
        WebView webView = new WebView(context);
        userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
      } catch (Exception ignored) {
        System.err.println(userAgent.isEmpty() ? "Can't create WebView instance to get UA" : "Got UA, but something was " +
            "wrong: " + ignored);
      }
      return userAgent;
    }
  }

  public static String convertToSecureCheckUA(String userAgent, String queryString) {
    String _tt = randomTT();

    // _tn
    TreeMap<String, List<String>> map = parseQueryString(queryString, true);
    map.put("_tt", Collections.singletonList(_tt));
    String newQueryString = buildQueryString(map, false);
    // The digest covers the decoded parameters sorted by key (TreeMap) with the new _tt included
    // and nothing re-encoded; any existing _tt value is replaced first, then the hex is prefixed
    // with "1".
    String _tn = "1" + DigestUtil.md5Hex(newQueryString.getBytes(Charset.forName("UTF-8")));

    StringBuilder sb = new StringBuilder(userAgent);
    sb.append(" _tt").append('/').append(_tt).append(" _tn").append('/').append(_tn);
    return sb.toString();
  }

  public static String encodeUserAgentValue(String userAgentValue) {
    // Slashes and spaces would break the "Key/value" token format, so they become '+'. URLEncoder
    // then turns those into %2B, which is turned back: "8.0 Pro/X" becomes "8.0+Pro+X" instead of
    // "8.0%2BPro%2BX".
    String encoded = userAgentValue.replaceAll("[/ ]", "+");
    try {
      encoded = URLEncoder.encode(encoded, "UTF-8");
      // replace the plus sign encoded to %2B and %2b by URLEncoder
      encoded = encoded.replaceAll("%2[Bb]", "+");
    } catch (UnsupportedEncodingException ignore) {
    }
    return encoded;
  }

  /**
   * Must run before either agent is requested: it sets the context used for the WebView agent and
   * the PackageManager used for package lookups.
   */
  public static void init(Application application, String appPackageName, String appVersion) {
    UserAgentUtil.application = application;
    AppPackageInfo.init(application.getPackageManager());

    UA_PAIRS.put("AppName", appPackageName);
    UA_PAIRS.put("AppVersion", appVersion);
  }

  public static void invalidCurrentUserAgent() {
    // Clearing forces the next getter call to rebuild, which also re-runs the package lookups.
    if (cachedHttpUserAgent != null || cachedWebViewUserAgent != null) {
      synchronized (UserAgentUtil.class) {
        cachedHttpUserAgent = null;
        cachedWebViewUserAgent = null;
      }
    }
  }

  public static String getLanvitorHttpApiUserAgent() {
    String userAgent = cachedHttpUserAgent;
    if (userAgent == null) {
      synchronized (UserAgentUtil.class) {
        userAgent = cachedHttpUserAgent;
        if (userAgent == null) { // DCL(double-checked locking)
          // If a package is missing, or init has not run, find returns null and no entry is
          // written; entries from earlier builds stay in the map.
          AppPackageInfo aPackageInfo = AppPackageInfo.find("com.tencent.mm");
          if (aPackageInfo != null) {
            // Stored as versionName "." versionCode, for example "8.0.1.1800" for name "8.0.1" and
            // code 1800.
            UA_PAIRS.put("vw", aPackageInfo.getAppVersionName() + "." + aPackageInfo.getAppVersionCode());
          }
          aPackageInfo = AppPackageInfo.find("com.eg.android.AlipayGphone");
          if (aPackageInfo != null) {
            UA_PAIRS.put("va", aPackageInfo.getAppVersionName());
          }

          userAgent = buildUserAgentString(UA_PAIRS);
          cachedHttpUserAgent = userAgent;
        }
      }
    }
    return userAgent;
  }

  public static String getLanvitorWebViewUserAgent() {
    String userAgent = cachedWebViewUserAgent;
    if (userAgent == null) {
      synchronized (UserAgentUtil.class) {
        userAgent = cachedWebViewUserAgent;
        if (userAgent == null) {
          // Control characters in the platform agent are replaced with '?' before appending,
          // because a header value cannot carry them.
          userAgent = replaceControlChars(readWebViewUserAgent(application), '?')
              + ' '
              + getLanvitorHttpApiUserAgent();

          cachedWebViewUserAgent = userAgent;
        }
      }
    }
    return userAgent;
  }

  // encode if contains illegal characters
  public static String encodeIfNeeded(String value) {
    int len = value.length();
    for (int i = 0; i < len; i++) {
      char c = value.charAt(i);
      // Anything below space except tab, or at or above 127, triggers encoding of the whole value;
      // pure printable ASCII is returned unchanged.
      if ((c <= 31 && c != '\t') || c >= 127) {
        try {
          return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
          e.printStackTrace();
          return "";
        }
      }
    }
    return value;
  }

  public static TreeMap<String, List<String>> parseQueryString(String queryString, boolean urlDecode) {
    TreeMap<String, List<String>> map = new TreeMap<>();
    if (queryString == null || queryString.length() == 0) {
      return map;
    }

    // Empty segments from "&&" or a trailing '&' are skipped, and repeated names collect their
    // values in order: "a=1&b&a=2" gives {a:[1,2], b:[null]}.
    String[] params = queryString.split("&");

    for (String param : params) {
      if (param.length() == 0) {
        continue;
      }

      String name;
      String value;
      // Only the first '=' splits, so "k=a=b" gives name "k" and value "a=b".
      int index = param.indexOf("=");
      if (index < 0) {
        name = param;
        value = null;
      } else {
        name = param.substring(0, index);
        value = param.substring(index + 1);
      }

      List<String> list = map.get(name);
      if (list == null) {
        list = new ArrayList<>();
        map.put(name, list);
      }
      try {
        if (value != null && urlDecode) {
          // 如果使用了 URLDecode, 则说明原来的字符做过 URLEncode, 否则有可能引起编码冲突
          // 例如: 键值为 "%3D", 则有可能抛出 IllegalArgumentException: URLDecoder: Illegal hex characters in escape (%) pattern
          value = URLDecoder.decode(value, "UTF-8");
        }
        list.add(value);
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException("should never happen", e);
      }
    }

    return map;
  }

  public static String randomTT() {
    int[][] arr = {
        {0, 6},
        {1, 5},
        {2, 4},
        {3, 3},
        {0, 7},
        {1, 6},
        {2, 5},
        {3, 4},

        {0, 8},
        {1, 7},
        {2, 6},
        {3, 5},
        {4, 4},
        {0, 9},

        {1, 8},
        {2, 7},
        {3, 6},
        {4, 5},

        {7, 9},
        {8, 8},
        {8, 9},
        {9, 9}
    };

    // There are 22 pairs and the range is 44: the lower half uses a pair as written and the upper
    // half swaps it. For example, 23 picks {1,5}, which becomes {5,1}, and appends "6" from
    // (5+1)%10, then "51".
    int i = new Random().nextInt(arr.length + 22);
    int[] nums;
    if (i < 22) {
      nums = arr[i];
    } else {
      nums = arr[i - 22];
      // The swap writes into a table built fresh on every call, so it does not affect later calls.
      int tmp = nums[0];
      nums[0] = nums[1];
      nums[1] = tmp;
    }
    // The result is seconds since the epoch followed by three digits.
    return String.valueOf(System.currentTimeMillis() / 1000)
        + String.valueOf(((nums[0] + nums[1]) % 10))
        + String.valueOf(nums[0])
        + String.valueOf(nums[1]);
  }

  public static String replaceControlChars(String s, char replacement) {
    int sLen = s.length();
    StringBuilder sb = null;
    for (int i = 0; i < sLen; i++) {
      char c = s.charAt(i);
      if ((c <= 31 && c != '\t') || c >= 127) { //a control character
        if (sb == null) {
          // The builder is created only at the first control character, copying the clean prefix;
          // if none occur the original string is returned as is.
          sb = new StringBuilder(s.length());
          sb.append(s.substring(0, i));
        }
        // NUL characters are dropped instead of replaced, so "a\0b" becomes "ab" while "a\nb"
        // becomes "a?b".
        if (c > 0) {
          sb.append(replacement);
        }
      } else if (sb != null) {
        sb.append(c);
      }
    }

    return sb == null ? s : sb.toString();
  }

  public static String buildUserAgentString(Map<String, String> map) {
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String value = entry.getValue();
      if (value != null) {
        builder.append(entry.getKey());
        builder.append("/");
        builder.append(encodeUserAgentValue(value));
        builder.append(' ');
      }
    }
    if (builder.length() > 0) {
      // Removes the trailing separator space; an empty or all-null map gives "".
      builder.deleteCharAt(builder.length() - 1);
    }
    return builder.toString();
  }


  public static String buildQueryString(Map<String, List<String>> map, boolean utf8Encode) {
    StringBuilder builder = new StringBuilder();

    for (Map.Entry<String, List<String>> param : map.entrySet()) {
      List<String> values = param.getValue();
      if (values == null) {
        continue;
      }
      for (String value : values) {
        try {
          builder.append(param.getKey());
          // A null value writes the bare key, mirroring parseQueryString, so {a:[1,2], b:[null]}
          // becomes "a=1&a=2&b".
          if (value != null) {
            builder.append('=');
            if (utf8Encode) {
              value = URLEncoder.encode(value, "UTF-8");
            }
            builder.append(value);
          }
          builder.append('&');
        } catch (UnsupportedEncodingException e) {
          // should never happen
          throw new RuntimeException("should never happen", e);
        }
      }
    }

    // delete the last '&'
    if (builder.length() > 0) {
      builder.deleteCharAt(builder.length() - 1);
    }

    return builder.toString();
  }

  public static final class DigestUtil {
    /**
     * Uppercase digits, so md5Hex returns 32 uppercase characters.
     */
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3',
        '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static byte[] digest2(String algorithm, byte[] bytes) {
      try {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        return digest.digest(bytes);
      } catch (Throwable ex) {
        // Unknown algorithms and any other failure are rethrown unchecked.
        throw new RuntimeException(ex);
      }
    }

    public static String md5Hex(byte[] bytes) {
      return toHex(digest2("MD5", bytes));
    }

    public static String toHex(byte[] bytes) {
      if (bytes == null) {
        return null;
      }

      if (bytes.length == 0) {
        return "";
      }

      char[] buff = new char[bytes.length << 1];

      for (int i = 0; i < bytes.length; i++) {
        // The shift sign-extends negative bytes, and masking with 0xf keeps only the high nibble,
        // so 0xAB gives 'A' then 'B'.
        buff[i << 1] = HEX_DIGITS[(bytes[i] >> 4) & 0xf];
        buff[(i << 1) + 1] = HEX_DIGITS[bytes[i] & 0xf];
      }

      return String.valueOf(buff);
    }
  }
}
