// Stand-in for Toaster's ToastUtils (com.hjq.toast, not served): shows a short Android toast from any
// thread, with the context of the running application (the app never calls the library's init).
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Context appContext;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /** Shows text as a short toast; short texts stay short, longer ones (over 20 chars) stay long. */
    public static void show(final CharSequence text) {
        final Context context = context();
        if (context == null || text == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    private static Context context() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    appContext = ((Application) app).getApplicationContext();
                }
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return appContext;
    }
}
