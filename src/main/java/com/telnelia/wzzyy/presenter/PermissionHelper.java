/*
 * Asks for runtime permissions through a fragment with no view. Companion.checkPermissions keeps
 * only the permissions not yet granted and explains them in a dialog. On the positive button it
 * passes their names to a RequestFragment, added with commitNow. The fragment starts the system
 * prompt in onCreate; when the answer arrives it removes itself and runs onGranted or onDenied.
 * The static request sends a single permission down the same fragment path and records a refusal
 * in preferences. Callbacks are Kotlin Function0 values, so every lambda returns Unit.INSTANCE.
 */
package com.telnelia.wzzyy.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telnelia.wzzyy.common.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

import app.util.SharedDataPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Asks for several runtime permissions at once. When some are missing, a dialog first tells the
 * user what each is for; then the system prompt is shown and onGranted runs if all were given,
 * onDenied otherwise (also when the user declines the explanation).
 */
public class PermissionHelper {

    /**
     * The only Companion instance; its constructor is private, so every call goes through this
     * field.
     */
    public static final Companion Companion = new Companion();

    /**
     * Asks the system for one permission. A refusal is kept as true under refusedKey in the app's
     * preferences and calls onRefused (where callers offer the settings page).
     */
    public static void request(final Activity activity, String permission, final String refusedKey,
                               final SimpleCallback onRefused) {
        // The cast throws ClassCastException unless activity is a FragmentActivity. The success
        // lambda does nothing, but it must still return Unit.INSTANCE to satisfy Function0<Unit>.
        Companion.request((FragmentActivity) activity, new String[]{permission}, () -> Unit.INSTANCE, () -> {
            // The flag is written before onRefused runs, so the callback already sees refusedKey
            // set.
            SharedDataPrefs.put(activity, refusedKey, true);
            onRefused.onConfirm();
            return Unit.INSTANCE;
        });
    }

    /** A permission and the reason shown to the user. */
    public static class Permission {
        public final String name;
        public final String description;

        public Permission(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * With an empty list, or with every permission already granted, onGranted runs at once on
         * the caller's thread and no dialog appears. For example, with two permissions of which
         * one is granted, missing holds one name and the message is that permission's single
         * description.
         */
        public void checkPermissions(Activity activity, List<Permission> permissions,
                                     Function0<Unit> onGranted, Function0<Unit> onDenied) {
            List<String> missing = new ArrayList<>();
            StringBuilder reasons = new StringBuilder();
            for (Permission p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p.name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p.name);
                    // The newline goes only between descriptions, so the message has no leading
                    // blank line.
                    if (reasons.length() > 0) reasons.append('\n');
                    reasons.append(p.description);
                }
            }
            if (missing.isEmpty()) {
                onGranted.invoke();
                return;
            }
            // Not cancelable, so back or an outside tap cannot close the dialog; it closes only
            // through a button, and each button leads on to a callback.
            new AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage(reasons.toString())
                    .setPositiveButton("去授权", (dialog, which) ->
                            request((FragmentActivity) activity, missing.toArray(new String[0]), onGranted, onDenied))
                    .setNegativeButton("取消", (dialog, which) -> onDenied.invoke())
                    .setCancelable(false)
                    .show();
        }

        /**
         * The fragment's fields are set before it is added, because its onCreate reads names
         * straight away. commitNow runs the add at once, so the prompt starts within this call
         * when the activity is already created.
         */
        private void request(FragmentActivity activity, String[] names, Function0<Unit> onGranted, Function0<Unit> onDenied) {
            FragmentManager fm = activity.getSupportFragmentManager();
            RequestFragment fragment = new RequestFragment();
            fragment.names = names;
            fragment.onGranted = onGranted;
            fragment.onDenied = onDenied;
            // Every request adds its own fragment under the same tag.
            fm.beginTransaction().add(fragment, "permission_helper").commitNow();
        }
    }

    /** Headless fragment that receives the system prompt's answer. */
    public static class RequestFragment extends Fragment {
        /**
         * The names and callbacks live only in these fields and are not saved in a Bundle. A
         * fragment the system recreates therefore has names null.
         */
        String[] names;
        Function0<Unit> onGranted;
        Function0<Unit> onDenied;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated fragment has no names or callbacks, so it removes itself without
            // prompting, and neither callback runs.
            if (names == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The answer comes back to this fragment's onRequestPermissionsResult; the request
            // code is not checked there.
            requestPermissions(names, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result, as from an interrupted prompt, counts as denied. For example,
            // results {GRANTED, DENIED} leave all false, so onDenied runs.
            boolean all = grantResults.length > 0;
            for (int r : grantResults) {
                all &= r == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment removes itself before the callback runs. commitAllowingStateLoss lets
            // the removal go through even after the activity has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (all) {
                onGranted.invoke();
            } else {
                onDenied.invoke();
            }
        }
    }
}
