/*
 * Fetches the available text sample types on a background thread and reports them through a
 * TextSampleTypeCallback. The request holds cmd and the inherited base parameters and is encoded
 * with PayloadCodec under command code 1026. The reply is read in full, decoded with the same
 * code, checked for status, and on status "0" the whole decoded text is mapped by Gson onto
 * TextSamplesType. Other statuses report a message, and any exception reports the network_error
 * string.
 */
package com.telnelia.wzzyy.net.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamplesType;
import com.telnelia.wzzyy.net.crypto.PayloadCodec;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import app.util.AppInfo;

public class TextSampleTypeRequest extends BaseRequest {
    public TextSampleTypeRequest(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the callback runs later on the worker thread, so UI updates need a switch
     * to the main thread.
     */
    public void getTextSampleTypes(TextSampleTypeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String address = String.format("%sapi.php?c=1026&v=%s&t=%s&a=%s", "http://biz.tts-service.example/tts/", "3.0",
                            AppInfo.timestamp(), "your_app_id");
                    URL url = new URL(address);
                    JSONObject request = new JSONObject();
                    request.put("cmd", "GetTextSampleType");
                    // Unlike the sibling requests, no param key is added, so the body carries only
                    // cmd and base.
                    request.put("base", TextSampleTypeRequest.this.buildBaseParams());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // The connect timeout here is 40000 ms, twice the 20000 ms used by the other
                    // requests shown.
                    connection.setConnectTimeout(40000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    // The request body is encoded with the command code
                    String body = PayloadCodec.encode(request.toString(), "1026");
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
                        // readLine strips line terminators, so the lines are joined with no
                        // separator before decoding.
                        response = response + line;
                    }
                    String decoded = PayloadCodec.decode(response, "1026");
                    JSONObject result = new JSONObject(decoded);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // Gson reads the same decoded text that status was taken from, so the
                        // whole reply object is mapped onto TextSamplesType. A Gson parse error is
                        // caught below and reported as network_error.
                        callback.onSuccess(new Gson().fromJson(decoded, TextSamplesType.class));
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
                    // Every failure path, including JSON, Gson and codec errors, gives the caller
                    // the same network_error string.
                    callback.onFailed(TextSampleTypeRequest.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    public interface TextSampleTypeCallback {
        void onFailed(String message);

        void onSuccess(TextSamplesType types);
    }
}
