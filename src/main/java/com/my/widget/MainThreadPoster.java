package com.my.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Static helper for running Runnables through one shared Handler; it cannot be instantiated.
 */
public class MainThreadPoster {

    public static final int DEFAULT_DELAY_MS = 16;
    //正常执行
    private static final int MSG_RUN = 1000;

    /**
     * The Handler is bound to the main Looper, so runnables always run on the main thread
     * regardless of which thread first loads this class.
     */
    private static final Handler HANDLER = new RunnableHandler();

    private MainThreadPoster() {
        throw new UnsupportedOperationException();
    }

    private static class RunnableHandler extends Handler {
        RunnableHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RUN:
                    // Only MSG_RUN messages whose obj is non-null are run; anything else is
                    // dropped.
                    if (msg.obj != null) {
                        ((Runnable) msg.obj).run();
                    }
            }
        }
    }
    //发送延时消息，默认延迟16毫秒
    public static void post(Runnable runnable) {
        Message msg = new Message();
        msg.what = MSG_RUN;
        msg.obj = runnable;
        HANDLER.sendMessageDelayed(msg, DEFAULT_DELAY_MS);
    }
    //发送延时消息
    public static void postDelayed(Runnable runnable, long delay) {
        Message msg = new Message();
        msg.what = MSG_RUN;
        msg.obj = runnable;
        HANDLER.sendMessageDelayed(msg, delay);
    }
}
