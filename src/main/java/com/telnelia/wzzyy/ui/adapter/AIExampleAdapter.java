/*
 * Adapter for a list of plain strings. Recycled rows keep their TextView as the view tag.
 * setExamples replaces the array without notifying the list, so the caller has to refresh the list
 * itself.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnelia.wzzyy.R;

/**
 * List of example questions for AI writing, one text per row. The list view's item click picks an
 * example; the adapter only shows them.
 */
public class AIExampleAdapter extends BaseAdapter {
    Context context;
    String[] examples;

    public AIExampleAdapter(Context context) {
        this.context = context;
    }

    public void setExamples(String[] examples) {
        this.examples = examples;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the adapter can be attached before setExamples.
        return examples == null ? 0 : examples.length;
    }

    @Override
    public Object getItem(int position) {
        return examples[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView contentView;
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the row's root are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ai_example, null);
            contentView = convertView.findViewById(R.id.m_content_tv);
            // The tag holds the TextView itself, so a reused row skips findViewById.
            convertView.setTag(contentView);
        } else {
            contentView = (TextView) convertView.getTag();
        }
        contentView.setText(examples[position]);
        return convertView;
    }
}
