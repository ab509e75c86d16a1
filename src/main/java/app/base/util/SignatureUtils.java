/*
 * Computes a certificate fingerprint of an installed package. The package manager supplies the
 * signatures, the first one is hashed with the named MessageDigest algorithm, and the digest bytes
 * are rendered as colon-separated hex.
 */
package app.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Fingerprints of the certificate an installed package is signed with.
 */
public class SignatureUtils {

    /**
     * The digest (e.g. "SHA1", "MD5", "SHA256") of the package's first signing certificate as
     * upper-case hex pairs joined by ':', the form keytool prints; "" when the package or the
     * algorithm is unknown.
     */
    public static String getSignature(Context context, String packageName, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // A package that reports no signatures yields "" instead of a digest of nothing.
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] hash = digest.digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // Masking with 0xff turns a negative byte such as -1 into 255, so %02X prints "FF"
                // and not a sign-extended value; a 20-byte SHA1 digest gives 20 pairs and 19
                // colons.
                sb.append(String.format(Locale.US, "%02X", hash[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Both NameNotFoundException for an unknown package and NoSuchAlgorithmException for a
            // bad algorithm name end here.
            return "";
        }
    }
}
