/*
 * Bridges UserLogin's callback to a Handler, turning each answer into a Message so the screen can
 * react on the handler's thread.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.telnelia.wzzyy.api.UserLogin;

/**
 * Receives the log-in answer on the request's worker thread and passes it to the screen's handler:
 * what 0 with the server's message on success, what 1 with the reason on failure. An answer that
 * comes after the screen was closed is dropped (a successful log-in is kept all the same).
 */
class LoginRequestListener implements UserLogin.UserLoginCallback {

	private final Activity activity;
	private final Handler handler;

	LoginRequestListener(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onSuccess(String descInfo) {
		// An activity that is already closing gets no message, so the handler never finishes or
		// toasts a screen that is going away.
		if (activity.isFinishing()) {
			return;
		}
		// obtainMessage takes a pooled Message with what and obj set; sendMessage queues it on the
		// handler's looper.
		Message msg = handler.obtainMessage(0, descInfo);
		handler.sendMessage(msg);
	}

	@Override
	public void onFailed(String reason) {
		if (activity.isFinishing()) {
			return;
		}
		Message msg = handler.obtainMessage(1, reason);
		handler.sendMessage(msg);
	}
}
