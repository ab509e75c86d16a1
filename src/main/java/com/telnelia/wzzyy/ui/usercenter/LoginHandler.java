/*
 * Main-thread end of the log-in screen's third-party log-in, fed by messages sent from other
 * threads.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Brings a third-party log-in result of the log-in screen to the main thread: what 0 (success)
 * closes the screen, what 1 shows the reason in obj and leaves the screen open for another try.
 */
class LoginHandler extends Handler {

	private final Activity activity;

	LoginHandler(Activity activity) {
		// The main looper lets the activity and its toasts be used whatever thread created this
		// handler.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any what value other than 0 and 1 is ignored.
		switch (msg.what) {
		case 0:
			activity.finish();
			break;
		case 1:
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
