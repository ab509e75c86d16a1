/*
 * Retrieves the sample texts from the speech API and returns them to a callback as a TextSamples
 * object. fetchTextSamples encrypts a GetTextSamples command under 1025 and POSTs it, then
 * decrypts the reply. A status of 0 lets Gson turn the whole decrypted reply into TextSamples;
 * other statuses and any exception go to onFailed. The callbacks run on the new worker thread, so
 * UI work needs its own hand-off.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.TextSamples;
import com.telnelia.wzzyy.common.DesCipher;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import com.google.gson.Gson;

import org.json.JSONObject;
import app.util.AppInfo;

public class TextSamplesLoader extends ApiBase {
    public interface TextSamplesCallback {
        void onSuccess(TextSamples data);
        void onFailed(String error);
    }
    
    /**
     * The stored context serves only the network error lookup in the catch.
     */
    public TextSamplesLoader(Context context) {
        this.context = context;
    }
    
    public void fetchTextSamples(final TextSamplesCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 1025 is both the c query value and the cipher argument used later, so
                    // changing the command means changing all of them.
                    String requestUrl = String.format("%sapi.php?c=1025&v=%s&t=%s&a=%s", 
                        "http://api.speech.example/tts/", "3.0", AppInfo.timestamp(), "wzzyy");
                    URL url = new URL(requestUrl);
                    
                    JSONObject data = new JSONObject();
                    data.put("cmd", "GetTextSamples");
                    // The body holds just cmd and base, with no param object.
                    data.put("base", buildBaseParams());
                    
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The connect limit is 40 seconds, the same as the other sample loaders.
                    conn.setConnectTimeout(40000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    
                    String encryptedBody = DesCipher.encrypt(data.toString(), "1025");
                    
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.write(encryptedBody.getBytes("utf8"));
                    dos.flush();
                    dos.close();
                    
                    InputStream is = conn.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    String encryptedReply = "";
                    String line;
                    while ((line = in.readLine()) != null) {
                        // Terminators are lost in the join, so the reply is decrypted as one
                        // continuous string.
                        encryptedReply += line;
                    }
                    
                    String reply = DesCipher.decrypt(encryptedReply, "1025");
                    JSONObject head = new JSONObject(reply);
                    String status = head.getString("status");
                    
                    if (status.equals("0")) {
                        Gson parser = new Gson();
                        // The model is built from the entire decrypted reply, not from a nested
                        // object, so its fields must sit at the top level of the JSON.
                        TextSamples samples = parser.fromJson(reply, TextSamples.class);
                        callback.onSuccess(samples);
                    } else if (status.equals("100027")) {
                        // A fixed message stands in for server text on 100027; for other codes a
                        // missing descinfo falls into the catch.
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        String descinfo = head.getString("descinfo");
                        callback.onFailed(descinfo);
                    }
                } catch (Exception e) {
                    // All failures, from connecting through decrypting to parsing, give the same
                    // resource string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
