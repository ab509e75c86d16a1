/*
 * Works in two steps. fetchToken sends an empty POST with the subscription key and passes back the
 * token text. It does not save the token, so something else must store it under "microsoft_token"
 * before synthesize runs. synthesize reads that stored token, sends the SSML with it as a Bearer
 * header and passes back the raw audio bytes. Each call opens its own connection on a new thread,
 * and the callbacks run on that thread.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import app.util.SharedDataPrefs;

import com.telnelia.wzzyy.core.playback.AudioCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Microsoft (Azure) speech service: an access token from the token service (valid ten minutes),
 * then SSML sent to the speech service, which answers raw 16 kHz mono 16-bit PCM. Each call runs
 * on a thread of its own and answers there.
 */
public class AzureTtsApi {

    private static final String TOKEN_URL = "http://eastasia.api.cognitive.example/sts/v1.0/issueToken";
    private static final String SPEECH_URL = "http://eastasia.tts.speech.example/cognitiveservices/v1";
    private static final String SUBSCRIPTION_KEY = "YOUR_AZURE_SPEECH_KEY";
    private static final String OUTPUT_FORMAT = "raw-16khz-16bit-mono-pcm";

    private final Context context;

    public AzureTtsApi(Context context) {
        this.context = context;
    }

    /** Asks for an access token; onSuccess gets the token. */
    public void fetchToken(final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
                    // Up to 20 s to connect and 20 s to wait for data.
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Ocp-Apim-Subscription-Key", SUBSCRIPTION_KEY);
                    // A zero Content-Length, then closing the output stream, sends the POST with
                    // an empty body.
                    conn.setRequestProperty("Content-Length", "0");
                    conn.getOutputStream().close();
                    int code = conn.getResponseCode();
                    // A non-200 reply is reported with its code only; its body is not read.
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailed("token: HTTP " + code);
                        return;
                    }
                    // The body is decoded as UTF-8 and trimmed, so a trailing newline is not part
                    // of the token.
                    callback.onSuccess(new String(readAll(conn.getInputStream()), "UTF-8").trim());
                } catch (Exception e) {
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Speaks the SSML with the token last fetched (kept under "microsoft_token"); onSuccess gets
     * the PCM.
     */
    public void synthesize(final AudioCallback callback, final String ssml) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is read at call time. If none is stored, the default "" makes the
                    // header "Bearer " with nothing after it.
                    String token = (String) SharedDataPrefs.get(context, "microsoft_token", "");
                    HttpURLConnection conn = (HttpURLConnection) new URL(SPEECH_URL).openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    // Reading may take up to 60 s, since the whole audio comes back in one reply.
                    conn.setReadTimeout(60 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                    conn.setRequestProperty("Content-Type", "application/ssml+xml");
                    conn.setRequestProperty("X-Microsoft-OutputFormat", OUTPUT_FORMAT);
                    conn.setRequestProperty("User-Agent", "wzzyy");
                    OutputStream out = conn.getOutputStream();
                    // The SSML is sent as UTF-8 bytes, matching what the Content-Type header
                    // announces.
                    out.write(ssml.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailed("speech: HTTP " + code);
                        return;
                    }
                    // At 16 kHz, 16-bit mono, one second of speech is 16000 × 2 = 32000 bytes, so
                    // a 3 s clip is about 96000 bytes.
                    callback.onSuccess(readAll(conn.getInputStream()));
                } catch (Exception e) {
                    // getMessage can be null, and String.valueOf turns that into the text "null".
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Reads in 8 KB chunks until the stream ends, holds the whole body in memory, and closes the
     * stream. If a read throws, the stream is left open and the exception goes to the caller.
     */
    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
