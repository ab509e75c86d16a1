/*
 * Text field that shows a clear icon on its right edge whenever it holds text, and empties itself
 * when a tap ends over that icon. Two callers run updateClearIcon: a TextWatcher added in init,
 * and every onMeasure pass. That method sizes the icon from the height stored by onMeasure, so the
 * icon only gets a non-empty size once the view has been measured. onMeasure also rewrites the
 * padding and falls back to 100 px for any dimension that is not given exactly.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.welretix.codec.R;

public class ClearEditText extends AppCompatEditText {
    /**
     * Loaded once in init and reused; its bounds are set on each update instead of being taken
     * from its intrinsic size.
     */
    private Drawable clearIcon;
    private int measuredWidth;
    private int measuredHeight;

    public ClearEditText(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearEditText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        clearIcon = context.getResources().getDrawable(R.mipmap.clear);
        // 设置EditText内容变化监听
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only afterTextChanged acts, so the icon is updated once per edit, after the new text
            // is already in place.
            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为其设置右边图标
     */
    private void updateClearIcon() {
        // Empty text removes every compound drawable, including any set on other sides from layout
        // XML.
        if (length() < 1) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            // The icon is a square half the measured height, e.g. 50 x 50 px for a 100 px tall
            // field; before the first measure measuredHeight is 0, so the bounds are empty.
            clearIcon.setBounds(0, 0, measuredHeight / 2, measuredHeight / 2);
            // Unlike the intrinsic-bounds variant used above, setCompoundDrawables keeps the
            // bounds just set.
            setCompoundDrawables(null, null, clearIcon, null);
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A dimension not fixed exactly is capped at 100 px: AT_MOST 300 yields 100, AT_MOST 60
        // yields 60, and UNSPECIFIED yields 100.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(100, widthSize);
            } else {
                widthSize = 100;
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(100, heightSize);
            } else {
                heightSize = 100;
            }
        }
        measuredWidth = widthSize;
        measuredHeight = heightSize;
        // Padding is rewritten on every measure, so padding from XML or setPadding is replaced: 10
        // left and bottom, 0 top, and a right inset of a quarter of the height (25 px at 100 px).
        setPadding(10, 0, heightSize / 4, 10);
        // Rerun here so the icon picks up the new height even when the text has not changed.
        updateClearIcon();
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit strip is measured with the drawable's intrinsic width, not its drawn bounds;
            // e.g. width 400, right padding 25 and intrinsic width 48 clear the text for x above
            // 327.
            if (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                // Setting empty text fires the TextWatcher, which then removes the icon.
                setText("");
            }
        }
        // The event still goes to normal EditText handling, so the tap also moves focus and the
        // cursor as usual.
        return super.onTouchEvent(event);
    }


}
