/*
 * Shows a full-width options dialog for one item and reports which row was tapped, with the item's
 * index, to one of three listener styles. Set the position, the type or tag, and the listeners
 * before showing. onViewClicked picks the route: type "works" sends a word to OnMoreClickListener.
 * Otherwise, when an OnActionListener is set, it receives a word. Otherwise ActionListener gets a
 * per-row call. The add row is wired by hand in onCreate, and onStart re-applies its visibility on
 * every show.
 */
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

public class MoreDialog extends Dialog {

    @BindView(R.id.m_share_ll)
    LinearLayout mShareLl;
    ActionListener listener;
    OnMoreClickListener moreListener;
    OnActionListener actionListener;
    Context context;
    /**
     * Index handed back unchanged to whichever listener fires; it is never checked against any
     * range here.
     */
    int position;
    /**
     * Written by both setType and setTag, so whichever was called last decides both the routing in
     * onViewClicked and the add row in onStart.
     */
    String type;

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

    /** "works": the sheet acts on a collection of works and reports by word to moreListener. */
    public void setType(String type) {
        this.type = type;
    }

    public void setOnMoreClickListener(OnMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }

    /** A record's sheet: "work" (uploaded, so it may be added to works) or "older" (not uploaded). */
    public void setTag(String tag) {
        // Writes the same field as setType. A later setType("works") therefore overrides a tag,
        // and a later setTag overrides the type.
        this.type = tag;
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more);
        ButterKnife.bind(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog spans the window width and is as
        // tall as its rows.
        this.getWindow().setLayout(-1,-2);
        // Dialog.onCreate runs once per dialog instance, so the share row follows the config value
        // read on first show and does not refresh on later shows.
        if(ConfigManager.getInstance(context).isShowShare()){
            mShareLl.setVisibility(View.VISIBLE);
        }else {
            mShareLl.setVisibility(View.GONE);
        }
        // This row is not in the @OnClick list. It always calls actionListener with "add" and
        // relies on onStart hiding it whenever actionListener is null.
        findViewById(R.id.m_add_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onAction("add", position);
                dismiss();
            }
        });
    }

    /**
     * The add-to-works row shows for an uploaded record, following the tag set before each show.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each show, so re-tagging a reused instance takes effect. Tag "older" hides the
        // row. Tag "work" with an OnActionListener set shows it. Tag "work" without one hides it.
        findViewById(R.id.m_add_ll).setVisibility("work".equals(type) && actionListener != null ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.m_share_ll, R.id.m_note_ll, R.id.m_edit_ll, R.id.m_delete_ll, R.id.m_cancle_tv})
    public void onViewClicked(View view) {
        // A collection of works: edit it, add a work to it ("note" row) or delete it.
        if ("works".equals(type) && view.getId() != R.id.m_cancle_tv) {
            String word = view.getId() == R.id.m_share_ll ? "share" : view.getId() == R.id.m_edit_ll ? "edit"
                    : view.getId() == R.id.m_delete_ll ? "del" : "add";
            moreListener.onMoreClick(word, position);
            dismiss();
            return;
        }
        // A record: the rows report by word to actionListener; the note row revises it.
        if (actionListener != null && view.getId() != R.id.m_cancle_tv) {
            String word = view.getId() == R.id.m_share_ll ? "share" : view.getId() == R.id.m_note_ll ? "revise"
                    : view.getId() == R.id.m_edit_ll ? "edit" : "del";
            actionListener.onAction(word, position);
            dismiss();
            return;
        }
        // Fallback when neither word route applies. Cancel ends here in every mode, so it only
        // dismisses.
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


    /**
     * Receives a word ("share", "edit", "del" or "add") for a works collection.
     */
    public interface OnMoreClickListener {
        void onMoreClick(String word, int position);
    }

    /**
     * Receives "add", "share", "revise", "edit" or "del" for a record.
     */
    public interface OnActionListener {
        void onAction(String action, int position);
    }

    public interface ActionListener {
        void onShare(int position);

        void onDelete(int position);

        void onNote(int position);

        void onEdit(int position);
    }

}
