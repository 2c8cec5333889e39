package com.lorvidex.micoach.client.ui.planchooser.calendar;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.ui.planchooser.CustomDate;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This adapter is used from CalendarView to retrieve specific date data
 * 
 */
public class PlanChooserCalendarPlansAdapter implements PlanChooserCalendarViewAdapter {

    /**
     * Keys are calendar days with a zero-based month, as Calendar.MONTH gives, so every lookup
     * must build its key the same way.
     */
    private HashMap<HashMapItem, List<BaseWorkout>> mapWorkouts;
    private HashMap<HashMapItem, List<CompletedWorkout>> mapCompletedWorkouts;
    private HashMap<HashMapItem, List<PlanType>> mapPlannedTypes;

    private Calendar calendar;

    /**
     * First day the calendar grid can show: some days back in the previous month, so completed
     * workouts in the leading partial week are kept.
     */
    private HashMapItem startingDate;
    /**
     * Earliest begin day over all planned plans; stays null when there are no plans, and then no
     * completed workouts are loaded.
     */
    private HashMapItem planBeginDate;
    /**
     * Latest end day over all planned plans; completed workouts after this day are dropped.
     */
    private HashMapItem planEndDate;

    /**
     * Simple Hash map item which stores year, month, day and compares them in order to find min/max day/month
     */
    public static class HashMapItem {

        private int year;
        private int month;
        private int day;

        /**
         * Default constructor
         * 
         * @param year
         * @param month
         * @param day
         */
        public HashMapItem(int year, int month, int day) {
            super();
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * get underlying month param
         * 
         * @return month
         */
        public int getMonth() {
            return month;
        }

        /**
         * get underlying year
         * 
         * @return year part
         */
        public int getYear() {
            return year;
        }

        @Override
        public boolean equals(Object o) {
            boolean ret = false;
            if (o instanceof HashMapItem) {
                HashMapItem b = (HashMapItem) o;
                ret = this.year == b.year && this.month == b.month && this.day == b.day;
            }
            return ret;
        }

        @Override
        public int hashCode() {
            // Packs the date as yyyymmdd, so hash order equals date order while month is 0..11 and
            // day is 1..31. Example: 2013, month 4, day 7 gives 20130407.
            return year * 10000 + month * 100 + day;
        }

        /**
         * Compares current object with another one
         * 
         * @param item to compare with
         * @return 1- if head object is bigger than compared one, -1 - if head object is less than compared one, 0 -
         *         equals
         */
        public int compareTo(HashMapItem item) {
            // Ordering rests on the packed hashCode, so it only holds for in-range month and day
            // values.
            int thisHashCode = this.hashCode();
            int itemHashCode = item.hashCode();
            return thisHashCode < itemHashCode ? -1 : thisHashCode > itemHashCode ? 1 : 0;
        }

        @Override
        public String toString() {
            return day + "." + month + "." + year;
        }
    }

    /**
     * Interface used for monthFilter
     * 
     */
    private interface MonthFilter {
        /**
         * Returns true when item2 should replace item1 as the current best while scanning map
         * keys.
         */
        boolean passed(HashMapItem item1, HashMapItem item2);
    }

    /**
     * Create the store respected planned and completed workouts in the manner which suits us in the best way - in hash
     * map
     * 
     * @param plans provider of the plan service used to load the planned plans
     * @param completedWorkouts service used to load the completed workouts
     */
    public PlanChooserCalendarPlansAdapter(Provider<PlanService> plans, CompletedWorkoutService completedWorkouts) {
        super();

        mapWorkouts = new HashMap<PlanChooserCalendarPlansAdapter.HashMapItem, List<BaseWorkout>>();
        mapCompletedWorkouts = new HashMap<PlanChooserCalendarPlansAdapter.HashMapItem, List<CompletedWorkout>>();
        mapPlannedTypes = new HashMap<PlanChooserCalendarPlansAdapter.HashMapItem, List<PlanType>>();

        calendar = Calendar.getInstance();

        // Plans are read before the starting date is set, but the starting date has to be ready
        // before init runs.
        List<BasePlan<? extends BaseWorkout>> lstPlannedPlans = PlansHelper.getPlannedPlans(plans);

        // load completed workouts
        List<CompletedWorkout> lstCompletedWorkouts = new ArrayList<CompletedWorkout>();

        // A failed load leaves an empty list, so the calendar then shows planned workouts only.
        try {
            lstCompletedWorkouts = completedWorkouts.listEntities();
        } catch (DataAccessException e) {
            // do nothing
        }

        // Must run before init, because generateHashMapCompletedWorkouts compares against
        // startingDate.
        initializeStartingDate();

        // Put them to HashMaps
        init(lstPlannedPlans, lstCompletedWorkouts);

    }

