/*
 * Fetches the user's bill list with one encrypted POST and delivers it through a BillsCallback.
 * fetchBills sends the GetBills command with ApiBase's base block, encrypted by DesCipher under
 * code 1030, and decrypts the reply with that same code before reading its status. A status of "0"
 * is turned into a Bills object; any other status, or any exception, ends in onFailed, and only
 * this class logs the exception message before doing so.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.Bills;
import com.telnelia.wzzyy.common.DesCipher;
import com.google.gson.Gson;

import app.util.AppInfo;
import app.util.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class BillApi extends ApiBase {

    public BillApi(Context c) {
        context = c;
    }

    public interface BillsCallback {
        void onSuccess(Bills bills);
        void onFailed(String errDesc);
    }

    /**
     * Log tag used only by the catch block below.
     */
    private static final String TAG = "v";

    public void fetchBills(final BillsCallback callback)
    {
        // A new thread is started per call, so both onSuccess and onFailed are invoked on that
        // thread.
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    String url_str = String.format("%sapi.php?c=1030&v=%s&t=%s&a=%s", "http://server.example/tts/",
                            "3.0", AppInfo.timestamp(), "wzzyy");
                    java.net.URL url = new java.net.URL(url_str);
                    JSONObject params = new JSONObject();
                    params.put("cmd", "GetBills");
                    params.put("base", buildBaseParams());
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(40000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    String json = params.toString();
                    // The code 1030 appears both in the query's c parameter and in the encrypt and
                    // decrypt calls; the request and the reply use the same code.
                    json = DesCipher.encrypt(json, "1030");
                    DataOutputStream outputstream = new DataOutputStream(conn.getOutputStream());
                    outputstream.write(json.getBytes("utf8"));
                    outputstream.flush();
                    outputstream.close();
                    java.io.InputStream is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    json = "";
                    while((line = reader.readLine()) != null) {
                        json += line;
                    }

                    json = DesCipher.decrypt(json, "1030");
                    // 创建json解析对象
                    JSONObject jobj = new JSONObject(json);
                    // Android's JSONObject.getString turns a numeric status into text, so both 0
                    // and "0" in the reply match the success branch.
                    String status = jobj.getString("status");
                    if(status.equals("0")) {

                        // The full decrypted reply, not a nested member, is parsed into Bills.
                        Bills bills = new Gson().fromJson(json, Bills.class);

                        callback.onSuccess(bills);
                    }
                    else if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                    } else {
                        // A reply with an unknown status but no descinfo key throws here and falls
                        // through to the generic network-error message.
                        String desc = jobj.getString("descinfo");
                        callback.onFailed(desc);
                    }
                }
                catch(Exception e) {
                    // getMessage can be null, in which case the log line reads "err: null".
                    Logger.log(TAG, "err: " + e.getMessage());
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
