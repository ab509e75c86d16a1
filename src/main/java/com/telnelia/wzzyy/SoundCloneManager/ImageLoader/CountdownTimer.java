/*
 * Keeps static state for one Android CountDownTimer: the phone number it runs for, its end time,
 * and the callback that currently receives ticks. start either attaches a new callback to a
 * countdown already running for the same number, or cancels the old countdown and starts a new
 * one. releaseTimer detaches the callback, and getLastSendInterval works out the time left from
 * endTime. All of this state is read and written under the class lock.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import android.os.CountDownTimer;

/**
 * App-wide countdown for the SMS code button. It outlives the screen that started it, so a screen
 * opened again while a countdown runs takes over the ticks instead of starting a second one for
 * the same phone number.
 */
public class CountdownTimer {

    public interface Callback {
        void onTick(long progress);

        void onFinish();
    }

    private static CountDownTimer timer;
    private static String runningPhone;
    private static Callback current;
    private static long endTime;

    /**
     * Counts down from totalMs, reporting the time left every intervalMs. A new phone number
     * cancels a countdown still running for another one.
     */
    public static synchronized void start(long totalMs, long intervalMs, String phone, Callback callback) {
        // The callback is swapped before the same-number check, so a reopened screen takes over
        // the ticks of the countdown that is already running.
        current = callback;
        if (timer != null && phone != null && phone.equals(runningPhone)) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        runningPhone = phone;
        // endTime lets the time left be computed without waiting for a tick; for example, totalMs
        // 60000 started at time T gives endTime T+60000.
        endTime = System.currentTimeMillis() + totalMs;
        // CountDownTimer posts its callbacks through a Handler on the creating thread's Looper, so
        // start is expected to run on a thread that has one, such as the main thread.
        timer = new CountDownTimer(totalMs, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (current != null) {
                    current.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // State is cleared under the lock before the callback runs, so a start call made
                // from inside onFinish begins a fresh countdown.
                synchronized (CountdownTimer.class) {
                    timer = null;
                    runningPhone = null;
                    endTime = 0;
                }
                if (current != null) {
                    current.onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * Lets go of the screen that takes the ticks, when it closes; the countdown itself runs on for
     * the next screen that starts one for the same phone number.
     */
    public static synchronized void releaseTimer() {
        current = null;
    }

    /**
     * Milliseconds left of the countdown running for this phone number, or 0 when none runs for
     * it.
     */
    public static synchronized long getLastSendInterval(String phone) {
        if (timer == null || phone == null || !phone.equals(runningPhone)) {
            return 0;
        }
        // Clamped at zero for the short gap in which the clock has passed endTime but onFinish has
        // not yet cleared the timer.
        return Math.max(0, endTime - System.currentTimeMillis());
    }
}
