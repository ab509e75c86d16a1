package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.AppInstanceId;
import com.telnelia.wzzyy.data.UserProfile;

import org.json.JSONObject;

public class ApiBase {

	public Context context;

	static final String baseUrl = "http://api.voice-service.example/tts/";

	public JSONObject buildBaseParams() {
		JSONObject jBase = new JSONObject();
		try {
			if (b.g.d.c0.b_2.S(AppInstanceId.getInstance().sha1)) {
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
}
