/*
 * Signs a string with SHA1withRSA over its UTF-8 bytes using a Base64 PKCS#8 private key, and
 * returns the signature Base64-encoded.
 */
package com.telnelia.wzzyy.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

	    /**
	     * 生成签名
	     *
	     * @param content 签名明文
	     * @param privateKey BASE64格式的私钥字符串
	     * @return 签名值（base64格式的普通字符串），失败时返回null
	     */
	    public static String sign(String content, String privateKey) {
	        String charset = "UTF-8";
	        String signAlgorithm = "SHA1WithRSA";
	        String keyAlgorithm = "RSA";
	        String sign = null;
	        try {
	            //转成byte数组
	            PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey));

	            // The decoded bytes must be a PKCS#8 RSA key; any other format makes
	            // generatePrivate throw.
	            KeyFactory factory = KeyFactory.getInstance(keyAlgorithm);
	            //获得私钥
	            PrivateKey prk = factory.generatePrivate(encodedKeySpec);
	            //获得签名对象
	            Signature signature = Signature.getInstance(signAlgorithm);
	            //初始化签名对象
	            signature.initSign(prk);

	            //更新待签名内容
	            signature.update(content.getBytes(charset));
	            //生成签名结果
	            byte[] signed = signature.sign();

	            sign = Base64Util.encode(signed);
	        } catch (Exception e) {
	            // Bad Base64, an unusable key or a missing algorithm all end here, so null must be
	            // treated as failure.
	            e.printStackTrace();
	        }
	        return sign;
	    }

}
