/*
 * Fetches the user's payment and membership state from the speech API on a background thread and
 * hands it to a callback. fetchPaymentInfo builds a JSON command, encrypts the whole text with
 * DesCipher, POSTs it, decrypts the reply and branches on its status field. Every path ends in a
 * call to onPaymentInfo or onFailed. That call runs on the worker thread, not on the thread that
 * called fetchPaymentInfo.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DesCipher;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import app.util.AppInfo;

public class PaymentInfoLoader extends ApiBase {
    public interface PaymentInfoCallback {
        /**
         * All eight values are passed as org.json getString returns them, so a number sent by the
         * server arrives in its string form and the receiver must parse it.
         */
        void onPaymentInfo(String deladsnew, String coins, String coinsupdateindex,
                          String vipendtime, String vipStatus, 
                          String svipendtime, String isinsvip, String upsvipmonths);
        void onFailed(String error);
    }
    
    /**
     * The context goes into the field inherited from ApiBase and is read here only to look up the
     * network error string.
     */
    public PaymentInfoLoader(Context context) {
        this.context = context;
    }
    
    public void fetchPaymentInfo(final PaymentInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The AppInfo timestamp is taken on every call, so no two request URLs are
                    // alike; the c value 1042 is also the second DesCipher argument for both
                    // encrypt and decrypt below.
                    String requestUrl = String.format("%sapi.php?c=1042&v=%s&t=%s&a=%s", 
                        "http://api.speech.example/tts/", "3.0", AppInfo.timestamp(), "wzzyy");
                    URL url = new URL(requestUrl);
                    
                    JSONObject data = new JSONObject();
                    data.put("cmd", "GetPaymentInfo");
                    data.put("base", buildBaseParams());
                    // Unlike the sample loaders, this request sends an empty param object
                    // alongside cmd and base.
                    data.put("param", new JSONObject());
                    
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect phase gets a limit here, 20 seconds, which is half the 40
                    // seconds the sample loaders use.
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    
                    // The JSON text is encrypted as one string, and the result is then written as
                    // UTF-8 bytes with no form encoding around it.
                    String encryptedBody = DesCipher.encrypt(data.toString(), "1042");
                    
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.write(encryptedBody.getBytes("utf8"));
                    dos.flush();
                    dos.close();
                    
                    InputStream is = conn.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(is));
                    String encryptedReply = "";
                    String line;
                    // readLine strips line terminators, so a reply spread over several lines is
                    // joined without them before decryption.
                    while ((line = in.readLine()) != null) {
                        encryptedReply += line;
                    }
                    
                    String reply = DesCipher.decrypt(encryptedReply, "1042");
                    JSONObject head = new JSONObject(reply);
                    // getString throws if status is absent, and that lands in the catch below as a
                    // network error.
                    String status = head.getString("status");
                    
                    // Status 0 is success, but all eight keys must be present: if one is missing,
                    // getString throws and the caller gets the network error instead of partial
                    // data.
                    if (status.equals("0")) {
                        String deladsnew = head.getString("deladsnew");
                        String coins = head.getString("coins");
                        String coinsupdateindex = head.getString("coinsupdateindex");
                        String vipendtime = head.getString("vipendtime");
                        String vipStatus = head.getString("vipStatus");
                        String svipendtime = head.getString("svipendtime");
                        String isinsvip = head.getString("isinsvip");
                        String upsvipmonths = head.getString("upsvipmonths");
                        
                        callback.onPaymentInfo(deladsnew, coins, coinsupdateindex, 
                            vipendtime, vipStatus, svipendtime, isinsvip, upsvipmonths);
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        String descinfo = head.getString("descinfo");
                        callback.onFailed(descinfo);
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