    /**
     * Initialize starting date for the search of completed workouts. This method sets the starting day some days back
     * in the previous month, in order to support the scenario when days of completed or planned workouts are shown by
     * Calendar View due to requirement to show whole weeks starting from the first day of week.
     */
    private void initializeStartingDate() {
        int firsDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // day of week of the first day of the current month
        Calendar d = Calendar.getInstance();
        d.set(Calendar.DAY_OF_MONTH, 1);
        int dayOfWeek = d.get(Calendar.DAY_OF_WEEK);
        // Number of days of the previous month shown before day 1, counted from the locale's first
        // day of week.
        int diffDays = dayOfWeek - firsDayOfWeek;

        if (diffDays < 0) {
            // Wraps a negative difference into 0..6. Example: first day of week Monday (2) and
            // month starting Sunday (1) gives -1 + 7 = 6 leading days.
            diffDays += 7;
        }

        // amount of days to be shown of last month.
        int amntOfDays = 0;
        Calendar dd = Calendar.getInstance();
        // Rolling MONTH leaves YEAR unchanged, so from January this gives December of the same
        // year; both have 31 days, so the day count still matches.
        dd.roll(Calendar.MONTH, false);
        amntOfDays = dd.getActualMaximum(Calendar.DAY_OF_MONTH);
        amntOfDays++; // enumeration starting with 1
        // Example: previous month has 30 days and diffDays is 3, so the start is 31 - 3 = day 28.
        // With diffDays 0 the day is 31 or 32, past the end of the month, so every shown day still
        // passes the check.
        startingDate = new HashMapItem(month == 0 ? year - 1 : year, month == 0 ? 11 : month - 1, amntOfDays
                - diffDays);

    }

    private void init(List<BasePlan<? extends BaseWorkout>> activePlans, List<CompletedWorkout> completedWorkouts) {
        if (activePlans != null && activePlans.size() > 0) {
            Calendar beginCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();

            // get begin & end dates of plans
            for (BasePlan<? extends BaseWorkout> p : activePlans) {
                // Plan dates use the default time zone here, while scheduled workout dates below
                // are split in GMT.
                beginCal.setTime(new Date(p.getBeginDate()));
                endCal.setTime(new Date(p.getEndDate()));
                HashMapItem tempBegin = new HashMapItem(beginCal.get(Calendar.YEAR), beginCal.get(Calendar.MONTH),
                        beginCal.get(Calendar.DAY_OF_MONTH));
                HashMapItem tempEnd = new HashMapItem(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH),
                        endCal.get(Calendar.DAY_OF_MONTH));
                if (planBeginDate == null) {
                    planBeginDate = tempBegin;
                } else {
                    // Keeps the earliest begin day of all plans.
                    if (tempBegin.compareTo(planBeginDate) == -1) {
                        planBeginDate = tempBegin;
                    }
                }
                if (planEndDate == null) {
                    planEndDate = tempEnd;
                } else {
                    // Keeps the latest end day of all plans.
                    if (tempEnd.compareTo(planEndDate) == 1) {
                        planEndDate = tempEnd;
                    }
                }
            }

            // Generate Hash Map from plan's workouts
            generateHashMapPlannedWorkouts(activePlans);
        }

        if (completedWorkouts != null && completedWorkouts.size() > 0) {
            generateHashMapCompletedWorkouts(completedWorkouts);
        }
    }

    /**
     * Returns beginning month where planned or completed workouts appear
     * 
     * @return HashMapItem containing the first month where planned or completed workouts appear
     */
    public HashMapItem getBeginningDate() {
        // get the smallest date from activePlans list and completedWorkouts list
        HashMapItem res[] = new HashMapItem[2];
        getHashMapItem(new MonthFilter() {
            @Override
            public boolean passed(HashMapItem item1, HashMapItem item2) {
                // Replaces the candidate with any smaller key, so the scan yields the minimum.
                return item1.compareTo(item2) > 0;
            }
        }, res);

        // Takes the earlier of the planned and completed minimums; if either map is empty, the
        // other one's value is used, and null only when both are empty.
        return res[0] == null || res[1] == null ? res[0] != null ? res[0] : res[1] : res[0].compareTo(res[1]) == -1 ? res[0] : res[1];
    }

