// Stand-in for BGABanner (cn.bingoogolapple.bgabanner, not served): a ViewPager of image pages, one per
// model, each filled by the adapter when it is made, turning by itself every few seconds in an endless loop, with a row of
// dots for the page shown and item clicks handed to the delegate, as the library does.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A self-turning picture banner. setData copies the models, draws one dot per model (none for
 * fewer than two) and sets an adapter that offers 10000 pages when there are two or more models.
 * It starts near the middle on a page that maps to model 0: for 3 models, 5000 - 5000 % 3 = 4998,
 * and 4998 % 3 = 0. While the banner is attached, it moves one page every 3000 ms, and a touch
 * pauses it until release.
 */
public class BGABanner extends RelativeLayout {

    /** Fills the view of one page with its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    /** Told when the user taps a page. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    private static final int AUTO_PLAY_INTERVAL = 3000;
    /** Pages the endless adapter offers; the real page is this modulo the number of models. */
    private static final int LOOP_COUNT = 10000;

    private final ViewPager viewPager;
    private final LinearLayout pointContainer;
    private List<?> models = new ArrayList<>();
    private Adapter adapter;
    private Delegate delegate;
    private boolean attached;

    public BGABanner(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to RelativeLayout. Unlike the library, this stub reads no banner_
     * attributes (interval, dots, tips), so those XML settings have no effect.
     */
    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER);
        LayoutParams pointParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.bottomMargin = (int) (8 * density);
        addView(pointContainer, pointParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchPoint(position);
            }
        });
    }

    /** One ImageView page per model; tips are the pages' captions, which this banner does not show. */
    public void setData(List<? extends Object> models, List<String> tips) {
        // The tips are ignored, whereas the library shows them as captions.
        this.models = new ArrayList<>(models);
        initPoints();
        viewPager.setAdapter(new PageAdapter());
        int start = models.size() > 1 ? LOOP_COUNT / 2 - (LOOP_COUNT / 2) % models.size() : 0;
        viewPager.setCurrentItem(start, false);
        switchPoint(start);
        restartAutoPlay();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private void initPoints() {
        pointContainer.removeAllViews();
        if (models.size() < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        for (int i = 0; i < models.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            pointContainer.addView(point, params);
        }
    }

    private void switchPoint(int position) {
        if (models.isEmpty()) {
            return;
        }
        int current = position % models.size();
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            pointContainer.getChildAt(i).setBackground(dot);
        }
    }

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1 && attached) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    private void restartAutoPlay() {
        removeCallbacks(autoPlayTask);
        if (models.size() > 1 && attached) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Holding a page stops the turning; letting go starts it again.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size() > 1 ? LOOP_COUNT : models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int real = position % models.size();
            final ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, page, models.get(real), real);
                    }
                }
            });
            if (adapter != null) {
                adapter.fillBannerItem(BGABanner.this, page, models.get(real), real);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
