/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a fixed IV and
 * Base64 text. Both directions build the key through getKey. change wraps encrypt with the
 * class-wide key and then URL-decodes the result.
 */
package com.other;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 */
public class AESUtil{
    
    public static  String LOGINPWD_ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    
    /**
     * 加密后做url解码，失败时返回原文
     */
    public static  String change(String key){
        try {
            // Any exception from encryption or decoding ends in the catch, and the plain input is
            // returned instead.
            return URLDecoder.decode(encrypt(key, LOGINPWD_ENCRYPT_KEY), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
    
    public static String encrypt(String msg, String key) throws Exception {

        // 获取加密实例
        SecretKeySpec secretKey = getKey(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(
                "0102030405060708".getBytes());
        // decrypt reverses this only with the same key text and IV.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        // 获取加密后的二进制字节数组
        byte[] encryByte = cipher.doFinal(msg.getBytes());
        String encryStr = new BASE64Encoder().encode(encryByte);
        return encryStr;
    }
    
    public static String decrypt(String msg, String key) throws Exception {

        // 获取解密实例
        SecretKeySpec secretKey = getKey(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(
                "0102030405060708".getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        // Expects Base64 from encrypt. The bytes become a String in the default charset, matching
        // msg.getBytes() in encrypt.
        byte[] decryByte = cipher.doFinal(new BASE64Decoder().decodeBuffer(msg));
        String decryStr = new String(decryByte);
        return decryStr;
    }
    
    
    private static SecretKeySpec getKey(String key) throws Exception{

        // 创建密钥空间，参数是密钥的字节数组，必须是16字节
        
        byte[] buffer = key.getBytes();
        byte[] buffer1 = new byte[16];
        // Cuts or pads the key to exactly 16 bytes, which gives AES-128. A 20-byte key keeps its
        // first 16 bytes, and a 10-byte key gets 6 zero bytes.
        for(int i = 0; i <buffer.length && i < 16;i++){
            buffer1[i] = buffer[i];
        }
        return  new SecretKeySpec(buffer1, "AES");
        
    }

}
