/*
 * Places payment orders with the server and passes back what the client needs to start payment.
 * Four methods send Wx-prefixed order commands, each with ApiBase's base block plus a param
 * object, encrypt it with DesCipher under the method's own code, POST it and decrypt the reply
 * with that code; on status "0" they read seven fields and call onPayParams. The Alipay method
 * builds only its param object and leaves the round trip to ApiBase's request. Every method runs
 * on a new thread, and every failure reaches onFailed, with the context used only for the
 * network-error text.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.RealInfo;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.DesCipher;

import app.util.AppInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class PayApi extends ApiBase {

    public PayApi(Context c) {
        context = c;
    }

    /**
     * Shared by the four Wx order methods; the seven values arrive in the reply's order partnerid,
     * prepayid, noncestr, timestamp, packagevalue, trade number and sign.
     */
    public interface PayCallback {
        void onPayParams(String partnerId, String prepayId, String nonceStr, String timestamp, String packageValue, String out_tradeNo, String sign);
        void onFailed(String errDesc);
    }

    /**
     * Only this method passes the server's out_trade_no to the callback; the other order methods
     * hand over an empty trade number.
     */
    public void requestWxPay(final PayCallback callback, final double fee)
    {
        new Thread(new Runnable(){
            @Override
            public void run(){
                // Declared before the try, but each branch reassigns it before use.
                String json = "";
                try{
                    String url_str = String.format("%sapi.php?c=1089&v=%s&t=%s&a=%s", "http://server.example/tts/",
                            "3.0", AppInfo.timestamp(), "wzzyy");
                    java.net.URL url = new java.net.URL(url_str);
                    JSONObject params = new JSONObject();
                    params.put("cmd", "WxPayWorks");
                    params.put("base", buildBaseParams());
                    JSONObject param = new JSONObject();
                    // fee+"" is Java's default double text, for example 9.9 becomes "9.9" and
                    // 10000000.0 becomes "1.0E7", and AppUtils.formatNumber gets that string
                    // together with the pattern "#.##".
                    param.put("fee", AppUtils.formatNumber("#.##", fee+""));
                    // Every order request in this class sends neednotifyadd as the string "1".
                    param.put("neednotifyadd", "1");
                    params.put("param", param);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    json = params.toString();
                    json = DesCipher.encrypt(json, "1089");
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
                    json = DesCipher.decrypt(json, "1089");
                    // 创建json解析对象
                    JSONObject jobj = new JSONObject(json);
                    String status = jobj.getString("status");
                    if(status.equals("0")) {
                        String partnerId = jobj.getString("partnerid");
                        String prepayId = jobj.getString("prepayid");
                        String nonceStr = jobj.getString("noncestr");
                        String timestamp = jobj.getString("timestamp");
                        String packageValue = jobj.getString("packagevalue");
                        // If any of these seven keys is missing, getString throws and the caller
                        // gets the network-error text instead of onPayParams.
                        String out_tradeNo = jobj.getString("out_trade_no");
                        String sign = jobj.getString("sign");
                        callback.onPayParams(partnerId, prepayId, nonceStr, timestamp, packageValue, out_tradeNo, sign);
                    }
                    else if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                    } else {
                        String desc = jobj.getString("descinfo");
                        callback.onFailed(desc);
                    }
                }
                catch(Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Copies every field of the RealInfo into the request, so the order's contents are whatever
     * the caller filled in; info must not be null, or the first field read throws and ends in
     * onFailed.
     */
    public void requestRealVoiceOrder(final PayCallback callback, final RealInfo info)
    {
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    String url_str = String.format("%sapi.php?c=1087&v=%s&t=%s&a=%s", "http://server.example/tts/",
                            "3.0", AppInfo.timestamp(), "wzzyy");
                    java.net.URL url = new java.net.URL(url_str);
                    JSONObject params = new JSONObject();
                    params.put("cmd", "WXRealVoiceOrder");
                    params.put("base", buildBaseParams());
                    JSONObject param = new JSONObject();
                    // fee is sent exactly as stored in info, while paid is passed through
                    // AppUtils.formatNumber with "#.##" first.
                    param.put("fee", info.fee);
                    param.put("paid", AppUtils.formatNumber("#.##", info.paid));
                    param.put("giftcard", info.giftcard);
                    param.put("neednotifyadd", "1");
                    // The keys keep the server's own spelling, including camelCase originTradeNo
                    // next to all-lowercase keys, so they must not be renamed.
                    param.put("originTradeNo",info.originTradeNo);
                    param.put("anchorid",info.anchorid);
                    param.put("anchorname", info.anchorname);
                    param.put("samplename",info.samplename);
                    param.put("sampleurl",info.sampleurl);
                    param.put("text",info.text);
                    param.put("textlength",info.textlength);
                    param.put("bgmurl",info.bgmurl);
                    param.put("bgmname",info.bgmname);
                    param.put("videourl",info.videourl);
                    param.put("isaudition",info.isaudition);
                    param.put("note",info.note);
                    param.put("status",info.status);
                    param.put("telephone",info.telephone);
                    params.put("param", param);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    String json = params.toString();
                    json = DesCipher.encrypt(json, "1087");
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
                    json = DesCipher.decrypt(json, "1087");
                    // 创建json解析对象
                    JSONObject jobj = new JSONObject(json);
                    String status = jobj.getString("status");
                    if(status.equals("0")) {
                        String partnerId = jobj.getString("partnerid");
                        String prepayId = jobj.getString("prepayid");
                        String nonceStr = jobj.getString("noncestr");
                        String timestamp = jobj.getString("timestamp");
                        String packageValue = jobj.getString("packagevalue");
                        // This order type passes an empty trade number to onPayParams, so callers
                        // that need one cannot take it from this callback.
                        String tradeNo = "";
                        String sign = jobj.getString("sign");
                        callback.onPayParams(partnerId, prepayId, nonceStr, timestamp, packageValue, tradeNo, sign);
                    }
                    else if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                    } else {
                        String desc = jobj.getString("descinfo");
                        callback.onFailed(desc);
                    }
                }
                catch(Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Sends fee and originPrice as strings run through AppUtils.formatNumber with "#.##", and type
     * and productName unchanged, under command WXSubscribeOrder and code 1039.
     */
    public void requestSubscribeOrder(final PayCallback callback, final double fee, final double originPrice, final String type, final String productName)
    {
        new Thread(new Runnable(){
            @Override
            public void run(){
                String json = "";
                try{
                    String url_str = String.format("%sapi.php?c=1039&v=%s&t=%s&a=%s", "http://server.example/tts/",
                            "3.0", AppInfo.timestamp(), "wzzyy");
                    java.net.URL url = new java.net.URL(url_str);
                    JSONObject params = new JSONObject();
                    params.put("cmd", "WXSubscribeOrder");
                    params.put("base", buildBaseParams());
                    JSONObject param = new JSONObject();
                    param.put("type", type);
                    param.put("fee", AppUtils.formatNumber("#.##", fee+""));
                    // originPrice goes through the same double-to-string step as fee, so a value
                    // of 19.0 reaches formatNumber as "19.0".
                    param.put("originPrice", AppUtils.formatNumber("#.##", originPrice+""));
                    param.put("neednotifyadd", "1");
                    param.put("productName", productName);
                    params.put("param", param);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    json = params.toString();
                    json = DesCipher.encrypt(json, "1039");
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
                    json = DesCipher.decrypt(json, "1039");
                    // 创建json解析对象
                    JSONObject jobj = new JSONObject(json);
                    String status = jobj.getString("status");
                    if(status.equals("0")) {
                        String partnerId = jobj.getString("partnerid");
                        String prepayId = jobj.getString("prepayid");
                        String nonceStr = jobj.getString("noncestr");
                        String timestamp = jobj.getString("timestamp");
                        String packageValue = jobj.getString("packagevalue");
                        // As in the real-voice order, the trade number handed to the callback is
                        // always empty here.
                        String out_tradeNo = "";
                        String sign = jobj.getString("sign");
                        callback.onPayParams(partnerId, prepayId, nonceStr, timestamp, packageValue, out_tradeNo, sign);
                    }
                    else if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                    } else {
                        String desc = jobj.getString("descinfo");
                        callback.onFailed(desc);
                    }
                }
                catch(Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Unlike the other order methods, fee is not passed to formatNumber but formatted with
     * String.format.
     */
    public void requestPayOrder(final PayCallback callback, final double fee, final String productName)
    {
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    String url_str = String.format("%sapi.php?c=1010&v=%s&t=%s&a=%s", "http://server.example/tts/",
                            "3.0", AppInfo.timestamp(), "wzzyy");
                    java.net.URL url = new java.net.URL(url_str);
                    JSONObject params = new JSONObject();
                    params.put("cmd", "WXPayOrder");
                    params.put("base", buildBaseParams());
                    JSONObject param = new JSONObject();
                    // %f always prints six decimals, so 9.9 is sent as "9.900000"; String.format
                    // uses the device's default locale for the decimal separator.
                    param.put("fee", String.format("%f", fee));
                    param.put("neednotifyadd", "1");
                    param.put("productName", productName);
                    params.put("param", param);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    String json = params.toString();
                    json = DesCipher.encrypt(json, "1010");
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
                    json = DesCipher.decrypt(json, "1010");
                    // 创建json解析对象
                    JSONObject jobj = new JSONObject(json);
                    String status = jobj.getString("status");
                    if(status.equals("0")) {
                        String partnerId = jobj.getString("partnerid");
                        String prepayId = jobj.getString("prepayid");
                        String nonceStr = jobj.getString("noncestr");
                        String timestamp = jobj.getString("timestamp");
                        String packageValue = jobj.getString("packagevalue");
                        // The trade number handed to onPayParams is always empty for this order
                        // type.
                        String out_tradeNo = "";
                        String sign = jobj.getString("sign");
                        callback.onPayParams(partnerId, prepayId, nonceStr, timestamp, packageValue, out_tradeNo, sign);
                    }
                    else if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                    } else {
                        String desc = jobj.getString("descinfo");
                        callback.onFailed(desc);
                    }
                }
                catch(Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Callback for requestAliPayOrder; onOrder gets the server's out_trade_no and orderinfo
     * exactly as read from the reply.
     */
    public interface AliPayCallback {
        void onOrder(String outTradeNo, String orderInfo);
        void onFailed(String errDesc);
    }

    /**
     * Places an Alipay order (AliPayOrder): type is what is bought ("coins", "vip" or "real"). The
     * answer is the order number and the signed order string that Alipay's PayTask takes. The
     * callback runs on a worker thread.
     */
    public void requestAliPayOrder(final AliPayCallback callback, final double fee, final String type, final String productName)
    {
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    JSONObject param = new JSONObject();
                    param.put("fee", AppUtils.formatNumber("#.##", fee+""));
                    param.put("type", type);
                    param.put("productName", productName);
                    param.put("neednotifyadd", "1");
                    // ApiBase's request receives the numeric code 1036, the command name and the
                    // param object and returns the parsed reply; here nothing sets a timeout, a
                    // URL or the encryption code.
                    JSONObject jobj = request(1036, "AliPayOrder", param);
                    String status = jobj.getString("status");
                    if(status.equals("0")) {
                        // Both keys are read before onOrder runs, so a reply lacking either one
                        // never reaches onOrder and ends in the network-error text.
                        callback.onOrder(jobj.getString("out_trade_no"), jobj.getString("orderinfo"));
                    }
                    else if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                    } else {
                        callback.onFailed(jobj.getString("descinfo"));
                    }
                }
                catch(Exception e) {
                    // Any exception from request, from reading the reply or from inside onOrder or
                    // onFailed ends here.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
