/*
 * Hashes a string with MD5 into 32 lowercase hex characters, in two ways: md5 maps each digest
 * byte to two digits through a lookup table and returns null on failure, while md5Padded formats
 * the digest as a positive BigInteger and pads it with zeros, throwing when MD5 is unavailable.
 * Both hash the input's bytes in the platform default charset.
 */
package com.telnelia.wzzyy.common;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {

	/** 
	 * MD5加密
	 *   
	 * 
	 * @param input
	 *            要加密的字符串
	 * @return 加密之后的结果
	 */
	public final static String md5(String input) {
		// 十六进制下数字到字符的映射数组. 
		final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = input.getBytes(); 
			// 获得MD5摘要算法的 MessageDigest 对象  
			MessageDigest mdInst = MessageDigest.getInstance("MD5"); 
			// 使用指定的字节更新摘要 
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式  
			int j = md.length;
			char[] str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// High nibble first: byte 0xA3 gives 'a' then '3'; the mask after >>> drops the
				// sign-extended bits of a negative byte.
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			// 返回经过加密后的字符串 
			return new String(str);
		} catch (Exception e) {
			// A null input also ends here, since its NullPointerException is caught.
			return null;
		}
	}

	// 测试主函数 
	public static void printDemo(String args[]) {
		String sourceString = "123456";
		System.out.println("原文：" + sourceString);
		String encryptResult = md5(sourceString);
		System.out.println("加密成密文：" + encryptResult);
	}

	public static String md5Padded(String info) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("md5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("没有md5这个算法！");
		}
		byte[] md5Bytes = md5.digest(info.getBytes());
		BigInteger bigInt = new BigInteger(1, md5Bytes);
		// toString(16) drops leading zeros, e.g. a digest starting with byte 0x0f gives 31 digits,
		// hence the padding loop below.
		String md5Str = bigInt.toString(16);
		// 左侧补0到32位
		while (md5Str.length() < 32)
			md5Str = ("0" + md5Str);
		return md5Str;
	}

}
