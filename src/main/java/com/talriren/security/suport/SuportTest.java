/*
 * A round-trip demo. It prints the MD5 of a sample string, then encrypts a 14-byte password with a
 * 16-byte hex key and a 4-byte random, prints the ciphertext as hex and decrypts it back.
 */
package com.talriren.security.suport;

public class SuportTest {

  public static void main(String[] args) throws Exception
  {

    String inputMD5Str = "1234567890abcdefehi";
    String md5Str = CryptoUtil.md5Upper(inputMD5Str, false);
    System.out.println("inputMD5["+inputMD5Str+"]outputMD5["+md5Str+"]");
    
    
    String key = "11223344550105015544332211010503";
    String traderandom = "1234";
    String passwdTxt = "12345678901234" ;
    // The 14 plaintext bytes pad to 16, so the result is 16 bytes, or 32 hex characters.
    byte[] bts = CryptoUtil.encrypt(hexToBytes(key), traderandom.getBytes("utf-8"), passwdTxt.getBytes("utf-8"));
    String eticketpwd = bytesToHex(bts);
    
    System.out.println("pwdEncypt["+eticketpwd+"]");
    
    byte[] btsPWD = CryptoUtil.decrypt(hexToBytes(key), traderandom.getBytes("utf-8"), hexToBytes(eticketpwd));
    System.out.println("pwdTXT["+new String(btsPWD,"utf-8")+"]");
  }
  
  private static byte[] hexToBytes(String srcBuff) {
    byte btResult[];
    if (srcBuff == null)
      return null;
    // Each two hex digits become one byte; an odd-length string makes the last substring call
    // throw.
    btResult = new byte[srcBuff.length() / 2];
    int i = 0;
    int r = 0;
    while (i < srcBuff.length()) {
      String t = srcBuff.substring(i, i + 2);
      int iV = Integer.parseInt(t, 16);
      btResult[r++] = (byte) iV;
      i += 2;
    }
    return btResult;
  }
  
  public static String bytesToHex(byte[] b)
  {
    String hs = "", stmp = null;
    for (int i = 0; i < b.length; i++)
    {
      // Masking with 0xFF maps negative bytes to 0–255, so (byte) 0x80 prints as 80. A single
      // digit such as 5 gets a leading zero, giving 05.
      stmp = Integer.toHexString(b[i] & 0xFF);
      if (stmp.length() == 1)
      {
        hs = hs + "0" + stmp;
      }
      else
      {
        hs = hs + stmp;
      }
      
    }
    return hs.toUpperCase();
  }

}
