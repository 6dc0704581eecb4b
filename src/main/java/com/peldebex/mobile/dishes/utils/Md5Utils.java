package com.peldebex.mobile.dishes.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, of the UTF-8 bytes of a text.
 */
public class Md5Utils {

	public static String md5ForString(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// & 0xf drops the sign extension: byte 0xA5 is -91, >> 4 gives -6, and & 0xf gives
				// 10, which is 'a'. Two digits per byte give 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this doesn't happen in practice.
			throw new IllegalStateException(e);
		}
	}

	/** A fixed-length key for any text (its MD5 hex); Config signs with md5ForString of it. */
	public static String hashKeyForString(String key) {
		return md5ForString(key);
	}
}
