/*
 * Gates a feature on one runtime permission and keeps a flag per key in the "permission_requests"
 * preferences, so the system prompt is used once and every later ask falls back to a settings
 * dialog. A permission that is already granted returns at once, with no callback. The flag is
 * never cleared here, so after the first prompt any missing permission goes straight to the
 * dialog.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;

/**
 * Asks for one permission. The first time the system prompt is shown and the ask is remembered
 * under refuseKey; when the permission is still missing on a later ask, a dialog offers the
 * settings page instead: confirming calls onGranted (the caller opens settings), declining calls
 * onDenied. With no callback, confirming opens the app's settings page here.
 */
public class PermissionRequester {

    static final String PREFS = "permission_requests";
    /**
     * The result of the system prompt goes to the activity's onRequestPermissionsResult under this
     * code, not to the callback.
     */
    static final int REQUEST_CODE = 0x5051;

    public static void request(Activity activity, String permission, String refuseKey, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (!prefs.getBoolean(refuseKey, false)) {
            // The flag is written before the prompt, so a prompt that is dismissed or denied still
            // counts as the one ask.
            prefs.edit().putBoolean(refuseKey, true).apply();
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("该功能需要相应权限，请前往设置开启")
                .setPositiveButton("去设置", (dialog, which) -> {
                    if (callback != null) {
                        callback.onGranted();
                    } else {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (callback != null) {
                        callback.onDenied();
                    }
                })
                .show();
    }
}
