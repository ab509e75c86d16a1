// Stand-in for the backend's side of the app's DES layer (not part of the app): api.php requests and
// answers encrypted as com.telnelia.wzzyy.common.DesCipher does.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in backend (not part of the app): the DES layer of the app's api.php traffic, the same
 * algorithm as com.telnelia.wzzyy.common.DesCipher without its Android classes. The key of a request
 * is "my" + key + "wzzyy" (DESKeySpec takes its first 8 bytes), where key is the command code sent
 * as the c query parameter; the cipher is DES/ECB/PKCS5Padding ("DES"), the text Base64 in one line.
 */
public final class Des {

    private Des() {
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(("my" + key + "wzzyy").getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }

    /** Encrypts UTF-8 text to one line of Base64 (Android's NO_WRAP). */
    public static String encrypt(String text, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException("DES encrypt failed: " + e.getMessage(), e);
        }
    }

    /** Decrypts Base64 text (line breaks allowed, like Android's DEFAULT); null when it is not ours. */
    public static String decrypt(String text, String key) {
        try {
            byte[] in = Base64.getMimeDecoder().decode(text.trim());
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
