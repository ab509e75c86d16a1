/*
 * Fetches anchor details from the api.php service with command code 1032, each call on a fresh
 * background thread, and reports the outcome through a callback. Both request methods follow one
 * path. They build a JSON body of cmd, the shared base parameters from ApiBase and, for the
 * single-anchor call, a param object. The body is encrypted with DesCipher keyed by "1032" and
 * POSTed, and the reply is read line by line, decrypted with the same key and checked on its
 * "status". Status "0" is parsed with Gson and every other outcome, including any exception, ends
 * in onFailed; all callbacks run on the worker thread, not the caller's.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetail;
import com.telnelia.wzzyy.bl.bizinterface.model.AnchorDetails;
import com.telnelia.wzzyy.common.DesCipher;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import app.util.AppInfo;

public class AnchorDetailApi2 extends ApiBase {
    /**
     * Shadows ApiBase.context: the anonymous Runnables below read this field, while
     * buildBaseParams in ApiBase reads the inherited one, so both must hold the same Context.
     */
    Context context;

    public AnchorDetailApi2(Context context) {
        this.context = context;
        // Needed because buildBaseParams passes ApiBase's own context field to
        // UserProfile.getInstance; without this line that lookup would receive null.
        super.context = context;
    }

    public void requestAnchorDetail(final AnchorDetailCallback callback, final String anchorId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The query carries the command code, a fixed "3.0", the current AppInfo
                    // timestamp and "wzzyy"; for this command it reads
                    // c=1032&v=3.0&t=<timestamp>&a=wzzyy after baseUrl.
                    String tURL = String.format("%sapi.php?c=%d&v=%s&t=%s&a=%s",
                            ApiBase.baseUrl, 1032, "3.0", AppInfo.timestamp(), "wzzyy");
                    URL url = new URL(tURL);
                    JSONObject jObject = new JSONObject();
                    jObject.put("cmd", "GetAnchorDetail");
                    jObject.put("base", buildBaseParams());

                    JSONObject jParam = new JSONObject();
                    jParam.put("anchorid", anchorId);
                    jObject.put("param", jParam);

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Charset", "UTF-8");

                    String content = jObject.toString();
                    // The key is the command code as text, so encryption here and the decrypt
                    // below must use the same code.
                    String encryptedContent = DesCipher.encrypt(content, String.valueOf(1032));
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

                    String decryptResult = DesCipher.decrypt(result, String.valueOf(1032));
                    JSONObject reply = new JSONObject(decryptResult);
                    // getString throws when "status" is missing, which falls through to the catch
                    // and reports the network error message.
                    String status = reply.getString("status");
                    if ("0".equals(status)) {
                        // Gson maps the whole decrypted reply onto AnchorDetail; the JSONObject
                        // above only serves the status and descinfo reads.
                        AnchorDetail anchorDetails = new Gson().fromJson(decryptResult, AnchorDetail.class);
                        callback.onSuccess2(anchorDetails);
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(reply.getString("descinfo"));
                    }
                } catch (Exception e) {
                    // Catches every failure in the try, including a missing descinfo or an
                    // exception thrown from inside a callback method, and maps it to the
                    // network_error resource string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        };

        // Each call starts its own Thread, so overlapping calls run in parallel and their
        // callbacks may arrive in any order.
        new Thread(runnable).start();
    }

    /**
     * Same command as requestAnchorDetail but with no "param" object, so the body holds only cmd
     * and base; the reply is parsed into AnchorDetails and delivered through onSuccess.
     */
    public void requestAnchorDetails(final AnchorDetailsCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String tURL = String.format("%sapi.php?c=%d&v=%s&t=%s&a=%s",
                            ApiBase.baseUrl, 1032, "3.0", AppInfo.timestamp(), "wzzyy");
                    URL url = new URL(tURL);
                    JSONObject jObject = new JSONObject();
                    jObject.put("cmd", "GetAnchorDetail");
                    jObject.put("base", buildBaseParams());

                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20 * 1000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Charset", "UTF-8");

                    String content = jObject.toString();
                    String encryptedContent = DesCipher.encrypt(content, String.valueOf(1032));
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

                    String decryptResult = DesCipher.decrypt(result, String.valueOf(1032));
                    JSONObject reply = new JSONObject(decryptResult);
                    String status = reply.getString("status");
                    if ("0".equals(status)) {
                        AnchorDetails anchorDetails = new Gson().fromJson(decryptResult, AnchorDetails.class);
                        callback.onSuccess(anchorDetails);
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

    public interface AnchorDetailCallback {
        void onSuccess2(AnchorDetail anchorDetail);

        void onFailed(String errorMsg);
    }

    public interface AnchorDetailsCallback {
        void onSuccess(AnchorDetails anchorDetails);

        void onFailed(String errorMsg);
    }
}
