/*
 * Table cell for a movement in a custom workout. It replaces each of the movement's sets with the
 * set that SfWorkoutUtils.getMovementSet returns for the stored workout, component, circuit and
 * movement ids, the set's order number and the today flag. init stores these lookup keys, and
 * getMovementSets reads them, so init has to run before sets are requested.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.util.SfWorkoutUtils;

import java.util.ArrayList;
import java.util.List;

public class SFCustomWorkoutMovementTableCell extends SFMovementTableCell
{
    private boolean todaysWorkout;

    private BaseSfWorkout sfcwo;

    private int tcID;

    private int circuitID;

    private int movementID;

    public SFCustomWorkoutMovementTableCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void init(BaseSfWorkout sfcwo, int tcID, int circuitID, int movementID, boolean todaysWorkout)
    {
        this.sfcwo = sfcwo;
        this.tcID = tcID;
        this.circuitID = circuitID;
        this.movementID = movementID;
        this.todaysWorkout = todaysWorkout;
    }

    @Override
    protected List<MovementSet> getMovementSets(Movement movement)
    {
        // Keeps the original order and count: each set is replaced in place by the looked-up set,
        // matched by its set order number, and the result is added as returned.
        List<MovementSet> ogSets = new ArrayList<MovementSet>(movement.getMovementSets());
        List<MovementSet> sets = new ArrayList<MovementSet>(ogSets.size());

        for (MovementSet set : ogSets)
        {
            MovementSet setToUse = SfWorkoutUtils.getMovementSet(sfcwo, tcID, circuitID, movementID,
                    set.getSetOrderNumber(), todaysWorkout);
            sets.add(setToUse);
        }

        return sets;
    }
}
