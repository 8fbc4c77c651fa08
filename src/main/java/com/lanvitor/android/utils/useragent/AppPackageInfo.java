/*
 * Wraps an Android PackageInfo so callers can read an installed package's name, version, icon,
 * label, APK path, system status and signing certificates. init must store a PackageManager in the
 * shared static field first, because find, getAll, getAppIcon and getAppName all go through it.
 * Lookups produce instances, and the getters read the wrapped PackageInfo. Certificates are parsed
 * from the package's signatures as X.509 and can be reduced to uppercase SHA-1 hex strings.
 */
package com.lanvitor.android.utils.useragent;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppPackageInfo {
  /**
   * Shared by every instance and static lookup and set only through init; until then it is null.
   */
  public static PackageManager packageManager;

  public final PackageInfo packageInfo;

  @NonNull
  public static Certificate parseCertificate(Signature signature) throws CertificateException {
    // Decodes the raw signature bytes as an X.509 certificate and throws CertificateException if
    // they do not parse.
    Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new
        ByteArrayInputStream(signature.toByteArray()));
    return certificate;
  }

  @NonNull
  public static String toSha1Hex(@NonNull Certificate certificate) {
    try {
      MessageDigest md = MessageDigest.getInstance("SHA1");
      // A SHA-1 digest is 20 bytes, so each certificate yields 40 uppercase hex characters; any
      // failure is rethrown unchecked.
      return toHex(md.digest(certificate.getEncoded()));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static String toHex(byte[] digest) {
    char digits[] = "0123456789ABCDEF".toCharArray();
    StringBuilder builder = new StringBuilder();

    for (byte b : digest) {
      // Masking with 240 keeps the high nibble before shifting, so a negative byte such as -1
      // (0xFF) gives index 15 rather than a sign-extended value, and then 15 again for the low
      // nibble, producing "FF".
      int index = (b & 240) >> 4;
      builder.append(digits[index]);
      index = b & 15;
      builder.append(digits[index]);
    }
    return builder.toString();
  }

  public AppPackageInfo(PackageInfo info) {
    packageInfo = info;
  }

  @Nullable
  public static AppPackageInfo find(String packageName) {
    // Flag 0 requests no extra data, so the result's signatures array is not filled and
    // getCertificates returns an empty list.
    return find(packageName, 0);
  }

  /**
   * A marker with source retention for flag parameters; it declares no members and does not
   * constrain the values passed.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface PackageInfoFlags {
  }

  @Nullable
  public static AppPackageInfo find(String packageName, @PackageInfoFlags int flag) {
    // Any failure, including a missing package or a packageManager that init has not set, yields
    // null rather than an exception.
    try {
      PackageInfo info = packageManager.getPackageInfo(packageName, flag);
      return new AppPackageInfo(info);
    } catch (Exception e) {
      return null;
    }
  }

  @NonNull
  public static List<AppPackageInfo> getAll(@PackageInfoFlags int flag) {
    List<PackageInfo> infos = packageManager.getInstalledPackages(flag);
    if (infos == null || infos.size() == 0) {
      // The shared immutable empty list is returned, so callers must not add to it.
      return Collections.EMPTY_LIST;
    }
    List<AppPackageInfo> infoList = new ArrayList<>(infos.size());
    for (PackageInfo packageInfo : infos) {
      infoList.add(new AppPackageInfo(packageInfo));
    }
    return infoList;
  }

  public static void init(PackageManager aPackageManager) {
    packageManager = aPackageManager;
  }

  public String getApkPath() {
    return packageInfo.applicationInfo.sourceDir;
  }

  public Drawable getAppIcon() {
    // Icon and label loading use the static packageManager, so init must have run first.
    return packageInfo.applicationInfo.loadIcon(packageManager);
  }

  public CharSequence getAppName() {
    return packageManager.getApplicationLabel(packageInfo.applicationInfo);
  }

  public int getAppVersionCode() {
    return packageInfo.versionCode;
  }

  public String getAppVersionName() {
    return packageInfo.versionName;
  }

  public List<Certificate> getCertificates() {
    Signature[] signatures = packageInfo.signatures;
    // Signatures are present only when the PackageInfo was fetched with the signature flag;
    // otherwise this returns an empty immutable list.
    if (signatures == null || signatures.length == 0) {
      return Collections.EMPTY_LIST;
    }
    List<Certificate> certificates = new ArrayList<>(signatures.length);
    for (Signature signature : signatures) {
      try {
        certificates.add(parseCertificate(signature));
      } catch (CertificateException e) {
        // A signature that fails to parse is logged and skipped, so the list can be shorter than
        // the signatures array.
        e.printStackTrace();
      }
    }
    return certificates;
  }

  public List<String> getCertsSha1() {
    List<Certificate> certificates = getCertificates();
    // Output order follows getCertificates, one hex string per certificate that parsed.
    List<String> list = new ArrayList<>(certificates.size());
    for (Certificate certificate : certificates) {
      String sha1Hex = toSha1Hex(certificate);
      list.add(sha1Hex);
    }
    return list;
  }

  public String getPackageName() {
    return packageInfo.packageName;
  }

  /**
   * @return 获取 APK 包是否是系统应用
   */
  public boolean isSystemApp() {
    int flags = packageInfo.applicationInfo.flags;
    // A preinstalled app that has been updated carries FLAG_UPDATED_SYSTEM_APP, so either flag
    // counts as system.
    return (flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
  }
}
