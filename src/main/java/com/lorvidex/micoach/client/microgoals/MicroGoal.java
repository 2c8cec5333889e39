/*
 * Holds a goal's plans, the name of the picked plan and the start time, and derives the goal's
 * weeks from that start. getStartDay is the one rule for week boundaries: local midnight of the
 * start day, then steps of seven calendar days. The current week, the previous week and the days
 * left are all computed from it, and GoalProgressInfo uses it too.
 */
package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;

import java.util.Calendar;
import java.util.List;

/**
 * A weekly goal: a week of zone training offered as plans of rising difficulty. Once the user picks
 * a plan and starts the goal, its weeks run from the midnight of the start day, seven days each.
 */
public class MicroGoal {

    private static final int DAYS_IN_WEEK = 7;

    private final String name;

    private final List<CardioPlan> plans;

    private String selectedPlanName;

    private long start;

    /**
     * Creates a goal.
     * 
     * @param name the goal's name, which is also its id
     * @param plans the goal's plans, easiest first
     */
    public MicroGoal(String name, List<CardioPlan> plans) {
        this.name = name;
        this.plans = plans;
    }

    /**
     * Finds the start of the goal week that holds an instant.
     * 
     * @param start when the goal was started
     * @param now the instant
     * @return the local midnight starting the week of now; the start day itself for an instant
     *         before it
     */
    public static Calendar getStartDay(long start, long now) {
        // Uses the default time zone, so week boundaries fall at local midnight.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        // Truncating to midnight makes a goal started at 10:00 count its first week from 00:00
        // that day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, DAYS_IN_WEEK);
        // Steps a week at a time until the next boundary lies after now. For example, with a start
        // on a Tuesday at 10:00 and now the following Wednesday at 09:00, the result is the second
        // Tuesday at 00:00. An instant before the start never enters the loop. Adding days instead
        // of milliseconds keeps every boundary at local midnight across daylight-saving changes.
        while (next.getTimeInMillis() <= now) {
            day = (Calendar) next.clone();
            next.add(Calendar.DAY_OF_MONTH, DAYS_IN_WEEK);
        }
        return day;
    }

    /**
     * @return the goal's id, which is its name
     */
    public String getId() {
        return name;
    }

    /**
     * @return the goal's name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the goal's plans, easiest first
     */
    public List<CardioPlan> getPlans() {
        return plans;
    }

    /**
     * @return the plan the user picked, or null when none of the plans has the picked name
     */
    public CardioPlan getSelectedPlan() {
        for (CardioPlan plan : plans) {
            // With a null selected name no plan matches, so the result is null; if several plans
            // share a name, the first one, which is the easiest, wins.
            if (plan.getPlanName().equals(selectedPlanName)) {
                return plan;
            }
        }
        return null;
    }

    /**
     * @param selectedPlanName the name of the plan the user picked, null for none
     */
    public void setSelectedPlanName(String selectedPlanName) {
        this.selectedPlanName = selectedPlanName;
    }

    /**
     * @return when the goal was started, 0 when it is not active
     */
    public long getStart() {
        return start;
    }

    /**
     * @param start when the goal was started
     */
    public void setStart(long start) {
        this.start = start;
    }

    /**
     * @return the start of the goal week running now
     */
    public Calendar getCurrentStartDate() {
        return getStartDay(start, System.currentTimeMillis());
    }

    /**
     * @return the start of the goal week before the one running now, or null during the first week
     */
    public Calendar getPrevStartDate() {
        Calendar current = getCurrentStartDate();
        // getStartDay(start, start) is the start day's midnight, so a current week starting there
        // or earlier is the first week.
        if (current.getTimeInMillis() <= getStartDay(start, start).getTimeInMillis()) {
            return null;
        }
        // getStartDay returns a new Calendar each time, so shifting it back changes nothing held
        // elsewhere.
        current.add(Calendar.DAY_OF_MONTH, -DAYS_IN_WEEK);
        return current;
    }

    /**
     * @param date a day of the goal
     * @return the days left in the goal week of that day, the day itself included: 7 on the first
     *         day of a week, 1 on its last
     */
    public int getDaysRemaining(Calendar date) {
        Calendar day = getStartDay(start, date.getTimeInMillis());
        int passed = 0;
        // Counts the midnights after the week start that are not later than the date. For example,
        // with a week starting Tuesday at 00:00 and a date of Thursday at 15:00, Wednesday and
        // Thursday count, passed is 2, and the result is 5.
        day.add(Calendar.DAY_OF_MONTH, 1);
        while (day.getTimeInMillis() <= date.getTimeInMillis()) {
            passed++;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // A date before the goal's start day leaves passed at 0, so the result is 7.
        return DAYS_IN_WEEK - passed;
    }
}
