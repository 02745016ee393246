/*
 * Checks that SignUtils signs a ConsumeRequest so that the matching public key verifies it, and
 * that it verifies an NLBalance signed with the private key. Changing a signed field afterwards
 * must break both checks. A fresh 1024-bit RSA pair is generated on each run and passed around as
 * Base64 text of its encoded forms, the key form that SignUtils.signData and verifySignData take
 * here.
 */
package com.newland.jsums.paylib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.newland.jsums.paylib.model.ConsumeRequest;
import com.newland.jsums.paylib.model.NLBalance;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay library signs requests with the shop's private key and checks results against the reader's public key. */
@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    @Test
    public void signedRequestsAndResultsVerifyUntilChanged() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        ConsumeRequest request = new ConsumeRequest();
        request.setAmount("50.00");
        request.setCurrency("156");
        String requestSign = SignUtils.signData(privateKey, request);
        // The signature comes back as Base64 text; decoding gives the raw bytes that
        // RSAUtils.verify checks with SHA1withRSA over getSignData().
        byte[] requestSignBytes = Base64.decode(requestSign, Base64.DEFAULT);
        assertTrue(RSAUtils.verify(keys.getPublic(), "SHA1withRSA", request.getSignData(), requestSignBytes));
        // Changing the amount after signing changes getSignData, so the old signature must fail.
        request.setAmount("5000.00");
        assertFalse(RSAUtils.verify(keys.getPublic(), "SHA1withRSA", request.getSignData(), requestSignBytes));

        NLBalance balance = new NLBalance();
        balance.setCardNo("6222020200112233");
        balance.setBalance("88.00");
        // The result signature is made directly over the UTF-8 bytes of getSignData, so
        // verifySignData is tested against an independently produced signature.
        String resultSign = Base64.encodeToString(
                RSAUtils.sign(RSAUtils.loadPrivateKey(privateKey), balance.getSignData().getBytes("utf-8"), "SHA1withRSA"), Base64.NO_WRAP);
        assertTrue(SignUtils.verifySignData(publicKey, balance, resultSign));
        balance.setBalance("8800.00");
        assertFalse(SignUtils.verifySignData(publicKey, balance, resultSign));
    }
}
