/*
 * Obtains a token, its expiry time and an app key from the server with command GetAliTTSToken,
 * code 1058, on a new background thread. The body holds cmd and base only and is encrypted keyed
 * by "1058". The decrypted reply's status is first logged to Analytics and then decides the
 * outcome. Status "0" passes the three values to onSuccess, and anything else ends in onFailed.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.config.Analytics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import app.util.AppInfo;

public class TtsTokenApi extends ApiBase {
    public TtsTokenApi(Context context) {
        this.context = context;
    }

    public void requestAliTtsToken(final AliTokenCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String tURL = String.format("%sapi.php?c=%d&v=%s&t=%s&a=%s",
                            ApiBase.baseUrl, 1058, "3.0", AppInfo.timestamp(), "wzzyy");
                    URL url = new URL(tURL);
                    JSONObject jObject = new JSONObject();
                    // No "param" key is put, unlike the clients that send an empty object.
                    jObject.put("cmd", "GetAliTTSToken");
                    jObject.put("base", buildBaseParams());

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Charset", "UTF-8");

                    String content = jObject.toString();
                    String encryptedContent = DesCipher.encrypt(content, String.valueOf(1058));
                    DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
                    out.write(encryptedContent.getBytes("utf8"));
                    out.flush();
                    out.close();

                    InputStream in = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line, result = "";
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }

                    String decryptResult = DesCipher.decrypt(result, String.valueOf(1058));
                    JSONObject reply = new JSONObject(decryptResult);
                    String status = reply.getString("status");
                    // Logged for every reply that has a status, before any branch, so a later
                    // failure such as a missing Token still leaves the event recorded; a reply
                    // without status throws first and is never logged.
                    Analytics.logEventWithLabel(context, "BizGetAliToken", "status: " + status);
                    if (status.equals("0")) {
                        // getString coerces numbers to text, so a numeric ExpireTime still arrives
                        // as a String; the keys are read with this exact capitalisation and any
                        // missing one throws into the catch.
                        callback.onSuccess(reply.getString("Token"), reply.getString("ExpireTime"), reply.getString("Appkey"));
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(reply.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        };

        new Thread(runnable).start();
    }


    /**
     * Implementations are called on the worker thread, and expireTime is passed through exactly as
     * the server's text.
     */
    public interface AliTokenCallback {
        void onSuccess(String token, String expireTime, String appKey);

        void onFailed(String errorMsg);
    }
}
