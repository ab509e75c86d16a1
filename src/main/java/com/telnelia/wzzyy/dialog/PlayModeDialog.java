/*
 * Shows a popup with three play-mode rows and highlights the current one. The owner calls setMode
 * to paint the highlight and setModeListener before showing. A tap on a row passes that row's
 * index to the listener and closes the popup. The popup never changes its own mode on a tap, so
 * the highlight only moves when the owner calls setMode again.
 */
package com.telnelia.wzzyy.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;

public class PlayModeDialog extends PopupWindow implements View.OnClickListener {
    private Context context;
    LinearLayout singleLayout;
    LinearLayout sequLayout;
    LinearLayout loopLayout;
    TextView singleText;
    TextView sequText;
    TextView loopText;
    ImageView singleIcon;
    ImageView sequIcon;
    ImageView loopIcon;
    /**
     * Current mode index kept by setMode: 0, 1 and 2 match the single, sequence and loop rows.
     */
    int mode=0;

    AnchorClickListener modeListener;

    public PlayModeDialog(Context context) {
        super(context);

        this.context = context;
        View view = View.inflate(context, R.layout.dialog_play_mode, null);
        singleLayout = view.findViewById(R.id.m_single_ll);
        sequLayout = view.findViewById(R.id.m_sequ_ll);
        loopLayout = view.findViewById(R.id.m_loop_ll);
        singleText = view.findViewById(R.id.m_single_tv);
        sequText = view.findViewById(R.id.m_sequ_tv);
        loopText = view.findViewById(R.id.m_loop_tv);
        singleIcon = view.findViewById(R.id.m_single_iv);
        sequIcon = view.findViewById(R.id.m_sequ_iv);
        loopIcon = view.findViewById(R.id.m_loop_iv);

        singleLayout.setOnClickListener(this);
        sequLayout.setOnClickListener(this);
        loopLayout.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take touch and key focus, and the transparent background
        // drawable leaves only the layout's own row backgrounds visible.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
    }

    /**
     * Repaints all three rows so that only the row matching index is highlighted, with the second
     * background, the theme text colour and the red icon. The other rows get the plain set. The
     * top and bottom rows use drawables, while the middle row uses flat parsed colours. An index
     * outside 0 to 2 leaves every row plain.
     */
    private void updateMode(int index) {
        singleLayout.setBackgroundResource(index == 0 ? R.drawable.bg_mode_top2 : R.drawable.bg_mode_top1);
        sequLayout.setBackgroundColor(Color.parseColor(index == 1 ? "#F6F6F6" : "#e6606060"));
        loopLayout.setBackgroundResource(index == 2 ? R.drawable.bg_mode_bottom2 : R.drawable.bg_mode_bottom1);

        singleText.setTextColor(ContextCompat.getColor(context, index == 0 ? R.color.theme_color : R.color.white));
        sequText.setTextColor(ContextCompat.getColor(context, index == 1 ? R.color.theme_color : R.color.white));
        loopText.setTextColor(ContextCompat.getColor(context, index == 2 ? R.color.theme_color : R.color.white));

        singleIcon.setImageResource(index == 0 ? R.mipmap.icon_red_single : R.mipmap.icon_single);
        sequIcon.setImageResource(index == 1 ? R.mipmap.icon_red_sequ : R.mipmap.icon_sequ);
        loopIcon.setImageResource(index == 2 ? R.mipmap.icon_red_loop : R.mipmap.icon_loop);
    }

    /**
     * Stores the mode and repaints at once, so call it before showing to have the current row
     * highlighted.
     */
    public void setMode(int mode) {
        this.mode = mode;
        updateMode(this.mode);
    }

    public void setModeListener(AnchorClickListener listener) {
        modeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // setModeListener must have been called first, because modeListener is used without a null
        // check. Each row reports its fixed index (the loop row reports 2) and then closes the
        // popup, and any other id does nothing.
        switch (v.getId()) {
            case R.id.m_single_ll:
                modeListener.onAnchorClick(0);
                dismiss();
                break;
            case R.id.m_sequ_ll:
                modeListener.onAnchorClick(1);
                dismiss();
                break;
            case R.id.m_loop_ll:
                modeListener.onAnchorClick(2);
                dismiss();
                break;
        }
    }
}
