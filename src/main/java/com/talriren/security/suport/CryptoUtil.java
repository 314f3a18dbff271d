/*
 * Encrypts and decrypts bytes with two-key 3DES in CBC mode under a zero IV, using a session key
 * first derived from a master key and a random value by the ECB helper. encrypt pads before the
 * CBC step and decrypt strips that padding afterwards, so both calls need the same key and random.
 */
package com.talriren.security.suport;

public final class CryptoUtil {
	
	private static Md5Hasher md5Hasher = Md5Hasher.getInstance();
	
	private static DesEcbCipher desEcb = DesEcbCipher.getInstance();
	
	private static DesCbcCipher desCbc = DesCbcCipher.getInstance();
	
	private static final byte[] padding = { (byte) 0x80, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00 };
	
	/**
	 * 固定零向量
	 */
	private static byte[] zeroIv = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
		0x00 };
	
	public static String md5Upper(String inputStr, Boolean isUpperCase) throws Exception {
		return Md5Hasher.md5(inputStr, isUpperCase);
	}

	/**
	 * 加密.
	 */
	public static byte[] encrypt(byte[] keyBts, byte[] random, byte[] inputBts)
			throws Exception {
		// 派生密钥.
		byte[] newKeyBts = deriveKey(keyBts, random);
		// 填充明文长度为8的倍数：先补0x80，其余补0x00（已是8的倍数时补满一整块）
		byte[] newInputBts;
		// Example: 16 input bytes grow to 24, the extra block being 0x80 and seven zeros, so the
		// unpadding step always has a marker to find.
		if (inputBts.length % 8 == 0) {
			newInputBts = new byte[inputBts.length + 8];
			System.arraycopy(inputBts, 0, newInputBts, 0, inputBts.length);
			System.arraycopy(padding, 0, newInputBts, inputBts.length, 8);
		} else {
			// Example: 14 bytes give 14 % 8 = 6, a 16-byte buffer and 2 pad bytes, 0x80 0x00.
			newInputBts = new byte[inputBts.length + 8 - inputBts.length % 8];
			System.arraycopy(inputBts, 0, newInputBts, 0, inputBts.length);
			System.arraycopy(padding, 0, newInputBts, inputBts.length,
					8 - inputBts.length % 8);
		}
		// 加密.
		return DesCbcCipher.encrypt(newKeyBts, zeroIv, newInputBts);
	}

	/**
	 * 解密.
	 */
	public static byte[] decrypt(byte[] keyBts, byte[] random,
			byte[] encryptedBts) throws Exception {
		// 派生密钥.
		byte[] newKeyBts = deriveKey(keyBts, random);
		// 解密.
		byte[] decryptedBts = DesCbcCipher
				.decrypt(newKeyBts, zeroIv, encryptedBts);
		// 去除填充：截断到最后一个0x80处
		int len = decryptedBts.length;
		// Scanning from the end, the first 0x80 met marks where padding starts; if none is found,
		// len stays the full length and nothing is cut.
		for (int i = decryptedBts.length - 1; i >= 0; i--) {
			if (decryptedBts[i] != 0x00 && decryptedBts[i] == (byte) 0x80) {
				len = i;
				break;
			}
		}
		byte[] realBts = new byte[len];
		System.arraycopy(decryptedBts, 0, realBts, 0, len);
		return realBts;
	}

	/**
	 * 派生密钥.
	 */
	private static byte[] deriveKey(final byte[] key, final byte[] random)
			throws Exception {
		return desEcb.deriveKey(key, random);
	}
}
