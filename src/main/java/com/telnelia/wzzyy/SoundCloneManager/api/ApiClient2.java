/*
 * All five public entry points funnel into send, which starts a new thread, tries exchange up to
 * retries plus one times and hands the single outcome to deliver. exchange builds the address and
 * the cmd/base/param body, encrypts it, posts it and decrypts the reply. deliver then posts to the
 * main looper and sorts the reply into a success, a status failure or a network failure. No state
 * is shared between calls beyond the main-thread handler.
 */
package com.telnelia.wzzyy.SoundCloneManager.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.api.ApiBase;
import com.telnelia.wzzyy.common.DesCipher;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one command of the app's server by its number: the command, the device and session
 * ("base") and the caller's parameters go to api.php, DES-encrypted with the command number as
 * key, like every request of the app. The answer comes back on the main thread: the whole reply
 * when its status is "0", the status and the server's message otherwise, and a message alone when
 * the server could not be reached.
 */
public class ApiClient2 {

    private static final String BASE_URL = "http://api.voice-service.example/tts/";
    private static final String STATUS_OK = "0";
    private static final String STATUS_OLD_VERSION = "100027";
    private static final int TIMEOUT_MILLIS = 20000;

    /**
     * Created once on the main looper, so every callback runs on the main thread whichever worker
     * thread produced it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ApiClient2() {
    }

    public static void request(Context context, String command, String paramJson, ResultCallback callback) {
        send(context, command, paramJson, 0, callback);
    }

    /**
     * As request, trying again up to retries more times while the server cannot be reached.
     */
    public static void request(Context context, String command, String paramJson, int retries,
                               ResultCallback callback) {
        send(context, command, paramJson, retries, callback);
    }

    public static void post(Context context, String command, String paramJson, ResultCallback callback) {
        send(context, command, paramJson, 0, callback);
    }

    public static void post(Context context, String command, String paramJson, int retries,
                            ResultCallback callback) {
        send(context, command, paramJson, retries, callback);
    }

    /**
     * Sent once, without retries.
     */
    public static void postDirect(Context context, String command, String paramJson, ResultCallback callback) {
        send(context, command, paramJson, 0, callback);
    }

    private static void send(final Context context, final String command, final String paramJson,
                             final int retries, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                // Only a thrown exception leaves reply null and leads to another try, so with
                // retries 2 there are at most 3 exchanges. A reply with a failing status is not
                // retried, since it is non-null.
                for (int attempt = 0; attempt <= retries && reply == null; attempt++) {
                    try {
                        reply = exchange(context, command, paramJson);
                    } catch (Exception e) {
                        reply = null;
                    }
                }
                // Called once per send, after the loop, whatever the outcome.
                deliver(context, reply, callback);
            }
        }).start();
    }

    /**
     * The decrypted reply of one exchange with the server.
     */
    static String exchange(Context context, String command, String paramJson) throws Exception {
        // t is the current time in seconds, and the command also serves as the c parameter of the
        // query.
        String address = String.format("%sapi.php?c=%s&v=%s&t=%s&a=%s", BASE_URL, command, "3.0",
                System.currentTimeMillis() / 1000, "wzzyy");
        ApiBase base = new ApiBase();
        base.context = context;
        JSONObject body = new JSONObject();
        body.put("cmd", command);
        body.put("base", base.buildBaseParams());
        // An empty or null paramJson sends an empty object, while a paramJson that is not valid
        // JSON throws and counts as a failed try.
        body.put("param", TextUtils.isEmpty(paramJson) ? new JSONObject() : new JSONObject(paramJson));

        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty("Charset", "UTF-8");
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // The command string is the DES key here, and the decrypt at the end uses the same
        // command, so request and reply share one key.
        out.write(DesCipher.encrypt(body.toString(), command).getBytes("utf8"));
        out.flush();
        out.close();

        StringBuilder response = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf8"));
        String line;
        // readLine drops line breaks, so a reply spread over several lines is joined into one
        // string before it is decrypted.
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();
        return DesCipher.decrypt(response.toString(), command);
    }

    private static void deliver(final Context context, final String reply, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reply == null) {
                    callback.onFailed(context.getString(R.string.network_error));
                    return;
                }
                String status;
                String message;
                try {
                    JSONObject json = new JSONObject(reply);
                    // optString gives an empty status when the field is missing, and that falls
                    // through to the last branch with an empty status.
                    status = json.optString("status", "");
                    message = json.optString("descinfo", "");
                } catch (Exception e) {
                    // A reply that decrypts but is not JSON is reported the same way as an
                    // unreachable server.
                    callback.onFailed(context.getString(R.string.network_error));
                    return;
                }
                if (STATUS_OK.equals(status)) {
                    callback.onSuccess(reply);
                } else if (STATUS_OLD_VERSION.equals(status)) {
                    // This status gets a fixed message in place of the server's descinfo.
                    callback.onFailed(status, "请检查权限或升级版本");
                } else {
                    callback.onFailed(status, message);
                }
            }
        });
    }
}
