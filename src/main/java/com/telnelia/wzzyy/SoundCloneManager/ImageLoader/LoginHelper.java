/*
 * Static helpers the screens call around log-in and counted features. Log-in state comes from
 * UserManager, and showLogin chooses between the WeChat pre-login screen and the account log-in
 * screen. showConfirm and requestWithRationale build ConfirmDialogs and remember the latest one in
 * a weak reference, so release can dismiss it when its screen ends. checkQuota uses the server's
 * count for members and a count stored on the device for everyone else, and checkCharge reports
 * the outcome to a callback. The remaining methods are thin wrappers over AppUtils and platform
 * APIs, many of them under several alias names.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.util.SharedDataPrefs;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.dialog.ConfirmDialog;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.telnelia.wzzyy.util.ExtractView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Log-in checks and the small prompts the screens show around them: opening the log-in screen,
 * the two-button prompts, the consent shown before a permission is asked for, the usage checks
 * of counted features, and the number, time, share and file helpers these screens use.
 */
public class LoginHelper {

    /**
     * Number that may log in without a verification code; none is configured, so every number
     * must be verified.
     */
    private static final String TEST_PHONE = "";

    /**
     * Holds no state of its own; getInstance creates it lazily under the class lock and does not
     * use the context it is given.
     */
    private static LoginHelper instance;

    /** The prompt shown last, closed by release() when its screen goes away. */
    private static WeakReference<Dialog> shownDialog;

    private LoginHelper() {
    }

