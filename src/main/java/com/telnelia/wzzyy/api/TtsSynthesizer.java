/*
 * Builds one TextToVoice JSON request per call on a new thread. It posts the request with the X-TC
 * action, version, region and timestamp headers and reads back the JSON envelope. The callback
 * gets either the Audio field, which is still Base64 text that the caller must decode into PCM
 * bytes, or a failure text. A failure text is "HTTP" plus the code, the service's Error.Message,
 * or an exception message. Unlike the other clients here, it does not extend ApiBase and sends
 * nothing to the app's own server.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Tencent speech synthesis (TextToVoice): one request per text, answered with the audio as Base64
 * text of 16 kHz mono 16-bit PCM. The call runs on a thread of its own and answers there.
 */
public class TtsSynthesizer {

    private static final String URL_TTS = "http://tts.tencentcloudapi.example/";
    private static final String ACTION = "TextToVoice";
    private static final String VERSION = "2019-08-23";
    private static final String REGION = "ap-guangzhou";

    private final Context context;

    public TtsSynthesizer(Context context) {
        this.context = context;
    }

    /**
     * @param speed     -2..6, 0 normal
     * @param voiceType the voice's number
     * @param language  1 Chinese, 2 English
     */
    public void synthesize(final ResultCallback callback, final String text, final float speed,
                           final int voiceType, final int language) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("Text", text);
                    // A new random session id for every request, so no two calls share one.
                    body.put("SessionId", UUID.randomUUID().toString());
                    body.put("ModelType", 1);
                    body.put("Volume", 0);
                    // Written as a JSON number, not quoted text; a speed of 1.5f goes out as 1.5.
                    body.put("Speed", speed);
                    body.put("VoiceType", voiceType);
                    body.put("PrimaryLanguage", language);
                    body.put("SampleRate", 16000);
                    body.put("Codec", "pcm");

                    HttpURLConnection conn = (HttpURLConnection) new URL(URL_TTS).openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(60 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setRequestProperty("X-TC-Action", ACTION);
                    conn.setRequestProperty("X-TC-Version", VERSION);
                    conn.setRequestProperty("X-TC-Region", REGION);
                    // Unix seconds at send time; for example, 1700000000123 ms becomes 1700000000.
                    conn.setRequestProperty("X-TC-Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailed("HTTP " + code);
                        return;
                    }
                    // The result is expected inside Response; a body without it makes
                    // getJSONObject throw, which ends in the catch below.
                    JSONObject response = new JSONObject(new String(AzureTtsApi.readAll(conn.getInputStream()), "UTF-8"))
                            .getJSONObject("Response");
                    // An Error object inside a 200 answer still counts as a failure; its Message
                    // may be empty, since optString gives "" when it is absent.
                    if (response.has("Error")) {
                        callback.onFailed(response.getJSONObject("Error").optString("Message"));
                        return;
                    }
                    // Passed on as Base64 text; one second of 16000 Hz mono 16-bit audio is 32000
                    // bytes, or 42668 Base64 characters with padding.
                    callback.onSuccess(response.getString("Audio"));
                } catch (Exception e) {
                    // String.valueOf turns a missing exception message into the text "null", so
                    // onFailed never receives null.
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }
}
