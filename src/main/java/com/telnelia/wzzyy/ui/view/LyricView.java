/*
 * Parses an LRC file into time-sorted Line objects, then lays each one out as a centred
 * StaticLayout, stacked so every line has a content top. scrollOffset is the content coordinate
 * drawn at the view's vertical middle; seekTo picks the current line and animates scrollOffset to
 * that line's centre. onDraw shifts every line by half the height minus scrollOffset. Layout
 * depends on the width, so it is redone in setLrcFile and onSizeChanged; until a width is known,
 * lines have no layout and the empty text is drawn. Taps are mapped back through the same shift to
 * find a line.
 */
package com.telnelia.wzzyy.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telnelia.wzzyy.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the lines of an LRC lyric file one under another, with the line being sung at playback
 * position (seekTo) highlighted and scrolled to the middle of the view. Tapping a line reports its
 * start time and text to the OnPlayerClickListener, so the player can jump there.
 */
public class LyricView extends View {

    /** Told the start time (ms) and text of a tapped line. */
    public interface OnPlayerClickListener {
        void onClick(long progress, String content);
    }

    /**
     * Matches one time tag: 1 to 3 minute digits, 1 or 2 second digits and an optional fraction
     * after a dot or colon, e.g. [01:23.45] or [1:05]. Seconds are not range-checked, so [00:75]
     * gives 75 s.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    private static class Line {
        final long time;
        final String text;
        /**
         * Built by layoutLines for the current width; stays null until the view has a positive
         * width.
         */
        StaticLayout layout;
        /** Distance from the top of the first line to the top of this one. */
        float top;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    /**
     * Sorted by time once loading ends; seekTo's early break relies on that order.
     */
    private final List<Line> lines = new ArrayList<>();
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int currentColor;
    private final float lineSpacing;
    private final int touchSlop;
    /**
     * Index of the highlighted line in lines; it is also 0 when there are no lines.
     */
    private int currentLine;
    /** Content offset shown at the vertical middle of the view. */
    private float scrollOffset;
    private ValueAnimator scrollAnimator;
    private OnPlayerClickListener onPlayerClickListener;
    private float downX;
    private float downY;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 16sp text and a 14dp gap, converted to pixels for this display.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        normalColor = getResources().getColor(R.color.lyric_normal);
        currentColor = getResources().getColor(R.color.widget_accent);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPlayerClickListener(OnPlayerClickListener onPlayerClickListener) {
        this.onPlayerClickListener = onPlayerClickListener;
    }

