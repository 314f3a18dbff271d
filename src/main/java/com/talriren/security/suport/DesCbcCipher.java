/*
 * Keeps one shared 3DES CBC cipher with no padding, created once by a lazy singleton that also
 * registers the SunJCE provider. encrypt and decrypt are synchronized because each re-initialises
 * that single cipher with a new key and IV. Each of them first calls getInstance so that the
 * cipher exists.
 */
package com.talriren.security.suport;

import com.sun.crypto.provider.SunJCE;

import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesCbcCipher {

	private static DesCbcCipher instance;

	private static Provider provider = null;

	private static Cipher cipher;

	private DesCbcCipher() {
		try {
			provider = new SunJCE();
			Security.addProvider(provider);
			// DESede即3DES，CBC模式，不填充
			cipher = Cipher.getInstance("DESede/CBC/NoPadding",
					"SunJCE");
		} catch (Exception e) {
			// Setup errors are only printed, which leaves cipher null for later calls.
			e.printStackTrace();
		}
	}

	public synchronized static DesCbcCipher getInstance() {
		if (instance == null) {
			instance = new DesCbcCipher();
		}
		return instance;
	}

	public synchronized static byte[] encrypt(byte[] key, byte[] iv, byte[] input)
			throws Exception {
		getInstance();
		// The first 16 key bytes form K1 and K2, and the first 8 are repeated as K3, so key needs
		// at least 16 bytes. With NoPadding, the input length must be a multiple of 8 and the IV
		// must be 8 bytes.
		byte[] keys = new byte[24];
		System.arraycopy(key, 0, keys, 0, 16);
		System.arraycopy(key, 0, keys, 16, 8);
		DESedeKeySpec desKey = new DESedeKeySpec(keys);
		IvParameterSpec ips = new IvParameterSpec(iv);
		SecretKeySpec sKeySpec = new SecretKeySpec(desKey.getKey(), "DESede");
		// CBC要在秘钥后额外指定初始向量
		cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ips);
		return cipher.doFinal(input);
	}

	public synchronized static byte[] decrypt(byte[] key, byte[] iv, byte[] input)
			throws Exception {
		getInstance();
		byte[] keys = new byte[24];
		System.arraycopy(key, 0, keys, 0, 16);
		System.arraycopy(key, 0, keys, 16, 8);
		DESedeKeySpec desKey = new DESedeKeySpec(keys);
		IvParameterSpec ips = new IvParameterSpec(iv);
		SecretKeySpec sKeySpec = new SecretKeySpec(desKey.getKey(), "DESede");
		cipher.init(Cipher.DECRYPT_MODE, sKeySpec, ips);
		return cipher.doFinal(input);
	}
}
