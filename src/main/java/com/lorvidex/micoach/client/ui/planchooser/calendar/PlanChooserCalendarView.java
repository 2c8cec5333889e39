/*
 * A LinearLayout that shows a month-by-month calendar in a ViewPager. initialize inflates the
 * layout and builds a CalendarViewPagerAdapter from the data adapter and the begin and end bounds.
 * It wires the previous and next buttons to a NextPrevButtonsHandler, which also listens for page
 * changes so it can resize the pager to the month's row count and refix grid selection. The view
 * passes itself to the pager adapter as a CalendarViewClickListener; its onClick resets the look
 * of every loaded day cell and then forwards the click to the listener set with
 * setOnItemClickListener.
 */
package com.lorvidex.micoach.client.ui.planchooser.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.planchooser.CalendarData;

import java.util.List;

/**
 * This class is used within plan chooser for displaying information in calendar
 * 
 */
public class PlanChooserCalendarView extends LinearLayout implements CalendarViewClickListener {

    /**
     * Stays null until initialize runs; onClick checks for that before touching any page.
     */
    private ViewPager pager;

    /**
     * Optional; while it is null, day clicks only reset the cell styling.
     */
    private CalendarViewClickListener clickListener;

    /**
     * The constructors only call super; the calendar content is built later by initialize.
     */
    public PlanChooserCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlanChooserCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanChooserCalendarView(Context context) {
        super(context);
    }

    /**
     * Initializes view, gets required data via given adapter interface
     * 
     * @param adapter user-defined adapter which will be used to acquire all required data to be displayed
     * @param begin initial (minimum) month-year to be displayed on view, may be null
     * @param end final (maximum) month-year to be displayed on view, may be null
     */
    public void initialize(PlanChooserCalendarViewAdapter adapter, PlanChooserCalendarPlansAdapter.HashMapItem begin,
            PlanChooserCalendarPlansAdapter.HashMapItem end) {
        // With attachToRoot false, inflate returns the inflated layout itself, so the lookups
        // below search it; it joins this view only at addView further down.
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.planchooser_calendar_view, this, false);
        pager = ((ViewPager) rootView.findViewById(R.id.planchooser_calendar_viewpager));
        // A missing bound is passed as Integer.MAX_VALUE for the begin month and year and
        // Integer.MIN_VALUE for the end ones; the pager adapter decides which months those values
        // yield.
        CalendarViewPagerAdapter pagerAdapter = new CalendarViewPagerAdapter(getContext(), this, adapter, begin != null
                ? begin.getMonth() : Integer.MAX_VALUE, begin != null ? begin.getYear() : Integer.MAX_VALUE,
                end != null ? end.getMonth() : Integer.MIN_VALUE, end != null ? end.getYear() : Integer.MIN_VALUE);
        pager.setAdapter(pagerAdapter);
        // Opens on the page index the pager adapter reports for the current month.
        pager.setCurrentItem(pagerAdapter.getCurrentMonthIndex());
        // bind buttons
        View nextMonthBtn = rootView.findViewById(R.id.nextMonthSelector);
        View prevMonthBtn = rootView.findViewById(R.id.prevMonthSelector);

        // Built after setCurrentItem, so its constructor reads the starting page when it sets the
        // first button visibility; it also registers itself as the pager's page-change listener.
        NextPrevButtonsHandler prevNextHandler = new NextPrevButtonsHandler(pager, pagerAdapter, prevMonthBtn,
                nextMonthBtn);
        nextMonthBtn.setOnClickListener(prevNextHandler);
        prevMonthBtn.setOnClickListener(prevNextHandler);

        addView(rootView);
        
