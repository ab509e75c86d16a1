/*
 * Fetches a set of server-side switch values on a background thread and hands them back as a
 * string map through a GrayControlCallback. The request carries cmd, the inherited base parameters
 * and an empty param object, and it is encoded with PayloadCodec under command code 1076. The
 * reply is read in full, decoded with the same code and parsed. On status "0" every top-level key
 * except status and descinfo becomes a map entry. Other statuses report a message, and any
 * exception reports the network_error string read through appContext.
 */
package com.telnelia.wzzyy.net.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.net.crypto.PayloadCodec;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import app.util.AppInfo;

public class GrayControlRequest extends BaseRequest {
    /**
     * Holds the same Context that the constructor also stores in the inherited context field; only
     * the failure path reads this copy.
     */
    Context appContext;

    public GrayControlRequest(Context appContext) {
        this.appContext = appContext;
        this.context = appContext;
    }

    /**
     * Returns at once; onSuccess or onFailed runs later on the new worker thread, so callers
     * touching the UI must switch threads themselves.
     */
    public void getGrayControl(GrayControlCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String address = String.format("%sapi.php?c=1076&v=%s&t=%s&a=%s", "http://biz.tts-service.example/tts/", "3.0",
                            AppInfo.timestamp(), "your_app_id");
                    URL url = new URL(address);
                    JSONObject request = new JSONObject();
                    request.put("cmd", "GrayControlV2");
                    request.put("base", GrayControlRequest.this.buildBaseParams());
                    // An empty param object is still sent, which keeps the body in the same shape
                    // as commands that do carry parameters.
                    request.put("param", new JSONObject());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    String body = PayloadCodec.encode(request.toString(), "1076");
                    DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(body.getBytes("utf8"));
                    stream.flush();
                    stream.close();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String response = "";
                    // Lines are joined without the terminators that readLine removes, so the
                    // decoder gets one continuous string.
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        response = response + line;
                    }
                    String decoded = PayloadCodec.decode(response, "1076");
                    JSONObject result = new JSONObject(decoded);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // Every key except status and descinfo is a switch value
                        HashMap<String, String> map = new HashMap<>();
                        // Each value is read with getString before the key is checked, so numbers
                        // arrive as text; for example {"status":"0","descinfo":"ok","a":1} yields
                        // the map {a=1}. A HashMap keeps no key order.
                        Iterator<String> iterator = result.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = result.getString(key);
                            if (!key.equals("status") && !key.equals("descinfo")) {
                                map.put(key, value);
                            }
                        }
                        // The map is empty, not null, when the reply holds only status and
                        // descinfo.
                        callback.onSuccess(map);
                        return;
                    }
                    if (status.equals("100027")) {
                        // Status 100027 gets a fixed message from the code instead of descinfo.
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                        return;
                    }
                    // A non-zero reply without descinfo makes getString throw, and the catch then
                    // reports network_error.
                    callback.onFailed(result.getString("descinfo"));
                    return;
                } catch (Exception e) {
                    // Any failure, including JSON or codec errors after a good connection, reports
                    // the same network_error string.
                    callback.onFailed(GrayControlRequest.this.appContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface GrayControlCallback {
        void onSuccess(HashMap<String, String> values);

        void onFailed(String message);
    }
}
