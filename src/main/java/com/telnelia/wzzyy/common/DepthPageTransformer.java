/*
 * ViewPager calls transformPage for each attached page as it scrolls, with position 0 for the
 * centred page and ±1 for its neighbours; pages beyond one width are dimmed to MIN_ALPHA, nearer
 * pages change alpha with their distance, and every page is then scaled toward MIN_SCALE.
 */
package com.telnelia.wzzyy.common;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_ALPHA = 0.90f;
	public static final float MIN_SCALE = 0.90f;


	@Override
	public void transformPage(View view, float position) {
		if (position < -1) {
			view.setTranslationX(position);
			view.setAlpha(MIN_ALPHA);
			view.setScaleX(MIN_SCALE);
			view.setScaleY(MIN_SCALE);
		}
		// 往右从page0---->page1滑动的时候,page0的位置从0---->-1;
		else if (position <= 0) {
			// Position -1 gives MIN_ALPHA and position 0 gives twice MIN_ALPHA.
			float alpha = ((1 + position) * MIN_ALPHA) + MIN_ALPHA;
			view.setAlpha(alpha);
		}
		// 往左从page1---->page0的时候,page1的位置则是一个从1---->0的变化;
		else if (position <= 1) {
			float alpha = ((1 - position) * MIN_ALPHA) + MIN_ALPHA;
			view.setAlpha(alpha);
		}
		// (1,+Infinity)
		// This page is way off-screen to the right.
		else {
			view.setTranslationX(position);
			view.setAlpha(MIN_ALPHA);
			view.setScaleX(MIN_SCALE);
			view.setScaleY(MIN_SCALE);
		}

		// Scale the page down (between MIN_SCALE and 1)
		float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
		// Runs for every position and so replaces the scale set in the outer branches: position
		// 0.05 gives max(0.90, 0.95) = 0.95, and any distance of 0.1 or more gives 0.90.
		view.setScaleX(scaleFactor);
		view.setScaleY(scaleFactor);
	}
}
