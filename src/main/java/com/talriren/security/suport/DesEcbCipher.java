/*
 * Derives a 16-byte session key from a 16-byte master key and a random value by encrypting an
 * 8-byte diversification block and its complement with two-key 3DES in ECB mode. The static cipher
 * and key factory are set up by the private constructor. encryptBlock does not call getInstance
 * itself, but deriveKey is an instance method, so an instance has already been built by then.
 */
package com.talriren.security.suport;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class DesEcbCipher {
	private static DesEcbCipher instance;

	private static final byte[] padding = { (byte) 0x80, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00 };

	/**
	 * 在构造时初始化
	 */
	private static Cipher cipher = null;

	private static SecretKeyFactory keyFactory = null;

	private DesEcbCipher() {

		try {
			cipher = Cipher.getInstance("DESede/ECB/NoPadding",
					"SunJCE");
			keyFactory = SecretKeyFactory.getInstance("DESede");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static DesEcbCipher getInstance() {
		if (instance == null) {
			instance = new DesEcbCipher();
		}

		return instance;
	}

	private synchronized static byte[] encryptBlock(byte[] key, byte[] input)
			throws Exception {
		// Same expansion as the CBC helper: K3 repeats K1, giving a 24-byte key.
		byte[] keys = new byte[24];
		System.arraycopy(key, 0, keys, 0, 16);
		System.arraycopy(key, 0, keys, 16, 8);
		// --转换为secret key;
		DESedeKeySpec dks = new DESedeKeySpec(keys);
		SecretKey securekey = keyFactory.generateSecret(dks);
		// --加密;
		cipher.init(Cipher.ENCRYPT_MODE, securekey);
		return cipher.doFinal(input);
	}

	public final byte[] deriveKey(byte[] key, byte[] random) throws Exception {
		byte[] des3Key = new byte[24];
		System.arraycopy(key, 0, des3Key, 0, 16);
		System.arraycopy(key, 0, des3Key, 16, 8);

		int dpLen = random.length;
		byte[] desperseRandom = new byte[8];
		// A random longer than 8 bytes contributes only its last 8. A shorter one is padded with
		// 0x80 and then zeros, so "1234" becomes 31 32 33 34 80 00 00 00.
		if (dpLen >= 8) {
			System.arraycopy(random, dpLen - 8, desperseRandom, 0, 8);
		} else {
			System.arraycopy(random, 0, desperseRandom, 0, dpLen);
			System.arraycopy(padding, 0, desperseRandom, dpLen, 8 - dpLen);
		}
		// The copy is taken before the bytes are inverted, so the printed value is the uninverted
		// block.
		byte[] newRandom = new byte[8];
		System.arraycopy(desperseRandom, 0, newRandom, 0, 8);
		// 分散后进行加密;
		byte[] keyLeft = encryptBlock(des3Key, desperseRandom);

		// XOR with 0xFF gives a second input block, from which the right half of the key is made.
		for (int i = 0; i < 8; i++) {
			desperseRandom[i] ^= 0xFF;
		}

		byte[] keyRight = encryptBlock(des3Key, desperseRandom);

		byte[] newkey = new byte[desperseRandom.length << 1];
		System.arraycopy(keyLeft, 0, newkey, 0, keyLeft.length);
		System.arraycopy(keyRight, 0, newkey, keyLeft.length, keyRight.length);
		
		System.out.println("random[" + SuportTest.bytesToHex(newRandom) + "]");
		return newkey;
	}

}
