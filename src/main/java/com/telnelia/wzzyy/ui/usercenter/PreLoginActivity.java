/*
 * Shows a bottom sheet that offers WeChat sign-in or a switch to the regular login screen.
 * initViews sizes the window to the full display width and its content height, then pins it to the
 * bottom edge. onClick either starts WeChat login with a WeixinLoginCallback or opens
 * LoginActivity, and in both cases it finishes the sheet. The static helpers tell whether WeChat
 * is installed by scanning the installed packages, and every alias returns that same answer.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.thirdpartlogin.ThirdPartLoginManager;

import java.util.List;

/**
 * 预登录页面
 * 
 */
public class PreLoginActivity extends Activity implements View.OnClickListener {

	Handler handler = new PreLoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	public static void start(Activity activity) {
		try {
			Intent intent = new Intent(activity, PreLoginActivity.class);
			activity.startActivity(intent);
			// This call must directly follow startActivity to animate this launch; the 0 gives the
			// screen being left no animation.
			activity.overridePendingTransition(R.anim.exportopen, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Behaves exactly like start.
	 */
	public static void launch(Activity activity) {
		start(activity);
	}

	/**
	 * 判断是否安装了微信
	 * 
	 * @param context
	 * @return 是否安装微信
	 */
	public static boolean isWeChatInstalled(Context context) {
		// Flag 0 asks only for basic package info. A null list counts as not installed, and so
		// does an empty one.
		List<PackageInfo> packageInfos = context.getPackageManager()
				.getInstalledPackages(0);
		if (null != packageInfos) {
			for (int i = 0; i < packageInfos.size(); i++) {
				// An exact, case-sensitive match on WeChat's package name; the first match returns
				// at once.
				if (packageInfos.get(i).packageName
						.equals("com.tencent.mm"))
					return true;
			}
		}
		return false;
	}

	public static boolean isWeixinInstalled(Context context) {
		return isWeChatInstalled(context);
	}

	/** The WeChat log-in sheet is offered only where WeChat is installed. */
	public static boolean isAvailable(Context context) {
		return isWeChatInstalled(context);
	}

	public static boolean isPreLoginAvailable(Context context) {
		return isWeChatInstalled(context);
	}

	private void initViews() {
		setContentView(R.layout.activity_prelogin);

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Height follows the content and width fills the display, so with bottom gravity the
		// window appears as a sheet along the bottom edge.
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		p.width = display.getWidth();

		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM);

		findViewById(R.id.exitBtn).setOnClickListener(this);

		findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
		findViewById(R.id.sign_other_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitBtn:
			finish();
			// Called right after finish so the closing animation applies to this exit.
			overridePendingTransition(R.anim.exportclose, 0);
			break;
		case R.id.sign_weixin_btn:
			ThirdPartLoginManager.getInstance(this)
					.loginWithWeixin(this, new WeixinLoginCallback(this));
			// The sheet closes without waiting for the login; the result is left to the callback
			// object, which holds this activity.
			finish();
			break;
		case R.id.sign_other_btn:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
}
