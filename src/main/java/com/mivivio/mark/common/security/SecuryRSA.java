/*
 * Encrypts and decrypts byte arrays with RSA/ECB/PKCS1Padding, using a public key rebuilt on every
 * call from the Base64 X.509 constant below. encrypt handles the input in one cipher call.
 * desEncrypt splits its input into 128-byte blocks and joins the decrypted output as UTF-8 text.
 * Both methods catch every exception internally and return null instead, so callers must check for
 * null.
 */
package com.mivivio.mark.common.security;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public  class SecuryRSA {
	private static final String ALGORITHM = "RSA"; // 加密算法
	// 公钥
	private static final String RSA_PUBLICE = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC+HIQEcWQw3f05srniZgYqWa7t\r" + 
	                                          "mVO0NFEc7mq+pfVS7eNuiCbOZ0ZyaY7PuqVF2OWG4REcFkh30blS/gCKQ725+loo\r" +
	                                          "/nEW3HvRI4mep7d/IRKQSUCuj6biiurQ0y1vagmTQqULQ19j7OipdFnHee2JoRAS\r" + 
	                                          "ybU3pUOIhMc+DCPBnQIDAQAB";
	
	 /** 
     * 加密 
     */ 
    public static byte[] encrypt(byte[] content) throws Exception
    { 
    	// Stays null if any step below throws, and that null is what the caller gets.
    	byte[] bs  = null;
    	  try{ 
    	      PublicKey pubkey = SecuryRSA.getPublicKeyFromX509(ALGORITHM, RSA_PUBLICE);
    	       Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); 
    	       cipher.init(Cipher.ENCRYPT_MODE, pubkey); 
    	      byte[] plaintext = content;
    	      // A single doFinal call, so the whole input must fit in one RSA block for the
    	      // embedded key; otherwise it throws and null is returned.
    	      bs = cipher.doFinal(plaintext); 
    	       
    	 }catch(Exception e) 
    	{ 
    	 } 
    	 return bs; 
    }
   
    /**
     * 解密
     */
    public static String desEncrypt (byte[] content) throws Exception
    {   
    	String s =null;
        try{ 
       	  PublicKey pubkey = SecuryRSA.getPublicKeyFromX509(ALGORITHM, RSA_PUBLICE);
       	   Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); 
           cipher.init(Cipher.DECRYPT_MODE, pubkey); 
           
           // Example: 300 input bytes are read as blocks of 128, 128 and 44 bytes, and each block
           // is decrypted on its own.
           InputStream ins = new ByteArrayInputStream(content);  
	   
	          ByteArrayOutputStream writer = new ByteArrayOutputStream();
	         // 按 128 字节分块解密
	         byte[] buf = new byte[128];
	         int bufl;
	         
	         while ((bufl = ins.read(buf)) != -1) {  
	                byte[] block;
	                // A full read reuses buf as it is; a short read is copied into an array of
	                // exact length, so doFinal never sees stale bytes left from the previous
	                // block.
	                if (buf.length == bufl) {  
	                    block = buf;  
	                } else {  
	                    block = new byte[bufl];  
	                    for (int i = 0; i < bufl; i++)  
	                        block[i] = buf[i];  
	                }  
	                writer.write(cipher.doFinal(block));  
	            } 
	            return new String(writer.toByteArray(),"utf-8"); 
         }catch(Exception e) 
         { 
         }   
       return s; 
    }
    
    public static PublicKey getPublicKeyFromX509(String algorithm,
			String bysKey) throws NoSuchAlgorithmException, Exception {
		byte[] decodedKey;
		try {
			// Flag 0 is Base64.DEFAULT; if decoding throws, the raw bytes of the string are used
			// as the key encoding instead.
			decodedKey = Base64.decode(bysKey, 0);
		}catch (Exception e){
			decodedKey = bysKey.getBytes();
		}
		X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		return keyFactory.generatePublic(x509);
	}
    
}
