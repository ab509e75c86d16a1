/*
 * Shared base for the api.php clients. It holds the endpoint and the Context and builds the "base"
 * identity block every request carries. It also offers a synchronous send and a login-saving
 * helper. request wraps the body in cmd, base and param, encrypts it keyed by the command code and
 * returns the decrypted reply, and saveLogin copies a successful login reply into UserProfile.
 * context must be set before buildBaseParams runs, since the UserProfile lookup uses it.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;
import android.text.TextUtils;

import com.telnelia.wzzyy.AppInstanceId;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.data.UserProfile;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.util.AppInfo;

public class ApiBase {

	/**
	 * Subclasses set this in their constructors; buildBaseParams and saveLogin pass it to
	 * UserProfile.getInstance.
	 */
	public Context context;

	static final String baseUrl = "http://api.voice-service.example/tts/";

	/**
	 * Fills device, app and session fields from the AppInstanceId and UserProfile singletons. Any
	 * exception is swallowed, so the caller gets whatever keys were put before the failure,
	 * possibly an empty object, and never an exception.
	 */
	public JSONObject buildBaseParams() {
		JSONObject jBase = new JSONObject();
		try {
			// An empty or null sha1 is recomputed once before use, and the refreshed value is read
			// back from the singleton on the next line.
			if (TextUtils.isEmpty(AppInstanceId.getInstance().sha1)) {
				AppInstanceId.getInstance().refreshSha1();
			}
			jBase.put("sha1", AppInstanceId.getInstance().sha1);
			jBase.put("userid", UserProfile.getInstance(context).userId);
			jBase.put("sid",  UserProfile.getInstance(context).sid);

			jBase.put("deviceid", AppInstanceId.getInstance().deviceId);
			jBase.put("osid", AppInstanceId.getInstance().osId);
			jBase.put("lg", AppInstanceId.getInstance().language);
			jBase.put("df", AppInstanceId.getInstance().density);
			jBase.put("version", AppInstanceId.getInstance().appVersion);
			jBase.put("ua", AppInstanceId.getInstance().userAgent);
			jBase.put("ap", "wifi");

			jBase.put("apiVersion", "2");
		} catch (Exception e) {
		}

		return jBase;
	}

	/**
	 * Sends one api.php command on the calling thread: cmd, base and param, DES-encrypted with the
	 * command code as key, and returns the decrypted answer (its "status" says how it went).
	 */
	protected JSONObject request(int code, String cmd, JSONObject param) throws Exception {
		URL url = new URL(String.format("%sapi.php?c=%d&v=%s&t=%s&a=%s", baseUrl, code, "3.0",
				AppInfo.timestamp(), "wzzyy"));
		JSONObject jObject = new JSONObject();
		jObject.put("cmd", cmd);
		jObject.put("base", buildBaseParams());
		jObject.put("param", param == null ? new JSONObject() : param);

		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(20 * 1000);
		urlConnection.setRequestMethod("POST");
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		urlConnection.setRequestProperty("Charset", "UTF-8");

		DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
		out.write(DesCipher.encrypt(jObject.toString(), String.valueOf(code)).getBytes("utf8"));
		out.flush();
		out.close();

		// The reply is decoded explicitly as UTF-8, and lines are joined without their breaks
		// before decryption.
		BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf8"));
		StringBuilder result = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			result.append(line);
		}
		reader.close();
		return new JSONObject(DesCipher.decrypt(result.toString(), String.valueOf(code)));
	}

	/**
	 * Keeps the session and profile of a log-in answer (userid, sid and the account's fields) in
	 * the user profile, with the credentials it was made with, and saves it.
	 */
	protected void saveLogin(JSONObject result, String authType, String authName, String authPassword,
			String authUnionid) throws Exception {
		UserProfile profile = UserProfile.getInstance(context);
		// userid and sid are required: getString throws if either is missing, and a missing sid
		// leaves the new userId in memory but unsaved, since save is never reached.
		profile.userId = result.getString("userid");
		profile.sid = result.getString("sid");
		profile.hasSession = true;
		profile.authType = authType;
		profile.authName = authName;
		profile.authPassword = authPassword;
		profile.authUnionid = authUnionid;
		// optString with the current value as fallback keeps what is stored when the reply lacks
		// the key.
		profile.name = result.optString("name", profile.name);
		profile.qq = result.optString("qq", profile.qq);
		profile.telephone = result.optString("telephone", profile.telephone);
		profile.weixin = result.optString("weixin", profile.weixin);
		profile.email = result.optString("email", profile.email);
		profile.photo = result.optString("photo", profile.photo);
		profile.province = result.optString("province", profile.province);
		profile.city = result.optString("city", profile.city);
		profile.area = result.optString("area", profile.area);
		String sex = result.optString("sex");
		// Only all-digit text is parsed: "2" sets sex to 2, while "" or "-1" leave it unchanged; a
		// digit string beyond int range, such as "3000000000", makes parseInt throw before save.
		if (sex.matches("\\d+")) {
			profile.sex = Integer.parseInt(sex);
		}
		profile.save();
	}
}
