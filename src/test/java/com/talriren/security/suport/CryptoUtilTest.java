/*
 * Checks the MD5 and DES helpers against known outputs and against the text SuportTest.main
 * prints. It also checks that results stay the same across threads, that encrypted data decrypts
 * back to the input, and that ciphertext which is not a whole number of blocks is rejected.
 * freshStatic reloads a class so its statics start out unset.
 */
package com.talriren.security.suport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.IllegalBlockSizeException;

import org.junit.Test;

public class CryptoUtilTest {

	private static final byte[] KEY = hexToBytes("0123456789ABCDEFFEDCBA9876543210");

	private static byte[] hexToBytes(String hex) {
		// Each byte takes two hex characters, so "0123" gives {0x01, 0x23}; a trailing odd
		// character is ignored.
		byte[] bts = new byte[hex.length() / 2];
		for (int i = 0; i < bts.length; i++) {
			bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bts;
	}

	/**
	 * 新类加载器中的静态方法：尚未调用过getInstance
	 */
	private static Method freshStatic(Class<?> type, String name, Class<?>... params) throws Exception {
		// A null parent leaves only bootstrap classes shared, so the class is defined again from
		// its own code location with static fields not yet set.
		URLClassLoader loader = new URLClassLoader(new URL[] { type.getProtectionDomain().getCodeSource().getLocation() }, null);
		return loader.loadClass(type.getName()).getMethod(name, params);
	}

	@Test
	public void startPrintsDigestCipherAndPlainText() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Printed text goes into a UTF-8 buffer for the checks below; the finally block restores
		// the real stream even if main throws.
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
		// Through the reloaded class, md5 runs before any getInstance call, so it must create the
		// digest itself; false gives lower-case hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", freshStatic(Md5Hasher.class, "md5", String.class, Boolean.class).invoke(null, "abc", false));
	}

	@Test
	public void concurrentCallsKeepTheirOwnResults() throws Exception {
		PrintStream out = System.out;
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			List<Callable<Void>> jobs = new ArrayList<Callable<Void>>();
			for (int t = 0; t < 4; t++) {
				String text = "plain text " + t;
				byte[] bts = text.getBytes("utf-8");
				// The expected values are computed on this thread before the jobs start. Each of
				// the four jobs then repeats 500 times, so interference between threads would show
				// up as a mismatch.
				String md5 = CryptoUtil.md5Upper(text, true);
				byte[] encrypted = CryptoUtil.encrypt(KEY, bts, bts);
				jobs.add(() -> {
					for (int i = 0; i < 500; i++) {
						assertEquals(md5, CryptoUtil.md5Upper(text, true));
						assertArrayEquals(encrypted, CryptoUtil.encrypt(KEY, bts, bts));
						assertArrayEquals(bts, CryptoUtil.decrypt(KEY, bts, encrypted));
					}
					return null;
				});
			}
			for (Future<Void> f : pool.invokeAll(jobs)) {
				// get rethrows a failed assertion from a job, wrapped in ExecutionException, which
				// fails the test.
				f.get();
			}
		} finally {
			pool.shutdown();
			System.setOut(out);
		}
	}

	@Test
	public void longRandomAndWholeBlockPaddingRoundTrip() throws Exception {
		byte[] random = "ABCDEFGH12345678".getBytes("utf-8");
		byte[] plain = "8 bytes!".getBytes("utf-8");
		byte[] encrypted = CryptoUtil.encrypt(KEY, random, plain);
		// An 8-byte plaintext yields 16 bytes of ciphertext, shown as 32 hex characters.
		assertEquals("4270AEAA4E941D9F2DB003EDACFA538D", SuportTest.bytesToHex(encrypted));
		assertArrayEquals(plain, CryptoUtil.decrypt(KEY, random, encrypted));
		byte[] cbc = DesCbcCipher.encrypt(KEY, new byte[8], plain);
		// A zero IV, with a result compared against a freshly loaded class, shows that the output
		// does not depend on static state left by earlier calls.
		assertArrayEquals(cbc, (byte[]) freshStatic(DesCbcCipher.class, "encrypt", byte[].class, byte[].class, byte[].class).invoke(null, KEY, new byte[8], plain));
	}

	@Test(expected = IllegalBlockSizeException.class)
	public void decryptRejectsPartialBlock() throws Exception {
		// Seven bytes is not a multiple of the 8-byte block.
		CryptoUtil.decrypt(KEY, "1234".getBytes("utf-8"), new byte[7]);
	}
}
