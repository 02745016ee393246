package org.apache.commons.codec.binary;

/**
 * Stand-in for the CustomBase64 class bundled with the app: hands on to commons-codec's Base64.
 */
public class CustomBase64 {

    public static byte[] decodeBase64(String base64String) {
        return Base64.decodeBase64(base64String);
    }
}
