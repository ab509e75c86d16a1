/*
 * Instances come only from the static show(), which builds and shows the dialog in one step.
 * onCreate copies the work's title and description into the two fields. onClick either cancels, or
 * validates the name, writes both values back and saves. The AudioBean passed in is changed in
 * place, so the caller's object carries the new name and description after onOk.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.data.WorkDao;

import app.common.util.text.StringUtils;
import app.util.ToastUtils;

/**
 * Edits the name and description of a work kept on the device. An empty name is refused with a
 * toast; otherwise both are saved through WorkDao and the listener hears onOk.
 */
public class ReviseDialog extends Dialog implements View.OnClickListener {

    Context context;
    AudioBean work;
    OnResultListener listener;
    EditText nameEdit;
    EditText descEdit;

    /**
     * Private, so every instance is built from an Activity that show() has already checked.
     */
    private ReviseDialog(Context context, AudioBean work, OnResultListener listener) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.work = work;
        this.listener = listener;
    }

    /**
     * Shows the dialog for the work unless the activity is closing.
     */
    public static ReviseDialog show(Activity activity, AudioBean work, OnResultListener listener) {
        // Returns null instead of a dialog when the activity is null or finishing, so callers must
        // check the result before using it.
        if (activity == null || activity.isFinishing()) return null;
        ReviseDialog dialog = new ReviseDialog(activity, work, listener);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_tv:
                dismiss();
                // The listener must not be null, since both buttons call it directly.
                listener.onCancel();
                break;
            case R.id.m_sure_tv:
                // The name is trimmed, so a name of only spaces counts as empty; the description
                // is kept exactly as typed.
                String name = nameEdit.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.showToast(context, context.getString(R.string.dlg_name_empty));
                    // Returns without dismissing, so the dialog stays open for the user to correct
                    // the name.
                    return;
                }
                work.title = name;
                work.description = descEdit.getText().toString();
                // Saved before dismiss and onOk, so the listener already sees the stored values.
                WorkDao.getInstance(context).save(work);
                dismiss();
                listener.onOk();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_revise);
        getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(60f), ViewGroup.LayoutParams.WRAP_CONTENT);
        nameEdit = findViewById(R.id.m_name_et);
        descEdit = findViewById(R.id.m_desc_et);
        // The fields are filled from the work each time the dialog is created.
        nameEdit.setText(work.title);
        descEdit.setText(work.description);
        findViewById(R.id.m_cancle_tv).setOnClickListener(this);
        findViewById(R.id.m_sure_tv).setOnClickListener(this);
    }

    public interface OnResultListener {
        void onOk();

        void onCancel();
    }
}
