/*
 * Builds a yes/no dialog from the dialog_ask layout. Every constructor ends in setupViews, which
 * fills the title, the message and the two button captions, and routes both buttons' clicks back
 * to this object. onClick closes the dialog first and only then reports onConfirm or onCancel to
 * the listener given through setListener. So a listener can open another dialog while this one is
 * already gone. The view fields are filled during construction, so the setters work right after
 * new.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import app.common.util.text.StringUtils;

public class AskDialog extends FullScreenDialog implements View.OnClickListener {
    protected Context context;
    private View dividerView;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    protected ClickListener listener;
    public interface ClickListener {
        void onConfirm();
        void onCancel();
    }
    public AskDialog(Context context, String title, CharSequence message) {
        super(context);
        this.context = context;
        setupViews(title, message, null, null);
    }
    public AskDialog(Context context, String title, String message, String okCaption, String cancelCaption) {
        super(context);
        this.context = context;
        setupViews(title, message, okCaption, cancelCaption);
    }
    public AskDialog(Context context, String title, String message, String okCaption, String cancelCaption, int theme) {
        super(context);
        // The title feature must be requested before setupViews calls setContentView, because
        // Android rejects feature requests once content has been added. The ColorDrawable of 0
        // makes the window background fully transparent, so only the layout's own background
        // shows.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        setupViews(title, message, okCaption, cancelCaption);
    }

    public AskDialog(Context context, String title, CharSequence message, String okCaption, String cancelCaption, boolean flag) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        this.context = context;
        setupViews(title, message, okCaption, cancelCaption);
    }
    private void setupViews(String title, CharSequence message, String okCaption, String cancelCaption) {
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_ask, null);
        titleView = contentView.findViewById(R.id.title);
        // A null or empty title, as judged by StringUtils.isEmpty, removes the title view from the
        // layout with GONE instead of leaving a blank row. The message gets the same treatment
        // below.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        dividerView = contentView.findViewById(R.id.ver_sep_line);
        messageView = contentView.findViewById(R.id.content);
        if (StringUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        TextView confirmView = contentView.findViewById(R.id.dlg_ok);
        // An empty caption keeps whatever text the layout defines for the button. So the
        // three-argument constructor shows the layout's default captions on both buttons.
        if (!StringUtils.isEmpty(okCaption)) {
            confirmView.setText(okCaption);
        }
        confirmView.setOnClickListener(this);
        cancelView = contentView.findViewById(R.id.dlg_cancel);
        if (!StringUtils.isEmpty(cancelCaption)) {
            cancelView.setText(cancelCaption);
        }
        cancelView.setOnClickListener(this);
        setContentView(contentView);
    }
    /**
     * Hides only the cancel button and its divider line. The confirm button stays, so the dialog
     * shows a single button.
     */
    public void hideButtons() {
        cancelView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }
    /**
     * Same effect as setGravity, but guarded against a null message view.
     */
    public void setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /**
     * Replaces the title text without changing its visibility, so a title hidden at construction
     * for being empty stays hidden.
     */
    public void setTitle(SpannableString sb) {
        titleView.setText(sb);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss before calling back. With no listener set, a click just closes the
        // dialog.
        switch (v.getId()) {
            case R.id.dlg_cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.dlg_ok:
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                break;
        }
    }
}
