/*
 * Offers a builder-style confirmation dialog plus static helpers for tip and naming dialogs. The
 * instance setters only store text, colours and listeners in fields. onCreate runs when the dialog
 * is first shown and reads those fields once to fill the dialog_confirm layout, so every setter
 * must be called before show() to have any effect. Each static show overload refuses to open over
 * a finishing or destroyed Activity and builds its own dialog. For plain tips that is a
 * CommonTipsDialog; for naming a work or saving a video copy it is an AlertDialog whose window
 * gets the dialog_note layout.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;

import app.common.util.text.StringUtils;
import app.util.ToastUtils;

public class ConfirmDialog extends Dialog {
    private Context context;
    private CharSequence title;
    private CharSequence message;
    private RelativeLayout titleLayout;
    RelativeLayout messageLayout;
    private TextView titleView, messageView;
    private View dividerLine;
    private TextView negativeView, positiveView;
    private View.OnClickListener negativeListener,positiveListener;
    private CharSequence negativeText;
    private CharSequence positiveText;
    private boolean hasNegative;
    private boolean hasPositive;
    int positiveColor,positiveBackground;
    /**
     * Applied to the message container only when a message is present; defaults to centred.
     */
    int gravity = Gravity.CENTER;
    public ConfirmDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Shows a one-button tip ("I know") with the message; the tip can be cancelled.
     */
    public static void show(Context context, String message) {
        show(context, null, message);
    }

    /**
     * Shows a one-button tip whose button and back key report to the callback (none when null).
     * context must be an Activity; nothing shows once it is closing.
     */
    public static void show(Context context, CommonTipsDialog.TipsCallback callback, String message) {
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) return;
        CommonTipsDialog dialog = new CommonTipsDialog(context, callback);
        dialog.setCancelable(true);
        dialog.showMessageWithRightButton(message, context.getString(R.string.dialog_common_i_know));
    }

    /** Answer of the dialog that names a recorded work. */
    public interface Callback {
        void onSaved();

        void onCancel();
    }

    /**
     * Asks for the name and description of a recorded work: sure writes them to the work's title
     * and desc and reports onSaved (an empty name keeps the dialog open); close reports onCancel.
     */
    public static void show(Activity activity, AudioBean work, Callback callback) {
        if (activity.isDestroyed() || activity.isFinishing()) return;
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity, R.style.DialogStyle).create();
        // The dialog is shown before its window is sized and given dialog_note. Showing runs the
        // AlertDialog's own setup, which would otherwise install its default content over this
        // layout.
        dialog.show();
        android.view.Window window = dialog.getWindow();
        // Width is 90% of the screen width, so 1080 px gives 972. The -1 height is MATCH_PARENT.
        window.setLayout((int) (ScreenUtils.getScreenWidth(activity) * 0.9), -1);
        window.setContentView(R.layout.dialog_note);
        ((TextView) window.findViewById(R.id.title)).setText("保存作品");
        android.widget.EditText title = window.findViewById(R.id.titleId);
        // A null title or desc is prefilled as an empty string.
        title.setText(work.title == null ? "" : work.title);
        android.widget.EditText desc = window.findViewById(R.id.descId);
        desc.setText(work.desc == null ? "" : work.desc);
        // Closing reports onCancel and leaves work untouched. callback must be non-null, since
        // both buttons call it without a check.
        window.findViewById(R.id.m_close_iv).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onCancel();
        });
        window.findViewById(R.id.m_sure_tv).setOnClickListener(v -> {
            // The name is trimmed and then passed through sanitizeName. If nothing is left, the
            // toast asks for a name and the dialog stays open. On success, work is changed in
            // place (the description untrimmed) before onSaved fires.
            String name = StringUtils.sanitizeName(title.getText().toString().trim());
            if (StringUtils.isEmpty(name)) {
                ToastUtils.show(activity, "请输入作品名称");
                return;
            }
            work.title = name;
            work.desc = desc.getText().toString();
            dialog.dismiss();
            callback.onSaved();
        });
    }

    /**
     * Names a video a tool made ("tools_video") and saves a copy of work.filePath under that name
     * in the public Movies directory, then tells where it went.
     */
    public static void show(Activity activity, AudioBean work, String from) {
        if (activity.isDestroyed() || activity.isFinishing()) return;
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity, R.style.DialogStyle).create();
        dialog.show();
        android.view.Window window = dialog.getWindow();
        window.setLayout((int) (ScreenUtils.getScreenWidth(activity) * 0.9), -1);
        window.setContentView(R.layout.dialog_note);
        ((TextView) window.findViewById(R.id.title)).setText("保存视频");
        android.widget.EditText title = window.findViewById(R.id.titleId);
        // The file name, when set, is preferred over the title as the suggested name.
        String name = work.fileName != null ? work.fileName : work.title;
        title.setText(name == null ? "" : name);
        // Unlike the naming dialog above, closing here reports to no one.
        window.findViewById(R.id.m_close_iv).setOnClickListener(v -> dialog.dismiss());
        window.findViewById(R.id.m_sure_tv).setOnClickListener(v -> {
            String text = StringUtils.sanitizeName(title.getText().toString().trim());
            if (StringUtils.isEmpty(text)) {
                ToastUtils.show(activity, "请输入作品名称");
                return;
            }
            // The copy goes into the shared Movies directory, which makeDirs is asked to create.
            String dir = android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_MOVIES).getAbsolutePath();
            FileUtils.makeDirs(dir);
            // The dot is added here and getExtension's result follows it. So if getExtension gives
            // mp4 and the typed name is clip, the target is the Movies path followed by /clip.mp4.
            String target = dir + "/" + text + "." + FileUtils.getExtension(work.filePath);
            // The dialog closes before the copy starts. The copy runs synchronously inside this
            // click handler, and its boolean result picks the toast; on success the toast shows
            // the full target path.
            dialog.dismiss();
            if (FileUtils.copyFile(work.filePath, target)) {
                ToastUtils.show(activity, "已保存到" + target);
            } else {
                ToastUtils.show(activity, "保存失败");
            }
        });
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }
    public ConfirmDialog setNegativeButton(CharSequence negativeText,View.OnClickListener listener) {
        hasNegative = true;
        this.negativeText = negativeText;
        negativeListener = listener;
        return this;
    }
    /**
     * bg is a drawable resource id and color a colour resource id. In onCreate, 0 for either means
     * the default: no background, or theme_color text.
     */
    public ConfirmDialog setPositiveButton(CharSequence positiveText,int bg,int color,View.OnClickListener listener) {
        hasPositive = true;
        this.positiveText = positiveText;
        this.positiveBackground = bg;
        this.positiveColor = color;
        positiveListener = listener;
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Width is the screen width minus 30 pixels (not dp); height wraps the content.
        getWindow().setLayout(DensityUtils.getScreenWidth(context) - 30, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout = findViewById(R.id.titleLayout);
        messageLayout = findViewById(R.id.msgLayout);
        titleView = findViewById(R.id.title);
        // A null or empty title hides the whole title row and gives the message 30dp margins above
        // and below instead. The cast requires msgLayout to sit inside a LinearLayout.
        if (title != null && !TextUtils.isEmpty(title.toString())) {
            titleView.setText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) messageLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = DensityUtils.dp2px(30);
            layoutParams.bottomMargin = DensityUtils.dp2px(30);
            messageLayout.setLayoutParams(layoutParams);
        }

        messageView = findViewById(R.id.message);
        if (message != null && !TextUtils.isEmpty(message.toString())) {
            messageLayout.setGravity(gravity);
            messageView.setText(message);
        } else {
            messageLayout.setVisibility(View.GONE);
        }
        dividerLine = findViewById(R.id.line);
        //negative
        negativeView = findViewById(R.id.negative);
        // Here the text alone decides whether the negative button shows, but the hasPositive and
        // hasNegative checks at the end override it. So the divider stays visible only when the
        // negative text is non-empty and both buttons were set.
        if (negativeText != null && !TextUtils.isEmpty(negativeText.toString())) {
            negativeView.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            negativeView.setText(negativeText);
        } else {
            negativeView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        // Each button runs its listener, if any, before dismissing, so the listener still sees the
        // dialog showing.
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeListener != null) {
                    negativeListener.onClick(view);
                }
                dismiss();
            }
        });
        //positive
        positiveView = findViewById(R.id.positive);
        // setBackgroundResource(0) clears any background, so an unset bg leaves the button without
        // the layout's background.
        positiveView.setBackgroundResource(positiveBackground == 0 ? 0 : positiveBackground);
        // positiveColor is a colour resource id resolved through ContextCompat; 0 falls back to
        // R.color.theme_color.
        positiveView.setTextColor(ContextCompat.getColor(context,positiveColor == 0 ? R.color.theme_color : positiveColor));
        positiveView.setText(positiveText == null ? "" : positiveText);
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positiveListener != null) {
                    positiveListener.onClick(view);
                }
                dismiss();
            }
        });
        // Without setPositiveButton, the positive button is hidden even though its text and click
        // handler were set above.
        if (!hasPositive) {
            positiveView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }

        if (!hasNegative) {
            negativeView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
    }
}
