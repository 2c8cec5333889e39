/*
 * Turns the goals JSON into domain objects in two steps. Gson first fills the private entry
 * classes by field name, then nested loops copy them into MicroGoal, CardioPlan,
 * BaseIntervalWorkout, IntervalDefinition and Interval objects. The order of goals, plans,
 * workouts and intervals is kept exactly as written.
 */
package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the goals on offer from JSON: a list of goals, each a name and its plans easiest first;
 * a plan is a name and its week's workouts; a workout is a list of intervals, each a zone colour id
 * (1 blue to 4 red) and a duration in seconds. For example
 * <code>[{"name":"Start Moving","plans":[{"name":"Start Moving 1","workouts":[[{"zone":2,"seconds":600}]]}]}]</code>.
 */
public class GoalParser {

    /**
     * @param input the JSON
     * @return the goals in the order given
     */
    public List<MicroGoal> parseGoals(Reader input) {
        // The input must hold a JSON array whose goals each have a plans list and whose plans each
        // have a workouts list; a missing list stops parsing with an exception in the loop that
        // reads it. JSON keys must match the field names exactly.
        List<GoalEntry> entries = new Gson().fromJson(input, new TypeToken<List<GoalEntry>>() {
        }.getType());
        List<MicroGoal> goals = new ArrayList<MicroGoal>();
        for (GoalEntry entry : entries) {
            List<CardioPlan> plans = new ArrayList<CardioPlan>();
            for (PlanEntry planEntry : entry.plans) {
                CardioPlan plan = new CardioPlan();
                plan.setPlanName(planEntry.name);
                // Each inner array is one workout. For example,
                // "workouts":[[{"zone":2,"seconds":600}],[{"zone":1,"seconds":300},{"zone":3,"seconds":120}]]
                // gives two workouts, the second with two intervals in that order.
                for (List<IntervalEntry> workoutEntry : planEntry.workouts) {
                    List<Interval> intervals = new ArrayList<Interval>();
                    for (IntervalEntry intervalEntry : workoutEntry) {
                        Interval interval = new Interval();
                        // Zone numbers pass through unchecked, and a missing zone or seconds key
                        // leaves 0.
                        interval.setZoneColorId(intervalEntry.zone);
                        interval.setDuration(intervalEntry.seconds);
                        intervals.add(interval);
                    }
                    IntervalDefinition definition = new IntervalDefinition();
                    definition.setIntervals(intervals);
                    BaseIntervalWorkout workout = new BaseIntervalWorkout();
                    workout.setIntervalWorkout(definition);
                    // Workouts are appended to the plan in file order, which is the order the plan
                    // lists them.
                    plan.getPlannedWorkouts().add(workout);
                }
                plans.add(plan);
            }
            // The goal name is stored as given and also serves as the goal's id.
            goals.add(new MicroGoal(entry.name, plans));
        }
        return goals;
    }

    /** A goal as written in the JSON. */
    private static class GoalEntry {
        String name;
        List<PlanEntry> plans;
    }

    /** A plan as written in the JSON. */
    private static class PlanEntry {
        String name;
        List<List<IntervalEntry>> workouts;
    }

    /** An interval as written in the JSON. */
    private static class IntervalEntry {
        /**
         * Primitive ints, so an absent key reads as 0, not null.
         */
        int zone;
        int seconds;
    }
}