        // Row counts arrive per page position, and only the page on screen changes the pager
        // height; a six-row month prepared off screen leaves a five-row month on display at its
        // own height.
        pagerAdapter.setHeightChangeListener(new CalendarViewPagerAdapter.HeightChangeListener() {
            @Override
            public void onRowsNumberChange(int rowsNumber, int pos) {
                if (pos == pager.getCurrentItem()) { // we're changing height of view only with corresponding month item (because months are sliding horizontally)
                    pager.getLayoutParams().height = CalendarViewDimensions.getCalendarViewHeight(getContext(), rowsNumber);
                }
            }
        });

    }

    /**
     * Handles button clicks, page changes on next/prev buttons click as well as changing the height of view to fit the
     * data properly, fix grid selection.
     * 
     */
    private class NextPrevButtonsHandler implements OnClickListener, ViewPager.OnPageChangeListener {

        /**
         * Refers to the same ViewPager as the outer field and is handed in by initialize.
         */
        private final ViewPager pager;

        private final CalendarViewPagerAdapter adapter;
        private final View prevMonthBtn;
        private final View nextMonthBtn;

        public NextPrevButtonsHandler(ViewPager viewPager, CalendarViewPagerAdapter adapter, View prevMonthBtn,
                View nextMonthBtn) {
            super();
            this.pager = viewPager;
            this.adapter = adapter;
            this.prevMonthBtn = prevMonthBtn;
            this.nextMonthBtn = nextMonthBtn;

            this.pager.setOnPageChangeListener(this);
            int current = pager.getCurrentItem();
            // Page 0 hides the previous button and the last page hides the next one; with a single
            // page both are hidden.
            prevMonthBtn.setVisibility(current > 0 ? VISIBLE : INVISIBLE);
            nextMonthBtn.setVisibility(current >= adapter.getCount() - 1 ? INVISIBLE : VISIBLE);

        }

        /**
         * Fix the selection of all selected grids(first item)
         * 
         * @param viewIn view where to look for grid to be fixed
         */
        private void fixGridSelection(View viewIn) {
            if (viewIn != null) {
                // The grid is looked up by its String tag here, while onClick finds it by id.
                GridView gridView = (GridView) viewIn.findViewWithTag("calendarGridView");
                ListAdapter tmpAdapter = gridView.getAdapter();
                if (tmpAdapter instanceof CalendarViewPagerAdapter.CalendarGridAdapter) {
                    CalendarViewPagerAdapter.CalendarGridAdapter calAdapter = (CalendarViewPagerAdapter.CalendarGridAdapter) tmpAdapter;
                    int size = gridView.getChildCount();
                    // Only the grid's current child views are visited, so fixSelection receives
                    // child positions, not every adapter position.
                    for (int i = 0; i < size; i++) {
                        calAdapter.fixSelection(i, gridView);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Both buttons share this handler, so the view id tells the two directions apart.
            switch (v.getId()) {
            case R.id.prevMonthSelector:
                int c = pager.getCurrentItem();
                if (c != 0) {
                    c--;
                    pager.setCurrentItem(c);
                    // Pages are found by a tag equal to their position; if no page carries that
                    // tag, null is returned and fixGridSelection does nothing.
                    View viewIn = pager.findViewWithTag(c);
                    fixGridSelection(viewIn);
                }

                break;

            case R.id.nextMonthSelector:
                int current = pager.getCurrentItem();
                int max = adapter.getCount() - 1;
                // At the last page a click on next does nothing, which keeps the index within
                // getCount() - 1.
                if (current != max) {
                    current++;
                    pager.setCurrentItem(current);
                    View viewIn = pager.findViewWithTag(current);
                    fixGridSelection(viewIn);
                }

                break;

            default:
                break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // This runs for swipes as well as for setCurrentItem calls; for example, with 12
            // pages, selecting position 11 hides next and shows previous.
            int max = adapter.getCount();
            nextMonthBtn.setVisibility(pos < max - 1 ? VISIBLE : INVISIBLE);
            prevMonthBtn.setVisibility(pos <= 0 ? INVISIBLE : VISIBLE);
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            params.height = CalendarViewDimensions.getCalendarViewHeight(getContext(), adapter.getRowsNumber(pos));
            // Setting the params again makes the pager lay itself out with the new height.
            pager.setLayoutParams(params);
            fixGridSelection(pager.findViewWithTag(pos));
        }

    }

    /**
     * Setter for custom click listener. If is set - will be executed in {@link #onClick(int, int, int, List)} method)
     * 
     * @param listener listener which has to be executed
     */
    public void setOnItemClickListener(CalendarViewClickListener listener) {
        // Passing null stops clicks from being forwarded.
        this.clickListener = listener;
    }

    /**
     * Step 1 restyles every cell in each loaded page, not only the page on screen, so no earlier
     * selection look survives on a neighbouring month.
     */
    @Override
    public void onClick(int year, int month, int day, List<Object> items) {
        // 1. Deselect old, select new
        if (pager != null) {
            // The ViewPager's children are only the pages it has created, usually the current page
            // and its neighbours, not every month.
            int size = pager.getChildCount();
            CalendarData data;
            int backGroundRes;
            int textColorId;
            for (int pageIndex = 0; pageIndex < size; pageIndex++) {
                View v = pager.getChildAt(pageIndex);

                GridView calendarGridView = (GridView) v.findViewById(R.id.calendarGridView);

                if (calendarGridView != null) {
                    int gridSize = calendarGridView.getChildCount();
                    for (int gridItemIndex = 0; gridItemIndex < gridSize; gridItemIndex++) {
                        View gridItem = calendarGridView.getChildAt(gridItemIndex);
                        // The child index is used directly as the adapter position when fetching
                        // the day's CalendarData.
                        data = (CalendarData) calendarGridView.getAdapter().getItem(gridItemIndex);
                        // Today keeps the normal background with the current-day text colour; days
                        // of the neighbouring months get the other-month background; today shown
                        // inside a neighbouring month's days gets that background with the
                        // current-day colour; any other day gets the normal background and black
                        // text.
                        if (data.getType() == CalendarData.CalendarDayType.CURRENT_DAY) {
                            backGroundRes = R.drawable.calendar_border_item_background;
                            textColorId = R.color.planchooser_current_day_text_color;
                        } else if (data.getType() == CalendarData.CalendarDayType.NEXT_MONTH
                                || data.getType() == CalendarData.CalendarDayType.PREVIOUS_MONTH) {
                            backGroundRes = R.drawable.calendar_border_previus_other_month_item;
                            textColorId = R.color.planchooser_prev_next_month_text_color;
                        } else if (data.getType() == CalendarData.CalendarDayType.CURRENT_DAY_IN_PREV_NEXT_MONTH) {
                            backGroundRes = R.drawable.calendar_border_previus_other_month_item;
                            textColorId = R.color.planchooser_current_day_text_color;
                        } else {
                            backGroundRes = R.drawable.calendar_border_item_background;
                            textColorId = R.color.black;
                        }
                        // Clears the pressed state before the default background and colour are
                        // applied.
                        gridItem.setPressed(false);
                        ((TextView) gridItem.findViewById(R.id.dayTxt)).setTextColor(v.getResources().getColor(
                                textColorId));
                        gridItem.setBackgroundResource(backGroundRes);

                        // restore icons
                        ViewGroup viewGroup = (ViewGroup) gridItem.findViewById(R.id.calendar_icons_placeholder);
                        // Each child of the placeholder is a group; only groups holding exactly
                        // one ImageView get their image reset, using the Integer resource id kept
                        // in that image's tag.
                        int vgChilds = viewGroup.getChildCount();
                        for (int i = 0; i < vgChilds; i++) {
                            ViewGroup tmpViewGroup = (ViewGroup) viewGroup.getChildAt(i);
                            if (tmpViewGroup.getChildCount() == 1) {
                                ImageView img = (ImageView) tmpViewGroup.getChildAt(0);
                                img.setImageResource((Integer) img.getTag());
                            }
                        }
                    }
                }
            }
        }

        // 2. Call main click handler which has to be set with setOnItemClickListener(..) method
        if (clickListener != null) {
            // Runs after the reset, so the outer listener is called once the grid is back in its
            // default look.
            clickListener.onClick(year, month, day, items);
        }
    }

}
