/*
 * A reusable text-entry dialog. setText supplies the starting text and setInputCallback supplies
 * the receiver, and both must be set before show(): onCreate reads the text once, and the watcher
 * and the confirm button call the callback directly. onCreate builds the view, fills in the
 * starting text and places the cursor at its end, then attaches the watcher and the button
 * listeners. onClick routes the two buttons.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.InputCallback;
import com.telnelia.wzzyy.common.DensityUtils;

/**
 * Edits a text: every change is reported (onTextChanged), and the confirm button closes the
 * dialog and reports the text as it stands (onConfirm), empty or not; the caller judges it.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    Context context;
    EditText inputEdit;
    /**
     * Starting text, read only in onCreate, so a later setText does not change a dialog that has
     * already been created.
     */
    String text;
    InputCallback inputCallback;

    public InputDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setInputCallback(InputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel closes the dialog without calling the callback.
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // The EditText still holds its text after dismiss, so reading it afterwards gives
                // what the user typed.
                dismiss();
                inputCallback.onConfirm(inputEdit.getText().toString());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        // The width is the screen width less 40 dp, and the height fits the content.
        getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(40f), ViewGroup.LayoutParams.WRAP_CONTENT);
        inputEdit = findViewById(R.id.m_input_et);
        if (text != null) {
            inputEdit.setText(text);
            // Puts the cursor after the last character; for example, a 5-character text gets
            // selection 5.
            inputEdit.setSelection(text.length());
        }
        // Added after the text is set, so only the user's edits are reported.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports the whole current text after each edit, including an empty string when
                // the field is cleared.
                inputCallback.onTextChanged(s.toString());
            }
        });
        findViewById(R.id.m_cancle_tv).setOnClickListener(this);
        findViewById(R.id.m_sure_tv).setOnClickListener(this);
    }
}
