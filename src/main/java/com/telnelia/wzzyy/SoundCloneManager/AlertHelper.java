/*
 * Defines the callback interfaces that the app's requests and dialogs report through, plus two
 * reporters that the default methods fall back on. A ResultCallback failure goes to ErrorHandler,
 * which logs it and shows the message as a toast over ActivityStack's current activity. A
 * PermissionCallback denial goes to PermissionRationaleDialog, which offers the app's system
 * settings page. Both reporters switch to the UI thread with runOnUiThread, so they may be called
 * from any thread. Both show nothing while ActivityStack holds no activity.
 */
package com.telnelia.wzzyy.SoundCloneManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telnelia.wzzyy.ActivityStack;

/**
 * Callbacks of the server requests and of the app's prompts, with the helpers that tell the user
 * about a failed request or a refused permission. Both helpers show over the current screen
 * (ActivityStack), since their callers only hold the callback.
 */
public final class AlertHelper {

    /**
     * Log tag shared by both reporters.
     */
    private static final String TAG = "AlertHelper";

    private AlertHelper() {
    }

    /**
     * Outcome of a server request or a background task: its result, a failure known only by its
     * message (no usable reply), or a failure the server answered with a code and a message.
     * Failures not handled by the callback are reported to the user through ErrorHandler.
     */
    public interface ResultCallback {
        void onSuccess(String data);

        /**
         * An implementation that overrides this handles the failure itself. Otherwise the user
         * sees a toast.
         */
        default void onFailed(String msg) {
            ErrorHandler.handle(this, msg);
        }

        /**
         * The code goes only to the log; the message is what the user sees.
         */
        default void onFailed(String code, String msg) {
            ErrorHandler.handle(this, code, msg);
        }
    }

    /**
     * A choice made in a prompt, list or menu, given as the index of the chosen button or item.
     */
    public interface ConfirmListener {
        void onConfirm(int which);
    }

    /**
     * Answer to a permission request, or to a prompt that leads to one: granted (agreed) or
     * denied (refused, cancelled). A denial not handled by the callback shows
     * PermissionRationaleDialog.
     */
    public interface PermissionCallback {
        void onGranted();

        default void onDenied() {
            // Overriding onDenied replaces the settings dialog.
            PermissionRationaleDialog.show(this);
        }
    }

    /**
     * Result of the usage check run before a counted feature: allowed, or the limit that stops
     * it (3: the day's uses are spent, 5: the feature needs a membership).
     */
    public interface ChargeCallback {
        void onSuccess(int type);

        void onLimitReached(int limitType);
    }

    /**
     * Text of an input prompt: every edit, and the text confirmed.
     */
    public interface InputCallback {
        void onConfirm(String text);

        void onTextChanged(String text);
    }

    /**
     * Answer to a two-button dialog.
     */
    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Outcome of a text extraction: code 2 with the extracted text; 3 or 4 with the message of
     * the failure.
     */
    public interface ExtractListener {
        void onResult(int code, String msg);
    }

    /**
     * Tells the user why a server request failed: the message is shown as a toast over the
     * current screen and logged with the code and the callback the failure came to.
     */
    public static final class ErrorHandler {

        private ErrorHandler() {
        }

        /**
         * Reports a failure the server answered with a code.
         */
        public static void handle(ResultCallback callback, String code, String msg) {
            // The log line is written even when the message is empty or no screen is open.
            Log.w(TAG, callback.getClass().getName() + " failed, code " + code + ": " + msg);
            // A null or empty message shows nothing to the user.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            final Activity activity = ActivityStack.getInstance().getActivity();
            // With no activity there is nothing to show the toast over, so the failure stays only
            // in the log.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Reports a failure that came with a message only.
         */
        public static void handle(ResultCallback callback, String msg) {
            // The code is passed as null, so the log line reads "code null".
            handle(callback, null, msg);
        }
    }

    /**
     * Dialog shown after a permission was refused: it says the feature needs the permission and
     * offers the app's settings page, where the permission can be granted.
     */
    public static final class PermissionRationaleDialog {

        private PermissionRationaleDialog() {
        }

        /**
         * Shows the dialog over the current screen for the callback whose request was refused;
         * nothing is shown while no screen is open.
         */
        public static void show(PermissionCallback callback) {
            final Activity activity = ActivityStack.getInstance().getActivity();
            // No dialog is shown over an activity that is already finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Logged only when the dialog is about to be shown.
            Log.i(TAG, "permission refused for " + callback.getClass().getName());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(activity)
                            .setTitle("权限未开启")
                            .setMessage("此功能需要的权限已被拒绝，可在设置中开启后再使用")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("去设置", (dialog, which) -> {
                                // Opens the system details page of this app, where its permissions
                                // can be changed. The package Uri names this app.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            })
                            .show();
                }
            });
        }
    }
}
