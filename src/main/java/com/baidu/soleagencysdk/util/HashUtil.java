package com.baidu.soleagencysdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	// Hex MD5 of data[offset, offset + length), or null when MD5 is not available.
	public static String md5Hex(byte[] data, int offset, int length) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data, offset, length);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// Gives two upper-case hex digits per byte, so an MD5 is 32 characters. %02X keeps
				// leading zeros: 0x0A gives "0A".
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
