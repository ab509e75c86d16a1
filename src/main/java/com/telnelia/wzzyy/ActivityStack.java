/*
 * Holds the last Activity passed to setActivity as a process-wide singleton, through a weak
 * reference so this holder does not keep a destroyed Activity alive.
 */
package com.telnelia.wzzyy;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityStack {
	private static ActivityStack instance = new ActivityStack();
	private WeakReference<Activity> activity;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	public Activity getActivity() {
		// Returns null both before any setActivity call and after the Activity has been
		// garbage-collected.
		return this.activity != null ? this.activity.get() : null;
	}

	public void setActivity(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}
}
