/*
 * Shows a radio group and answers two taps: the close icon dismisses, and the sure button turns
 * the checked button into a row index and hands it to the ConfirmListener. Views are bound in
 * onCreate, which also sizes the window to the screen width less 80 dp.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.common.DensityUtils;

/**
 * Picks the layout of a picture grid: one, two or three rows (0, 1, 2). The sure button reports
 * the choice; the caller closes the dialog.
 */
public class ChoiceDialog extends Dialog implements View.OnClickListener {

    Context context;
    RadioGroup choiceGroup;
    ConfirmListener confirmListener;

    public ChoiceDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Index of the checked row: 0 for the first, 1 for the second, 2 for the third.
     */
    int getChoice() {
        int checked = choiceGroup.getCheckedRadioButtonId();
        // Any id other than the second and third buttons, including -1 when nothing is checked,
        // falls through to 0, so the first row is the default.
        if (checked == R.id.m_two_rb) {
            return 1;
        } else if (checked == R.id.m_three_rb) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // Needs confirmListener set beforehand; without it this throws
                // NullPointerException.
                confirmListener.onConfirm(getChoice());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice);
        getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(80f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // choiceGroup is assigned only here, so getChoice called before onCreate would dereference
        // null.
        choiceGroup = findViewById(R.id.m_choice_rg);
        findViewById(R.id.m_close_iv).setOnClickListener(this);
        findViewById(R.id.m_sure_tv).setOnClickListener(this);
    }
}
