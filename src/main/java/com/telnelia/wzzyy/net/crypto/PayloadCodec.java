/*
 * A static pass-through to DesCipher. The command code keys both directions, so an answer must be
 * decoded with the same code its request was encoded with.
 */
package com.telnelia.wzzyy.net.crypto;

import com.telnelia.wzzyy.common.DesCipher;

/**
 * The encryption of api.php bodies: DES with a key made from the command code (the "c" of the
 * URL), as {@link DesCipher} does it for the other clients.
 */
public class PayloadCodec {

    /** Encrypts a request body for command code {@code code}; null on failure. */
    public static String encode(String plain, String code) {
        return DesCipher.encrypt(plain, code);
    }

    /** Decrypts an answer to command code {@code code}; null on failure. */
    public static String decode(String encoded, String code) {
        return DesCipher.decrypt(encoded, code);
    }
}
