package com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata;

import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing a list of workout events
 */
public abstract class AbstractWorkoutEventList
{
    /**
     * Created in the constructor and never reassigned, so it is never null; getAll hands out this
     * same list, and changes made through it show up here.
     */
    private List<WorkoutEvent> events;
    
    public AbstractWorkoutEventList()
    {
        this.events = new ArrayList<WorkoutEvent>();
    }
    
    /**
     * Add an event to the list
     * 
     * @param dataPoint the event to add.
     */
    public void add(WorkoutEvent dataPoint)
    {
        events.add(dataPoint);
    }
    
    /**
     * Returns the number of events in the list.
     */
    public int size()
    {
        return events.size();
    }
    
    /**
     * Returns the event at the given index.
     */
    public WorkoutEvent get(int index)
    {
        return events.get(index);
    }

    /**
     * Returns the item list as a list.
     */    
    public List<WorkoutEvent> getAll()
    {
        return events;
    }
}
