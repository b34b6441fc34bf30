/*
 * Encrypts and decrypts UTF-8 strings with AES/CBC/PKCS5Padding, using a key cut from the seed's
 * SHA-256 digest. encrypt puts a fresh random 16-byte IV in front of the ciphertext and
 * hex-encodes the whole. decrypt reads that IV back, so it accepts only output of encrypt made
 * with the same seed.
 */
package com.velritec.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC：密钥为种子字符串 SHA-256 的前 16 字节；密文为 16 字节随机 IV 加密文的十六进制串
 */
public class AESEncryptor {

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] iv = new byte[16];
		// A new IV on every call means the same text and seed give a different hex string each
		// time.
		new SecureRandom().nextBytes(iv);
		byte[] enc = cipher(Cipher.ENCRYPT_MODE, seed, iv).doFinal(cleartext.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + enc.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(enc, 0, out, iv.length, enc.length);
		return toHex(out);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] in = fromHex(encrypted);
		byte[] iv = new byte[16];
		// The first 16 bytes are the IV, so input shorter than 32 hex digits throws here.
		System.arraycopy(in, 0, iv, 0, 16);
		return new String(cipher(Cipher.DECRYPT_MODE, seed, iv).doFinal(in, 16, in.length - 16), "UTF-8");
	}

	private static Cipher cipher(int mode, String seed, byte[] iv) throws Exception {
		byte[] key = new byte[16];
		// Only the first 16 of the 32 digest bytes are kept, giving a 128-bit key.
		System.arraycopy(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 0, key, 0, 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// Masking with 0xff maps negative bytes to 0..255, so each byte gives exactly two
			// lowercase hex digits; for example, -1 becomes ff.
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		// Integer division drops a trailing odd hex digit.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
