/*
 * Mirrors a training plan's scheduled workouts into the device calendar. Each plan lands in one of
 * two slots, 20 for cardio plans and 10 for any other type, and CalendarSyncStorage keeps the
 * event ids per slot plus the id of the plan last synced into it. update deletes the slot's old
 * events, then inserts one event per scheduled date of every workout, saves the new ids and
 * records the plan as synced.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PlannedWorkoutCalendarSync {

    public static int CALENDAR_SF_PLAN_ID = 10;
    public static int CALENDAR_CARDIO_PLAN_ID = 20;
    
    private Context context;
    private CalendarSync calendarSync;
    private CalendarSyncStorage data;
    
    public PlannedWorkoutCalendarSync(Context context) {
        this.context = context;
        calendarSync = new CalendarSync(context);
        data = new CalendarSyncStorage(context);
    }
    
    public void cancel() {
        calendarSync.cancel();
    }
    
    /**
     * Only cardio and sf plans can be reported as synced; any other type returns false.
     */
    public boolean isSynced(BasePlan<? extends BaseWorkout> plan) {
        boolean ret = false;
        if (plan.getPlanType() == PlanType.CARDIO) {
            int id = data.getSyncedCardioId();
            ret = id == plan.getId();
        } else if (plan.getPlanType() == PlanType.SF) {
            int id = data.getSyncedSfId();
            ret = id == plan.getId();
        }
        return ret;
    }
    
    private void setSynced(BasePlan<? extends BaseWorkout> plan) {
        int id = plan.getId();
        // A plan id of 0 is stored as -1, the same value a delete writes, so isSynced later
        // reports false for such a plan.
        if (id == 0) {
            id = -1;
        }
        if (plan.getPlanType() == PlanType.CARDIO) {
            data.setSyncedCardioId(id);
        } else if (plan.getPlanType() == PlanType.SF) {
            data.setSyncedSfId(id);
        }
    }
    
    public void update(final BasePlan<? extends BaseWorkout> plan, final SyncListener listener) {
        // Wraps the caller's listener so that a successful insert also records the plan; the
        // caller's onFinished runs before setSynced, so isSynced called inside it still gives the
        // old answer.
        final SyncListener proxy = new SyncListener() {
            
            @Override
            public void onFinished() {
                listener.onFinished();
                setSynced(plan);
            }
            
            @Override
            public void onFailed(Throwable error) {
                listener.onFailed(error);
            }
        };
        
        final int id = getPlanId(plan);
        // The insert runs whether or not the delete failed; the delete error is dropped.
        delete(id, new CalendarListener<Void>() {
            @Override
            public void onQueryComplete(Void result, Throwable error) {
                insert(plan, proxy);
            }
        });
    }
    
    public void delete(final int planId, final CalendarListener<Void> listener) {
        List<Long> ids = data.get(planId);
        // Nothing is stored for this slot, so the listener is called synchronously, before this
        // method returns.
        if (ids.size() == 0) {
            listener.onQueryComplete(null, null);
        } else {
            calendarSync.delete(ids, new CalendarListener<Void>() {
                @Override
                public void onQueryComplete(Void result, Throwable error) {
                    // Stored ids are dropped even when the delete reported an error, and the
                    // synced marker is reset to -1 only when planId is one of the two slot ids.
                    data.remove(planId);
                    if (planId == CALENDAR_CARDIO_PLAN_ID) {
                        data.setSyncedCardioId(-1);
                    } else if (planId == CALENDAR_SF_PLAN_ID) {
                        data.setSyncedSfId(-1);
                    }
                    listener.onQueryComplete(result, error);
                }
            }); 
        }     
    }
    
    
    public void insert(final BasePlan<? extends BaseWorkout> plan, final SyncListener listener) {
        final Collection<? extends BaseWorkout> workouts = plan.getPlannedWorkouts();
        
        // An empty plan finishes at once without touching the calendar; through update this still
        // records the plan as synced.
        if (workouts.size() == 0) {
            listener.onFinished();
        } else {
            // The default calendar lookup never sets an error, so its result, at worst id 1, is
            // used directly.
            calendarSync.getDefaultCalendarId(new CalendarListener<Long>() {
                @Override
                public void onQueryComplete(Long result, Throwable error) {
                    List<PlannedWorkoutsAdapter.Item> adapterItems = new ArrayList<PlannedWorkoutsAdapter.Item>();
                    String planName = plan.getPlanName();
                    for (BaseWorkout el:workouts) {
                        List<Date> dates = el.getScheduleDates();
                        for (Date d:dates) {
                            // One event per scheduled date: a workout with three dates yields
                            // three items, all pointing at the same workout.
                            adapterItems.add(new PlannedWorkoutsAdapter.Item(planName, el, d));
                        }
                    }
                    PlannedWorkoutsAdapter adapter = new PlannedWorkoutsAdapter(context, adapterItems);
                    calendarSync.insert(result, adapter, new InsertHandler(getPlanId(plan), listener));
                }
            });
        }
    } 
    
    public int getPlanId(BasePlan<? extends BaseWorkout> plan) {
        // Any plan type other than CARDIO, SF included, maps to the sf slot.
        return plan.getPlanType() == PlanType.CARDIO ? CALENDAR_CARDIO_PLAN_ID : CALENDAR_SF_PLAN_ID; 
    }
    
    private class InsertHandler implements CalendarListener<List<Long>> {

        private int planId;
        private SyncListener listener;
        
        public InsertHandler(int planId, SyncListener listener) {
            this.planId = planId;
            this.listener = listener;
        }
        
        @Override
        public void onQueryComplete(List<Long> result, Throwable error) {
            // On failure, events from batches that did succeed are deleted again without waiting,
            // and nothing is saved, so the slot stays empty after update's delete. A cancelled
            // insert arrives with a null result and skips this cleanup.
            if (error != null) {
                listener.onFailed(error);
                if (result != null && result.size() > 0) {
                    calendarSync.delete(result, null);
                }
            } else {
                // Saving replaces the slot's id set; the listener is told only after the ids are
                // committed.
                data.save(planId, result);
                listener.onFinished();
            }   
        }
    };
    
    public interface SyncListener {
        void onFinished();
        void onFailed(Throwable error);
    }
    
    /**
     * Turns each item into a CalendarEvent with the workout name as title, its long note as
     * description and the item's date.
     */
    static class PlannedWorkoutsAdapter implements CalendarEventAdapter {

        private Context context;
        private List<Item> items;
        
        public PlannedWorkoutsAdapter(Context context, List<Item> items) {
            this.context = context;
            this.items = items;
        }


        @Override
        public CalendarEvent getItem(int pos) {
            Item item = items.get(pos);
            BaseWorkout workout = item.getWorkout();
            return new CalendarEvent(workout.getWorkoutName(),
                    workout.getLongNote(), item.getDate());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        
        /**
         * One scheduled occurrence: the plan name, the workout and one of its dates.
         */
        public static class Item {
            private String planName;
            private BaseWorkout workout;
            private Date date;
            
            public Item(String planName, BaseWorkout workout, Date date) {
                this.planName = planName;
                this.workout =  workout;
                this.date = date;
            }
            
            public String getPlanName() {
                return planName;
            }
            
            public BaseWorkout getWorkout() {
                return workout;
            }
            
            public Date getDate() {
                return date;
            }
        }

    }
    
    

}
