package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.config.ConfigManager;

/**
 * Action menu for one list item. Every action except cancel reports the stored position to the
 * listener, then closes the dialog.
 */
public class MoreDialog extends Dialog {

    @BindView(R.id.m_share_ll)
    LinearLayout mShareLl;
    ActionListener listener;
    Context context;
    int position;

    public MoreDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more);
        ButterKnife.bind(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full window width, with height fitting the
        // content.
        this.getWindow().setLayout(-1,-2);
        // The share row follows config read each time the dialog is created.
        if(ConfigManager.getInstance(context).isShowShare()){
            mShareLl.setVisibility(View.VISIBLE);
        }else {
            mShareLl.setVisibility(View.GONE);
        }
    }

    /**
     * setListener must be called before a row can be tapped, because each non-cancel case calls
     * listener without a null check.
     */
    @OnClick({R.id.m_share_ll, R.id.m_note_ll, R.id.m_edit_ll, R.id.m_delete_ll, R.id.m_cancle_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_share_ll:
                listener.onShare(position);
                dismiss();
                break;
            case R.id.m_note_ll:
                listener.onNote(position);
                dismiss();
                break;
            case R.id.m_edit_ll:
                listener.onEdit(position);
                dismiss();
                break;
            case R.id.m_delete_ll:
                listener.onDelete(position);
                dismiss();
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
        }
    }


    public interface ActionListener {
        void onShare(int position);

        void onDelete(int position);

        void onNote(int position);

        void onEdit(int position);
    }

}
