/*
 * A choice list: setPinyins gives the strings and setConfirmListener the receiver, both before
 * show(). onCreate builds the list adapter once from the array, and a tap calls the listener
 * directly.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ConfirmListener;
import com.telnelia.wzzyy.common.DensityUtils;

/**
 * Lists the readings of a polyphonic character; a tap closes the list and reports the index of
 * the reading chosen.
 */
public class PinyinChoiceDialog extends Dialog {

    Context context;
    String[] pinyins;
    ConfirmListener confirmListener;

    public PinyinChoiceDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setPinyins(String[] pinyins) {
        this.pinyins = pinyins;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pinyin_choice);
        // The width is the screen width less 80 dp.
        getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(80f), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = findViewById(R.id.m_pinyin_lv);
        // One row per string, in array order, so row positions equal array indexes.
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_dialog_choice, pinyins));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes before reporting; the position is the array index, so tapping the second
                // of two readings reports 1.
                dismiss();
                confirmListener.onConfirm(position);
            }
        });
        // Cancel closes without calling the listener, so no index is reported.
        findViewById(R.id.m_cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
