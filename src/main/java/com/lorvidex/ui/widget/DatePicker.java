/*
 * Holds the date and two inclusive day limits in Calendars, all with the time of day zeroed. Every
 * change, whether from init, a new limit or a wheel, takes the same path: it changes mCurrentDate,
 * clamps it into the limits, then rebuilds the wheels' ranges, wrapping and values in
 * updateSpinners. Wheel moves become Calendar arithmetic, so a day or month wheel passing its end
 * carries into the next month or year.
 */
package com.lorvidex.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * A date picker of three wheels, day, month and year, that keeps its date between a minimum and a
 * maximum date. Only the day counts in these limits, not the time: a minimum of now still allows
 * today. Months are zero-based, as in Calendar.
 */
public class DatePicker extends LinearLayout {

    /**
     * Told each time the user moves the date, also while a wheel is still scrolling.
     */
    public interface OnDateChangedListener {

        /**
         * Called with the new date.
         *
         * @param view the picker
         * @param year the year
         * @param monthOfYear the month, 0 for January
         * @param dayOfMonth the day of the month, from 1
         */
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final NumberPicker mDaySpinner;
    private final NumberPicker mMonthSpinner;
    private final NumberPicker mYearSpinner;

    /**
     * Indexed by Calendar month, so the month wheel's values 0 to 11 pick their names from here.
     */
    private final String[] mShortMonths = new DateFormatSymbols().getShortMonths();

    /**
     * The constructor and both setters keep these limits at midnight, so clampCurrentDate compares
     * whole days only.
     */
    private final Calendar mMinDate = Calendar.getInstance();
    private final Calendar mMaxDate = Calendar.getInstance();
    private final Calendar mCurrentDate = Calendar.getInstance();

    /** The wheels whose scroll state is not idle. */
    private final Set<NumberPicker> mScrollingSpinners = new HashSet<NumberPicker>();

    private OnDateChangedListener mOnDateChangedListener;

    /**
     * Creates a picker in code.
     *
     * @param context the context of the Activity
     */
    public DatePicker(Context context) {
        this(context, null);
    }

    /**
     * Creates a picker from an xml layout. It starts on today, between 1 January 1900 and
     * 31 December 2100.
     *
     * @param context the context of the Activity
     * @param attrs the xml attributes
     */
    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The wheels take no keyboard focus, so tapping them never opens the soft keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        // clear() wipes every field, time included, so these limits start at midnight without a
        // clearTime call.
        mMinDate.clear();
        mMinDate.set(1900, Calendar.JANUARY, 1);
        mMaxDate.clear();
        mMaxDate.set(2100, Calendar.DECEMBER, 31);
        clearTime(mCurrentDate);

        mDaySpinner = addSpinner(context);
        mMonthSpinner = addSpinner(context);
        mYearSpinner = addSpinner(context);
        updateSpinners();
    }

