/*
 * Turns bytes into lowercase hexadecimal text, mainly for MD5 digests of a string or of a file's
 * contents. Every method shares the HEX_DIGITS table and writes two characters per byte, high
 * nibble first. Any exception leads to null instead of a thrown error.
 */
package app.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static final String md5(String s) {
		// s.getBytes() uses the platform default charset, so the digest of non-ASCII text depends
		// on that charset; a null s throws inside the try and returns null.
		try {
			// Create Hex String
			byte[] strTemp = s.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int before the shift, so the & 0xf mask is what
				// keeps the index within 0..15, e.g. byte 0xA3 (-93) gives indexes 10 and 3 and
				// the text "a3".
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null array throws inside the try and returns null; an empty array returns an empty string.
	 */
	public static final String toHex(byte bytes[]) {
		char str[];
		try {
			int j = bytes.length;
			str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = bytes[i];
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}

		} catch (Exception e) {
			return null;
		}

		return new String(str);
	}

	/**
	 * Reads the file in 1024-byte chunks until read reports end of stream (-1); a missing or
	 * unreadable file returns null.
	 */
	public static final String fileMd5(String filePath) {
		InputStream is = null;
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			is = new FileInputStream(filePath);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			while ((len = is.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			is.close();
			return bytesToHex(digest.digest());
		} catch (Exception e) {
			return null;
		}
	}

	private static final String bytesToHex(byte[] digest) {
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (int i = 0; i < digest.length; i++) {
			sb.append(HEX_DIGITS[(digest[i] >>> 4) & 0x0f]);
			sb.append(HEX_DIGITS[digest[i] & 0x0f]);
		}
		return sb.toString();
	}

}
