/*
 * Shows a short toast from any thread. On the main thread it is shown at once, otherwise it is
 * posted to the main looper. The application context is used so the toast does not keep an
 * activity.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts, shown on the main thread whichever thread asks for them. */
public final class ToastUtils {

    public static void show(Context context, CharSequence text) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    private ToastUtils() {
    }
}
