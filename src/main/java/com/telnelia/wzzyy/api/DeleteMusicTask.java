/*
 * Sends one request asking the server to remove a user music item by its ID. The body is a JSON
 * object holding a command name, the shared base parameters from buildBaseParams and a param
 * object. It is encrypted with DesCipher before it is posted, and the reply is read in full,
 * decrypted with the same key string and parsed for its status. Any exception, whether from the
 * network, the cipher or JSON parsing, goes to onFailed as its toString text.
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

public class DeleteMusicTask extends ApiBase {
    public interface DeleteMusicCallback {
        void onSuccess();
        void onFailed(String errorText);
    }

    public DeleteMusicTask(Context context) {
        super.context = context;
    }

    /**
     * Runs the whole round trip on the calling thread and blocks until the server answers or
     * fails. On Android's main thread, opening the connection throws NetworkOnMainThreadException,
     * which ends in the catch below. The callback may be null, and then failures are not reported.
     */
    public void deleteMusic(String musicId, DeleteMusicCallback callback)
    {
        try {
            // The c value in the query string is the same as the key string given to DesCipher
            // below. Every task in this package keeps the two in step.
            String urlFormat = "%sapi.php?c=1021&v=%s&t=%s&a=%s";
            String appVersion = AppInfo.getAppVer();
            String urlText = String.format(urlFormat, "http://api.voice-service.example/tts/", "3.0", appVersion, "wzzyy");
            URL url = new URL(urlText);

            JSONObject jsonPost = new JSONObject();
            jsonPost.put("cmd", "DelUserMusic");
            jsonPost.put("base", buildBaseParams());
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("ID", musicId);
            jsonPost.put("param", jsonParams);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Charset", "UTF-8");

            String rawPost = jsonPost.toString();

            String encryptedPost = DesCipher.encrypt(rawPost, "1021");

            OutputStream os = conn.getOutputStream();
            DataOutputStream out = new DataOutputStream(os);
            out.write(encryptedPost.getBytes("utf8"));
            out.flush();
            out.close();

            InputStream ins = conn.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(ins));
            String line;
            String rawResult = "";
            // readLine drops line breaks, so a reply of several lines is joined with no separators
            // before it is decrypted.
            while ((line = br.readLine()) != null) {
                rawResult += line;
            }

            String result = DesCipher.decrypt(rawResult, "1021");

            JSONObject jsonResult = new JSONObject(result);
            String status = jsonResult.getString("status");
            if (status.equals("0")) {
            }
        }catch (Exception e)
        {
            if (callback != null)
                callback.onFailed(e.toString());
        }
    }
}
