/*
 * Supplies one page per month, from a minimum to a maximum month, to a ViewPager. Each page has a
 * day-name header, a month title and a day grid backed by CalendarGridAdapter. That adapter's
 * calculateData pads the month with previous-month and next-month days to 35 or 42 cells and
 * writes the shared fullDaysCount, which instantiateItem reads at once to record the page's rows
 * and notify HeightChangeListener. A tap reports the date and its items from
 * PlanChooserCalendarViewAdapter to CalendarViewClickListener and stores it in selectedDate, which
 * every page's grid consults when styling cells.
 */
package com.lorvidex.micoach.client.ui.planchooser.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.planchooser.CalendarData;
import com.lorvidex.micoach.client.ui.planchooser.CalendarData.CalendarDayType;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.client.util.DateUtils.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class CalendarViewPagerAdapter extends PagerAdapter {
    /**
     * Called each time a page is built, with that page's row count (5 or 6) and its pager
     * position.
     */
    public interface HeightChangeListener {
        void onRowsNumberChange(int rowsNumber, int pageNumber);
    }

    /**
     * Bound to one page's grid adapter. A tap reports the date, restyles the tapped cell as
     * selected at once, then stores the date and rebinds the grid.
     */
    private class GridViewClickHandler implements OnItemClickListener {
        private final CalendarGridAdapter gridAdapter;

        public GridViewClickHandler(final CalendarGridAdapter gridAdapter) {
            this.gridAdapter = gridAdapter;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Without a click listener, a tap does nothing at all, not even the visual selection.
            if ((gridAdapter != null) && (clickListener != null)) {
                CalendarData gridItem = (CalendarData) gridAdapter.getItem(position);
                int y = gridItem.getYear();
                int m = gridItem.getMonth();
                int d = gridItem.getDay();
                // The tapped cell may be a padding day, so its own year and month are used rather
                // than the page's.
                clickListener.onClick(y, m, d, adapter.getItems(y, m, d));

                // mark day as pressed to make it appear selected
                view.setPressed(true);

                ((TextView) view.findViewById(R.id.dayTxt)).setTextColor(view.getResources().getColor(R.color.white));
                view.setBackgroundResource(R.drawable.calendar_border_selected_item_background);

                // Switches the cell's icons to their white variants so they stay visible on the
                // selected background.
                fixInitImageId((ViewGroup) view.findViewById(R.id.calendar_icons_placeholder));

                // Storing the date before notifyDataSetChanged means the rebind resets the text
                // color and background of every cell in this grid and draws the tapped one through
                // the selected branch of getView.
                selectedDate = gridItem;
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cached child views of a day cell, kept as the cell's tag so that recycled cells skip the
     * lookups.
     */
    private static class CalendarViewHolder {
        TextView dayTxt;

        LinearLayout iconsPlaceholder;
    }

    /**
     * Supplies one month's cells. The list is built once in the constructor and is not rebuilt
     * afterwards.
     */
    class CalendarGridAdapter extends BaseAdapter {
        private ArrayList<CalendarData> calendarData;

        public CalendarGridAdapter(final int month, final int year) {
            calculateData(month, year);
        }

        @Override
        public int getCount() {
            return calendarData.size();
        }

        @Override
        public Object getItem(final int index) {
            return calendarData.get(index);
        }

        @Override
        public long getItemId(final int index) {
            return index;
        }

        /**
         * Inflates one icon. The tag keeps the original drawable id, so fixInitImageId can still
         * map it to the white variant later. With fixImgId, the cardio and sf icons, plain or
         * green, are shown white; any other id is shown unchanged.
         */
        private View createIcon(final ViewGroup parent, int resId, boolean fixImgId) {
            View view = LayoutInflater.from(context).inflate(R.layout.planchooser_calendar_icon, parent, false);
            ImageView img = (ImageView) view.findViewById(R.id.planchooser_calendar_icon_img);
            img.setTag(Integer.valueOf(resId));
            if (fixImgId) {
                // use the white icon variant on the selected background
                switch (resId) {
                    case R.drawable.icon_cardio:
                    case R.drawable.icon_cardio_green:
                        resId = R.drawable.icon_cardio_white;
                        break;
                    case R.drawable.icon_sf:
                    case R.drawable.icon_sf_green:
                        resId = R.drawable.icon_sf_white;
                        break;
                    default:
                        break;
                }
            }
            img.setImageResource(resId);

            return view;
        }

        /**
         * Restyles an already laid-out cell with the same rules as getView, adding the selected
         * look and white icons when its date equals selectedDate. Position is used as a child
         * index, which matches the adapter position only while the first visible cell is position
         * 0.
         */
        public void fixSelection(final int position, final GridView gridView) {
            CalendarData data = (CalendarData) getItem(position);

            boolean selectedItem = (selectedDate != null) && checkSelectedDate(data, selectedDate);
            View view = gridView.getChildAt(position);
            Resources res = gridView.getResources();
            int colorId;
            int backgroundDrawableId;

            // get text color and background drawable
            if (data.getType() == CalendarDayType.CURRENT_DAY) {
                colorId = R.color.planchooser_current_day_text_color;
                backgroundDrawableId = R.drawable.calendar_border_item_background;
            } else if ((data.getType() == CalendarDayType.NEXT_MONTH) || (data.getType() == CalendarDayType.PREVIOUS_MONTH)) {
                backgroundDrawableId = R.drawable.calendar_border_previus_other_month_item;
                colorId = R.color.planchooser_prev_next_month_text_color;
            } else if (data.getType() == CalendarDayType.CURRENT_DAY_IN_PREV_NEXT_MONTH) {
                colorId = R.color.planchooser_current_day_text_color;
                backgroundDrawableId = R.drawable.calendar_border_previus_other_month_item;
            } else {
                colorId = R.color.black;
                backgroundDrawableId = R.drawable.calendar_border_item_background;
            }

            // selected item ?
            if (selectedItem) {
                colorId = R.color.white;
                backgroundDrawableId = R.drawable.calendar_border_selected_item_background;

                // mark day as pressed to make it appear selected
                view.setPressed(true);

                // and also as selected
                view.setSelected(true);

                fixInitImageId((ViewGroup) view.findViewById(R.id.calendar_icons_placeholder));
            }

            // fix text color and background color and there is nothing else to be fixed
            ((TextView) view.findViewById(R.id.dayTxt)).setTextColor(res.getColor(colorId));
            view.setBackgroundResource(backgroundDrawableId);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Stays null when no PlanChooserCalendarViewAdapter was given, and then the cell shows
            // no icons.
            List<Integer> icons = null;
            CalendarData data = (CalendarData) getItem(position);
            // Matching is by year, month and day, so a padding day with the selected date also
            // shows as selected.
            boolean selectedItem = (selectedDate != null) && checkSelectedDate(data, selectedDate);

            if (adapter != null) {
                icons = adapter.getIcons(data.getYear(), data.getMonth(), data.getDay());
            }

            int layoutId = R.layout.planchooser_calendar_item;
            View view = convertView;

            // a ViewHolder object is stored as a tag to the view
            CalendarViewHolder viewHolder;

            // create a new ViewHolder
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

                viewHolder = new CalendarViewHolder();
                viewHolder.dayTxt = (TextView) view.findViewById(R.id.dayTxt);
                viewHolder.iconsPlaceholder = (LinearLayout) view.findViewById(R.id.calendar_icons_placeholder);

                view.setTag(viewHolder);
            } else {
                // recycle existing view
                viewHolder = (CalendarViewHolder) view.getTag();
            }

            Resources res = parent.getResources();
            int gridWidth = CalendarViewDimensions.getGridWidth(res);
            int itemWidth = CalendarViewDimensions.getItemSize(gridWidth);
            int colorId;
            int backgroudDrawableId;
            viewHolder.dayTxt.setText(data.getDayName());

            // A recycled cell still holds the previous date's icons, so they are cleared first;
            // while this date is selected, the new icons are created white.
            viewHolder.iconsPlaceholder.removeAllViews();
            if (icons != null) {
                for (Integer resId : icons) {
                    viewHolder.iconsPlaceholder.addView(createIcon(parent, resId, selectedItem));
                }
            }

            // Height is set to the cell width to keep cells square; for example, a 720 px grid
            // gives 102 px cells.
            view.getLayoutParams().height = itemWidth;

            if (data.getType() == CalendarDayType.CURRENT_DAY) {
                colorId = R.color.planchooser_current_day_text_color;
                backgroudDrawableId = R.drawable.calendar_border_item_background;
            } else if ((data.getType() == CalendarDayType.NEXT_MONTH)
                    || (data.getType() == CalendarDayType.PREVIOUS_MONTH)) {
                backgroudDrawableId = R.drawable.calendar_border_previus_other_month_item;
                colorId = R.color.planchooser_prev_next_month_text_color;
            } else if (data.getType() == CalendarDayType.CURRENT_DAY_IN_PREV_NEXT_MONTH) {
                colorId = R.color.planchooser_current_day_text_color;
                backgroudDrawableId = R.drawable.calendar_border_previus_other_month_item;
            } else {
                colorId = R.color.black;
                backgroudDrawableId = R.drawable.calendar_border_item_background;
            }

            if (selectedItem) {
                colorId = R.color.white;
                backgroudDrawableId = R.drawable.calendar_border_selected_item_background;

                 // mark day as pressed to make it appear selected
                 view.setPressed(true);

                 // and also as selected
                 view.setSelected(true);
            }

            viewHolder.dayTxt.setTextColor(res.getColor(colorId));
            view.setBackgroundResource(backgroudDrawableId);
            view.getLayoutParams().width = itemWidth;

            return view;
        }

        /**
         * Month is zero-based, as in Calendar. The list holds leading previous-month days, every
         * day of the month, then next-month days until it reaches 35 cells, or 42 when the first
         * two parts exceed 35.
         */
        private void calculateData(final int month, final int year) {
            calendarData = new ArrayList<CalendarData>();
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.set(year, month, 1);

            // get index of first day in week
            int firstDayOfMonth = selectedCalendar.get(Calendar.DAY_OF_WEEK);
            // Leading cells are the offset of the month's first weekday from the first day of the
            // week, wrapped into 0..6. A Wednesday (4) start with Monday (2) weeks gives 2; a
            // Sunday (1) start gives -1, which wraps to 6.
            int previusMonthDays = firstDayOfMonth - firstDayOfWeek;

            if (previusMonthDays < 0) {
                previusMonthDays += 7;
            }

            // previous month
            Calendar calendar = Calendar.getInstance();
            // For January, month - 1 is -1, which a lenient Calendar rolls to December of the year
            // before, so its length is still correct.
            calendar.set(year, month - 1, 1);

            // One past the previous month's last day, used as an exclusive loop bound.
            int previousMonthDaysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1;
            int m;
            int y;

            // The year and month written into the leading cells wrap from January back to December
            // of the prior year.
            if (month == 0) {
                y = year - 1;
                m = 11;
            } else {
                y = year;
                m = month - 1;
            }

            // With a 30-day previous month and 2 leading cells, the bound is 31 and i takes 29 and
            // 30.
            for (int i = previousMonthDaysCount - previusMonthDays; i < previousMonthDaysCount; i++) {
                CalendarData day = new CalendarData(y, m, i, String.valueOf(i), CalendarDayType.PREVIOUS_MONTH);

                // Today can appear as a padding day, so it gets its own type there.
                if ((day.getDay() == currentDay) && (day.getMonth() == currentMonth) && (day.getYear() == currentYear)) {
                    day = new CalendarData(y, m, i, String.valueOf(i), CalendarDayType.CURRENT_DAY_IN_PREV_NEXT_MONTH);
                }
                calendarData.add(day);
            }

            // current month
            for (int i = 1; i < (selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1); i++) {
                CalendarDayType type = CalendarDayType.CURRENT_MONTH;

                if ((i == currentDay) && (month == currentMonth) && (year == currentYear)) {
                    type = CalendarDayType.CURRENT_DAY;
                }

                CalendarData day = new CalendarData(year, month, i, String.valueOf(i), type);
                calendarData.add(day);
            }

            // next month
            int currentDaysInGrid = calendarData.size();
            fullDaysCount = CalendarViewDimensions.FULL_ITEMS_COUNT;

            if (currentDaysInGrid > CalendarViewDimensions.FULL_ITEMS_COUNT) {
                fullDaysCount += CalendarViewDimensions.DAYS_OF_WEEK;
            }

            if (month == 11) {
                y = year + 1;
                m = 0;
            } else {
                y = year;
                m = month + 1;
            }

            // i is the next month's day number and j is the running cell count.
            for (int i = 1, j = currentDaysInGrid; j < fullDaysCount; i++, j++) {
                CalendarData day = new CalendarData(y, m, i, String.valueOf(i), CalendarDayType.NEXT_MONTH);

                if ((day.getDay() == currentDay) && (day.getMonth() == currentMonth) && (day.getYear() == currentYear)) {
                    day = new CalendarData(y, m, i, String.valueOf(i), CalendarDayType.CURRENT_DAY_IN_PREV_NEXT_MONTH);
                }

                calendarData.add(day);
            }
        }
    }

    private final Context context;

    /**
     * Filled in init and used as the header row of every page.
     */
    private String[] dayNames = new String[CalendarViewDimensions.DAYS_OF_WEEK];

    private String[] monthNames;

    /**
     * Today's date, read once in init; the month is zero-based.
     */
    private int currentYear;

    private int currentMonth;

    private int currentDay;

    /**
     * Compared with Calendar.DAY_OF_WEEK values in calculateData to count the leading cells.
     */
    private int firstDayOfWeek;

    /**
     * Row count per pager position, recorded when each page is built; positions not yet built
     * return 0.
     */
    private SparseIntArray rows = new SparseIntArray();

    /**
     * Cell count of the month most recently computed by calculateData, shared across all pages.
     */
    private int fullDaysCount;

    /**
     * Pager position of today's month, counted from the minimum month.
     */
    private int currentMonthPos;

    private int count;

    private HeightChangeListener heightChangeListener;

    /**
     * Last tapped day, shared by every page's grid; null until the first tap.
     */
    private CalendarData selectedDate;

    /**
     * Zero-based bounds of the pager range. Integer.MAX_VALUE for minMonth or minYear, or
     * Integer.MIN_VALUE for maxMonth, marks a bound as unset, and init fills it in.
     */
    private int minMonth;

    private int minYear;

    private int maxMonth;

    private int maxYear;

    private final CalendarViewClickListener clickListener;

    private final PlanChooserCalendarViewAdapter adapter;

    public CalendarViewPagerAdapter(final Context context, final CalendarViewClickListener clickListener,
            final PlanChooserCalendarViewAdapter adapter, final int minM, final int minY, final int maxM,
            final int maxY) {
        this.context = context;
        this.clickListener = clickListener;
        this.adapter = adapter;

        this.minMonth = minM;
        this.minYear = minY;
        this.maxMonth = maxM;
        this.maxYear = maxY;

        // Runs last because it rewrites the bounds stored just above.
        init(context);
    }

    public void setHeightChangeListener(final HeightChangeListener heightChangeListener) {
        this.heightChangeListener = heightChangeListener;
    }

    // initialize calendar
    private void init(final Context context) {
        Resources res = context.getResources();

        // get localized names
        monthNames = res.getStringArray(R.array.month_names_array);
        firstDayOfWeek = UIHelper.fillDayNames(dayNames, res);

        // get current day, month and year
        Calendar rightNow = Calendar.getInstance(TimeZone.getDefault());
        currentDay = rightNow.get(Calendar.DAY_OF_MONTH);
        currentMonth = rightNow.get(Calendar.MONTH);
        currentYear = rightNow.get(Calendar.YEAR);

        // The range always reaches the current month: maxYear is raised to this year, and when it
        // equals this year, maxMonth is raised to this month.
        maxYear = Math.max(currentYear, maxYear);

        // max month doesn't make sense if it's different than max year
        if (currentYear == maxYear) {
            maxMonth = Math.max(currentMonth, maxMonth);
        }

        // initialize missing values
        if (maxMonth == Integer.MIN_VALUE) {
            maxMonth = currentMonth;
        }

        if (minMonth == Integer.MAX_VALUE) {
            minMonth = currentMonth;
        }

        if (minYear == Integer.MAX_VALUE) {
            minYear = currentYear;
        }

        // min can't be > than current date
        if (minDateIsBiggerThanCurrentDate(minMonth, minYear, currentMonth, currentYear)) {
            minMonth = currentMonth;
            minYear = currentYear;
        }

        calculatePositions();
    }

    /**
     * Compares the first days of the two months as timestamps.
     */
    private boolean minDateIsBiggerThanCurrentDate(final int minM, final int minY, final int currentM,
            final int currentY) {
        CalendarDate minDate = new CalendarDate(minY, minM + 1, 1);
        CalendarDate currentDate = new CalendarDate(currentY, currentM + 1, 1);

        return minDate.toDate().getTime() > currentDate.toDate().getTime();
    }

    private void calculatePositions() {
        // The count includes both end months.
        count = distanceBetweenDates(minYear, minMonth, maxYear, maxMonth) + 1;
        currentMonthPos = Math.abs(distanceBetweenDates(minYear, minMonth, currentYear, currentMonth));
    }

    /**
     * Passes the earlier month first, so the result does not depend on argument order.
     */
    private int distanceBetweenDates(final int y1, final int m1, final int y2, final int m2) {
        CalendarDate date = new CalendarDate(y1, m1 + 1, 1);
        CalendarDate date2 = new CalendarDate(y2, m2 + 1, 1);

        if (date.toDate().getTime() > date2.toDate().getTime()) {
            return DateUtils.monthsBetween(date2, date);
        }

        return DateUtils.monthsBetween(date, date2);
    }

    public int getCurrentMonthIndex() {
        return currentMonthPos;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Adds position to the zero-based minMonth and splits the sum into a year carry and a month.
     * For example, minMonth 10 and position 3 give a sum of 13, so the year is minYear + 1 and the
     * month is 1. res[0] receives the year and res[1] the month.
     */
    private void getYearAndMonthForPosition(final int[] res, final int position) {
        int sum = minMonth + position;

        int month = Math.abs(sum % 12);
        int year = sum / 12;

        res[0] = minYear + year;
        res[1] = month;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        int[] date = new int[2];
        getYearAndMonthForPosition(date, position);

        View rootView = LayoutInflater.from(context).inflate(R.layout.planchooser_calendar_page, container, false);

        // main view
        GridView calendarGridView = (GridView) rootView.findViewById(R.id.calendarGridView);
        calendarGridView.setTag("calendarGridView");

        // day names
        GridView monthGridView = (GridView) rootView.findViewById(R.id.monthGridView);

        // month name
        TextView currentMonthTxt = (TextView) rootView.findViewById(R.id.monthName);

        // set one selection choice mode
        calendarGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        // day names
        ArrayAdapter<String> monthNamesAdapter = new ArrayAdapter<String>(context,
                R.layout.planchooser_calendar_title_item, R.id.monthNameTxt, dayNames);
        monthGridView.setAdapter(monthNamesAdapter);

        // month txt
        String monthFormat = String.format(Locale.getDefault(), "%s %d", monthNames[date[1]], Integer.valueOf(date[0]));
        currentMonthTxt.setText(monthFormat);

        // main grid view
        CalendarGridAdapter calendarAdapter = new CalendarGridAdapter(date[1], date[0]);
        calendarGridView.setAdapter(calendarAdapter);
        calendarGridView.setOnItemClickListener(new GridViewClickHandler(calendarAdapter));

        // 35 cells give 5 rows and 42 cells give 6.
        int row = fullDaysCount / 7;
        rows.put(position, row);

        // Per the PagerAdapter contract, the page is added to the container before the page object
        // is returned.
        container.addView(rootView);

        if (heightChangeListener != null) {
            heightChangeListener.onRowsNumberChange(row, position);
        }

        rootView.setTag(Integer.valueOf(position));

        return rootView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The rows entry for this position stays recorded after the page is removed.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // instantiateItem returns the page's root view itself as the key object.
        return view == object;
    }

    private boolean checkSelectedDate(final CalendarData data, final CalendarData selectedDate) {
        return (data.getDay() == selectedDate.getDay()) && (data.getMonth() == selectedDate.getMonth())
               && (data.getYear() == selectedDate.getYear());
    }

    public int getRowsNumber(final int pos) {
        return rows.get(pos);
    }

    /**
     * Each child of the placeholder is taken as an icon wrapper. When it holds exactly one
     * ImageView, that image is switched to the white variant of the original id tagged by
     * createIcon; wrappers with any other child count are skipped.
     */
    private void fixInitImageId(final ViewGroup viewGroup) {
        int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            ViewGroup tmpViewGroup = (ViewGroup) viewGroup.getChildAt(i);

            if (tmpViewGroup.getChildCount() == 1) {
                ImageView img = (ImageView) tmpViewGroup.getChildAt(0);
                int resId = ((Integer) img.getTag()).intValue();

                switch (resId) {
                case R.drawable.icon_cardio:
                case R.drawable.icon_cardio_green:
                    resId = R.drawable.icon_cardio_white;
                    break;
                case R.drawable.icon_sf:
                case R.drawable.icon_sf_green:
                    resId = R.drawable.icon_sf_white;
                    break;
                default:
                    break;
                }

                img.setImageResource(resId);
            }
        }
    }
}
