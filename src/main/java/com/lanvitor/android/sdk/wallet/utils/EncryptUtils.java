/*
 * Computes a lowercase, 32-character hex MD5 digest of a string's UTF-8 bytes. Both methods
 * produce the same output and differ only in failure handling. encryption catches only
 * NoSuchAlgorithmException, so a null input throws. md5 returns an empty string on any exception,
 * including a null input.
 */
package com.lanvitor.android.sdk.wallet.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */

public class EncryptUtils {
    // MD5 加码 生成32位md5码
    public static String encryption(String plainText) {
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes(Charset.forName("UTF-8")));
            byte b[] = md.digest();

            int i;

            StringBuilder buf = new StringBuilder("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed. Adding 256 maps, for example, -1 to 255, so toHexString
                // gives "ff" instead of "ffffffff".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Pads values below 16, for example 10 to "0a", so each byte takes two characters
                // and the 16-byte digest makes 32.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    public static String md5(String md5String) {
        StringBuilder buf = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(md5String.getBytes(Charset.forName("UTF-8")));
            byte b[] = md.digest();

            int i;
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0) i += 256;
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
        } catch (Exception e) {
            return "";
        }
        return buf.toString();
    }
}
