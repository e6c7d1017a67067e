/*
 * Encrypts and decrypts text with Triple DES in ECB mode with PKCS5 padding, carrying cipher text
 * as lowercase hex. The key given to the constructor sets up one cipher per direction, and later
 * calls reuse them. The Base64 variants encode the text before encryption and decode it after
 * decryption, so they work only as a pair.
 */
package com.sydevo.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Encrypter {
	private DESedeKeySpec dks;
	private Cipher decipher, encipher;
	
	private Base64 base64;
	
	public Encrypter() {}
	
	public Encrypter(String key) {
		try {
			// DESedeKeySpec needs at least 24 key bytes in the default charset; any setup failure
			// is only printed and the ciphers stay unset.
			this.dks = new DESedeKeySpec(key.getBytes());
			
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DESEDE");
			SecretKey ks = factory.generateSecret(dks);
			
			this.decipher = Cipher.getInstance("DESEDE/ECB/PKCS5Padding");
			this.encipher = Cipher.getInstance("DESEDE/ECB/PKCS5Padding");
			
			this.decipher.init(Cipher.DECRYPT_MODE, ks);
			this.encipher.init(Cipher.ENCRYPT_MODE, ks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String encryptString(String clearText) {
		// Padding rounds up to whole 8-byte blocks, so 19 bytes of text become 24 bytes and 48 hex
		// characters.
		byte[] bytes = this.encrypt(clearText.getBytes());
		
		return Encrypter.hexize(bytes);
	}
	
	public String decryptString(String hexedCipheredText) {
		byte[] bytes = Encrypter.dehexize(hexedCipheredText);
		bytes = this.decrypt(bytes);
		return bytes == null ? null : new String(bytes);
	}
	
	public String encryptBase64String(String clearText) {		
		String encoded = "";
		byte[] encodedBytes = null;
		byte[] bytes = null;
		
		encodedBytes = Base64.encodeBase64(clearText.getBytes(), false);
		bytes = this.encrypt(encodedBytes);
		encoded = Encrypter.hexize(bytes);
		
		return encoded;
	}
	
	public String decryptBase64String(String hexedCipheredText) {
		byte[] bytes = Encrypter.dehexize(hexedCipheredText);
		
		bytes = this.decrypt(bytes);
		bytes = Base64.decodeBase64(bytes);
		
		return bytes == null ? null : new String(bytes);
	}

	public static final String hexize(byte[] buffer) {
		StringBuilder sb;
		
		sb = new StringBuilder();

		// Masking with 0xff prints each byte unsigned, so -1 becomes "ff".
		for(byte b : buffer) 
			sb.append(String.format("%02x",b & 0xff));
		
		return sb.toString();
	}
	
	public static final byte[] dehexize(String hexized) {
		// Each byte takes two hex characters
		if (hexized.length() % 2 != 0) {
			return null;
		}

		byte[] result = new byte[hexized.length() / 2];

		for (int i = 0; i < hexized.length(); i += 2) {
			// The cast wraps values above 127, so "ff" comes back as -1.
			result[i / 2] = (byte) Integer.parseInt(hexized.substring(i, i + 2), 16);
		}

		return result;
	}

	public byte[] encrypt(byte[] message){
	    try {
	        // doFinal resets the cipher for the next message; errors print and yield null.
	        return this.encipher.doFinal(message);
	    } catch (Exception e) {
	    	System.out.println("Error Encrypting: " + e);
	        return null;
	    }
	}

	
	public byte[] decrypt(byte[] message){
	    try {            
	        return this.decipher.doFinal(message);
	    } catch (Exception e) {
	    	System.out.println("Error Decrypting: " + e);
	        return null;
	    }    
	}
	
	public static void main(String[] args) throws Exception{
		String key = "PLACEHOLDER_SECRET_KEY_24B";
		
		Encrypter encrypter = new Encrypter(key);
		
		String tcs = "this is also a test";
		
		System.out.println("encrypted string length = " + tcs.length());
		String encrypted = encrypter.encryptString(tcs);
		
		System.out.println("Encrypted string is " + encrypted);
		System.out.println("encrypted string length = " + encrypted.length());
		
		String decrypted = encrypter.decryptString(encrypted);
		System.out.println("Decrypted string is " + decrypted);
	}
}
