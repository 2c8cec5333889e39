/*
 * ViewPager adapter that shows one page per WorkoutPagerItem, in the order of the list passed in.
 * Each page is a day-off layout, a single WorkoutLayout, or a two-slot layout with the interval
 * workout in the first slot and the sf workout in the second. The choice depends on the item's
 * day-off flag and on the pager type fixed at construction. getTodayIndex and getDayForPosition
 * let callers jump to and label pages by comparing schedule dates, read in GMT, against the
 * current local day.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.planchooser.CustomDate;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

public class WorkoutPagerAdapter extends PagerAdapter {
    /**
     * Held as passed in; PagerAdapter picks up changes to it only after notifyDataSetChanged.
     */
    private List<WorkoutPagerItem> workoutPagerItems;
    private WorkoutAdapterItemType type;
    private LocalSettingsService localSettingsService;

    public WorkoutPagerAdapter(WorkoutAdapterItemType type, List<WorkoutPagerItem> workoutPagerItems, LocalSettingsService localSettingsService) {
        this.type = type;
        this.workoutPagerItems = workoutPagerItems;
        this.localSettingsService = localSettingsService;
    }

    @Override
    public int getCount() {
        return workoutPagerItems.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Stops at the first item that is a day off or whose first schedule date is today. For
     * example, with [Mon, Tue, day off] it returns 2. If nothing matches, the loop runs to the end
     * and the result equals the item count; for an empty list it returns 0.
     */
    private int findTodayIndex() {
        int pos = 0;
        if (!this.workoutPagerItems.isEmpty()) {
            for (WorkoutPagerItem item : this.workoutPagerItems) {
                // A non-day-off item with an empty schedule list is skipped here.
                List<Date> scheduleDates = item.isDayOff() ? null : item.getWorkout().getScheduleDates();
                if (item.isDayOff() || (!scheduleDates.isEmpty() && isToday(scheduleDates.get(0)))) {
                    break;
                }
                pos++;
            }
        }
        return pos;
    }
    
    /**
     * Finds the index of today's workout or of the day-off item.
     * If there are no workouts, defaults to 0.
     * 
     * @return Today's index
     */
    public int getTodayIndex() {
        return this.findTodayIndex();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        LinearLayout layout = null;

        // The day-off flag takes precedence over the pager type, so a day-off item always gets its
        // own layout.
        if (workoutPagerItems.get(position).isDayOff()) {
            layout = (LinearLayout) inflater.inflate(R.layout.more_workouts_day_off_item, container, false);
        } else if (type == WorkoutAdapterItemType.SINGLE_PAGER) {
            WorkoutLayout itemLayout = new WorkoutLayout(container.getContext());
            itemLayout.findViewById(R.id.workout_item_divider).setVisibility(View.GONE);
            itemLayout.initWorkout(workoutPagerItems.get(position).getWorkout(), localSettingsService, true, true);
            layout = itemLayout;
        } else if (type == WorkoutAdapterItemType.DOUBLE_PAGER) {
            layout = (LinearLayout) inflater.inflate(R.layout.more_workouts_two_items, container, false);
            WorkoutLayout cardioItem = (WorkoutLayout) layout.findViewById(R.id.workout_item_first);
            WorkoutLayout sfItem = (WorkoutLayout) layout.findViewById(R.id.workout_item_second);
            WorkoutPagerItem workoutPagerItem = workoutPagerItems.get(position);
            // INVISIBLE hides the dividers but keeps their space, unlike the GONE used on the
            // single page.
            sfItem.findViewById(R.id.workout_item_divider).setVisibility(View.INVISIBLE);
            cardioItem.findViewById(R.id.workout_item_divider).setVisibility(View.INVISIBLE);

            BaseSfWorkout sfWorkout = workoutPagerItem.getSfWorkout();
            BaseIntervalWorkout intervalWorkout = workoutPagerItem.getIntervalWorkout();

            // A missing half of the pair has its slot removed, and an icon for that workout kind
            // is shown in its place.
            if (sfWorkout != null) {
                sfItem.initWorkout(sfWorkout, localSettingsService, true, true);
            } else {
                sfItem.setVisibility(View.GONE);
                layout.findViewById(R.id.more_workouts_sf_icon).setVisibility(View.VISIBLE);
            }
            if (intervalWorkout != null) {
                cardioItem.initWorkout(intervalWorkout, localSettingsService, true, true);
            } else {
                cardioItem.setVisibility(View.GONE);
                layout.findViewById(R.id.more_workouts_cardio_icon).setVisibility(View.VISIBLE);
            }
        }
        // The inflated view is both added to the container and returned as the page key, which is
        // what isViewFromObject's identity check and destroyItem's removal rely on.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Today is taken in the default zone with its time cleared, while the given date is read in
     * GMT. DateUtils.isSameDay compares era, year and day of year of each calendar in its own
     * zone.
     */
    private boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        CustomDate.clearTimeInCalendar(today);
        Calendar compareTo = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        compareTo.setTimeInMillis(date.getTime());
        return DateUtils.isSameDay(today, compareTo);
    }

    /**
     * Returns the today label for day-off items and for dates falling on today, the tomorrow label
     * for the next day, a locale-formatted short date otherwise, and an empty string when the
     * workout has no schedule dates.
     */
    public String getDayForPosition(Context context, int position) {
        String day = "";
        if (workoutPagerItems.get(position).isDayOff()) {
            day = context.getString(R.string.home_workout_today);
        } else {
            List<Date> scheduleDates = workoutPagerItems.get(position).getWorkout().getScheduleDates();
            if (!scheduleDates.isEmpty()) {
                Date date = scheduleDates.get(0);
                // Tomorrow is found by adding one day in the default zone and then clearing the
                // time, and is compared against the workout date read in GMT.
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                CustomDate.clearTimeInCalendar(tomorrow);
                Calendar workoutDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                workoutDate.setTimeInMillis(date.getTime());

                if (isToday(date)) {
                    day = context.getString(R.string.home_workout_today);
                } else if (DateUtils.isSameDay(workoutDate, tomorrow)) {
                    day = context.getString(R.string.home_workout_tomorrow);
                } else {
                    day = UIHelper.getShortFormattedDateByLocale(scheduleDates.get(0), localSettingsService.getLanguageCode());
                }
            }
        }
        return day;
    }
}
