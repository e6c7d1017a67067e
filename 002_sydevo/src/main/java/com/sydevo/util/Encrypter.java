/*
 * Encrypts and decrypts with Triple DES (DESede) using one key, turning ciphertext into lowercase
 * hex text and back so it can travel as a string. Both ciphers are built once in the constructor
 * and reused for every call.
 */
package com.sydevo.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class Encrypter 
{
 private Cipher encipher, decipher;
 private DESedeKeySpec dks;

 /**
  * Uses the fixed key text in the code. getBytes follows the platform charset, and DESedeKeySpec
  * needs at least 24 bytes, of which it uses the first 24.
  */
 public Encrypter() 
 {
     try {
         byte byteBuffer[] = "REPLACE_WITH_24_BYTE_KEY".getBytes();
        
         dks = new DESedeKeySpec(byteBuffer);
        
         javax.crypto.SecretKeyFactory secretkeyfactory = SecretKeyFactory.getInstance("DESede");
         javax.crypto.SecretKey secretkey = secretkeyfactory.generateSecret(dks);

         encipher = Cipher.getInstance("DESede");
         encipher.init(Cipher.ENCRYPT_MODE, secretkey);

         decipher = Cipher.getInstance("DESede");
         decipher.init(Cipher.DECRYPT_MODE, secretkey);
     } catch (Exception e) {
         // Failures are only printed, which leaves the ciphers null, so later encrypt or decrypt
         // calls throw NullPointerException.
         System.out.println(e.getMessage());
     }
 }
 
 public Encrypter(String secretKey)
 {
     try 
     {	
         // The caller's key must give at least 24 bytes in the platform charset, or the failure is
         // only printed.
         dks = new DESedeKeySpec(secretKey.getBytes());
        
         javax.crypto.SecretKeyFactory secretkeyfactory = SecretKeyFactory.getInstance("DESede");
         javax.crypto.SecretKey secretkey = secretkeyfactory.generateSecret(dks);

         encipher = Cipher.getInstance("DESede");
         encipher.init(Cipher.ENCRYPT_MODE, secretkey);

         decipher = Cipher.getInstance("DESede");
         decipher.init(Cipher.DECRYPT_MODE, secretkey);
     }
     catch (Exception e) 
     {
         System.out.println(e.getMessage());
     }
 }
 
 
 
  /**
   * Encrypts the text and returns the result as a hex string
   */
  public String encryptString(String clearText) {
    return hexize(encrypt(clearText.getBytes()));
  }

  public String decryptString(String hexedCipheredText) {
    byte[] clear = decrypt(dehexize(hexedCipheredText));
    // Returns null when decryption fails; clearText and the result both use the platform charset.
    return clear == null ? null : new String(clear);
  }

  public static final String hexize(byte[] buffer) {
    StringBuffer readableBuf = new StringBuffer(buffer.length * 2);
    for (int i = 0; i < buffer.length; i++)
    {
      // Masking makes the byte unsigned, and values below 0x10 get a leading zero: -1 gives "ff"
      // and 10 gives "0a".
      int unsignedByte = buffer[i] & 0xff;
      if (unsignedByte < 0x10)
        readableBuf.append('0');
      readableBuf.append(Integer.toHexString(unsignedByte));
    }
    return readableBuf.toString();
  }

  public static final byte[] dehexize(String hexized) {
    // Expects an even number of hex digits. An odd length makes the last substring throw, and a
    // non-hex pair throws NumberFormatException.
    byte[] byteBuffer = new byte[hexized.length() / 2];
    for (int i = 0, bi = 0; i < hexized.length(); i += 2, bi++)
    {
      String strOfTwo = hexized.substring(i, i + 2);
      byteBuffer[bi] = (byte)(Integer.parseInt(strOfTwo,16) & 0xff);
    }

    return byteBuffer;
  }

  public byte[] encrypt(byte[] message) {
    try {
      return encipher.doFinal(message);
    } catch (javax.crypto.IllegalBlockSizeException ibse) {
      System.out.println("Illegal block size exceptiont");
      return null;
    } catch (javax.crypto.BadPaddingException bpe) {
      System.out.println("Bad padding exception");
      return null;
    }
  }

  public byte[] decrypt(byte[] message) {
    try {
      return decipher.doFinal(message);
    } catch (javax.crypto.IllegalBlockSizeException ibse) {
      System.out.println("Illegal block size exception");
      return null;
    } catch (javax.crypto.BadPaddingException bpe) {
      System.out.println("Bad padding exception");
      return null;
    }
  }

  public static void main(String args[]) throws Exception{
      // Two instances built with the same fixed key show that text encrypted by one decrypts with
      // the other.
      Encrypter tde1 = new Encrypter();
      String hexedString = tde1.encryptString("Hello RMI world!");

      Encrypter tde2 = new Encrypter();
      String clearString = tde2.decryptString(hexedString);

      System.out.println(clearString);
  }
 
}
