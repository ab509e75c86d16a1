/*
 * Single-line text view that scrolls its text as an endless marquee from creation. It always
 * reports itself as focused and leaves touches to its parent.
 */
package com.telnelia.wzzyy.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    private void initMarquee() {
        // 设置TextView为跑马灯效果
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE); // 设置省略号位置
        this.setMarqueeRepeatLimit(-1); // 设置重复次数，-1表示无限重复
        this.setSingleLine(true); // 必须设置为单行才能生效
        this.setSelected(true); // 设置为选中状态，以便跑马灯开始滚动
    }

    /**
     * Returning false leaves every touch unconsumed, and re-allowing interception lets the parent
     * container claim the gesture instead of this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(false);

        return false;
    }

    @Override
    public boolean isFocused() {
        // 强制返回true，以便跑马灯效果在任何情况下都可以生效
        return true;
    }
}
