/*
 * Sends user feedback, made up of a type, the advice text, contact details and a URL, to the
 * server and passes its reply back through a ResultCallback. sendAdvice starts a thread that
 * builds the JSON request from a command name, buildBaseParams and these four fields. It encrypts
 * the request with DesCipher, keyed by the URL's c value, and posts it, then decrypts and parses
 * the answer. The callback methods run on that background thread.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import app.util.AppInfo;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SendAdviceTask extends ApiBase {

    public SendAdviceTask(Context context) {
        super.context = context;
    }

    /**
     * callback must be non-null, because every path calls it. Any of the four strings may be null;
     * Android's JSONObject.put with a null value removes the key, so that field is simply left out
     * of param.
     */
    public void sendAdvice(final String type,
                           final String advice,
                           final String contact,
                           final String url,
                           final ResultCallback callback)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlFormat = "%sapi.php?c=1088&v=%s&t=%s&a=%s";
                    String appVersion = AppInfo.getAppVer();
                    String urlText = String.format(urlFormat, "http://api.voice-service.example/tts/", "3.0", appVersion, "wzzyy");
                    // Named url1 because the parameter url is the feedback link sent in the body,
                    // not the endpoint. Renaming either one risks posting to the wrong address or
                    // sending the wrong link.
                    URL url1 = new URL(urlText);

                    JSONObject jsonPost = new JSONObject();
                    jsonPost.put("cmd", "SendAdvice");
                    jsonPost.put("base", buildBaseParams());
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("type", type);
                    jsonParams.put("advice", advice);
                    jsonParams.put("contact", contact);
                    jsonParams.put("url", url);
                    jsonPost.put("param", jsonParams);

                    HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");

                    String rawPost = jsonPost.toString();

                    String encryptedPost = DesCipher.encrypt(rawPost, "1088");

                    OutputStream os = conn.getOutputStream();
                    DataOutputStream out = new DataOutputStream(os);
                    out.write(encryptedPost.getBytes("utf8"));
                    out.flush();
                    out.close();

                    InputStream ins = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(ins));
                    String line;
                    String rawResult = "";
                    while ((line = br.readLine()) != null) {
                        rawResult += line;
                    }

                    String result = DesCipher.decrypt(rawResult, "1088");

                    JSONObject jsonResult = new JSONObject(result);
                    // Status "0" passes descinfo to onSuccess. "100027" is replaced by a fixed
                    // local message. Any other status passes descinfo on as the failure text. A
                    // missing status or descinfo key throws into the catch.
                    String status = jsonResult.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(jsonResult.getString("descinfo"));
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(jsonResult.getString("descinfo"));
                    }
                }catch (Exception ignored)
                {
                    // Any exception, including one thrown by onSuccess, is reported only as the
                    // network_error string resource.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
