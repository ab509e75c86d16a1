// Stand-in for LrcView (me.wcy.lrcview, not served): shows the lines of an .lrc file, highlights and
// scrolls to the line of the current play time, and lets the user drag the lines and tap the play
// mark to jump to the line on the time line, as the library does.
package me.wcy.lrcview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The layout's lrc attributes (text sizes, colours, label) are handed to View only and never read,
 * so the defaults below always apply. The library reads them from the layout.
 */
public class LrcView extends View {

    /** A tap on the play mark; returns true when playback moved to time, so the view follows. */
    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final long TIMELINE_KEEP_MS = 4000;

    private static class Line implements Comparable<Line> {
        final long time;
        final String text;
        StaticLayout layout;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line other) {
            return Long.compare(time, other.time);
        }
    }

    private final List<Line> lines = new ArrayList<>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF playRect = new RectF();
    private final GestureDetector gestureDetector;
    private final float divider;
    private int normalColor = 0xFF999999;
    private int currentColor = 0xFF3A9FFB;
    private String label = "暂无歌词";
    private int layoutWidth = -1;

    private int currentLine;
    private float scrollOffset;
    private boolean touching;
    private boolean showTimeline;
    private ValueAnimator animator;
    private OnPlayClickListener playClickListener;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        divider = 16 * density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        timePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        timePaint.setStrokeWidth(density);
        float play = 20 * density;
        playRect.set(0, -play / 2, play, play / 2);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        playClickListener = listener;
    }

    /** Reads the .lrc file (UTF-8) and shows its lines from the first; a missing file shows none. */
    public void loadLrc(File lrcFile) {
        // The file is read and parsed on the calling thread, and only one file is taken. The
        // library parses in a background task and also has an overload with a second file for
        // translated lines.
        lines.clear();
        currentLine = 0;
        scrollOffset = 0;
        showTimeline = false;
        layoutWidth = -1;
        if (lrcFile != null && lrcFile.isFile()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(lrcFile), StandardCharsets.UTF_8))) {
                String text;
                while ((text = reader.readLine()) != null) {
                    parseLine(text.trim());
                }
            } catch (IOException e) {
                lines.clear();
            }
        }
        Collections.sort(lines);
        invalidate();
    }

    /** One line may carry several time tags, e.g. "[00:12.30][01:02.00]text". */
    private void parseLine(String text) {
        Matcher matcher = TIME_TAG.matcher(text);
        List<Long> times = new ArrayList<>();
        int end = 0;
        while (matcher.find() && matcher.start() == end) {
            long minutes = Long.parseLong(matcher.group(1));
            long seconds = Long.parseLong(matcher.group(2));
            String fraction = matcher.group(3);
            long millis = 0;
            if (fraction != null) {
                millis = Long.parseLong(fraction);
                if (fraction.length() == 1) {
                    millis *= 100;
                } else if (fraction.length() == 2) {
                    millis *= 10;
                }
            }
            times.add((minutes * 60 + seconds) * 1000 + millis);
            end = matcher.end();
        }
        String words = text.substring(end).trim();
        if (times.isEmpty() || words.isEmpty()) {
            return;
        }
        for (Long time : times) {
            lines.add(new Line(time, words));
        }
    }

    /** Highlights the line playing at time (ms) and scrolls to it unless the user is dragging. */
    public void updateTime(long time) {
        if (lines.isEmpty()) {
            return;
        }
        int line = findLine(time);
        if (line != currentLine) {
            currentLine = line;
            if (!showTimeline) {
                smoothScrollTo(lineCenter(line));
            }
            invalidate();
        }
    }

    private int findLine(long time) {
        int found = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= time) {
                found = i;
            } else {
                break;
            }
        }
        return found;
    }

    private void ensureLayouts() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || width == layoutWidth) {
            return;
        }
        layoutWidth = width;
        for (Line line : lines) {
            line.layout = StaticLayout.Builder.obtain(line.text, 0, line.text.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        }
        scrollOffset = lineCenter(currentLine);
    }

    private float lineTop(int index) {
        float top = 0;
        for (int i = 0; i < index; i++) {
            top += lines.get(i).layout.getHeight() + divider;
        }
        return top;
    }

    private float lineCenter(int index) {
        if (lines.isEmpty() || lines.get(index).layout == null) {
            return 0;
        }
        return lineTop(index) + lines.get(index).layout.getHeight() / 2f;
    }

    /** The line nearest to the middle of the view. */
    private int centerLine() {
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < lines.size(); i++) {
            float distance = Math.abs(lineCenter(i) - scrollOffset);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private void smoothScrollTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (layoutWidth <= 0) {
            return;
        }
        animator = ValueAnimator.ofFloat(scrollOffset, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        if (lines.isEmpty()) {
            textPaint.setColor(currentColor);
            float width = textPaint.measureText(label);
            canvas.drawText(label, (getWidth() - width) / 2, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            return;
        }
        ensureLayouts();
        if (layoutWidth <= 0) {
            return;
        }
        int center = showTimeline ? centerLine() : -1;
        float y = centerY - scrollOffset;
        for (int i = 0; i < lines.size(); i++) {
            StaticLayout layout = lines.get(i).layout;
            if (y + layout.getHeight() >= 0 && y <= getHeight()) {
                textPaint.setColor(i == currentLine ? currentColor : (i == center ? 0xFF666666 : normalColor));
                canvas.save();
                canvas.translate(getPaddingLeft(), y);
                layout.draw(canvas);
                canvas.restore();
            }
            y += layout.getHeight() + divider;
        }
        if (showTimeline) {
            timePaint.setColor(currentColor);
            float left = getPaddingLeft();
            canvas.save();
            canvas.translate(left, centerY);
            Path triangle = new Path();
            triangle.moveTo(playRect.left, playRect.top);
            triangle.lineTo(playRect.right, 0);
            triangle.lineTo(playRect.left, playRect.bottom);
            triangle.close();
            timePaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(triangle, timePaint);
            canvas.restore();
            long time = lines.get(centerLine()).time / 1000;
            String timeText = String.format(Locale.US, "%02d:%02d", time / 60, time % 60);
            float timeWidth = timePaint.measureText(timeText);
            float right = getWidth() - getPaddingRight();
            canvas.drawLine(left + playRect.width() * 1.5f, centerY, right - timeWidth * 1.3f, centerY, timePaint);
            canvas.drawText(timeText, right - timeWidth, centerY - (timePaint.descent() + timePaint.ascent()) / 2, timePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (showTimeline && !lines.isEmpty()) {
                smoothScrollTo(lineCenter(centerLine()));
                removeCallbacks(hideTimeline);
                postDelayed(hideTimeline, TIMELINE_KEEP_MS);
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    private final Runnable hideTimeline = new Runnable() {
        @Override
        public void run() {
            if (showTimeline && !touching) {
                showTimeline = false;
                smoothScrollTo(lineCenter(currentLine));
                invalidate();
            }
        }
    };

    /**
     * There is no onFling here, so the lines stop where the finger left them. The library keeps
     * them scrolling after a fling.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (lines.isEmpty() || layoutWidth <= 0) {
                return false;
            }
            touching = true;
            if (animator != null) {
                animator.cancel();
            }
            removeCallbacks(hideTimeline);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            showTimeline = true;
            float max = lineCenter(lines.size() - 1);
            scrollOffset = Math.max(lineCenter(0), Math.min(max, scrollOffset + distanceY));
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!showTimeline) {
                return false;
            }
            float x = e.getX() - getPaddingLeft();
            float y = e.getY() - getHeight() / 2f;
            float slop = playRect.width();
            if (x >= playRect.left - slop && x <= playRect.right + slop && y >= playRect.top - slop && y <= playRect.bottom + slop) {
                int line = centerLine();
                if (playClickListener != null && playClickListener.onPlayClick(lines.get(line).time)) {
                    showTimeline = false;
                    removeCallbacks(hideTimeline);
                    currentLine = line;
                    invalidate();
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideTimeline);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
