package com.telnelia.wzzyy.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtils {
	/**
	 * 根据手机的分辨率从 dp的单位 转成为 px(像素)
	 */
	public static int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
		// example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		final float scale = ScreenUtils.getDensity();
		return (int) (dp * scale + 0.5f);
	}

	public static int dp2px(float dp) {
		return dpToPx(dp);
	}

	/**
	 * dp to pixels at the context's density, rounded to the nearest pixel. The argument order
	 * varies between callers, so both orders are offered under each name.
	 */
	public static int dpToPx(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dpToPx(dp, context);
	}

	public static int dp2px(float dp, Context context) {
		return dpToPx(dp, context);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(dp, context);
	}

	public static int dip2px(float dp, Context context) {
		return dpToPx(dp, context);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(dp, context);
	}

	public static int dipToPx(float dp, Context context) {
		return dpToPx(dp, context);
	}

	public static int getScreenHeight(Context context) {
		return ScreenUtils.getScreenHeight(context);
	}

	/**
	 * Width and height for a centred dialog window: four fifths of the screen width, and the
	 * height of its content (WRAP_CONTENT).
	 */
	public static int[] getDialogSize(Context context) {
		return new int[] { ScreenUtils.getScreenWidth(context) * 4 / 5,
				WindowManager.LayoutParams.WRAP_CONTENT };
	}

	/**
	 * px转成dp
	 * 
	 * @param px
	 * @param context
	 * 
	 * @return
	 */
	public static int pxToDp(float px, Context context) {
		final float scale = ScreenUtils.getDensity();
		// Divides by density, rounding the same way. For example, 45 px at density 3.0 gives 15.5,
		// which becomes 15.
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Lazily filled cache. A width and height both 0 mean it has not been measured yet; after the
	 * first fill it is never refreshed.
	 */
	private static int[] screenSize = new int[2]; // 屏幕的宽和高

	/** 获取当前屏幕显示画布的宽度和高度 */
	public static int[] getScreenSize(Context context) {
		// 调用getWindowManager()需要Activity对象
		if (screenSize[0] == 0 && screenSize[1] == 0) {
			// The context must be an Activity, or the cast throws. The shared array is returned,
			// so writing into it changes the cached size for every caller.
			DisplayMetrics outMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(outMetrics);
			screenSize[0] = outMetrics.widthPixels;
			screenSize[1] = outMetrics.heightPixels;
		}
		return screenSize;
	}

	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// This goes through the system WindowManager, so any Context works. It is read fresh on
		// every call.
		return wm.getDefaultDisplay().getWidth();
	}

	public static int dpToPxWithContext(float dp, Context context) {
		final float scale = ScreenUtils.getDensity();
		return (int) (dp * scale + 0.5f);
	}

	public static int multiplyRounded(float a, float b) {
		return (int) (a * b + 0.5f);
	}

	public static int divideRounded(float a, float b) {
		return (int) (a / b + 0.5f);
	}

	public static int divideRoundedBy(float a, float b) {
		return (int) (a / b + 0.5f);
	}

	public static int multiplyRoundedBy(float a, float b) {
		return (int) (a * b + 0.5f);
	}
}
