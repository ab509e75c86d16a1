/*
 * Adapts ThirdPartLoginManager's callback to messages: success posts what 0, and failure posts
 * what 1 with the reason as obj.
 */
package com.telnelia.wzzyy.ui.usercenter;

import com.telnelia.wzzyy.thirdpartlogin.ThirdPartLoginManager;

/**
 * Passes the result of the WeChat log-in started from the log-in sheet to the sheet's handler,
 * which outlives the sheet itself.
 */
class WeixinLoginCallback implements ThirdPartLoginManager.LoginCallback {

	private final PreLoginActivity activity;

	WeixinLoginCallback(PreLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		// The handler is read from the activity at call time, so the activity's handler field must
		// be set before the log-in is started.
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onFailed(String reason) {
		activity.handler.sendMessage(activity.handler.obtainMessage(1, reason));
	}
}