    /**
     * Returns ending month where planned or completed workouts appear
     * 
     * @return HashMapItem containing the last month where planned or completed workouts appear
     */
    public HashMapItem getEndingMonth() {
        // get the largest date from activePlans list and completedWorkouts list
        HashMapItem res[] = new HashMapItem[2];
        getHashMapItem(new MonthFilter() {
            @Override
            public boolean passed(HashMapItem item1, HashMapItem item2) {
                // Replaces on a less-than or equal comparison, so the scan yields the maximum key.
                return item1.compareTo(item2) < 1;
            }
        }, res);

        // Takes the later of the planned and completed maximums, with the same null handling as
        // getBeginningDate.
        return res[0] == null || res[1] == null ? res[0] != null ? res[0] : res[1] : res[0].compareTo(res[1]) == 1 ? res[0] : res[1];
    }

    /**
     * This method iterates over hash maps (planned and completed workouts) in order to get minimum/maximum HashMapItem
     * objects, according to the filter interface
     * 
     * @param filter filter to be used for getting expected value.
     * @param res resulting array where the found HashMapItem items are placed. res[0] contains found value from planned
     *        workouts and res[1] contains found value from completed workouts
     */
    private void getHashMapItem(MonthFilter filter, HashMapItem[] res) {
        res[0] = getMonthFromHashMap(mapWorkouts, filter);
        res[1] = getMonthFromHashMap(mapCompletedWorkouts, filter);
    }

    /**
     * Get defined by filter HashMapItem value
     * 
     * @param hashMap hash map where to find required item
     * @param filter interface used to filter for maximum/minimum items in hash map
     * @return found hash map item or null if there is not any
     */
    private <T> HashMapItem getMonthFromHashMap(HashMap<HashMapItem, T> hashMap, MonthFilter filter) {
        HashMapItem search = null;
        if (hashMap != null) {
            for (Map.Entry<HashMapItem, T> h : hashMap.entrySet()) {
                HashMapItem s = h.getKey();
                if (search == null) {
                    search = s;
                } else {
                    if (filter.passed(search, s)) {
                        search = s;
                    }
                }
            }
        }
        return search;
    }

    /**
     * Generate HashMap from plan's workouts. The Map key is date of the scheduled workout while value is the scheduled
     * workout.
     * 
     * @param plans
     */
    private void generateHashMapPlannedWorkouts(List<BasePlan<? extends BaseWorkout>> plans) {
        CustomDate customDate;
        for (BasePlan<? extends BaseWorkout> p : plans) {
            Collection<? extends BaseWorkout> workouts = p.getPlannedWorkouts();

            for (BaseWorkout w : workouts) {
                List<Date> dates = w.getScheduleDates();
                for (Date d : dates) {
                    // Schedule dates are split into day parts in GMT, so a workout near midnight
                    // can land on a different day than in local time.
                    customDate = new CustomDate(d.getTime(), TimeZone.getTimeZone("GMT"));
                    insertPlannedToHashmap(p.getPlanType(), customDate.getYear(), customDate.getMonth(),
                            customDate.getDay(), w);
                }
            }
        }
    }

    /**
     * Generate HashMap from completed workouts. The Map key is date of the completed workout while value is the
     * completed workout.
     * 
     * @param completedWorkouts list of completed workouts
     */
    private void generateHashMapCompletedWorkouts(List<CompletedWorkout> completedWorkouts) {
        // Without planned plans planEndDate is null, so no completed workouts are kept at all.
        if (planBeginDate != null) {
            for (CompletedWorkout w : completedWorkouts) {
                WorkoutType wType = w.getWorkoutType();

                if (wType == WorkoutType.PLAN || wType == WorkoutType.STRENGTH_AND_FLEX) {

                    // Plan type 1 is shown as cardio in getIcons; 2 falls into the other icon.
                    if (w.getPlanType() == 1 || w.getPlanType() == 2) {

                        // create hash map item and check if it's in planned date range
                        calendar.setTime(new Date(w.getWorkoutTs()));
                        HashMapItem workoutDate = new HashMapItem(calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // Keeps only workouts from the first shown day up to and including the
                        // last plan day.
                        if (startingDate.compareTo(workoutDate) <= 0 && planEndDate.compareTo(workoutDate) >= 0) {
                            insertCompletedToHashMap(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH), w);
                        }

                    }
                }
            }
        }
    }