    public static synchronized LoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    /**
     * Instance form of the UserManager check, for callers that already hold a LoginHelper.
     */
    public boolean isLoggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }

    // Log-in

    /**
     * Opens the log-in screen: the WeChat log-in sheet where WeChat is installed, the account
     * log-in otherwise.
     */
    public static void showLogin(Activity activity) {
        // The check runs on every call, so installing or removing WeChat changes which screen
        // opens next time.
        if (PreLoginActivity.isWeChatInstalled(activity)) {
            PreLoginActivity.start(activity);
        } else {
            LoginActivity.start(activity);
        }
    }

    /**
     * One of several aliases that all open the log-in screen through showLogin.
     */
    public static void login(Activity activity) {
        showLogin(activity);
    }

    public static void goLogin(Activity activity) {
        showLogin(activity);
    }

    public static void gotoLogin(Activity activity) {
        showLogin(activity);
    }

    public static void launchLogin(Activity activity) {
        showLogin(activity);
    }

    public static void startLogin(Activity activity) {
        showLogin(activity);
    }

    /**
     * Tells the user the feature needs an account and opens the log-in screen if they agree.
     */
    public static void showLoginPrompt(final Activity activity) {
        showConfirm(activity, "您尚未登录，请先登录!", "取消", "登录", new AlertHelper.ConfirmListener() {
            @Override
            public void onConfirm(int which) {
                // Only the right-hand button (1) leads to log-in; the left button (0) triggers
                // nothing more here.
                if (which == 1) {
                    showLogin(activity);
                }
            }
        });
    }

    /**
     * Returns true, after telling the view and opening the log-in screen, when nobody is logged
     * in; the caller then stops.
     */
    public static boolean checkLogin(Activity activity, ExtractView view) {
        // Returns false when someone is logged in, so callers can write "if (checkLogin(...))
        // return;".
        if (UserManager.getInstance().isLoggedIn()) {
            return false;
        }
        // The toast goes through the view, which decides how to show it, before the log-in screen
        // opens.
        view.showToast("请先登录");
        showLogin(activity);
        return true;
    }

    /**
     * Whether the number is a mainland mobile number.
     */
    public static boolean isValidPhone(String phone) {
        return AppUtils.isMobileNumber(phone);
    }

    public static String getTestPhone() {
        return TEST_PHONE;
    }

    // Prompts

    /**
     * Two-button prompt; the listener gets 0 for the left button and 1 for the right one. A null
     * listener only closes the prompt.
     */
    public static void showConfirm(Activity activity, String message, String left, String right,
                                   final AlertHelper.ConfirmListener listener) {
        // A finishing activity cannot show a window, so the prompt is skipped and the listener is
        // never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(message);
        dialog.setNegativeButton(left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(0);
                }
            }
        });
        dialog.setPositiveButton(right, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(1);
                }
            }
        });
        dialog.show();
        // Only the latest prompt is remembered, and each new one replaces the reference. The weak
        // reference lets the dialog and its activity be collected if release is never called.
        shownDialog = new WeakReference<Dialog>(dialog);
    }

    public static void showAlert(Activity activity, String message, String left, String right,
                                 AlertHelper.ConfirmListener listener) {
        showConfirm(activity, message, left, right, listener);
    }

    public static void showDialog(Activity activity, String message, String left, String right,
                                  AlertHelper.ConfirmListener listener) {
        showConfirm(activity, message, left, right, listener);
    }

    public static void show(Activity activity, String message, String left, String right,
                            AlertHelper.ConfirmListener listener) {
        showConfirm(activity, message, left, right, listener);
    }

    /**
     * Closes the prompt shown last, if it is still open.
     */
    public static void release() {
        // The dialog may already have been collected, hence the null check; the reference is
        // cleared in every case.
        Dialog dialog = shownDialog == null ? null : shownDialog.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        shownDialog = null;
    }

    // Usage of counted features

    /**
     * Checks a use of a counted feature before it runs. A member may use it while the day's count
     * (used, as the server reported it) is below the limit, else limit type 3. Others are counted
     * on the device under "&lt;feature&gt;_limit" and need a membership (limit type 5) once that
     * count reaches the limit.
     */
    public static void checkCharge(Activity activity, boolean isVip, String type, int limit, int used,
                                   AlertHelper.ChargeCallback callback) {
        // Example: a non-member with limit 3 and a stored count of 3 gets 5, so onLimitReached(5)
        // is called; with a count of 2 it gets 0 and onSuccess(0). A member with used 10 and limit
        // 10 gets 3.
        int stop = checkQuota(activity, isVip, type, limit, used);
        if (stop == 0) {
            // onSuccess receives 1 for a member and 0 for everyone else.
            callback.onSuccess(isVip ? 1 : 0);
        } else {
            callback.onLimitReached(stop);
        }
    }

    /**
     * Same check as checkCharge, under the name some callers use.
     */
    public static void consumeQuota(Activity activity, boolean isVip, String type, int limit, int used,
                                    AlertHelper.ChargeCallback callback) {
        // Same steps as checkCharge; keep the two in step when changing either one.
        int stop = checkQuota(activity, isVip, type, limit, used);
        if (stop == 0) {
            callback.onSuccess(isVip ? 1 : 0);
        } else {
            callback.onLimitReached(stop);
        }
    }

    /**
     * 0 when the use may go ahead, otherwise the limit type that stops it.
     */
    static int checkQuota(Context context, boolean isVip, String type, int limit, int used) {
        // For members the count comes from the caller as the server reported it, and nothing is
        // read from the device.
        if (isVip) {
            return used < limit ? 0 : 3;
        }
        // The "create" type shares the "ai_limit" counter, and every other type uses its own name,
        // so type "x" reads "x_limit".
        String key = ("create".equals(type) ? "ai" : type) + "_limit";
        // Defaults to 0 when the key is unset. This method only reads the count and never
        // increases it.
        int localCount = (Integer) SharedDataPrefs.get(context, key, 0);
        // A limit of 0 stops non-members at once, because 0 < 0 is false.
        return localCount < limit ? 0 : 5;
    }

    // Permissions

    public static boolean hasPermission(Context context, String permission) {
        return AppUtils.hasPermission(context, permission);
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /**
     * Whether the permission is held; when it is not, the caller asks for it after its own
     * explanation.
     */
    public static boolean hasPermissionOrRequest(Activity activity, String permission) {
        return hasPermission(activity, permission);
    }

    /**
     * Asks the user to agree before a permission is requested; agreeing calls onGranted,
     * refusing onDenied.
     */
    public static void requestPermission(Activity activity, AlertHelper.PermissionCallback callback) {
        requestWithRationale(activity, "此功能需要您的授权，是否同意？", callback);
    }

    /**
     * The same consent, worded for the storage permission.
     */
    public static void showPermissionDialog(Activity activity, AlertHelper.PermissionCallback callback) {
        requestWithRationale(activity, "存储权限用于读取和保存您的音频文件", callback);
    }

    public static void requestWithRationale(Activity activity, String reason,
                                            final AlertHelper.PermissionCallback callback) {
        // As in showConfirm, nothing is shown for a finishing activity, so neither callback fires.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("使用提示");
        dialog.setMessage(reason);
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback is used without a null check, so callers must always pass one.
                callback.onDenied();
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing here only records consent; the actual system permission request is left
                // to the onGranted code.
                callback.onGranted();
            }
        });
        dialog.show();
        // Remembered in the same way as showConfirm's prompt, so release closes this consent
        // prompt too.
        shownDialog = new WeakReference<Dialog>(dialog);
    }

    /**
     * Runs the request on the screen's thread.
     */
    public static void startRequest(Activity activity, Runnable request) {
        // runOnUiThread runs the request at once when already on the UI thread; otherwise it posts
        // the request there.
        activity.runOnUiThread(request);
    }

    /**
     * Says the permission was refused and offers the app's settings page.
     */
    public static void showRationale(Activity activity) {
        // Fills the message with a generic permission name.
        showPermissionDenied(activity, "所需权限");
    }

    /**
     * Says the named permission was refused before, so the feature can only be used after it is
     * allowed in the system settings, which the right button opens.
     */
    public static void showPermissionDenied(final Activity activity, String permissionName) {
        // The permission name is spliced into the message. Only the right-hand button (1) opens
        // the app's settings page.
        showConfirm(activity, "您已禁止" + permissionName + "，如需使用此功能，请到手机设置中开启", "取消", "去设置",
                new AlertHelper.ConfirmListener() {
                    @Override
                    public void onConfirm(int which) {
                        if (which == 1) {
                            openAppSettings(activity);
                        }
                    }
                });
    }

    public static void showDeniedTip(Activity activity, String permissionName) {
        showPermissionDenied(activity, permissionName);
    }

    public static void showPermissionDeniedTip(Activity activity, String permissionName) {
        showPermissionDenied(activity, permissionName);
    }

    public static void showPermissionTip(Activity activity, String permissionName) {
        showPermissionDenied(activity, permissionName);
    }

    public static void showPermissionHint(Activity activity, String permissionName) {
        showPermissionDenied(activity, permissionName);
    }

    /**
     * Opens the system page of this app, where its permissions are switched.
     */
    public static void openAppSettings(Activity activity) {
        // The package URI points the settings page at this app rather than at the list of all
        // apps.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void openSettings(Activity activity) {
        openAppSettings(activity);
    }

    public static void openPermissionSettings(Activity activity) {
        openAppSettings(activity);
    }

    /**
     * Opens the page that grants this app access to all files (Android 11 and later), or the
     * app's settings page before that.
     */
    public static void openStorageSettings(Activity activity) {
        // The all-files access page exists from API 30 (R) on; older versions only offer the app
        // details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } else {
            openAppSettings(activity);
        }
    }

    /**
     * Opens the system gallery to pick a picture.
     */
    public static void openAlbum(Activity activity) {
        // Started without asking for a result, so the picked picture is not returned to this
        // activity.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivity(intent);
    }

    // Numbers and time

    public static String formatNumber(String pattern, String number) {
        return AppUtils.formatNumber(pattern, number);
    }

    /**
     * a × b, rounded half up to the given number of decimals, e.g. ("0.15", "100", 0) is "15".
     */
    public static String multiply(String a, String b, int scale) {
        // Building BigDecimal from strings keeps decimal values exact; for example ("2.345", "1",
        // 2) gives "2.35". Text that is not a number throws NumberFormatException, and
        // toPlainString avoids exponent notation.
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A rate ("0.15") as a percentage number ("15").
     */
    public static String formatRate(String rate, String hundred, int scale) {
        return multiply(rate, hundred, scale);
    }

    /**
     * a − b, rounded half up to the given number of decimals.
     */
    public static String subtract(String a, String b, int scale) {
        // Example: ("10", "3.333", 1) computes 6.667, which rounds half up to "6.7".
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A time in seconds since 1970 as text in the pattern.
     */
    public static String formatTime(String timestampSeconds, String pattern) {
        return AppUtils.formatTimestamp(timestampSeconds, pattern);
    }

    /**
     * True when called again within the given milliseconds, so a double tap runs only once.
     */
    public static boolean isFastClick(int intervalMillis) {
        return AppUtils.isRapidRepeat(intervalMillis);
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    // Views

    public static void hideKeyboard(Context context, View view) {
        // Flag 0 hides the keyboard of the view's window without limiting that to an implicitly
        // shown keyboard.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Makes a list inside a scroll view as tall as all its rows, so it shows them all.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh with no recycled view, and measure(0, 0) passes UNSPECIFIED for
        // both sides, so each row reports its natural height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 4 rows of 100 px with 2 px dividers give 400 + 2 × 3 =
        // 406, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * Brings the list back to its first row before it is played from the start.
     */
    public static void prepare(Activity activity, ListView listView) {
        listView.setSelection(0);
    }

    /**
     * The view as it is drawn now.
     */
    public static Bitmap captureView(View view) {
        // Uses the view's current size, so the view must already be laid out; a width or height of
        // zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Files and sharing

    /**
     * Text of a file bundled in the app's assets.
     */
    public static String read(Context context, String assetName) {
        return AppUtils.readAssetText(context, assetName);
    }

    public static String readFile(Context context, String assetName) {
        return read(context, assetName);
    }

    /**
     * Writes the picture as PNG to the path and adds it to the gallery.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // try-with-resources closes the stream even when writing fails. PNG is lossless, so the
        // quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // After a write error the file is not handed to the media scanner.
            return;
        }
        // Scanning makes the file show up in gallery apps; it runs asynchronously with no
        // completion callback.
        MediaScannerConnection.scanFile(MyApplication.getContext(), new String[]{path}, null, null);
    }

    /**
     * Shares the picture through the system share sheet; the listener hears 1 once the sheet is
     * open.
     */
    public static void shareImage(Bitmap bitmap, Activity activity, AlertHelper.ConfirmListener listener) {
        // The timestamp gives each share its own file in the app's external cache directory.
        File file = new File(activity.getExternalCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        saveBitmap(bitmap, file.getPath());
        // The authority must match a FileProvider declared under this package name plus
        // ".fileprovider", otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding a storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
        // Called right after the chooser starts, before the user picks a target, so 1 does not
        // mean the share was completed.
        if (listener != null) {
            listener.onConfirm(1);
        }
    }

    /**
     * Shares a work's page: its title and link go to the system share sheet (the cover is not
     * sent with a text share).
     */
    public static void shareLink(Activity activity, String url, String title, String coverUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title and link are joined with a space into one text body, because a plain text share
        // carries no image.
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        try {
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        } catch (Exception e) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Despite its name, this shares the link through shareLink rather than opening it.
     */
    public static void openUrl(Activity activity, String url, String title, String coverUrl) {
        shareLink(activity, url, title, coverUrl);
    }
}
