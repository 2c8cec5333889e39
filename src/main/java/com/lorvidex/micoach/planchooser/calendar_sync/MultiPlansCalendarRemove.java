/*
 * Removes the calendar events of several plans and calls its listener once, after every per-plan
 * delete has reported back; errors from the deletes are ignored.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.Context;

import java.util.List;

public class MultiPlansCalendarRemove implements CalendarListener<Void> {

    private final List<Integer> planIds;
    private final PlannedWorkoutCalendarSync sync;
    private final MultiPlansCalendarRemoveListener listener;
    
    private int pending;
    
    
    /**
     * @param listener called immediately if planIds.size() == 0
     */
    public MultiPlansCalendarRemove(Context context, List<Integer> planIds, MultiPlansCalendarRemoveListener listener) {
        this.planIds = planIds;
        this.sync = new PlannedWorkoutCalendarSync(context);
        this.listener = listener;
        pending = planIds.size();
    }
    
    public void start() {
        // With no ids the countdown never runs, so the finish is reported here, when start is
        // called rather than in the constructor.
        if (planIds.size() == 0) {
            listener.onCalendarRemoveFinished();
        }
        for (int id:planIds) {
            sync.delete(id, this);
        }
    }
    
    @Override
    public void onQueryComplete(Void result, Throwable error) {
        // Counts down from planIds.size(); a delete with nothing stored answers synchronously, so
        // this can reach zero inside start.
        pending--;
        if (pending == 0) {
            listener.onCalendarRemoveFinished();
        }
    }
    
    public interface MultiPlansCalendarRemoveListener {
        void onCalendarRemoveFinished();
    }

}
