/*
 * Asks the server to unregister a user identified by auth type, ID, password and union ID, and
 * passes the reply back. unregisterUser starts a thread that builds the JSON request from a
 * command name, buildBaseParams and these four values. It encrypts the request with DesCipher,
 * keyed by the URL's c value, posts it, and decrypts and parses the response. Unlike
 * RegisterUserTask, it never touches UserProfile, so this code does not clear any stored identity.
 * Callbacks run on the background thread.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import app.util.AppInfo;

import com.telnelia.wzzyy.common.DesCipher;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UnregisterUserTask extends ApiBase {
    public interface UnregisterUserCallback {
        void onSuccess(String descInfo);
        void onFailed(String errorText);
    }

    public UnregisterUserTask(Context context) {
        super.context = context;
    }

    /**
     * Returns immediately. callback must be non-null, because every outcome calls it.
     */
    public void unregisterUser(final UnregisterUserCallback callback,
                               final String authType,
                               final String authId,
                               final String authPassword,
                               final String authUnionId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlFormat = "%sapi.php?c=1037&v=%s&t=%s&a=%s";
                    String appVersion = AppInfo.getAppVer();
                    String urlText = String.format(urlFormat, "http://api.voice-service.example/tts/", "3.0", appVersion, "wzzyy");
                    URL url = new URL(urlText);

                    JSONObject jsonPost = new JSONObject();
                    jsonPost.put("cmd", "UserUnregister");
                    jsonPost.put("base", buildBaseParams());
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("authtype", authType);
                    // authId is sent under the key authname, the same key RegisterUserTask uses
                    // for the account name.
                    jsonParams.put("authname", authId);
                    jsonParams.put("authpassword", authPassword);
                    // authunionid is an extra field that registration does not send. If it is
                    // null, put leaves the key out.
                    jsonParams.put("authunionid", authUnionId);
                    jsonPost.put("param", jsonParams);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");

                    String rawPost = jsonPost.toString();

                    String encryptedPost = DesCipher.encrypt(rawPost, "1037");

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

                    String result = DesCipher.decrypt(rawResult, "1037");

                    JSONObject jsonResult = new JSONObject(result);
                    String status = jsonResult.getString("status");
                    // Status "0" passes descinfo to onSuccess. "100027" is replaced by a fixed
                    // local message. Other statuses pass descinfo on as the failure text, and a
                    // missing key throws into the catch.
                    if (status.equals("0")) {
                        callback.onSuccess(jsonResult.getString("descinfo"));
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(jsonResult.getString("descinfo"));
                    }
                }catch (Exception ignored)
                {
                    // Every failure reports the literal text "Exception" rather than a string
                    // resource, so callers cannot tell a network error from a parsing or
                    // decryption error.
                    callback.onFailed("Exception");
                }
            }
        }).start();
    }
}