    /**
     * Creates the day list on first use; repeated workouts on one day are appended.
     */
    private void insertCompletedToHashMap(int year, int month, int day, CompletedWorkout workout) {
        HashMapItem key = new HashMapItem(year, month, day);
        List<CompletedWorkout> workouts = mapCompletedWorkouts.get(key);
        if (workouts == null) {
            workouts = new ArrayList<CompletedWorkout>();
            mapCompletedWorkouts.put(key, workouts);
        }
        workouts.add(workout);
    }

    private void insertPlannedToHashmap(PlanType planType, int year, int month, int day, BaseWorkout workout) {
        HashMapItem key = new HashMapItem(year, month, day);
        List<BaseWorkout> workouts = mapWorkouts.get(key);
        if (workouts == null) {
            workouts = new ArrayList<BaseWorkout>();
            mapWorkouts.put(key, workouts);
        }
        workouts.add(workout);

        List<PlanType> planTypes = mapPlannedTypes.get(key);
        if (planTypes == null) {
            planTypes = new ArrayList<PlanType>();
            mapPlannedTypes.put(key, planTypes);
        }
        // Each plan type appears at most once per day, so getIcons shows one planned icon per
        // type.
        if (!planTypes.contains(planType)) {
            planTypes.add(planType);
        }
    }

    /**
     * gets icon for year, month, day
     * 
     * @param day concrete day in concrete month and year
     * @return the icon to be displayed for the corresponding (year,month,day) date. This resource id can be used on
     *         simple images placed on UI.
     */
    @Override
    public List<Integer> getIcons(int year, int month, int day) {
        HashMapItem key = new HashMapItem(year, month, day);
        List<PlanType> plannedTypes = mapPlannedTypes.get(key);
        List<CompletedWorkout> completedWorkouts = mapCompletedWorkouts.get(key);
        int size = 0;
        int icon;
        boolean isCardio;
        if (plannedTypes != null) {
            size += plannedTypes.size();
        }
        if (completedWorkouts != null) {
            size += completedWorkouts.size();
        }
        List<Integer> ret = null;
        if (size != 0) {
            boolean cardioAdded = false;
            boolean sfAdded = false;
            ret = new ArrayList<Integer>();
            if (plannedTypes != null) {
                for (PlanType p : plannedTypes) {
                    if (p == PlanType.CARDIO) {
                        ret.add(R.drawable.icon_cardio);
                        cardioAdded = true;
                    } else {
                        ret.add(R.drawable.icon_sf);
                        sfAdded = true;
                    }
                }
            }

            if (!cardioAdded || !sfAdded) {
                if (completedWorkouts != null) {
                    for (CompletedWorkout w : completedWorkouts) {
                        isCardio = w.getPlanType() == 1;
                        icon = isCardio ? R.drawable.icon_cardio_green : R.drawable.icon_sf_green;
                        // A cardio workout whose cardio icon is already present adds nothing;
                        // only a non-cardio workout can add the green non-cardio icon.
                        if (isCardio && !cardioAdded) {
                            ret.add(icon);
                            cardioAdded = true;
                        } else if (!isCardio) {
                            if (!sfAdded) {
                                ret.add(icon);
                                sfAdded = true;
                            }
                        }
                    }
                }
            }

        }
        return ret;
    }

    @Override
    public List<Object> getItems(int year, int month, int day) {
        HashMapItem key = new HashMapItem(year, month, day);
        List<BaseWorkout> planned = mapWorkouts.get(key);
        List<CompletedWorkout> completed = mapCompletedWorkouts.get(key);
        List<Object> ret = new ArrayList<Object>();
        if (planned != null) {
            ret.addAll(planned);
        }

        if (completed != null) {
            ret.addAll(completed);
        }

        return ret;
    }

}
