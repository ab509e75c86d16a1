/*
 * Seek bar that floats a popup bubble showing the current progress above the thumb while the bar
 * is pressed. A press notifies the callback and shows the popup. Each later redraw, while the
 * popup is showing, moves the bubble to the thumb's x position and the stored height, and release
 * dismisses it.
 */
package com.telnelia.wzzyy.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;

public class BubbleSeekBar extends AppCompatSeekBar {
    private PopupWindow popupWindow;
    /**
     * Vertical offset passed to the popup's update. initPopup reads getHeight before layout, when
     * it is still 0, so a nonzero offset only comes from setHeight.
     */
    int height = 0;
    /**
     * Called on every press, so it has to be set through setOnCallBackListener before the bar
     * receives touches.
     */
    PermissionCallback listener;
    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPopup();
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPopup();
    }

    public BubbleSeekBar(Context context) {
        super(context);
        initPopup();
    }

    private void initPopup() {
        popupWindow = new PopupWindow(getContext());
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.bubble_seekbar, null);
        popupWindow.setContentView(popupView);
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        height = getHeight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (popupWindow.isShowing()) {
            int progress = getProgress();
            // The inset is three quarters of the thumb width. For example, a 40 px thumb gives 30,
            // and with width 630, max 100 and progress 50, x = 30 + 50 * 570 / 100 = 315.
            int thumbOffset = (getThumb().getIntrinsicWidth() * 3) / 4;
            int x = thumbOffset + (progress * (getWidth() - thumbOffset * 2)) / getMax();
            
            TextView progressText = popupWindow.getContentView().findViewById(R.id.m_progress_tv);
            progressText.setText(String.valueOf(progress));

            // -2 is the WRAP_CONTENT value, so the popup keeps sizing itself to its text while
            // only its position changes.
            popupWindow.update(x, height, -2, -2); // 更新 PopupWindow 的位置
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onGranted();
            // The popup first appears at 0,0, and the following onDraw moves it over the thumb.
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0); // 在屏幕上显示 PopupWindow
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            popupWindow.dismiss(); // 关闭 PopupWindow
        }
        return super.onTouchEvent(event);
    }
    public void setHeight(int height){
        this.height = height;
        // invalidate leads to onDraw, which applies the new offset only while the popup is
        // showing.
        invalidate();
    }
    public void setOnCallBackListener(PermissionCallback listener){
        this.listener = listener;
    }
}
