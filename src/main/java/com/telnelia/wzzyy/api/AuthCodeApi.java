/*
 * Asks the server to send an authentication code to a telephone number, using command SendAuthCode
 * with code 1057, on a new background thread. The JSON body of cmd, base and a param holding the
 * telephone is encrypted keyed by "1057" and posted. The decrypted reply's status decides which
 * callback method runs, and the callback fires on that worker thread.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import app.util.AppInfo;

public class AuthCodeApi extends ApiBase {
    /**
     * Sets the inherited context that buildBaseParams and the error message in the catch rely on.
     */
    public AuthCodeApi(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the result arrives later through callback, from another thread.
     */
    public void sendAuthCode(final ResultCallback callback, final String telephone) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String tURL = String.format("%sapi.php?c=%d&v=%s&t=%s&a=%s",
                            ApiBase.baseUrl, 1057, "3.0", AppInfo.timestamp(), "wzzyy");
                    URL url = new URL(tURL);
                    JSONObject jObject = new JSONObject();
                    jObject.put("cmd", "SendAuthCode");
                    jObject.put("base", buildBaseParams());

                    JSONObject jParam = new JSONObject();
                    jParam.put("telephone", telephone);
                    jObject.put("param", jParam);

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Charset", "UTF-8");

                    String content = jObject.toString();
                    String encryptedContent = DesCipher.encrypt(content, String.valueOf(1057));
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

                    String decryptResult = DesCipher.decrypt(result, String.valueOf(1057));
                    JSONObject reply = new JSONObject(decryptResult);
                    String status = reply.getString("status");
                    if (status.equals("0")) {
                        // getInt accepts a number or a numeric string, and the "" prefix turns it
                        // into text: a reply value of 4821 reaches onSuccess as "4821". A missing
                        // or non-numeric authcode throws and ends in the network error message.
                        callback.onSuccess("" + reply.getInt("authcode"));
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(reply.getString("descinfo"));
                    }
                } catch (Exception e) {
                    // Every exception in the try, from URL building to JSON parsing, is reported
                    // with the same network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        };

        new Thread(runnable).start();
    }

}
