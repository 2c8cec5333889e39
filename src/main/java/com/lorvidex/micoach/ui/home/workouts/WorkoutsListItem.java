package com.lorvidex.micoach.ui.home.workouts;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;

/**
 * Represents an item in the workouts list. It holds either just a type, a workout or a title.
 */
public class WorkoutsListItem
{
    private WorkoutAdapterItemType type;
    private BaseWorkout workout;
    /**
     * Not set by any constructor; null until setPagerAdapter is called.
     */
    private WorkoutPagerAdapter pagerAdapter;
    private String title;

    /**
     * Constructor for items with only a type.
     */
    public WorkoutsListItem(WorkoutAdapterItemType type)
    {
        this.type = type;
    }

    /**
     * Constructor for the workouts.
     */
    public WorkoutsListItem(WorkoutAdapterItemType type, BaseWorkout workout)
    {
        this.type = type;
        this.workout = workout;
    }

    /**
     * Constructor for the titled items.
     */
    public WorkoutsListItem(WorkoutAdapterItemType type, String title)
    {
        this.type = type;
        this.title = title;
    }

    public WorkoutPagerAdapter getPagerAdapter()
    {
        return this.pagerAdapter;
    }

    public void setPagerAdapter(WorkoutPagerAdapter pagerAdapter)
    {
        this.pagerAdapter = pagerAdapter;
    }

    public BaseWorkout getWorkout()
    {
        return workout;
    }

    public String getTitle()
    {
        return title;
    }

    public WorkoutAdapterItemType getType()
    {
        return type;
    }
}
