/*
 * Encrypts strings with an RSA public key and decrypts them with a private key, both parsed once
 * from Base64 text in the static initializer. encrypt pads the string's default-charset bytes with
 * PKCS#1 v1.5 and returns lowercase hex through toHexString. decrypt turns that hex back into
 * bytes with toByteArray before deciphering, so the two hex helpers must remain exact inverses.
 * Both methods read the shared static key fields, which stay null if key setup failed.
 */
package com.telderix.qmsales.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA数据加密解密工具类
 *
 */
public class RSAUtil {

    private static final String ALGORITHM = "RSA";

    // 公钥
    private static final String PUBLIC_KEY = ConstantsUtil.getRsaPublicKey();
    //release环境
    public static final String RELEASE_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCh4YDB6P/WQcWJt7Bt06q/7zZw31hrgxH1j1k9N0U6MHecKOEn0VKSwHu+Te2+JoEvQmFg3c8Z+hxaeUoCHRrVz9Ka4hXDGDy2c9getydBEkokg9YMObtyQDmbrXcD5P9Jd/qC32pDoI1oS/s5yMoxA2lwK4fvWAbAla7jiW4ynQIDAQAB";
    //dev环境
    public static final String DEV_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmV8DWiTSjrthzktGv/F6zqtl5mCCZr+FYXG3Y5nOB73l1uUjNK+c8k3Tg2XkeJm9MXsCMOmqR4hi+eNKRBuwM20UpXi8Xuw/DW8K65FBUJdgPIxOph1AGVmVmm5pNtuKab9FHJ35mw4t7iJNyKwM4IWgVMt7AhC4qOHmVZOOqKwIDAQAB";



    // 私钥
    private static final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";

    /**
     * Indexed by nibble value 0 to 15, so output hex is always lowercase.
     */
    private static final String HEX_CHARS = "0123456789abcdef";

    /**
     * Set only by the static initializer and shared by every call to encrypt and decrypt.
     */
    private static Key privateKey ;
    private static Key publicKey ;

    static {
        try {
            // The public key is generated before the private key, so if the public key fails to
            // parse, the private key is never attempted either.
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

            // 生成公钥
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decodeBase64(PUBLIC_KEY));
            publicKey = keyFactory.generatePublic(x509EncodedKeySpec);

            // 生成私钥
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64.decodeBase64(PRIVATE_KEY));
            privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        } catch (Exception e) {
            // The failure is only logged, so the class still loads and any key not yet assigned
            // stays null until a later cipher init uses it.
            Log.e("RSA初始化失败",e.toString());
        }
    }

    /**
     * 加密
     *
     * @param content 待加密内容
     * @return 返回十六进制字符串形式的加密数据
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws InvalidKeyException
     */
    public static String encrypt(String content) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException, InvalidKeySpecException {
        // A single doFinal call is used, so the input bytes must fit one RSA block, which is the
        // key's modulus length in bytes minus 11 for PKCS#1 padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // Each ciphertext byte becomes two hex characters, so the result is twice the modulus
        // length in bytes.
        return toHexString(cipher.doFinal(content.getBytes()));
    }

    /**
     * 解密
     *
     * @param content 待解密内容
     * @return 返回解密后的数据
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String decrypt(String content) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The bytes are decoded with the platform default charset, which matches encrypt only when
        // both sides share that charset.
        return new String(cipher.doFinal(toByteArray(content)));
    }

    /**
     * Prints the hex ciphertext of a sample string, and because PKCS#1 encryption padding is
     * random, the output differs on each run.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(encrypt("123abc890"));
    }

    /**
     * 转换成十六进制字符串
     *
     * @param bytes
     * @return
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Example: byte -93 is 0xFFFFFFA3 as an int, so >>> 4 then & 0x0f gives 0xA ('a') and
            // the low nibble gives 3, producing "a3".
            sb.append(HEX_CHARS.charAt((b >>> 4) & 0x0f)).append(
                    HEX_CHARS.charAt(b & 0x0f));
        }
        return sb.toString();
    }

    /**
     * 转换成byte数组
     *
     * @param s
     * @return
     */
    public static byte[] toByteArray(String s) {
        // Two characters make one byte, so an odd-length string silently drops its last character.
        byte[] buf = new byte[s.length() / 2];
        for (int i = 0, pos = 0; i < buf.length; i++) {
            // Character.digit returns -1 for a non-hex character, and no check is made, so such
            // input yields wrong bytes rather than an exception.
            buf[i] = (byte) ((Character.digit(s.charAt(pos++), 16) << 4) | Character
                    .digit(s.charAt(pos++), 16));
        }
        return buf;
    }

}
