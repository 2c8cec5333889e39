/*
 * Presents a fragment adapter as an endless loop by wrapping it in LoopFragmentPagerAdapter and
 * translating positions both ways. setCurrentItem adds one, while getCurrentItem and the page
 * callbacks map back to source indexes. An internal PageChangeListener stays registered on the
 * base class and forwards translated events to the listener given to setOnPageChangeListener. When
 * scrolling settles on an end copy, the pager jumps without animation to the real page with the
 * same content. onMeasure fits the height to the first child when the height spec is AT_MOST.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class LoopViewPager extends ViewPager {

    private LoopFragmentPagerAdapter adapter;

    /**
     * Listener to track and send events.
     */
    private OnPageChangeListener delegatePageListener;

    /**
     * Listener set on the parent to redirect the events.
     */
    private final OnPageChangeListener pageListener = new PageChangeListener();

    public LoopViewPager(Context context) {
        super(context);

        initialize();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    private void initialize() {
        // Calling super skips the override below, so the internal listener is the one the base
        // pager reports to.
        super.setOnPageChangeListener(pageListener);
    }

    @Override
    public int getCurrentItem() {
        int ret = super.getCurrentItem();

        // Translates the raw pager position to a source index; with no loop adapter, e.g. after a
        // plain setAdapter, it passes through unchanged.
        ret = mapCurrentPosition(ret);

        return ret;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // With no loop adapter every request goes to position 0.
        int mappedItem = 0;
        if (adapter != null) {
            mappedItem = adapter.mapPosition(item);
        }

        super.setCurrentItem(mappedItem, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setFragmentAdapter(FragmentStatePagerAdapter adapter,
            FragmentManager fm) {
        this.adapter = new LoopFragmentPagerAdapter(fm, adapter);

        super.setAdapter(this.adapter);
        // Source item 0 maps to pager position 1, the first real page, so the view starts past the
        // leading copy.
        setCurrentItem(0, false);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Only the delegate is stored; the internal listener stays registered and passes
        // translated events on.
        delegatePageListener = listener;
    }

    private int mapCurrentPosition(int position) {
        if (adapter != null) {
            position = adapter.mapSourcePosition(position);
        }

        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredMode = MeasureSpec.getMode(heightMeasureSpec);

        // Allow the view to adjust the height of one of the fragments
        boolean allowHeightAdjustment = measuredMode == MeasureSpec.AT_MOST;
        // The height is only adjusted when the parent allows up to a maximum; an EXACTLY spec
        // keeps the first measurement.
        if (allowHeightAdjustment) {

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            int widthSpec = MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY);
            if (getChildCount() > 0) {
                // The first child in view order sets the height; with no children the height from
                // the first measurement is kept.
                View child = getChildAt(0);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(height,
                        MeasureSpec.AT_MOST);

                child.measure(widthSpec, childHeightSpec);

                height = child.getMeasuredHeight();
            }

            // Measure again with the correct height
            int finalHeightSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
            // The second pass fixes the pager to the width measured first and to the child's
            // height.
            super.onMeasure(widthSpec, finalHeightSpec);
        }
    }

    private class PageChangeListener implements OnPageChangeListener {

        /**
         * Starts at -1 so the first scroll callback can't count as a settled position.
         */
        private float currOffset = -1;

        @Override
        public void onPageSelected(int position) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(mapCurrentPosition(position));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            int pos = position;
            if (adapter != null) {
                pos = mapCurrentPosition(position);

                // Jump from an extra page to the real one once scrolling settled
                if (positionOffset == 0 && currOffset == 0
                        && (position == 0 || position == adapter.getCount() - 1)) {
                    // Example with 3 items: settling on raw position 4 maps to source 0, and
                    // setCurrentItem(0) moves to raw position 1; raw position 0 maps to 2 and
                    // moves to raw position 3.
                    LoopViewPager.this.setCurrentItem(pos, false);
                }
            }

            currOffset = positionOffset;

            if (delegatePageListener != null) {
                if (adapter == null || pos != adapter.getSourceCount() - 1) {
                    delegatePageListener.onPageScrolled(pos, positionOffset,
                            positionOffsetPixels);
                } else {
                    // Scrolling from the last source page toward the copy of the first is reported
                    // without a fractional offset. Example with 3 items: raw 3 with offset 0.7 is
                    // reported as page 0 with offset 0, and offset 0.3 as page 2 with offset 0.
                    if (positionOffset > 0.5) {
                        // Act like the first one
                        delegatePageListener.onPageScrolled(0, 0, 0);
                    } else {
                        // Still the last
                        delegatePageListener.onPageScrolled(pos, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (adapter != null) {
                // The base class's getCurrentItem is needed here because the override returns a
                // mapped index, not the raw pager position.
                final int position = LoopViewPager.super.getCurrentItem();
                int pos = mapCurrentPosition(position);

                // State 0 is ViewPager's idle state, so the jump off an end copy also happens when
                // scrolling stops without a zero-offset scroll callback.
                if (state == 0
                        && (position == 0 || position == adapter.getCount() - 1)) {
                    LoopViewPager.this.setCurrentItem(pos, false);
                }
            }

            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

    }
}
