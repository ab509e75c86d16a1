/*
 * Offers two independent calls, each on its own thread. fetchAuthToken posts a DES-encrypted
 * GetSbcToken command to the app's own api.php and hands back the decrypted JSON text. synthesize
 * posts plain JSON to the speech service with the token as a Bearer header and hands back the raw
 * response bytes. The token is not stored here: the caller takes it out of the fetchAuthToken
 * answer and passes it to each synthesize call, so a token fetch must succeed first. Failures
 * arrive as text: descinfo or network_error for the token, and an HTTP code or exception message
 * for synthesis.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.core.playback.AudioCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SBC speech service: a token from the app's server (GetSbcToken), then text sent to the
 * speech service with that token, answered with 16 kHz mono 16-bit PCM. Each call runs on a
 * thread of its own and answers there.
 */
public class TtsApiClient extends ApiBase {

    /**
     * Used twice: as the c value of the query string and, turned into text, as the key string
     * given to DesCipher for both encrypt and decrypt.
     */
    private static final int CODE_SBC_TOKEN = 1077;
    private static final String URL_TTS = "http://openapi.sbc-tts.example/v1/tts";

    public TtsApiClient(Context context) {
        this.context = context;
    }

    /** Asks the app's server for a token; onSuccess gets its whole answer (SbcInfo). */
    public void fetchAuthToken(final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: with t at 1700000000 the address is baseUrl followed by
                    // api.php?c=1077&v=3.0&t=1700000000&a=wzzyy; t is Unix seconds, the
                    // millisecond clock divided by 1000.
                    String address = String.format("%sapi.php?c=%d&v=%s&t=%s&a=%s", ApiBase.baseUrl,
                            CODE_SBC_TOKEN, "3.0", System.currentTimeMillis() / 1000, "wzzyy");
                    JSONObject request = new JSONObject();
                    request.put("cmd", "GetSbcToken");
                    request.put("base", buildBaseParams());
                    HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    OutputStream out = conn.getOutputStream();
                    // The whole request JSON, base params included, is encrypted into text and
                    // then written as UTF-8 bytes.
                    out.write(DesCipher.encrypt(request.toString(), String.valueOf(CODE_SBC_TOKEN)).getBytes("utf8"));
                    out.close();
                    // The body is read fully, decoded as UTF-8 and trimmed before it is decrypted
                    // with the same key used to encrypt the request.
                    String answer = DesCipher.decrypt(new String(AzureTtsApi.readAll(conn.getInputStream()), "UTF-8").trim(),
                            String.valueOf(CODE_SBC_TOKEN));
                    JSONObject result = new JSONObject(answer);
                    if ("0".equals(result.getString("status"))) {
                        // The decrypted text, not the parsed object, is passed on, so the caller
                        // parses it again to get the token out.
                        callback.onSuccess(answer);
                    } else {
                        // optString gives an empty reason when descinfo is absent, instead of
                        // throwing.
                        callback.onFailed(result.optString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Speaks the text.
     *
     * @param speed   length scale of the speech: 1.25 normal, smaller is faster
     * @param voiceId the voice's id
     * @param token   the token from fetchAuthToken
     */
    public void synthesize(final AudioCallback callback, final String text, final String speed,
                           final String voiceId, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("text", text);
                    body.put("voice", voiceId);
                    body.put("speed", speed);
                    body.put("format", "pcm");
                    // At 16-bit mono, 16000 samples a second is 32000 bytes, so 96000 bytes hold 3
                    // seconds of speech.
                    body.put("sample_rate", 16000);
                    HttpURLConnection conn = (HttpURLConnection) new URL(URL_TTS).openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(60 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The token is not checked here; a null token becomes the text "Bearer null"
                    // through string concatenation.
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // getResponseCode sends the request and waits for the status line. The body is
                    // read only for 200, so a 500 becomes the reason "HTTP 500".
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailed("HTTP " + code);
                        return;
                    }
                    // The response bytes are passed on unchanged; nothing here checks that they
                    // are audio.
                    callback.onSuccess(AzureTtsApi.readAll(conn.getInputStream()));
                } catch (Exception e) {
                    // String.valueOf keeps the reason non-null: an exception without a message
                    // gives the text "null".
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