    /**
     * Loads the lyrics of an LRC file (UTF-8). Lines without a time tag (title, artist...) are
     * left out; a line with several tags is shown at each of its times. The view starts again at
     * the first line.
     */
    public void setLrcFile(File file) {
        // Cleared first, so a missing file leaves no lyrics rather than the previous song's.
        lines.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String row;
            while ((row = reader.readLine()) != null) {
                // A UTF-8 byte order mark would sit before the first tag and stop it from matching
                // at the start of the row.
                parseRow(row.replace("\uFEFF", ""));
            }
        } catch (IOException e) {
            // A read error partway through also drops the rows already parsed, so the view shows
            // the empty text.
            lines.clear();
        }
        // The sort is stable, so rows with the same time keep their file order. The sort is needed
        // because a multi-tag row adds its copies out of order: [00:10][00:50]A followed by
        // [00:20]B gives 10, 50, 20.
        Collections.sort(lines, (a, b) -> Long.compare(a.time, b.time));
        currentLine = 0;
        // A running animation would otherwise keep moving scrollOffset toward a line of the old
        // lyrics.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // Does nothing before the first measure; onSizeChanged lays the lines out later.
        layoutLines();
        // centerOf(0) is 0 when there are no lines or no layout yet.
        scrollOffset = centerOf(0);
        invalidate();
    }

    private void parseRow(String row) {
        Matcher matcher = TIME_TAG.matcher(row.trim());
        List<Long> times = new ArrayList<>();
        // Position just after the last tag accepted, which is where the text begins.
        int end = 0;
        // Only tags at the start of the row count; they run up to the text.
        while (matcher.find() && matcher.start() == end) {
            long minutes = Long.parseLong(matcher.group(1));
            long seconds = Long.parseLong(matcher.group(2));
            String fraction = matcher.group(3);
            long millis = 0;
            if (fraction != null) {
                // ".5" is 500 ms, ".45" is 450 ms, ".456" is 456 ms.
                millis = Long.parseLong((fraction + "00").substring(0, 3));
            }
            // Example: [01:02.5] gives (1*60+2)*1000+500 = 62500 ms.
            times.add((minutes * 60 + seconds) * 1000 + millis);
            end = matcher.end();
        }
        // end was measured on the trimmed row, so that row is cut here. A row with no leading tag
        // has no times and adds nothing; a row with tags but no text adds blank lines.
        String text = row.trim().substring(end).trim();
        for (long time : times) {
            lines.add(new Line(time, text));
        }
    }

    /**
     * Highlights the line sung at position (ms): the last one starting at or before it.
     */
    public void seekTo(int position) {
        // A position before the first line's time still selects index 0.
        int index = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= position) {
                index = i;
            } else {
                break;
            }
        }
        // When the line is unchanged there is no scroll and no redraw, so calling this on every
        // progress tick does little work.
        if (index == currentLine) {
            return;
        }
        currentLine = index;
        scrollToCurrent();
        invalidate();
    }

    private void scrollToCurrent() {
        float target = centerOf(currentLine);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // When the view is not on screen or not sized yet, the offset jumps straight to the
        // target, since an animation would not be seen.
        if (!isShown() || getHeight() == 0) {
            scrollOffset = target;
            return;
        }
        // The animation starts from the present offset, so a seek during a scroll carries on
        // smoothly from where it stopped.
        scrollAnimator = ValueAnimator.ofFloat(scrollOffset, target);
        scrollAnimator.setDuration(300);
        scrollAnimator.addUpdateListener(animation -> {
            scrollOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        scrollAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width change re-wraps every line and moves their tops, so the offset is recomputed
        // from currentLine instead of being kept.
        layoutLines();
        scrollOffset = centerOf(currentLine);
    }

    /** Breaks each line to the view's width and stacks them, lineSpacing apart. */
    private void layoutLines() {
        // Padding is taken off so text wraps within the content area; onDraw translates by the
        // left padding to match.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        float top = 0;
        for (Line line : lines) {
            line.layout = StaticLayout.Builder.obtain(line.text, 0, line.text.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
            line.top = top;
            // Example: heights of 40 and 80 with a spacing of 28 give tops of 0, 68 and 176.
            top += line.layout.getHeight() + lineSpacing;
        }
    }

    private float centerOf(int index) {
        // An index past the end, or lines not yet laid out, gives 0, the top of the content.
        if (index >= lines.size() || lines.get(index).layout == null) {
            return 0;
        }
        Line line = lines.get(index);
        // The centre of the line's whole block, so a wrapped line is centred as a unit.
        return line.top + line.layout.getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checking the first line is enough, because layoutLines gives layouts to all lines or
        // none.
        if (lines.isEmpty() || lines.get(0).layout == null) {
            String empty = getResources().getString(R.string.lyric_empty);
            textPaint.setColor(normalColor);
            float x = (getWidth() - textPaint.measureText(empty)) / 2f;
            // Subtracting the mean of descent and the negative ascent moves the baseline so the
            // glyphs sit centred on the middle of the view.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(empty, x, y, textPaint);
            return;
        }
        // shift maps content to view coordinates: with a height of 800 and a scrollOffset of 1000,
        // a line whose centre is at 1000 is drawn centred at 400, the middle of the view.
        float shift = getHeight() / 2f - scrollOffset;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            float y = line.top + shift;
            // Lines wholly above or below the view are skipped.
            if (y + line.layout.getHeight() < 0 || y > getHeight()) {
                continue;
            }
            // Every layout uses textPaint, so its colour at draw time colours this line.
            textPaint.setColor(i == currentLine ? currentColor : normalColor);
            canvas.save();
            canvas.translate(getPaddingLeft(), y);
            line.layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down is what makes the matching up event arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                // A move under touchSlop on both axes counts as a tap; anything longer reports
                // nothing, as this view has no touch scrolling.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    // performClick sends the click's accessibility event and plays its sound.
                    performClick();
                    Line line = lineAt(event.getY());
                    if (line != null && onPlayerClickListener != null) {
                        onPlayerClickListener.onClick(line.time, line.text);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Behaves exactly like View's performClick; it is overridden only so it pairs with
        // onTouchEvent.
        return super.performClick();
    }

    /** The line drawn at height y of the view, counting the spacing below a line as part of it. */
    private Line lineAt(float y) {
        // Inverse of onDraw's shift: converts the view's y back to a content y.
        float contentY = y - getHeight() / 2f + scrollOffset;
        for (Line line : lines) {
            // The gap below a line counts as part of that line, so a tap between two lines picks
            // the upper one; a tap outside all lines gives null.
            if (line.layout != null && contentY >= line.top && contentY < line.top + line.layout.getHeight() + lineSpacing) {
                return line;
            }
        }
        return null;
    }
}
