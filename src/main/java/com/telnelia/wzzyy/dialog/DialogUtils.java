/*
 * Builds and shows the app's custom dialogs on top of an Activity: naming, describing, saving and
 * exporting audio works, tip pop-ups, button-choice dialogs and progress spinners. Most methods
 * share one pattern: build an AlertDialog with the DialogStyle theme, show it, size its window,
 * replace its content with a layout, then look up views in the window and wire their clicks.
 * Results go back through one of the callback interfaces, or by changing the passed MusicInfo and
 * saving it through TtsDataManager. Views can only be found after setContentView, so that order
 * must hold in every method.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.MusicInfo;
import com.telnelia.wzzyy.data.TtsDataManager;
import com.telnelia.wzzyy.f.format.LocalMusic;
import com.telnelia.wzzyy.ui.exportshare.ExportActivity;
import com.my.widget.ClearEditText;

import app.util.DiscountUtils;
import com.telnelia.wzzyy.common.ScreenUtils;
import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;

public class DialogUtils {

    /**
     * Two-outcome callback; showSaveDialog reports onConfirm or onCancel, while showNoteEditDialog
     * calls onCancel after a successful save.
     */
    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }

    public interface InputCallback {
        void onInput(String text);
    }

    /**
     * Receives the zero-based index of the pressed button in showThreeButtonDialog (0, 1 or 2).
     */
    public interface ChoiceCallback {
        void onChoice(int index);
    }

    public interface TextCallback {
        void onResult(String result);
    }

    public static void showImportAudioDialog(Context context, LocalMusic localMusic, InputCallback callback) {
        if (context == null) return;
        // The cast requires an Activity; any other Context throws ClassCastException.
        Activity activity = (Activity) context;
        // A dialog shown on a destroyed or finishing Activity would fail to attach to its window,
        // so the method returns quietly.
        if (activity.isDestroyed() || activity.isFinishing()) return;

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .create();
        alertDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_import_load_auido, null));
        alertDialog.show();

        Window window = alertDialog.getWindow();
        double width = ScreenUtils.getScreenWidth(context);
        // Width is 90% of the screen, for example 1080 px gives 972 px; -1 is MATCH_PARENT for the
        // height.
        window.setLayout((int) (width * 0.9), -1);
        // Replaces the content after show(), so the views below come from this layout in the
        // window, not from the view passed to setView.
        alertDialog.getWindow().setContentView(R.layout.dialog_import_load_auido);

        EditText titleEdit = alertDialog.getWindow().findViewById(R.id.titleId);
        // append adds the title after any text the layout already holds, with the cursor at the
        // end.
        titleEdit.append(localMusic.title);

        LinearLayout cancelButton = alertDialog.getWindow().findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(v -> alertDialog.dismiss());

        LinearLayout okButton = alertDialog.getWindow().findViewById(R.id.okBtn);
        okButton.setOnClickListener(v -> {
            String text = titleEdit.getText().toString();
            // An empty name keeps the dialog open and shows a long toast (duration 1 is
            // Toast.LENGTH_LONG); a null callback also leaves it open.
            if (StringUtils.isNotEmpty(text)) {
                if (callback != null) {
                    callback.onInput(text);
                    alertDialog.dismiss();
                }
            } else {
                Toast.makeText(context, "请输入音乐名称", 1).show();
            }
        });
    }

    /**
     * Proposes a unique title for a new work, lets the user edit title and description, then
     * copies the audio under a unique file name and saves the record.
     */
    public static void showNoteEditDialog(Context context, MusicInfo musicInfo, DialogCallback callback) {
        if (context == null) return;
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) return;

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .create();
        alertDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_note, null));
        alertDialog.show();

        Window window = alertDialog.getWindow();
        double width = ScreenUtils.getScreenWidth(context);
        window.setLayout((int) (width * 0.9), -1);
        alertDialog.getWindow().setContentView(R.layout.dialog_note);

        ClearEditText titleEdit = alertDialog.getWindow().findViewById(R.id.titleId);
        // A Handler created without a Looper uses the calling thread's Looper, here the UI thread,
        // so the focus and keyboard work runs there.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    titleEdit.setFocusable(true);
                    titleEdit.setFocusableInTouchMode(true);
                    titleEdit.requestFocus();
                    // Puts the cursor after the last character so typing continues the proposed
                    // name.
                    titleEdit.setSelection(titleEdit.getText().length());
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(titleEdit, 0);
                }
            }
        };

        TextView titleText = alertDialog.getWindow().findViewById(R.id.title);
        titleText.setText(R.string.text_input_title);
        // The keyboard request runs 100 ms later, after show() and setContentView have already
        // returned.
        handler.sendEmptyMessageDelayed(1, 100);

        String defaultName;
        if (musicInfo.lyricName != null && !musicInfo.lyricName.isEmpty()) {
            defaultName = musicInfo.lyricName;
        } else {
            String artist = musicInfo.artist;
            // Long artist text is cut to its first 98 characters before cleanup.
            if (artist != null && artist.length() > 100) {
                artist = artist.substring(0, 98);
            }
            Matcher matcher = DiscountUtils.matchSeconds(artist);
            // Removes each "[n秒]" marker that the matcher finds, one occurrence per match.
            while (matcher.find()) {
                artist = artist.replaceFirst("\\[" + matcher.group(1) + "秒\\]", "");
            }
            defaultName = StringUtils.sanitizeName(artist);
            // Names of 30 characters or more are cut to 29 characters.
            if (defaultName.length() >= 30) {
                defaultName = defaultName.substring(0, 29);
            }
        }

        String baseName = defaultName;
        ArrayList<MusicInfo> allMusic = TtsDataManager.getInstance(context).queryAll();
        // A one-element array holds the suffix count.
        int[] counter = {0};
        // Append a numeric suffix until no stored title matches, restarting the scan after each change
        for (int i = 0; i < allMusic.size(); i++) {
            // i is never negative here: setting it to -1 makes the loop's i++ restart the scan at
            // 0.
            int idx = i >= 0 ? i : 0;
            String existingName = allMusic.get(idx).lyricName;
            if (existingName != null && existingName.equals(defaultName)) {
                counter[0] = counter[0] + 1;
                // The suffix is always added to baseName, not to the last candidate: with stored
                // titles "A" and "A_1", "A" becomes "A_1", the restarted scan matches again and
                // gives "A_2", and the next scan finds no match.
                defaultName = String.format("%s_%s", baseName, counter[0]);
                i = -1;
            }
        }

        // The field shows the name without spaces, while lyricName below keeps any spaces.
        titleEdit.setText(defaultName.replaceAll(" ", ""));
        musicInfo.lyricName = defaultName;

        EditText descEdit = alertDialog.getWindow().findViewById(R.id.descId);
        if (musicInfo.albumName != null && !musicInfo.albumName.isEmpty()) {
            descEdit.setText(musicInfo.albumName);
        } else {
            descEdit.setText(context.getString(R.string.app_name) + "-专业配音软件");
        }

        ImageView closeButton = alertDialog.getWindow().findViewById(R.id.m_close_iv);
        closeButton.setOnClickListener(v -> alertDialog.dismiss());

        TextView okButton = alertDialog.getWindow().findViewById(R.id.m_sure_tv);
        okButton.setOnClickListener(v -> {
            // The sanitized text replaces lyricName before the empty check, so it is stored in the
            // object even when the dialog stays open.
            String name = StringUtils.sanitizeName(titleEdit.getText().toString());
            musicInfo.lyricName = name;
            if (StringUtils.isEmpty(name)) {
                ToastUtils.showToast(context, "请添加名称!");
                return;
            }

            ArrayList<MusicInfo> musics = TtsDataManager.getInstance(context).queryAll();
            String uniqueName = name;
            int nameCount = 0;
            // Append a numeric suffix until no stored file name matches, restarting the scan after each change
            for (int j = 0; j < musics.size(); j++) {
                int idx = j >= 0 ? j : 0;
                String fileName = musics.get(idx).fileName;
                // Unlike the title loop, this one compares file names, with ".mp3" added to the
                // candidate; the suffix again always starts from name.
                if (fileName != null && fileName.equals(uniqueName + ".mp3")) {
                    nameCount++;
                    uniqueName = String.format("%s_%s", name, nameCount);
                    j = -1;
                }
            }

            // Only a work that has a source path gets its audio copied; the legacy directory is
            // created first, then the file is written to the works directory under the unique
            // name.
            if (musicInfo.getFilePath() != null) {
                File oldDir = new File(StoragePaths.legacyDirPath());
                if (!oldDir.exists()) {
                    oldDir.mkdirs();
                }
                FileUtils.copyFile(musicInfo.getFilePath(),
                        StoragePaths.worksDirPath() + uniqueName + ".mp3");
            }

            String description = descEdit.getText().toString();
            musicInfo.albumName = description;
            // The stored file name matches the copy target, so the record points at the copied
            // file.
            musicInfo.fileName = String.format("%s.mp3", uniqueName);
            TtsDataManager.getInstance(context).updateFields(musicInfo);
            alertDialog.dismiss();
            // callback is not null-checked here and must be supplied.
            callback.onCancel();
        });
    }

    /**
     * Appears only while isShowNextTip is true; ticking the box turns the music tip setting off
     * and unticking turns it on again.
     */
    public static void showMusicHitDialog(Context context) {
        Activity activity = (Activity) context;
        if (activity.isFinishing()) return;
        if (!AppSettings.getInstance(context).isShowNextTip()) return;

        // show() on the builder creates and shows in one step, so the window exists for the sizing
        // below.
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .show();
        Window window = alertDialog.getWindow();
        double width = ScreenUtils.getScreenWidth(context);
        window.setLayout((int) (width * 0.9), -1);
        alertDialog.getWindow().setContentView(R.layout.dialog_music_hit);

        CheckBox checkBox = alertDialog.getWindow().findViewById(R.id.checkBoxId);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AppSettings.getInstance(context).setShowMusicTip(false);
            } else {
                AppSettings.getInstance(context).setShowMusicTip(true);
            }
        });

        LinearLayout okButton = alertDialog.getWindow().findViewById(R.id.checknextbtn);
        okButton.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Tip dialog gated by the same next-tip setting that its checkbox changes, so ticking it stops
     * it from appearing on later calls.
     */
    public static void showCheckNextDialog(Context context) {
        Activity activity = (Activity) context;
        if (activity.isFinishing()) return;
        if (!AppSettings.getInstance(context).isShowNextTip()) return;

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .show();
        Window window = alertDialog.getWindow();
        window.setLayout(-1, -2);  // MATCH_PARENT, WRAP_CONTENT
        alertDialog.getWindow().setContentView(R.layout.dialog_check_next);

        CheckBox checkBox = alertDialog.getWindow().findViewById(R.id.checkBoxId);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AppSettings.getInstance(context).setShowNextTip(false);
            } else {
                AppSettings.getInstance(context).setShowNextTip(true);
            }
        });

        LinearLayout okButton = alertDialog.getWindow().findViewById(R.id.checknextbtn);
        okButton.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Edits title and description of an existing work and saves both fields through updateFields
     * when OK is pressed; it makes no Activity-state check before showing.
     */
    public static void showEditNoteDialog(Context context, MusicInfo musicInfo) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .create();
        alertDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_note, null));
        alertDialog.show();

        Window window = alertDialog.getWindow();
        double width = ScreenUtils.getScreenWidth(context);
        window.setLayout((int) (width * 0.9), -1);
        alertDialog.getWindow().setContentView(R.layout.dialog_note);

        EditText titleEdit = alertDialog.getWindow().findViewById(R.id.titleId);
        EditText descEdit = alertDialog.getWindow().findViewById(R.id.descId);

        titleEdit.setText(musicInfo.lyricName);
        descEdit.setText(musicInfo.albumName);

        LinearLayout cancelButton = alertDialog.getWindow().findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(v -> alertDialog.dismiss());

        LinearLayout okButton = alertDialog.getWindow().findViewById(R.id.okBtn);
        okButton.setOnClickListener(v -> {
            musicInfo.lyricName = titleEdit.getText().toString();
            musicInfo.albumName = descEdit.getText().toString();
            TtsDataManager.getInstance(context).updateFields(musicInfo);
            alertDialog.dismiss();
        });
    }

    /**
     * callback must be non-null; each button reports its index before the dialog is dismissed.
     */
    public static void showThreeButtonDialog(Context context, String title,
                                             String btn1, String btn2, String btn3, ChoiceCallback callback) {
        if (context == null) return;
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) return;

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .create();
        alertDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_three_btn_dialog, null));
        alertDialog.show();

        Window window = alertDialog.getWindow();
        double width = ScreenUtils.getScreenWidth(context);
        window.setLayout((int) (width * 0.9), -1);
        alertDialog.getWindow().setContentView(R.layout.dialog_three_btn_dialog);

        TextView titleText = alertDialog.getWindow().findViewById(R.id.dialog_three_title);
        titleText.setText(title);

        Button button1 = alertDialog.getWindow().findViewById(R.id.dialog_three_firstBtn);
        button1.setText(btn1);
        button1.setOnClickListener(v -> {
            callback.onChoice(0);
            alertDialog.dismiss();
        });

        Button button2 = alertDialog.getWindow().findViewById(R.id.dialog_three_secondBtn);
        button2.setText(btn2);
        button2.setOnClickListener(v -> {
            callback.onChoice(1);
            alertDialog.dismiss();
        });

        Button button3 = alertDialog.getWindow().findViewById(R.id.dialog_three_thirdBtn);
        button3.setText(btn3);
        button3.setOnClickListener(v -> {
            callback.onChoice(2);
            alertDialog.dismiss();
        });
    }

    /**
     * Shows a cancelable CommonTipsDialog with one button labelled with the dialog_common_i_know
     * string; the callback is passed in as given.
     */
    public static void showSingleButtonDialog(Context context, CommonTipsDialog.TipsCallback callback, String message) {
        if (context == null) return;
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) return;

        CommonTipsDialog dialog = new CommonTipsDialog(callback);
        dialog.setCancelable(true);
        dialog.showMessageWithRightButton(message, context.getString(R.string.dialog_common_i_know));
    }

    /**
     * Same as showSingleButtonDialog, with a title set before the message is shown.
     */
    public static void showTitledSingleButtonDialog(Context context, CommonTipsDialog.TipsCallback callback, String title, String message) {
        if (context == null) return;
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) return;

        CommonTipsDialog dialog = new CommonTipsDialog(callback);
        dialog.setCancelable(true);
        dialog.setTitle(title);
        dialog.showMessageWithRightButton(message, context.getString(R.string.dialog_common_i_know));
    }

    public static void showSimpleTipDialog(Context context, String message) {
        if (context == null) return;
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) return;

        // Empty callbacks let the tip close without reporting anything.
        CommonTipsDialog dialog = new CommonTipsDialog(new CommonTipsDialog.TipsCallback() {
            @Override
            public void onConfirm() {}
            @Override
            public void onCancel() {}
        });
        dialog.setCancelable(true);
        dialog.showMessageWithRightButton(message, context.getString(R.string.dialog_common_i_know));
    }
    /**
     * Lets the user name an export, then builds the export file name and opens ExportActivity with
     * the changed MusicInfo.
     */
    public static void showExportDialog(Activity activity,MusicInfo musicInfo){
        if (activity == null || activity.isFinishing()) return;
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .create();
        alertDialog.setView(LayoutInflater.from(activity).inflate(R.layout.dialog_note, null));
        alertDialog.show();

        Window window = alertDialog.getWindow();
        double width = ScreenUtils.getScreenWidth(activity);
        window.setLayout((int) (width * 0.9), -1);
        alertDialog.getWindow().setContentView(R.layout.dialog_note);

        ClearEditText title = alertDialog.getWindow().findViewById(R.id.titleId);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    title.setFocusable(true);
                    title.setFocusableInTouchMode(true);
                    title.requestFocus();
                    title.setSelection(title.getText().length());
                    if (activity != null) {
                        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .showSoftInput(title, 0);
                    }
                }
            }

        };
        TextView titleText = alertDialog.getWindow().findViewById(R.id.title);
        titleText.setText(R.string.text_input_title);
        handler.sendEmptyMessageDelayed(1, 100);

        String sitesName;
        if (StringUtils.isEmpty(musicInfo.lyricName)) {
            sitesName = "";
        } else {
            sitesName  = musicInfo.lyricName;
            // Titles longer than 30 characters are cut to 29; a title of exactly 30 stays
            // unchanged.
            if (sitesName.length() > 30) {
                sitesName = sitesName.substring(0, 29);
            }
        }
        title.setText(sitesName);
        musicInfo.lyricName = sitesName;

        EditText desc = alertDialog.getWindow().findViewById(R.id.descId);
        if (musicInfo.albumName != null && !musicInfo.albumName.isEmpty()) {
            desc.setText(musicInfo.albumName);
        } else {
            desc.setText(activity.getString(R.string.app_name) + "-专业配音服务软件");
        }

        ImageView close = alertDialog.getWindow().findViewById(R.id.m_close_iv);
        close.setOnClickListener(v -> alertDialog.dismiss());
        TextView sure = alertDialog.getWindow().findViewById(R.id.m_sure_tv);
        sure.setOnClickListener(v -> {
            String sites = StringUtils.sanitizeName(title.getText().toString());
            // The exported name is the artist, a hyphen and the sanitized title with its spaces
            // removed, for example artist "Bob" and title "My song" give "Bob-Mysong".
            musicInfo.lyricName = musicInfo.artist+"-"+sites.replaceAll(" ", "");
            // For format conversion, the file takes the extension of the converted format. genre
            // must not be null.
            if(musicInfo.genre.equals("格式转化")){
                musicInfo.fileName = musicInfo.lyricName+"."+musicInfo.audioFormat;
            }else{
                musicInfo.fileName = musicInfo.lyricName+".mp3";
            }

            // ExportActivity receives the same MusicInfo object, with the new lyricName and
            // fileName already set.
            ExportActivity.startWithTtsData(activity,"tools",musicInfo);
            alertDialog.dismiss();
        });
    }

    /**
     * Returns the shown spinner for the caller to dismiss, or null when context is null or the
     * Activity is gone; callers must check for null.
     */
    public static AlertDialog showProgressDialog(Context context, String message) {
        if (context == null) return null;
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) return null;

        AlertDialog progressDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .show();
        progressDialog.getWindow().setLayout(-1, -2);
        progressDialog.getWindow().setContentView(R.layout.dialog_progressbar);

        ProgressBar progressBar = progressDialog.findViewById(R.id.dialog_progress_round);
        TextView tipsText = progressDialog.findViewById(R.id.dialog_progress_tips);
        if (!TextUtils.isEmpty(message)) {
            tipsText.setText(message);
        }

        // Returning true consumes every key, including Back, so the user cannot close the dialog.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        return progressDialog;
    }

    /**
     * Full-screen spinner with no context or Activity checks; outside touches never close it.
     */
    public static AlertDialog showCancelableProgressDialog(Context context, String message,
                                                            DialogInterface.OnCancelListener cancelListener) {
        AlertDialog progressDialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .show();
        progressDialog.getWindow().setLayout(-1, -1);
        progressDialog.getWindow().setContentView(R.layout.dialog_progressbar);
        progressDialog.setCanceledOnTouchOutside(false);

        ProgressBar progressBar = progressDialog.findViewById(R.id.dialog_progress_round);
        TextView tipsText = progressDialog.findViewById(R.id.dialog_progress_tips);
        if (!TextUtils.isEmpty(message)) {
            tipsText.setText(message);
        }

        // Without a listener all keys are swallowed, so the dialog cannot be closed by the user;
        // with one, Back cancels it and the listener runs.
        if (cancelListener == null) {
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        } else {
            progressDialog.setOnCancelListener(cancelListener);
        }

        return progressDialog;
    }

    /**
     * Shows a cancelable two-button CommonTipsDialog.
     */
    public static void showDialogWithButtons(Context context, String message,
                                              String rightBtn, String leftBtn, CommonTipsDialog.TipsCallback callback) {
        if (context == null) return;
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) return;

        CommonTipsDialog dialog = new CommonTipsDialog(callback);
        dialog.setCancelable(true);
        // leftBtn is passed before rightBtn, the reverse of this method's parameter order.
        dialog.showWithButtons(message, leftBtn, rightBtn);
    }

    /**
     * Shows the dialog that names a work before it is saved: the title (proposed from the first
     * words of the text when the work has none) goes to lyricName and the description to
     * albumName. Sure reports onConfirm, an empty title keeps the dialog open; close reports
     * onCancel.
     */
    public static void showSaveDialog(Activity activity, MusicInfo musicInfo, DialogCallback callback) {
        if (activity == null || activity.isFinishing()) return;
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .create();
        alertDialog.setView(LayoutInflater.from(activity).inflate(R.layout.dialog_note, null));
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setLayout((int) (ScreenUtils.getScreenWidth(activity) * 0.9), -1);
        window.setContentView(R.layout.dialog_note);

        TextView titleText = window.findViewById(R.id.title);
        titleText.setText("保存作品");
        EditText title = window.findViewById(R.id.titleId);
        String name = musicInfo.lyricName;
        // A work with no title falls back to the artist text with every "|&|" separator removed,
        // cut to its first 10 characters.
        if (StringUtils.isEmpty(name) && musicInfo.artist != null) {
            name = musicInfo.artist.replaceAll("\\|&\\|", "");
            if (name.length() > 10) name = name.substring(0, 10);
        }
        // A null title shows as empty text.
        title.setText(name == null ? "" : name);
        EditText desc = window.findViewById(R.id.descId);
        if (musicInfo.albumName != null) desc.setText(musicInfo.albumName);

        window.findViewById(R.id.m_close_iv).setOnClickListener(v -> {
            alertDialog.dismiss();
            callback.onCancel();
        });
        window.findViewById(R.id.m_sure_tv).setOnClickListener(v -> {
            // Surrounding spaces are trimmed before sanitizing, so a title of only spaces counts
            // as empty.
            String text = StringUtils.sanitizeName(title.getText().toString().trim());
            if (StringUtils.isEmpty(text)) {
                ToastUtils.show(activity, "请输入作品名称");
                return;
            }
            musicInfo.lyricName = text;
            musicInfo.albumName = desc.getText().toString();
            // Nothing is persisted here; the caller saves the changed MusicInfo in onConfirm.
            alertDialog.dismiss();
            callback.onConfirm();
        });
    }
}
