package com.google.android.apps.authenticator;

import org.apache.commons.codec.binary.Base32;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Google Authenticator's OtpProvider: the current time-based one-time code of an
 * account (RFC 6238: HMAC-SHA1 over the Base32 secret, 30 second steps, 6 digits).
 */
public class OtpProvider {

    public static final long TIME_STEP_MILLIS = 30 * 1000;

    private final AccountDb mAccountDb;

    public OtpProvider(AccountDb accountDb) {
        mAccountDb = accountDb;
    }

    /** The account's code for the current time step; the account must exist. */
    public String getNextCode(String accountName) throws GeneralSecurityException {
        // The code is always time-based: the counter of an HOTP account is ignored, whereas Google
        // Authenticator uses and advances it.
        return getCode(mAccountDb.getSecret(accountName), System.currentTimeMillis() / TIME_STEP_MILLIS);
    }

    /** The code of a Base32 secret for a time step (the time in ms / TIME_STEP_MILLIS). */
    public static String getCode(String secret, long step) throws GeneralSecurityException {
        // Base32 as typed by people: spaces and hyphens are separators, case does not matter.
        byte[] key = new Base32().decode(secret.replace(" ", "").replace("-", "").toUpperCase(Locale.US));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        // Dynamic truncation (RFC 4226 section 5.3).
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return String.format(Locale.US, "%06d", binary % 1000000);
    }
}
