// Stand-in for CountdownView (cn.iwgang.countdownview, not served): counts down from the time given to
// start and shows what remains as hours:minutes:seconds (days turned into hours), as the library does.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Unlike the library's CountdownView, which extends View and draws its digits itself, this stub is
 * a text view, so its text and gravity can be set like any TextView.
 */
public class CountdownView extends AppCompatTextView {

    private CountDownTimer timer;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        updateShow(0);
    }

    /** Starts counting down millisecond milliseconds; zero or less shows 00:00:00. */
    public void start(long millisecond) {
        stop();
        if (millisecond <= 0) {
            updateShow(0);
            return;
        }
        updateShow(millisecond);
        timer = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateShow(0);
                timer = null;
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Shows ms as hours:minutes:seconds, rounding up to whole seconds. */
    private void updateShow(long ms) {
        long seconds = (ms + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
