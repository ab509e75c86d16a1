/*
 * Wraps DES in ECB mode with PKCS5 padding behind encrypt and decrypt. Both go through one helper
 * that builds a new Cipher on each call and maps any failure to null, so every caller has to check
 * for null.
 */
package app.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over bytes, for the files the app keeps encrypted: the user profile,
 * the settings store and the cached anchor data. The key is the first 8 bytes of the given key.
 */
public final class CryptoUtils {

    /** The encrypted bytes, or null when the key is shorter than 8 bytes or DES fails. */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    /** The decrypted bytes, or null when the key or the data does not fit. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            // In decrypt mode doFinal throws when the data length is not a multiple of 8 or the
            // padding does not check out, as happens with a wrong key; the caller then gets null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private CryptoUtils() {
    }
}
