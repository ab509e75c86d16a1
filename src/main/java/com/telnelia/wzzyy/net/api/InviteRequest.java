/*
 * Wraps six invitation and reward commands of the remote API, each run on its own background
 * thread and reported through one InviteCallback. Every method follows the same path: build a JSON
 * request with cmd, the inherited base parameters and a param object; encode it with PayloadCodec
 * under the method's command code; POST it; read the whole reply; decode it with that same code;
 * then check status. Status "0" passes the decoded JSON text to onSuccess, except getInviteInfo,
 * which passes three fields joined by semicolons. Status 100027 gets a fixed message, other
 * statuses pass the server's descinfo, and any exception passes the network_error string. The
 * methods share no state beyond the context, so calls may overlap.
 */
package com.telnelia.wzzyy.net.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.net.crypto.PayloadCodec;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import app.util.AppInfo;

public class InviteRequest extends BaseRequest {
    public InviteRequest(Context context) {
        this.context = context;
    }

    /**
     * Requests award records filtered by type under command code 1055, which is used for the c
     * parameter and for encode and decode alike. Returns at once; the callback runs on the worker
     * thread.
     */
    public void getAwardRecord(InviteCallback callback, String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String address = String.format("%sapi.php?c=1055&v=%s&t=%s&a=%s", "http://biz.tts-service.example/tts/", "3.0",
                            AppInfo.timestamp(), "your_app_id");
                    URL url = new URL(address);
                    JSONObject request = new JSONObject();
                    request.put("cmd", "GetAwardRecord");
                    request.put("base", InviteRequest.this.buildBaseParams());
                    JSONObject params = new JSONObject();
                    // The type string goes into param unchanged, so the caller decides its format.
                    params.put("type", type);
                    request.put("param", params);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    String body = PayloadCodec.encode(request.toString(), "1055");
                    DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(body.getBytes("utf8"));
                    stream.flush();
                    stream.close();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String response = "";
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Joining lines drops the terminators that readLine strips, which the
                        // decoder then receives as one string.
                        response = response + line;
                    }
                    String decoded = PayloadCodec.decode(response, "1055");
                    JSONObject result = new JSONObject(decoded);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // The caller receives the full decoded JSON text, status field included,
                        // and must parse the records itself.
                        callback.onSuccess(decoded);
                        return;
                    }
                    if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                        return;
                    }
                    callback.onFailed(result.getString("descinfo"));
                    return;
                } catch (Exception e1) {
                    // Catches connection, codec and JSON failures alike, and also an exception
                    // thrown by onSuccess, in which case onFailed follows it.
                    callback.onFailed(InviteRequest.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Links the current user to another user id under command code 1052; on success the whole
     * decoded reply goes to onSuccess.
     */
    public void bindUser(InviteCallback callback, String bindUserId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String address = String.format("%sapi.php?c=1052&v=%s&t=%s&a=%s", "http://biz.tts-service.example/tts/", "3.0",
                            AppInfo.timestamp(), "your_app_id");
                    URL url = new URL(address);
                    JSONObject request = new JSONObject();
                    request.put("cmd", "BindUser");
                    request.put("base", InviteRequest.this.buildBaseParams());
                    JSONObject params = new JSONObject();
                    // The server key is bindUserid, spelled with a lower-case id, unlike the Java
                    // parameter name; the value is sent as given.
                    params.put("bindUserid", bindUserId);
                    request.put("param", params);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    String body = PayloadCodec.encode(request.toString(), "1052");
                    DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(body.getBytes("utf8"));
                    stream.flush();
                    stream.close();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String response = "";
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        response = response + line;
                    }
                    String decoded = PayloadCodec.decode(response, "1052");
                    JSONObject result = new JSONObject(decoded);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(decoded);
                        return;
                    }
                    // Status 100027 gets a fixed message from the code instead of descinfo, as in
                    // every method here.
                    if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                        return;
                    }
                    // A failing reply without descinfo makes getString throw, so the caller then
                    // sees network_error instead.
                    callback.onFailed(result.getString("descinfo"));
                    return;
                } catch (Exception e1) {
                    callback.onFailed(InviteRequest.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Reads the invitation summary under command code 1053 with an empty param object. Unlike the
     * other methods, it turns the reply into a compact string before calling onSuccess.
     */
    public void getInviteInfo(InviteCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String address = String.format("%sapi.php?c=1053&v=%s&t=%s&a=%s", "http://biz.tts-service.example/tts/", "3.0",
                            AppInfo.timestamp(), "your_app_id");
                    URL url = new URL(address);
                    JSONObject request = new JSONObject();
                    request.put("cmd", "GetInviteInfo");
                    request.put("base", InviteRequest.this.buildBaseParams());
                    request.put("param", new JSONObject());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    String body = PayloadCodec.encode(request.toString(), "1053");
                    DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(body.getBytes("utf8"));
                    stream.flush();
                    stream.close();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String response = "";
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        response = response + line;
                    }
                    String decoded = PayloadCodec.decode(response, "1053");
                    JSONObject result = new JSONObject(decoded);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // Reported as "inviteNum;cash;totalCash"
                        callback.onSuccess(result.getString("inviteNum") + ";" + result.getString("cash") + ";"
                                + result.getString("totalCash"));
                        return;
                    }
                    if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                        return;
                    }
                    callback.onFailed(result.getString("descinfo"));
                    return;
                } catch (Exception e1) {
                    callback.onFailed(InviteRequest.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Fetches the list of invitation records under command code 1054 with an empty param object
     * and returns the decoded JSON text unchanged.
     */
    public void getInviteRecord(InviteCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String address = String.format("%sapi.php?c=1054&v=%s&t=%s&a=%s", "http://biz.tts-service.example/tts/", "3.0",
                            AppInfo.timestamp(), "your_app_id");
                    URL url = new URL(address);
                    JSONObject request = new JSONObject();
                    request.put("cmd", "GetInviteRecord");
                    request.put("base", InviteRequest.this.buildBaseParams());
                    request.put("param", new JSONObject());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    String body = PayloadCodec.encode(request.toString(), "1054");
                    DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(body.getBytes("utf8"));
                    stream.flush();
                    stream.close();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String response = "";
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // The reply is built by repeated string concatenation until readLine
                        // returns null at end of stream.
                        response = response + line;
                    }
                    String decoded = PayloadCodec.decode(response, "1054");
                    JSONObject result = new JSONObject(decoded);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(decoded);
                        return;
                    }
                    if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                        return;
                    }
                    callback.onFailed(result.getString("descinfo"));
                    return;
                } catch (Exception e1) {
                    callback.onFailed(InviteRequest.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Fetches the inviter list under command code 1051 with an empty param object and returns the
     * decoded JSON text unchanged.
     */
    public void getInviterList(InviteCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String address = String.format("%sapi.php?c=1051&v=%s&t=%s&a=%s", "http://biz.tts-service.example/tts/", "3.0",
                            AppInfo.timestamp(), "your_app_id");
                    URL url = new URL(address);
                    JSONObject request = new JSONObject();
                    request.put("cmd", "GetInviterList");
                    request.put("base", InviteRequest.this.buildBaseParams());
                    request.put("param", new JSONObject());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // A 20000 ms connect timeout bounds only the connection setup, not the time
                    // spent waiting for the reply.
                    connection.setDoInput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    String body = PayloadCodec.encode(request.toString(), "1051");
                    DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(body.getBytes("utf8"));
                    stream.flush();
                    stream.close();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String response = "";
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        response = response + line;
                    }
                    String decoded = PayloadCodec.decode(response, "1051");
                    JSONObject result = new JSONObject(decoded);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(decoded);
                        return;
                    }
                    if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                        return;
                    }
                    callback.onFailed(result.getString("descinfo"));
                    return;
                } catch (Exception e1) {
                    callback.onFailed(InviteRequest.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Submits a cash withdrawal under command code 1056; the account, name, phone and cash strings
     * go into param exactly as passed, so any formatting or checks belong to the caller.
     */
    public void withdrawCash(InviteCallback callback, String account, String name, String phone, String cash) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String address = String.format("%sapi.php?c=1056&v=%s&t=%s&a=%s", "http://biz.tts-service.example/tts/", "3.0",
                            AppInfo.timestamp(), "your_app_id");
                    URL url = new URL(address);
                    JSONObject request = new JSONObject();
                    request.put("cmd", "WithdrawCash");
                    request.put("base", InviteRequest.this.buildBaseParams());
                    JSONObject params = new JSONObject();
                    params.put("account", account);
                    params.put("name", name);
                    params.put("phone", phone);
                    // cash is a String, so the amount is sent in whatever text form the caller
                    // built, for example "10.00" stays "10.00".
                    params.put("cash", cash);
                    request.put("param", params);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    String body = PayloadCodec.encode(request.toString(), "1056");
                    DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
                    stream.write(body.getBytes("utf8"));
                    stream.flush();
                    stream.close();
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String response = "";
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        response = response + line;
                    }
                    String decoded = PayloadCodec.decode(response, "1056");
                    JSONObject result = new JSONObject(decoded);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // Success hands back the whole decoded reply; this method does not read
                        // any field of it beyond status.
                        callback.onSuccess(decoded);
                        return;
                    }
                    if (status.equals("100027")) {
                        callback.onFailed("\u8bf7\u68c0\u67e5\u6743\u9650\u6216\u5347\u7ea7\u7248\u672c");
                        return;
                    }
                    callback.onFailed(result.getString("descinfo"));
                    return;
                } catch (Exception e1) {
                    callback.onFailed(InviteRequest.this.context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Shared by all six methods, so the meaning of the onSuccess string depends on which method
     * made the call: full decoded JSON for five of them, and the semicolon-joined summary for
     * getInviteInfo.
     */
    public interface InviteCallback {
        void onFailed(String message);

        void onSuccess(String response);
    }
}
