/*
 * Loads RSA keys from Base64 text, and signs or checks byte arrays with a Signature algorithm the
 * caller names. The load methods turn any failure into a logged null, while sign and verify let
 * their exceptions through. A caller must therefore check the loaded key before passing it on.
 */
package com.newland.jsums.paylib.utils;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtils {

    private static final String TAG = RSAUtils.class.getSimpleName();

    /**
     * Base64 PKCS#8 key; null if it cannot be read.
     */
    public static PrivateKey loadPrivateKey(String privateKeyStr) {
        try {
            // Decoding uses Base64.DEFAULT; text that is not valid Base64 throws
            // IllegalArgumentException, which the catch below turns into null.
            byte[] key = Base64.decode(privateKeyStr, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
        } catch (Exception e) {
            Log.e(TAG, "load private key meets an error: " + e);
            return null;
        }
    }

    /**
     * Base64 X.509 key; null if it cannot be read.
     */
    public static PublicKey loadPublicKey(String publicKeyStr) {
        try {
            byte[] key = Base64.decode(publicKeyStr, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        } catch (Exception e) {
            Log.e(TAG, "load public key meets an error: " + e);
            return null;
        }
    }

    /**
     * Returns the raw signature bytes; any Base64 encoding for transport is left to the caller.
     */
    public static byte[] sign(PrivateKey privateKey, byte[] data, String algorithm) throws Exception {
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }

    /**
     * A signature that does not match returns false, whereas a null key or an unknown algorithm
     * throws.
     */
    public static boolean verify(PublicKey publicKey, String algorithm, byte[] data, byte[] sign) throws Exception {
        Signature signature = Signature.getInstance(algorithm);
        signature.initVerify(publicKey);
        signature.update(data);
        return signature.verify(sign);
    }
}
