/*
 * Wraps an AlertDialog that shows a title, a message, one or two buttons and optional line or
 * round progress, and reports button taps and back presses to a TipsCallback. A constructor shows
 * the dialog at once and then replaces its window content with the custom layout. Every later
 * method first checks that the dialog exists, so if it could not be created all calls do nothing.
 * Callers construct it, may call setTitle, setCancelable or the progress methods, and then call a
 * show method, which sets the buttons and message and reshows the window if needed. A null
 * callback is replaced by one that does nothing.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnelia.wzzyy.ActivityStack;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.ScreenUtils;

public class CommonTipsDialog implements View.OnClickListener,
        DialogInterface.OnKeyListener {

    public interface TipsCallback {
        void onConfirm();
        void onCancel();
    }

    protected TextView titleView, contentView, leftButton, rightButton,progressText;

    protected View titleSpace;
    protected ProgressBar progressBar,roundProgress;
    protected AlertDialog dialog;
    private Activity activity;
    protected ImageView leftLine,leftLineClick;

    protected TipsCallback callback;
    /**
     * Starts false, so back presses and outside taps do not close the dialog until
     * setCancelable(true) is called; onKey also reads this flag.
     */
    protected boolean cancelable =false;

    private TipsCallback defaultCallback = new TipsCallback() {
       @Override
       public void onConfirm() {}

       @Override
       public void onCancel() {}
   };

    /**
     * Uses the Activity from ActivityStack. If that activity is finishing, dialog is set to null,
     * which makes every other method return early. show() is called before initViews because
     * AlertDialog installs its own layout when it is first created during show, and window content
     * set afterwards replaces that layout.
     */
    public CommonTipsDialog(TipsCallback callback) {
        this.callback = callback;
        activity = ActivityStack.getInstance().getActivity();
        if(this.callback==null){
            this.callback = defaultCallback;
        }
        dialog = new AlertDialog.Builder(activity,R.style.DialogStyle).create();
        if(!activity.isFinishing()) {
            dialog.show();
            initViews(activity);
        } else {
            dialog = null;
        }
    }

    /**
     * context must be an Activity because it is cast before use, and the views are set up only
     * when it is non-null.
     */
    public CommonTipsDialog(Context context, TipsCallback callback) {
        this.callback = callback;
        if(this.callback==null){
            this.callback = defaultCallback;
        }
        activity = (Activity) context;
        dialog = new AlertDialog.Builder(activity,R.style.DialogStyle).create();
        if(null!=context) {
            dialog.show();
            initViews(context);
        }
    }

    /**
     * The animation style is applied after the other constructor has shown the window, and only if
     * a dialog was created.
     */
    public CommonTipsDialog(TipsCallback callback,int style) {
        this(callback);
        if (dialog != null)
            dialog.getWindow().setWindowAnimations(style);
    }

    private void initViews(Context context) {

        if (null==context)
            return;

        Window window = dialog.getWindow();
        // -1 is MATCH_PARENT, so the window fills the screen width and height.
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(activity)*1.0),-1);
        window.setContentView(R.layout.dialog_common_tips);
        titleView = window.findViewById(R.id.dialog_common_tv_title);
        titleSpace = window.findViewById(R.id.dialog_common_view_title_space);
        contentView = window.findViewById(R.id.dialog_common_content);
        leftButton = window.findViewById(R.id.dialog_common_tv_left);
        rightButton = window.findViewById(R.id.dialog_common_tv_rigth);
        leftLine =  window.findViewById(R.id.dialog_common_iv_left_line);
        leftLineClick =  window.findViewById(R.id.dialog_common_iv_left_line_click);
        progressBar = window.findViewById(R.id.dialog_common_progress_line);
        progressText=window.findViewById(R.id.dialog_common_progress_txt);
        roundProgress=window.findViewById(R.id.dialog_common_progress_round);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Applies the current cancelable flag, which is false unless setCancelable ran earlier,
        // and registers onKey for back presses.
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(this);

        leftButton.setOnTouchListener(touchListener);
        rightButton.setOnTouchListener(touchListener);
    }

    /**
     * Attached to both buttons. While the left button is visible, pressing either button swaps the
     * left divider for its pressed image until release. Returning false lets the touch carry on,
     * so the click still reaches onClick.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (leftButton.getVisibility()==View.VISIBLE) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    leftLine.setVisibility(View.GONE);
                    leftLineClick.setVisibility(View.VISIBLE);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    leftLine.setVisibility(View.VISIBLE);
                    leftLineClick.setVisibility(View.GONE);
                }
            }

            return false;
        }
    };

    /**
     * Skips dismissal when the owning activity is missing, finishing or destroyed. Any exception
     * from dismissing is printed instead of thrown.
     */
    public void dismissDialog() {
        if (null == dialog)
            return;
        try {
            if (activity == null || activity.isFinishing()
                    || activity.isDestroyed()) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        if (dialog == null)
            return;

        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    /**
     * Returns false when no dialog was created or when its activity is finishing, even if the
     * window is still on screen.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        } else if (activity.isFinishing()) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    /**
     * This method will set the dialog is cancelable or not.
     * */
    public void setCancelable(boolean cancelabel) {
        // When no dialog exists, the flag is not stored either.
        if (dialog == null)
            return;
        cancelable=cancelabel;
        dialog.setCancelable(cancelabel);
    }

    public void setTitle(String title) {
        if (dialog == null)
            return;
        // A null title hides the title and shows a spacer in its place; any other string, even an
        // empty one, shows the title view.
        if (title == null) {
            titleView.setVisibility(View.GONE);
            titleSpace.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleSpace.setVisibility(View.GONE);
        }
    }

    /**
     * This method will set the dialog message and only right button.
     */
    public void showMessage(String msg) {
        showWithButtons(msg, null, null);
    }

    public void showMessageWithRightButton(String msg, String right) {
        showWithButtons(msg, null, right);
    }

    /**
     * This method will show the tips dialog with 2 buttons.
     */
    public void showWithButtons(String msg, String left, String right) {
        if (dialog == null)
            return;

        {
            // The right button is always shown, even when its label is null. A null left label
            // hides the left button and its divider and gives the right button a centred
            // background.
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(right);
            if (left != null) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(left);
                leftLine.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
                leftLine.setVisibility(View.GONE);

                rightButton.setBackgroundResource(R.drawable.dialog_btn_center_change);
            }
        }

        contentView.setText(msg);

        // Reshows the window if it was dismissed, unless the activity is finishing; any exception
        // from show is ignored.
        try {
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        }catch (Exception e){}
    }

    public void setProgressMax(int maxProgress) {
        if (dialog == null)
            return;

        // Resets the bar to zero and shows the line progress with 0% text; updateProgress then
        // moves it forward.
        progressBar.setProgress(0);
        progressBar.setMax(maxProgress);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        progressText.setText("0%");
    }

    public void showRoundProgress() {
        if (dialog == null)
            return;

        roundProgress.setVisibility(View.VISIBLE);
    }

    public void updateProgress(int maxProgress, int progress) {
        if (dialog == null)
            return;

        progressBar.setMax(maxProgress);

        // Updates only when progress has moved more than one percent of maxProgress past the shown
        // value, using integer division. With max 500 the step is 5: from 0, a progress of 5 is
        // skipped and 6 shows 1%. A max below 100 gives a step of 0, so any increase updates.
        // maxProgress must not be zero, and progress times 100 must fit in an int.
        if (progress - progressBar.getProgress() > maxProgress / 100) {
            int pencent = progress * 100 / maxProgress;
            progressBar.setProgress(progress);

            progressText.setText(pencent + "%");
        }

    }

    @Override
    public void onClick(View v) {
        // Right reports onConfirm and left reports onCancel, each followed by dismissDialog.
        // callback is never null because the constructors put defaultCallback in its place.
        if (v == rightButton) {
            callback.onConfirm();
            dismissDialog();
        }
        if (v == leftButton) {
            callback.onCancel();
            dismissDialog();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handles only the first back event of a press. When not cancelable it returns false and
        // leaves the event to the dialog, which ignores back because setCancelable(false) was
        // applied. When cancelable it reports onCancel, dismisses, and consumes the event so the
        // dialog does not also cancel itself.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!cancelable)
                return false;
            else {
                callback.onCancel();
                dismissDialog();
                return true;
            }
        }
        return false;
    }

}
