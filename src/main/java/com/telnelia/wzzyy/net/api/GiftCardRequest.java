/*
 * Activates a gift card code against the remote API on a background thread and reports the result
 * through a GiftCardCallback. The request is a JSON object holding cmd, the base parameters from
 * the inherited buildBaseParams and a param object with the code. It is encoded with PayloadCodec,
 * posted, and the whole reply is read, decoded with the same command code and parsed. Status "0"
 * hands back the integer value field, any other status hands back a message, and any exception
 * hands back the network_error string.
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

import org.json.JSONObject;
import app.util.AppInfo;

public class GiftCardRequest extends BaseRequest {
    public GiftCardRequest(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the callback runs later on the new worker thread, not on the caller's
     * thread. A callback that throws inside the try is caught like any other exception, and
     * onFailed then runs as well.
     */
    public void activateGiftCard(GiftCardCallback callback, String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The command code 1012 is used here as the c query parameter and again as the
                    // argument to PayloadCodec.encode and decode, so all three change together.
                    String address = String.format("%sapi.php?c=1012&v=%s&t=%s&a=%s", "http://biz.tts-service.example/tts/", "3.0",
                            AppInfo.timestamp(), "your_app_id");
                    URL url = new URL(address);
                    JSONObject request = new JSONObject();
                    request.put("cmd", "ActivateGiftCard");
                    request.put("base", GiftCardRequest.this.buildBaseParams());
                    JSONObject params = new JSONObject();
                    params.put("code", code);
                    request.put("param", params);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    String body = PayloadCodec.encode(request.toString(), "1012");
                    DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(body.getBytes("utf8"));
                    stream.flush();
                    stream.close();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String response = "";
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // readLine strips line terminators, so a reply spread over several lines
                        // is joined with no separator before it is decoded.
                        response = response + line;
                    }
                    String decoded = PayloadCodec.decode(response, "1012");
                    JSONObject result = new JSONObject(decoded);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // getInt throws when value is missing or not numeric, which sends control
                        // to the catch and reports network_error instead of success.
                        callback.onActivated(result.getInt("value"));
                        return;
                    }
                    // Status 100027 gets a fixed message from the code instead of the server's
                    // descinfo.
                    if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                        return;
                    }
                    callback.onFailed(result.getString("descinfo"));
                    return;
                } catch (Exception e) {
                    // Connection, I/O, codec and JSON failures all end here, so the caller sees
                    // one message for all of them.
                    callback.onFailed(GiftCardRequest.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface GiftCardCallback {
        void onActivated(int value);

        void onFailed(String message);
    }
}
