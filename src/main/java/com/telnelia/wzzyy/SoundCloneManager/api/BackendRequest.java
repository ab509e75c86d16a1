/*
 * Subclasses set the inherited context and call post with a command code, a command name and a
 * param object built by params. post does the whole exchange on a new thread and calls the
 * callback on that worker thread, not the main thread, so callers must switch threads before
 * touching views. Any exception in building, sending, reading, decrypting or parsing ends in
 * onFailed with the network_error text.
 */
package com.telnelia.wzzyy.SoundCloneManager.api;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.api.ApiBase;
import com.telnelia.wzzyy.common.DesCipher;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One backend command of the works and comments screens, sent like the other api.php commands:
 * cmd, base and param DES-encrypted with the command code as key, on a thread of its own. Status
 * "0" hands the decrypted reply to onSuccess; any other status calls onFailed(status, descinfo).
 */
public class BackendRequest extends ApiBase {

    static final String HOST = "http://server.example/tts/";

    protected void post(final String code, final String cmd, final JSONObject param, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The code goes into the query as c and serves as the DES key in both
                    // directions, while cmd carries the command name inside the body.
                    String address = String.format("%sapi.php?c=%s&v=%s&t=%s&a=%s", HOST, code, "3.0",
                            System.currentTimeMillis() / 1000, "wzzyy");
                    JSONObject request = new JSONObject();
                    request.put("cmd", cmd);
                    request.put("base", buildBaseParams());
                    request.put("param", param);
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(DesCipher.encrypt(request.toString(), code).getBytes("utf8"));
                    stream.flush();
                    stream.close();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    String decoded = DesCipher.decrypt(response.toString(), code);
                    JSONObject result = new JSONObject(decoded);
                    // getString throws when status is missing, so such a reply ends in the
                    // network_error branch.
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(decoded);
                    } else if (status.equals("100027")) {
                        // This status uses the single-argument onFailed, so the callback gets no
                        // status code.
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                    } else {
                        callback.onFailed(status, result.optString("descinfo"));
                    }
                } catch (Exception e) {
                    // Reads the inherited context, which each subclass sets in its constructor
                    // before any post.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    protected static JSONObject params(Object... keysAndValues) {
        JSONObject param = new JSONObject();
        try {
            // Takes the arguments as key, value pairs. An odd last key is dropped and a null value
            // is stored as an empty string, so params("a", 1, "b") gives {"a":1}.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                param.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
            }
        } catch (Exception ignored) {
        }
        // A failing put, such as a NaN number, stops the loop, and the pairs added before it are
        // still returned.
        return param;
    }
}
