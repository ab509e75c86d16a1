/*
 * Both methods are stateless pass-throughs, so text from encode decodes back to the same bytes.
 */
package com.telnelia.wzzyy.pay;

import android.util.Base64;

/**
 * Base64 text of the payment keys and signatures: decoding skips line breaks (keys are often kept
 * as PEM bodies), encoding gives one line.
 */
public class Base64Util {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
