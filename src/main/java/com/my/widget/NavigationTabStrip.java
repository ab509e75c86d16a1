/*
 * Keeps two positions: tabIndex, the selected tab that the listener hears about, and
 * stripPosition, a fractional tab position from which the marker and the title colours are drawn.
 * Without a pager a tap sets both at once. With a pager a tap only turns the pager, whose
 * callbacks move stripPosition during a swipe and call select when a page is chosen. When the
 * pager settles, stripPosition snaps back to tabIndex. All drawing and hit testing split the width
 * evenly among the titles.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles with a marker under the active one. Tapping a title selects that tab; when
 * a ViewPager is attached the strip turns the pager to the tapped page and follows the pager as
 * it is swiped. Every change of tab is reported to the OnTabSelectedListener.
 */
public class NavigationTabStrip extends View implements ViewPager.OnPageChangeListener {

    /** How the active tab is marked: a line across the bottom of the tab, or a dot under its title. */
    public enum StripType {
        LINE, POINT
    }

    /** Told the index and title of each tab that becomes active. */
    public interface OnTabSelectedListener {
        void onTabSelected(int index, String title);
    }

    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty at first, so a strip with no titles ignores touches and draws nothing.
     */
    private String[] titles = new String[0];
    private StripType stripType = StripType.LINE;
    private int activeColor = Color.parseColor("#333333");
    private int inactiveColor = Color.parseColor("#949494");
    /**
     * Starts at 0 without a listener call, and changes only through select or setViewPager.
     */
    private int tabIndex;
    /** Where the marker stands, in tabs: 1.5 is half way between the second and third tab. */
    private float stripPosition;
    private ViewPager viewPager;
    /**
     * The last state from onPageScrollStateChanged; onPageSelected uses it to tell a settled page
     * change from one made during a swipe.
     */
    private int pagerScrollState = ViewPager.SCROLL_STATE_IDLE;
    private OnTabSelectedListener onTabSelectedListener;
    /**
     * Fixed in pixels at construction: 2 dp for the line's height, and 2.5 dp for the dot's
     * radius.
     */
    private final float stripThickness;
    private final float pointRadius;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        stripThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        pointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, getResources().getDisplayMetrics());
    }

    public void setTitles(String... titles) {
        // The array itself is stored, so later changes to the caller's array show at the next
        // redraw; tab width is worked out from its length on every draw and touch.
        this.titles = titles;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        titlePaint.setTypeface(typeface);
        invalidate();
    }

    public void setStripType(StripType stripType) {
        this.stripType = stripType;
        invalidate();
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        invalidate();
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        invalidate();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    /**
     * Links the strip to a pager, shows page index as the active tab and turns the pager to it.
     */
    public void setViewPager(ViewPager viewPager, int index) {
        // Detaching from the previous pager first keeps a replaced pager from still moving this
        // strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // tabIndex is set directly, not through select, so the listener is not told about the
        // starting tab.
        tabIndex = index;
        stripPosition = index;
        // If the pager changes page it calls onPageSelected, which finds index already equal to
        // tabIndex and does not call the listener a second time.
        viewPager.setCurrentItem(index, false);
        invalidate();
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Makes tab index the active one; with a pager attached the pager is turned to that page and
     * the strip follows it.
     */
    public void setTabIndex(int index) {
        if (viewPager != null) {
            // The strip itself does not change here; the pager's scroll, select and state
            // callbacks move the marker and select the tab as it turns.
            viewPager.setCurrentItem(index, true);
        } else {
            // Without a pager the marker jumps straight to the tab, with no animation.
            select(index);
            stripPosition = index;
            invalidate();
        }
    }

    private void select(int index) {
        // Selecting the current tab again is ignored, so the listener hears only real changes.
        if (index == tabIndex) {
            return;
        }
        tabIndex = index;
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(index, titles[index]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (titles.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                float tabWidth = (float) getWidth() / titles.length;
                // The tap's x divided by the tab width gives the tab, clamped to a valid index: in
                // a 300 px strip with 3 titles, x = 250 gives tab 2, and x = 310, past the edge,
                // also gives 2.
                int index = Math.max(0, Math.min(titles.length - 1, (int) (event.getX() / tabWidth)));
                // Lets click listeners and accessibility services see the tap.
                performClick();
                setTabIndex(index);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge and positionOffset (0..1) is how far the next page
        // has come in, so page 1 scrolled 30% puts the marker at 1.3.
        stripPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        // During a swipe or settle the marker keeps following onPageScrolled instead of jumping to
        // the new page.
        if (pagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
            stripPosition = position;
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pagerScrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Snapping to tabIndex once idle clears any offset left over from the last scroll
            // callback.
            stripPosition = tabIndex;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / titles.length;
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        // ascent is negative, so subtracting the mean of ascent and descent centres the titles
        // vertically in the view.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < titles.length; i++) {
            // A title takes the active colour as the marker reaches it, fading in over one tab.
            float nearness = 1f - Math.min(1f, Math.abs(i - stripPosition));
            // With the marker at 1.3, tab 1 is blended 70% toward the active colour and tab 2 30%;
            // tabs a whole tab or more away keep the inactive colour.
            titlePaint.setColor(blend(inactiveColor, activeColor, nearness));
            // Each title is centred in its equal share of the width: three tabs on 300 px have
            // centres at 50, 150 and 250.
            canvas.drawText(titles[i], tabWidth * (i + 0.5f), baseline, titlePaint);
        }

        stripPaint.setColor(activeColor);
        float centerX = tabWidth * (stripPosition + 0.5f);
        if (stripType == StripType.POINT) {
            // The dot sits two radii below the text's descent, but never lower than one radius
            // above the bottom edge, so it is not cut off.
            float y = Math.min(getHeight() - pointRadius, baseline + fm.descent + pointRadius * 2);
            canvas.drawCircle(centerX, y, pointRadius, stripPaint);
        } else {
            // The line is one tab wide, centred on the marker and stripThickness tall along the
            // bottom edge, so at 1.3 it covers parts of tabs 1 and 2.
            canvas.drawRect(centerX - tabWidth / 2f, getHeight() - stripThickness, centerX + tabWidth / 2f, getHeight(), stripPaint);
        }
    }

    /**
     * Each ARGB channel moves linearly by fraction and is truncated: a channel going from 200 to
     * 100 at 0.25 gives 175. A fraction of 0 returns from, and 1 returns to.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
