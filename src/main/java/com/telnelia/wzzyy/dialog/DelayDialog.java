/*
 * Lets the user pick a pause length with a slider and hands it back as bracketed text. The slider
 * listener keeps delayText and the tip line in step with the progress. The sure button passes the
 * current delayText to the DelayListener and closes; cancel closes without a call. A listener must
 * be set before sure is tapped, since it is called without a null check.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.ScreenUtils;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.DensityUtils;
import com.my.widget.GradientView;

public class DelayDialog extends Dialog implements View.OnClickListener{

    TextView tipView;
    SeekBar seekBar;
    GradientView cancelView,sureView;
    DelayListener listener;
    /**
     * Returned as it stands if the slider never reports a change, whatever the bar's starting
     * progress.
     */
    String delayText = "[0.5秒]";
    Context context;
    public interface DelayListener {
        void onDelaySelected(String text);
    }
    public DelayDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }
    public void setListener(DelayListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_sure_tv:
                listener.onDelaySelected(delayText);
                dismiss();
            break;
            case R.id.m_cancle_tv:
                dismiss();
            break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delay);
        // Width is the screen width less 80dp; height wraps the content.
        getWindow().setLayout(com.telnelia.wzzyy.common.ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);
        tipView = findViewById(R.id.m_tip_tv);
        seekBar = findViewById(R.id.m_delay_bar);
        cancelView = findViewById(R.id.m_cancle_tv);
        sureView = findViewById(R.id.m_sure_tv);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Each progress step is a tenth of a second. Progress 15 gives 1.5, which is
                // formatted with the #.# pattern into both delayText, as [1.5秒], and the tip.
                float process = i / 10f;
                String value = AppUtils.formatNumber("#.#",""+process);
                delayText = "[" + value + "秒]";
                tipView.setText("插入" + value +"s停顿");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
