/*
 * Lists the category names from a string array in a dialog and reports the tapped one to a single
 * listener. The list is read and bound in onCreate, when the dialog is first created; a tap closes
 * the dialog and then reports, while cancel only closes it.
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
import com.telnelia.wzzyy.common.DensityUtils;

/**
 * Picks the category of a collection from the app's list (R.array.dlg_work_categories). The
 * category id is its place in the list counted from 1; the list has no icons, so the icon URL
 * reported is empty and the caller keeps its cover.
 */
public class CategoryDialog extends Dialog {

    Context context;
    CategorySelectListener listener;

    public CategoryDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setOnCategorySelectListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_category);
        // Width is the screen width less 80 dp, a 40 dp margin on each side; height follows the
        // content.
        getWindow().setLayout(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(80f), ViewGroup.LayoutParams.WRAP_CONTENT);
        final String[] names = context.getResources().getStringArray(R.array.dlg_work_categories);
        ListView listView = findViewById(R.id.m_category_lv);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_dialog_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before reporting, so a listener that opens another dialog does not
                // stack it over this one.
                dismiss();
                // position is zero-based while ids start at 1: tapping the third name (position 2)
                // reports id "2" + 1 = "3" with names[2]; a listener must be set before any tap,
                // or this line throws NullPointerException.
                listener.onCategorySelected("", String.valueOf(position + 1), names[position]);
            }
        });
        findViewById(R.id.m_cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface CategorySelectListener {
        void onCategorySelected(String iconUrl, String categoryId, String categoryName);
    }
}
