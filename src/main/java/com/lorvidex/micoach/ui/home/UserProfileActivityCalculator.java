/*
 * Rates recent activity by counting the distinct days with a completed workout in the 21 days
 * before today, then maps that count to one of eight status texts and one of five colors.
 * Completed workouts come from CompletedWorkoutService; if loading fails or returns null, the
 * result stays chill with gray. The day count is scaled to a 0 to 14 weight, and a switch picks
 * the text resource and color, with the text resolved through the given Context.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.client.util.DateUtils.CalendarDate;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;

import java.util.Date;
import java.util.List;

/**
 * Calculates the user profile activity status, i.e. chill, settling in, ... on fire.
 * 
 */
public class UserProfileActivityCalculator {

    /**
     * Get a text description for user activity meter status for period 
     * 
     * @param workoutService {@link CompletedWorkoutService}
     * @param context Context
     * @return {@link UserProfileActivityStatus}
     */
    public static UserProfileActivityStatus getActivityMeterStatusForPeriod(CompletedWorkoutService workoutService,
        Context context) {
        // Length of the window and also the divisor when scaling the day count.
        final int howLongActivityLevelIs = 21;  // 21 days
        int statusWeight = 0;
        int res = R.string.user_activity_level_chill;
        int color = R.color.home_user_profile_activity_level_gray_color; // default gray color
        List<CompletedWorkout> completedWorkouts = null;
        // fetch all completed workouts
        try {
            // A DataAccessException is printed and swallowed, leaving the list null and the
            // default chill/gray result.
            completedWorkouts = workoutService.listEntities();
        }
        catch (DataAccessException e) {
            e.printStackTrace();
        }

        if (completedWorkouts != null) {
            CalendarDate today = CalendarDate.fromDate(new Date());
            int daysCount = 0;
            CalendarDate lastSeenWorkout = null;
            for (CompletedWorkout completedWorkout : completedWorkouts) {
                // Only workouts with an id above 0 are counted.
                if (completedWorkout.getCompletedWorkoutId() > 0) {
                    // ignore right-now added workouts
                    CalendarDate workoutDate =
                        CalendarDate.fromDate(new Date(completedWorkout.getWorkoutTs()));
                    // Workouts dated today or later are skipped, so only earlier days count.
                    if (workoutDate.toDate().getTime() >= today.toDate().getTime()) // skip workouts not before today
                        continue;
                    long daysBetween = DateUtils.daysBetween(workoutDate, today);
                    // Only gaps larger than 21 are dropped, so a gap of exactly 21 days still
                    // counts.
                    if (daysBetween > howLongActivityLevelIs)
                        continue;
                    // A workout is counted only if it is strictly earlier than the last counted
                    // one and at least one day apart, so a workout later than lastSeenWorkout is
                    // never counted and day counting depends on the list order.
                    if (lastSeenWorkout == null || (workoutDate.toDate().getTime() < lastSeenWorkout.toDate().getTime()
                            && DateUtils.daysBetween(workoutDate, lastSeenWorkout) > 0)) {
                        // remember the last counted day so that a day is counted only once
                        lastSeenWorkout = workoutDate;
                        ++daysCount;
                    }
                }
            }

            // scale the active days of the period to the status range
            statusWeight = daysCount * 14 / howLongActivityLevelIs;

            // Integer scaling, daysCount * 14 / 21: 10 days gives 6 (moving, green), 13 gives 8
            // (heating up), and 21 gives 14 (on fire).
            switch (statusWeight) {
                case 0:
                case 1:
                    res = R.string.user_activity_level_chill;
                    color = R.color.home_user_profile_activity_level_gray_color;
                    break;
                case 2:
                    res = R.string.user_activity_level_settling_in;
                    color = R.color.home_user_profile_activity_level_gray_color;
                    break;
                case 3:
                    res = R.string.user_activity_level_settling_in;
                    color = R.color.home_user_profile_activity_level_blue_color;
                    break;
                case 4:
                case 5:
                    res = R.string.user_activity_level_moving;
                    color = R.color.home_user_profile_activity_level_blue_color;
                    break;
                case 6:
                    res = R.string.user_activity_level_moving;
                    color = R.color.home_user_profile_activity_level_green_color;
                    break;
                case 7:
                case 8:
                    res = R.string.user_activity_level_heating_up;
                    color = R.color.home_user_profile_activity_level_green_color;
                    break;
                case 9:
                    res = R.string.user_activity_level_hot;
                    color = R.color.home_user_profile_activity_level_yellow_color;
                    break;
                case 10:
                case 11:
                    res = R.string.user_activity_level_tropical;
                    color = R.color.home_user_profile_activity_level_yellow_color;
                    break;
                case 12:
                    res = R.string.user_activity_level_tropical;
                    color = R.color.home_user_profile_activity_level_red_color;
                    break;
                default: // every status from 13 up is described the same way - on fire.
                    res = R.string.user_activity_level_on_fire;
                    color = R.color.home_user_profile_activity_level_red_color;
                    break;
            }
        }

        // The text is resolved to a string here, while the color stays a resource id for the
        // caller to resolve.
        UserProfileActivityStatus status =
                new UserProfileActivityStatus(color, context.getResources().getString(res));
        return status;
    }
}