    private NumberPicker addSpinner(Context context) {
        NumberPicker spinner = new NumberPicker(context);
        spinner.setOnValueChangedListener(mValueChangeListener);
        spinner.setOnScrollListener(mScrollListener);
        addView(spinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return spinner;
    }

    /**
     * Sets the date and the listener of later changes. The date is brought within the limits;
     * the listener is not told of this date.
     *
     * @param year the year
     * @param monthOfYear the month, 0 for January
     * @param dayOfMonth the day of the month
     * @param onDateChangedListener the listener, or null
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
        // Calendar is lenient by default, so an out-of-range day rolls over before the clamp. For
        // example, day 31 in a 30-day month becomes day 1 of the next month.
        mCurrentDate.set(year, monthOfYear, dayOfMonth);
        clampCurrentDate();
        updateSpinners();
        mOnDateChangedListener = onDateChangedListener;
    }

    /**
     * Sets the earliest date; a date before it moves to it.
     *
     * @param minDate the time in milliseconds; only its day counts
     */
    public void setMinDate(long minDate) {
        mMinDate.setTimeInMillis(minDate);
        clearTime(mMinDate);
        // The clamp follows the new limit, so a date outside it moves at once, and the wheel
        // ranges are rebuilt from the clamped date.
        clampCurrentDate();
        updateSpinners();
    }

    /**
     * Sets the latest date; a date after it moves to it.
     *
     * @param maxDate the time in milliseconds; only its day counts
     */
    public void setMaxDate(long maxDate) {
        mMaxDate.setTimeInMillis(maxDate);
        clearTime(mMaxDate);
        clampCurrentDate();
        updateSpinners();
    }

    /**
     * @return the year of the date
     */
    public int getYear() {
        return mCurrentDate.get(Calendar.YEAR);
    }

    /**
     * @return the month of the date, 0 for January
     */
    public int getMonth() {
        return mCurrentDate.get(Calendar.MONTH);
    }

    /**
     * @return the day of the month of the date
     */
    public int getDayOfMonth() {
        return mCurrentDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Tells whether every wheel has come to rest, so the date shown is the one the user settled
     * on.
     *
     * @return true when no wheel is being dragged or flung
     */
    public boolean isNotScrolling() {
        return mScrollingSpinners.isEmpty();
    }

    /**
     * The wheels keep no state of their own: their inner fields share one id, and the date is
     * set again by whoever shows the picker.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    private final NumberPicker.OnValueChangeListener mValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
            // A year move sets the field directly, while day and month moves go through add. add
            // carries into larger fields and keeps the day within a shorter month: the month wheel
            // moving from a 31st into a 30-day month gives the 30th.
            if (spinner == mYearSpinner) {
                mCurrentDate.set(Calendar.YEAR, newVal);
            } else {
                int field = spinner == mDaySpinner ? Calendar.DAY_OF_MONTH : Calendar.MONTH;
                // A wrapping wheel that passes from its last value to its first moves the date
                // one step on, and back the other way; otherwise it moves by the difference.
                boolean wraps = spinner.getWrapSelectorWheel();
                if (wraps && oldVal == spinner.getMaxValue() && newVal == spinner.getMinValue()) {
                    // Example: a day wheel over 1..30 going from 30 to 1 adds one day and lands on
                    // the 1st of the next month. The difference, -29, would have stayed in the
                    // same month.
                    mCurrentDate.add(field, 1);
                } else if (wraps && oldVal == spinner.getMinValue() && newVal == spinner.getMaxValue()) {
                    mCurrentDate.add(field, -1);
                } else {
                    mCurrentDate.add(field, newVal - oldVal);
                }
            }
            // A year move can land outside the limits. With a minimum of the 15th of March, moving
            // the year wheel from the 10th of January of the next year gives a date before the
            // minimum, which is then set to the minimum.
            clampCurrentDate();
            // Ranges are rebuilt after every move, because a new month changes the day count and
            // reaching a limit's year or month narrows the other wheels.
            updateSpinners();
            if (mOnDateChangedListener != null) {
                mOnDateChangedListener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDayOfMonth());
            }
        }
    };

    private final NumberPicker.OnScrollListener mScrollListener = new NumberPicker.OnScrollListener() {
        @Override
        public void onScrollStateChange(NumberPicker spinner, int scrollState) {
            // A wheel stays in the set from its first non-idle state until it reports idle, so a
            // touch scroll that turns into a fling is counted once.
            if (scrollState == SCROLL_STATE_IDLE) {
                mScrollingSpinners.remove(spinner);
            } else {
                mScrollingSpinners.add(spinner);
            }
        }
    };

    private void clampCurrentDate() {
        // Zeroing the time first makes the before/after tests compare days, since both limits sit
        // at midnight. A minimum set to now at 15:00 becomes today at 00:00, so today is not
        // before it.
        clearTime(mCurrentDate);
        if (mCurrentDate.before(mMinDate)) {
            mCurrentDate.setTimeInMillis(mMinDate.getTimeInMillis());
        } else if (mCurrentDate.after(mMaxDate)) {
            mCurrentDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
    }

    /**
     * Gives each wheel the values the limits allow around the current date; the day and month
     * wheels wrap only when no limit cuts them short.
     */
    private void updateSpinners() {
        boolean minYear = getYear() == mMinDate.get(Calendar.YEAR);
        boolean maxYear = getYear() == mMaxDate.get(Calendar.YEAR);
        // A month matches a limit only inside that limit's year; the same month number in another
        // year keeps the full range.
        boolean minMonth = minYear && getMonth() == mMinDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && getMonth() == mMaxDate.get(Calendar.MONTH);

        int lastDay = mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day wheel wraps only when its range is the whole month. In a 30-day month the full
        // span is 29, so a minimum day of 10 gives 10..30, a span of 20, and no wrap.
        setRange(mDaySpinner, minMonth ? mMinDate.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? mMaxDate.get(Calendar.DAY_OF_MONTH) : lastDay, lastDay - 1);

        // The displayed values must be dropped before the range changes, then cut to the range.
        mMonthSpinner.setDisplayedValues(null);
        setRange(mMonthSpinner, minYear ? mMinDate.get(Calendar.MONTH) : Calendar.JANUARY,
                maxYear ? mMaxDate.get(Calendar.MONTH) : Calendar.DECEMBER, Calendar.DECEMBER);
        // The names are cut to the range so their count matches the wheel's values; for example, a
        // maximum month of 4 gives the first five names.
        mMonthSpinner.setDisplayedValues(Arrays.copyOfRange(mShortMonths, mMonthSpinner.getMinValue(),
                mMonthSpinner.getMaxValue() + 1));

        // A full span of -1 never equals max - min while max is not below min, so the year wheel
        // never wraps.
        setRange(mYearSpinner, mMinDate.get(Calendar.YEAR), mMaxDate.get(Calendar.YEAR), -1);

        // Values are set after the ranges, because NumberPicker clamps a value to its current
        // range.
        mDaySpinner.setValue(getDayOfMonth());
        mMonthSpinner.setValue(getMonth());
        mYearSpinner.setValue(getYear());
    }

    private void setRange(NumberPicker spinner, int min, int max, int fullSpan) {
        spinner.setMinValue(min);
        spinner.setMaxValue(max);
        spinner.setWrapSelectorWheel(max - min == fullSpan);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
