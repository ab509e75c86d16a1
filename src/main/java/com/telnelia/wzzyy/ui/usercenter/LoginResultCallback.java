/*
 * The sender posts what 0 or 1 with a text in obj, and this handler completes the log-in flow on
 * the main looper. The progress dialog given to the constructor is dismissed on both outcomes, so
 * it must be the one shown when the request started.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.common.util.text.StringUtils;

import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.pay.PayInfoManager;

/**
 * Shows the answer of an account log-in on the main thread and closes the progress dialog. what 0
 * is success: an account without a bound phone is sent to bind one, the screens refresh as logged
 * in, the membership is synced and the log-in screen closes. what 1 shows the reason and leaves the
 * screen open.
 */
class LoginResultCallback extends Handler {

	private final Activity activity;
	private final ProgressDialog progressDialog;

	LoginResultCallback(Activity activity, ProgressDialog progressDialog) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			progressDialog.dismiss();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			// The profile is read after the log-in has stored it; an empty telephone opens phone
			// binding with type email before this screen finishes.
			if (StringUtils.isEmpty(UserProfile.getInstance(activity).telephone)) {
				Intent intent = new Intent(activity, BindMobileActivity.class);
				intent.putExtra("type", "email");
				activity.startActivity(intent);
			}
			// Subscribers to the refresh tag get a login message and can reload their logged-in
			// state.
			RxBus.get().post("refresh", new BusMessage("login"));
			// The empty first argument and null callback mean the sync result is not awaited here.
			PayInfoManager.getInstance(activity).syncPayState("", null);
			activity.finish();
			break;
		case 1:
			progressDialog.dismiss();
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
