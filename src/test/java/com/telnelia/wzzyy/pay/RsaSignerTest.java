/*
 * Checks RsaSigner against the JDK. A freshly generated 2048-bit RSA key signs a payment-style
 * query string, and the Base64 result must verify as SHA1withRSA over the UTF-8 bytes of that same
 * string.
 */
package com.telnelia.wzzyy.pay;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

public class RsaSignerTest {

    @Test
    public void theSignatureVerifiesWithThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new key each run, so the test carries no fixed key.
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // The private key as payment keys are kept: PKCS#8 in Base64, split over lines like a PEM body.
        String privateKey = Base64.getMimeEncoder().encodeToString(keys.getPrivate().getEncoded());
        String content = "app_id=2021000000000000&biz_content={\"out_trade_no\":\"T1\"}&charset=utf-8";

        String sign = RsaSigner.sign(content, privateKey);

        // The algorithm here must match the signer's; a different digest would fail verification.
        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(content.getBytes(StandardCharsets.UTF_8));
        // Decoded with the basic decoder, so the signature must come back as Base64 without line
        // breaks, unlike the line-wrapped key it was given.
        assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));
    }
}
