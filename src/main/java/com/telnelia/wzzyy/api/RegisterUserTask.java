/*
 * Registers a user account with the server from an auth type, name and password, and on success
 * records the resulting identity on the device. registerUser does the request on a new thread: it
 * builds a JSON body from a command name, buildBaseParams and the credentials, and encrypts it
 * with DesCipher using the URL's c value as the key. It then posts the body, decrypts the reply
 * and parses it. On status "0" the shared UserProfile instance is updated and saved before the
 * callback fires, so a callback that reads UserProfile sees the new userId and sid. All callbacks
 * run on that background thread.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import app.util.AppInfo;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.data.UserProfile;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class RegisterUserTask extends ApiBase {

    public interface RegisterUserCallback {
        void onSuccess(String descInfo);
        void onFailed(String errorText);
    }

    public RegisterUserTask(Context context) {
        super.context = context;
    }

    /**
     * Returns immediately. callback must be non-null, since every outcome calls it.
     */
    public void registerUser(final RegisterUserCallback callback,
                             final String authType,
                             final String authName,
                             final String authPassword) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlFormat = "%sapi.php?c=1003&v=%s&t=%s&a=%s";
                    String appVersion = AppInfo.getAppVer();
                    String urlText = String.format(urlFormat, "http://api.voice-service.example/tts/", "3.0", appVersion, "wzzyy");
                    URL url = new URL(urlText);

                    JSONObject jsonPost = new JSONObject();
                    jsonPost.put("cmd", "UserRegister");
                    jsonPost.put("base", buildBaseParams());
                    JSONObject jsonParams = new JSONObject();
                    // The credentials go into param exactly as given, with no trimming or checks
                    // here.
                    jsonParams.put("authtype", authType);
                    jsonParams.put("authname", authName);
                    jsonParams.put("authpassword", authPassword);
                    jsonPost.put("param", jsonParams);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");

                    String rawPost = jsonPost.toString();

                    String encryptedPost = DesCipher.encrypt(rawPost, "1003");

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

                    String result = DesCipher.decrypt(rawResult, "1003");

                    JSONObject jsonResult = new JSONObject(result);
                    String status = jsonResult.getString("status");
                    if (status.equals("0")) {
                        // All five fields are set before save(), so save stores them together. If
                        // getString throws for a missing userid, nothing has changed yet. If only
                        // sid is missing, userId is already set in memory but save is never
                        // reached, and the catch reports network_error.
                        UserProfile.getInstance(context).userId = jsonResult.getString("userid");
                        UserProfile.getInstance(context).sid = jsonResult.getString("sid");
                        UserProfile.getInstance(context).authType = authType;
                        UserProfile.getInstance(context).authName = authName;
                        UserProfile.getInstance(context).authPassword = authPassword;
                        UserProfile.getInstance(context).save();

                        // descinfo is read after save. If it is absent, the profile is already
                        // stored, yet the caller gets onFailed from the catch.
                        callback.onSuccess(jsonResult.getString("descinfo"));
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(jsonResult.getString("descinfo"));
                    }
                } catch (Exception ignored)
                {
                    // Every exception is reported only as the network_error string, whatever its
                    // cause. This includes an exception thrown by onSuccess.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
