/*
 * Shows a list of items as swipeable pages: setPages stores a holder creator and the list, and the
 * inner adapter asks the creator for a holder for each page, creating and binding its view when
 * the pager needs it. A row of dots over the bottom edge has one dot for each item;
 * notifyDataSetChanged and setPageIndicator rebuild it, and each page selection repaints it. Dots
 * appear only after setPageIndicator has supplied drawables. startTurning posts a task on the
 * view's own queue that advances one page per interval and reposts itself, wrapping to the first
 * page when looping is on and otherwise stopping at the last page.
 */
package com.calriria.uniplugin_advertisingpage.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calriria.uniplugin_advertisingpage.convenientbanner.holder.CBViewHolderCreator;
import com.calriria.uniplugin_advertisingpage.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager showing one page per list item, with a row of indicator dots over its bottom edge.
 * It can turn to the next page on a timer.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * The only value; setPageIndicatorAlign centres the dot row horizontally whatever it is given.
     */
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorRow;
    /**
     * Starts empty so the adapter and timer see zero pages before setPages, which then stores the
     * caller's list itself, so later changes to that list show after notifyDataSetChanged.
     */
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator<T> holderCreator;
    /**
     * Two drawable ids, current then other; null until setPageIndicator, and while null
     * buildIndicator adds no dots.
     */
    private int[] indicatorIds;
    /**
     * Optional outside listener; the pager's own listener forwards each event to it.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private boolean canLoop = true;
    /**
     * Interval in ms, set by startTurning and reused by turnTask each time it reposts.
     */
    private long turningTime;

    /**
     * Moves one page on and posts itself again. With 3 items on page 2, next is 3, past the end:
     * with looping it becomes 0, and without it the task returns without reposting, so turning
     * ends until startTurning is called again.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next >= data.size()) {
                if (!canLoop) {
                    return;
                }
                next = 0;
            }
            viewPager.setCurrentItem(next);
            postDelayed(turnTask, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BannerAdapter());
        // The banner keeps the pager's listener for itself so the dots are repainted before the
        // outside listener hears of a selection.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Added first, so the pager is child 0 and the dot row child 1; code that reads the
        // banner's children by index relies on this order.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorRow = new LinearLayout(context);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.addRule(ALIGN_PARENT_BOTTOM);
        // dp converts to pixels for the screen density.
        rowParams.bottomMargin = dp(24);
        addView(indicatorRow, rowParams);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<T> holderCreator, List<T> data) {
        this.holderCreator = holderCreator;
        this.data = data;
        // Refreshes the pages and rebuilds the dots for the new list.
        notifyDataSetChanged();
        return this;
    }

    /** The first drawable marks the current page's dot, the second every other dot. */
    public ConvenientBanner<T> setPageIndicator(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams rowParams = (LayoutParams) indicatorRow.getLayoutParams();
        // The rule is added for every align value.
        rowParams.addRule(CENTER_HORIZONTAL);
        indicatorRow.setLayoutParams(rowParams);
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
        return this;
    }

    /** Without loop, turning stops at the last page. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public ConvenientBanner<T> startTurning(long turningTime) {
        // Removes any pending turn first, so repeated calls never leave two tasks running.
        stopTurning();
        this.turningTime = turningTime;
        postDelayed(turnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(turnTask);
    }

    /** Pages and dots follow the list's current content. */
    public void notifyDataSetChanged() {
        viewPager.getAdapter().notifyDataSetChanged();
        buildIndicator();
    }

    private void buildIndicator() {
        // Cleared first so a rebuild never adds a second set of dots.
        indicatorRow.removeAllViews();
        if (indicatorIds == null) {
            return;
        }
        // One dot for each item; their drawables are set in updateIndicator.
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(4), 0, dp(4), 0);
            indicatorRow.addView(dot);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        // The dot at the current item gets the first drawable, all others the second; with 3 items
        // on page 1 the dots read off, on, off.
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < indicatorRow.getChildCount(); i++) {
            ((ImageView) indicatorRow.getChildAt(i)).setImageResource(indicatorIds[i == current ? 0 : 1]);
        }
    }

    private int dp(int dp) {
        // Rounded to the nearest pixel; at density 2.0, dp(24) gives 48 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh holder; its view joins the container before UpdateUI binds
            // the item at this position.
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(container.getContext());
            container.addView(view);
            holder.UpdateUI(container.getContext(), position, data.get(position));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the whole check.
            return view == object;
        }
    }
}
