/*
 * Shows toasts for ExtractView screens. The text is resolved against the screen's context, then a
 * task posted on the main thread cancels the previous toast and shows the new one. Every task
 * carries the screen as its handler token, so resume can drop exactly that screen's pending
 * toasts, delayed ones included. The static current toast is shared by all screens.
 */
package com.telnelia.wzzyy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * The work behind ExtractView: toasts shown on the main thread with the application context, one
 * at a time (a new one replaces the one showing). Toasts wait on their own handler, with the
 * screen as token, so a screen can cancel the ones it still has waiting.
 */
public final class ExtractPresenterBase {

    private static final Handler TOAST_HANDLER = new Handler(Looper.getMainLooper());

    /** The toast showing or last shown; only touched on the main thread. */
    private static Toast current;

    private ExtractPresenterBase() {
    }

    public static void toast(ExtractView host, CharSequence message) {
        // Nothing shows for a host that is neither a Context nor an attached Fragment.
        Context context = contextOf(host);
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // postAtTime at the current uptime is used rather than post because only this form takes a
        // token, which resume needs in order to remove the task.
        TOAST_HANDLER.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps toasts from queueing behind each other, so the newest one
                // always replaces the previous one.
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
                current.show();
            }
        }, host, SystemClock.uptimeMillis());
    }

    /**
     * Shows the string resource resId.
     */
    public static void handlePageEvent(ExtractView host, int resId) {
        Context context = contextOf(host);
        if (context == null) {
            return;
        }
        toast(host, context.getText(resId));
    }

    public static void handleEvent(ExtractView host, Object eventData) {
        // String.valueOf turns a null into the text "null" rather than failing.
        toast(host, String.valueOf(eventData));
    }

    public static void sendDelayed(ExtractView host, Object eventData, long delay) {
        // The host's context is looked up only when the delay ends, so a fragment detached
        // meanwhile shows nothing. A negative delay runs at once.
        TOAST_HANDLER.postAtTime(new Runnable() {
            @Override
            public void run() {
                handleEvent(host, eventData);
            }
        }, host, SystemClock.uptimeMillis() + Math.max(delay, 0));
    }

    /**
     * Drops the host's waiting toasts and cancels the one showing.
     */
    public static void resume(ExtractView host) {
        TOAST_HANDLER.removeCallbacksAndMessages(host);
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * The context of an activity or a fragment screen; null for a fragment not attached.
     */
    private static Context contextOf(ExtractView host) {
        if (host instanceof Context) {
            return (Context) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getContext();
        }
        return null;
    }
}
