/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 hex characters through a lazily built
 * singleton whose constructor fills one shared static MessageDigest. md5 calls getInstance first,
 * so the digest exists before use, and both methods lock the class so callers take turns on that
 * one digest.
 */
package com.talriren.security.suport;

import java.security.MessageDigest;

public final class Md5Hasher {

	private static Md5Hasher instance;

	/**
	 * 在构造时初始化
	 */
	private static MessageDigest messageDigest = null;

	private Md5Hasher() {
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static Md5Hasher getInstance() {
		if (instance == null) {
			instance = new Md5Hasher();
		}
		return instance;
	}

	/**
	 * MD5摘要，输出32位十六进制，isUpperCase为true时大写，否则小写
	 */
	public synchronized static String md5(String inputStr, Boolean isUpperCase)
			throws Exception {
		getInstance();
		byte[] digest = messageDigest.digest(inputStr.getBytes("utf-8"));
		String hex = SuportTest.bytesToHex(digest);
		// A null isUpperCase throws NullPointerException when unboxed; false lower-cases whatever
		// bytesToHex returned.
		return isUpperCase ? hex : hex.toLowerCase();
	}
}
