/*
 * DES encryption and decryption of text carried as Base64, used by AppUtils.readFileText to decode
 * stored files. Both directions wrap the caller's key in a fixed prefix and suffix and derive a
 * DES SecretKey through SecretKeyFactory. They then run a Cipher requested by bare algorithm name,
 * so the provider's default mode and padding apply. Failures are logged, reported as Analytics
 * events and turned into a null result instead of an exception. toHex and fromHex convert between
 * bytes and uppercase hex text.
 */
package com.telnelia.wzzyy.common;

import android.util.Base64;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.config.Analytics;

import app.util.log.Logger;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    private static final String TAG = "g";
    //密钥长度必须大于等于8
    private static final String SECRET = "YOUR_SECRET_KEY";
    // 加密解密矢量
    private static byte[] zeroIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 二进制转字符
     * @param b byte[]
     * @return String
     */
	private static String toHex(byte[] b){
		StringBuilder sb = new StringBuilder();
		int i = 0;
		// Each byte is masked to 0–255 and padded to two hex digits, so {0x0A, 0xFF} becomes
		// "0AFF"; a null array gives "".
		while (b != null && i < b.length){
			String s = Integer.toHexString(b[i] & 0xff);

			if (s.length() == 1){
				sb.append('0');
			}
			sb.append(s);
			i++;
		}
		return sb.toString().toUpperCase(Locale.CHINA);
	}

	/**
	 * 字符转二进制
	 * @param b byte[]
	 * @return byte[]
	 */
	private static byte[] fromHex(byte[] b){
		// Input is ASCII hex, two characters per byte; an odd length throws
		// IllegalArgumentException and a non-hex pair throws NumberFormatException.
		if(b.length % 2 != 0){
			throw new IllegalArgumentException();
		}
		byte[] b2 = new byte[b.length / 2];
		int i = 0;
		while (i < b.length){
			String item = new String(b, i, 2);
			b2[i / 2] = (byte) Integer.parseInt(item, 16);
			i += 2;
		}
		return b2;
	}

    /**
     * DES 解密
     *
     * @param message
     * @param key
     * @return 解密后的字符串，失败时为null
     */
    public static String decrypt(String message, String key) {
        // DESKeySpec uses only the first 8 bytes of the combined key, so only the prefix and the
        // first six bytes of key affect the result; encrypt behaves the same.
        try {
            //拼接密钥
            key = "my" + key + "wzzyy";

            //创建解密的key spec
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());

            //创建解密key的工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            //生成密钥对象
            SecretKey secureKey = keyFactory.generateSecret(desKeySpec);

            //生成解密所需要的cipher
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secureKey);

            //返回解密的结果
            return new String(cipher.doFinal(Base64.decode(message, Base64.DEFAULT)));
        } catch (Exception e) {
            Logger.error(TAG, "Decrypt error: " + e.getMessage());
            Analytics.onEvent(MyApplication.getContext(), "decryptError", e.getMessage() + " text: " + message);
        }

        // Reached after any failure, such as bad Base64 or a key that does not match.
        return null;
    }

    /**
     * DES 加密
     *
     * @param message
     * @param key
     * @return 加密后的字符串，失败时为null
     */
    public static String encrypt(String message, String key) {
        String encryptedStr = null;
        try {
            //拼接密钥
            key = "my" + key + "wzzyy";
            //创建加密向量
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());

            //创建加密的 key spec
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());

            //创建加密key的工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            //生成密钥对象
            SecretKey secureKey = keyFactory.generateSecret(desKeySpec);

            //生成加密所需要的cipher
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secureKey);

            //返回Base64编码的加密结果
            encryptedStr = new String(Base64.encode(cipher.doFinal(message.getBytes()), Base64.NO_WRAP));
            // Output is Base64 without line breaks; message bytes use the platform default
            // charset.
            return encryptedStr;
        } catch (Exception e) {
            Logger.error(TAG, "Encrypt error: " + e.getMessage());
            Analytics.onEvent(MyApplication.getContext(), "encryptError", e.getMessage());
        }

        return null;
    }

}
