/*
 * Main-thread handler that turns the outcome of the WeChat log-in into a toast.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows how the WeChat log-in started from the log-in sheet went: what 0 success, what 1 failure
 * with the reason in obj. The sheet is closed by then, so the toasts use the application context
 * (taken when a message comes: the handler is made before the sheet is attached to it).
 */
class PreLoginHandler extends Handler {

	private final Context context;

	PreLoginHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any what value other than 0 and 1 shows nothing.
		switch (msg.what) {
		case 0:
			// Success ignores obj and shows a fixed text.
			Toast.makeText(context.getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(context.getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
