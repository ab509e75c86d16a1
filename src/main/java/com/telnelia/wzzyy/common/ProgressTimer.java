/*
 * Reports the elapsed milliseconds since start() to a listener about every 20 ms on the handler's
 * thread. start() records the start time and calls handleMessage() directly. That method reposts
 * message 0 to itself while the running flag is set. pause(), stop() and reset() clear the flag or
 * drop the pending message, which ends the loop.
 */
package com.telnelia.wzzyy.common;

import android.os.Handler;
import android.os.Message;

public class ProgressTimer extends Handler {

	public interface ProgressListener {
		void onProgress(long position);
	}

	private ProgressListener listener; // 监听器

	private static final int DELAY_MS = 20; // 延时

	private long startTime; // 开始时间

	private long stopTime; // 停止时间

	private boolean running = false;

	private boolean paused = false;

	public ProgressTimer(ProgressListener listener) {
		this.listener = listener;
	}

	private void markStartTime() {
		startTime = System.currentTimeMillis();
		stopTime = 0;
	}

	public void pause() {
		stopTime = System.currentTimeMillis();
		running = false;
		paused = true;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public void reset(int position) {
		stopTime = 0;
		running = false;
		paused = false;

		removeMessages(0);
	}

	public void start(int position) {
		markStartTime();

		running = true;

		// A direct call gives an immediate first report of about 0 ms instead of waiting one
		// delay.
		handleMessage(new Message());
	}

	public void stop() {
		running = false;
		removeMessages(0);
		paused = false;

	}

	@Override
	public void handleMessage(Message msg) {
		// Dropping any queued tick keeps only one pending, even if start() is called twice.
		this.removeMessages(0);

		if (running) {
			this.sendMessageDelayed(this.obtainMessage(0), DELAY_MS);

			// Counts from the latest markStartTime(), so start() after pause() begins again from
			// 0; 40 ms after start it reports 40.
			long delay = System.currentTimeMillis() - startTime;

			listener.onProgress(delay);
		}
	}
}
