/*
 * Holds one pager page: an interval workout, an sf workout, or both after condenseWorkouts merges
 * a same-day pair, plus a flag marking the generated day-off page. The single-argument
 * constructors leave the other slot null, and the setters let condensing fill it later.
 */
package com.lorvidex.micoach.ui.home.workouts;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

public class WorkoutPagerItem {
    private BaseIntervalWorkout intervalWorkout;
    private BaseSfWorkout sfWorkout;
    /**
     * False unless setDayOff is called; condenseWorkouts sets it only on the item it creates for
     * today.
     */
    private boolean isDayOff;
    
    public WorkoutPagerItem(BaseIntervalWorkout intervalWorkout, BaseSfWorkout sfWorkout) {
        this.intervalWorkout = intervalWorkout;
        this.sfWorkout = sfWorkout;
    }
    
    public WorkoutPagerItem(BaseIntervalWorkout intervalWorkout) {
        this(intervalWorkout, null);
    }
    
    public WorkoutPagerItem(BaseSfWorkout sfWorkout) {
        this(null, sfWorkout);
    }

    public BaseIntervalWorkout getIntervalWorkout() {
        return this.intervalWorkout;
    }

    public void setIntervalWorkout(BaseIntervalWorkout intervalWorkout) {
        this.intervalWorkout = intervalWorkout;
    }

    public BaseSfWorkout getSfWorkout() {
        return this.sfWorkout;
    }
    
    public void setSfWorkout(BaseSfWorkout sfWorkout) {
        this.sfWorkout = sfWorkout;
    }
    
    /**
     * Prefers the interval workout, so for a merged pair the sort order, the today check and the
     * day label all use the interval workout's dates.
     */
    public BaseWorkout getWorkout() {
        return this.intervalWorkout != null ? this.intervalWorkout : this.sfWorkout;
    }

    public boolean isDayOff() {
        return this.isDayOff;
    }

    public void setDayOff(boolean isDayOff) {
        this.isDayOff = isDayOff;
    }
}
