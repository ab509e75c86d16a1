/*
 * A full-width action menu for one item, identified by the number passed to setPosition. Share,
 * note, edit and delete taps pass that number to the OnActionListener and then dismiss; cancel
 * only dismisses. Each time the dialog is created, AppConfig decides whether the share row is
 * shown. setListener must be called before any action row is tapped.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;

public class MoreDialog2 extends Dialog {
    @BindView(R.id.m_share_ll)
    LinearLayout mShareLl;
    /**
     * Null until setListener is called; tapping share, note, edit or delete without a listener
     * throws NullPointerException.
     */
    OnActionListener listener;
    /**
     * Stays 0 if setPosition is never called, and every callback then reports 0.
     */
    int position;
    Context context;

    public MoreDialog2(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more2);
        ButterKnife.bind(this);
        // Full screen width, with height fitted to the menu's content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // GONE rather than INVISIBLE, so a hidden share row takes no space in the menu.
        if (AppConfig.getInstance().isShareVisible()) {
            mShareLl.setVisibility(View.VISIBLE);
        } else {
            mShareLl.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.m_share_ll, R.id.m_note_ll, R.id.m_edit_ll, R.id.m_delete_ll, R.id.m_cancle_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_share_ll:
                // The listener runs before dismiss, so the dialog is still showing while the
                // callback executes.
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

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Each callback receives the value last given to setPosition, not an id read from the clicked
     * view.
     */
    public interface OnActionListener {
        void onShare(int position);

        void onNote(int position);

        void onEdit(int position);

        void onDelete(int position);
    }
}
