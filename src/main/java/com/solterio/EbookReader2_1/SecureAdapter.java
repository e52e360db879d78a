/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding under a fixed 16-byte key and returns
 * the result as Base64 bytes; decrypt reverses both steps with the same key.
 */
package com.solterio.EbookReader2_1;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

//Encrypts the password the way the shop keeps it: AES, then Base64
public class SecureAdapter {

	private static final byte[] KEY = "EbookReader2_1pk".getBytes();

	public byte[] fuzzyencrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.encodeBase64(cipher.doFinal(data.getBytes("UTF-8")));
	}

	public String decrypt(String data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(Base64.decodeBase64(data)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any failure, such as bad Base64 or bad padding, so callers get null.
		return null;
	}
}
