/*
 * Streams a file through an MD5 digest in 8 KB chunks and compares the hex result with an expected
 * value.
 */
package com.lanvitor.android.sdk.prome.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

	/**
	 * 文件的 md5 与给定值（不区分大小写）相同时为 true；读不到文件时为 false
	 */
	public static boolean checkMD5(String md5, File file) {
		if (md5 == null || file == null || !file.isFile()) {
			return false;
		}
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			// %032x left-pads with zeros because BigInteger drops leading zero bits; a digest
			// starting with byte 0x0a would otherwise give only 31 hex digits.
			return md5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, digest.digest())));
		} catch (Exception e) {
			return false;
		}
	}
}
