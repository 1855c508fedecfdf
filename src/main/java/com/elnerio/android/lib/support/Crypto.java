package com.elnerio.android.lib.support;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {

	/**
	 * AES-CBC of the text under the first 16 bytes of the key's SHA-256, with a random IV before
	 * the cipher text, in Base64.
	 */
	public static String encrypt(String key, String text) throws ApiException {
		try {
			// SHA-256 gives 32 bytes. Only the first 16 are used, so this is AES-128.
			byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			byte[] iv = new byte[16];
			// The IV is fresh on each call, so equal texts encrypt differently. The receiver takes
			// the first 16 decoded bytes as the IV.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, 0, 16, "AES"), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			// NO_WRAP keeps the Base64 on one line with no line breaks.
			return Base64.encodeToString(out, Base64.NO_WRAP);
		}
		catch (Exception e) {
			throw new ApiException(e);
		}
	}
}
