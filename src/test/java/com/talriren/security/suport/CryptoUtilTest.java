package com.talriren.security.suport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.crypto.IllegalBlockSizeException;

import org.junit.Test;

public class CryptoUtilTest {

	private static final byte[] KEY = hexToBytes("0123456789ABCDEFFEDCBA9876543210");

	private static byte[] hexToBytes(String hex) {
		byte[] bts = new byte[hex.length() / 2];
		for (int i = 0; i < bts.length; i++) {
			bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bts;
	}

	@Test
	public void startPrintsDigestCipherAndPlainText() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "utf-8"));
		try {
			SuportTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString("utf-8");
		assertTrue(printed, printed.contains("inputMD5[1234567890abcdefehi]outputMD5[dd94688535bad4b329c31141982eb14b]"));
		assertTrue(printed, printed.contains("pwdEncypt[33A636B7880E6A042D539AF26595524A]"));
		assertTrue(printed, printed.contains("pwdTXT[12345678901234]"));
	}

	@Test
	public void md5UpperCase() throws Exception {
		assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptoUtil.md5Upper("abc", true));
	}

	@Test
	public void longRandomAndWholeBlockPaddingRoundTrip() throws Exception {
		byte[] random = "ABCDEFGH12345678".getBytes("utf-8");
		byte[] plain = "8 bytes!".getBytes("utf-8");
		byte[] encrypted = CryptoUtil.encrypt(KEY, random, plain);
		assertEquals("4270AEAA4E941D9F2DB003EDACFA538D", SuportTest.bytesToHex(encrypted));
		assertArrayEquals(plain, CryptoUtil.decrypt(KEY, random, encrypted));
	}

	@Test(expected = IllegalBlockSizeException.class)
	public void decryptRejectsPartialBlock() throws Exception {
		CryptoUtil.decrypt(KEY, "1234".getBytes("utf-8"), new byte[7]);
	}
}
