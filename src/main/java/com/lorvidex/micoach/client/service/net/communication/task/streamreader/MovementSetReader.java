package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;

import java.io.IOException;

/**
 * Instantiates {@link MovementSet} based on {@link StreamTabTokenizer}.
 */
public class MovementSetReader extends AbstractTokenStreamReader<MovementSet>
{

    /**
     * {@inheritDoc}
     */
    @Override
    public MovementSet read(StreamTabTokenizer st, MovementSet object, boolean historicalRead)
        throws IOException
    {
        object.setCircuitMovementSetId(readInt(st));
        object.setSetOrderNumber(readValidateInt(st, 0, null));

        // Only historical records carry completed values. Each must be at least -1 and sits before
        // the prescribed values on the stream.
        if (historicalRead)
        {
            object.setCompletedReps(readValidateInt(st, -1, null));
            object.setCompletedTime(readValidateInt(st, -1, null));
            object.setCompletedLoad(readValidateInt(st, -1, null));
        }

        readPrescribedReps(st, object, historicalRead);
        readPrescribedTime(st, object, historicalRead);
        readPrescribedLoad(st, object, historicalRead);

        return object;
    }

    /**
     * Reads prescribed load.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param object
     *            {@link MovementSet}.
     * @param historicalRead
     *            flag denoting if reading normal or historical data.
     * @throws IOException
     *             i/o exception.
     */
    private void readPrescribedLoad(StreamTabTokenizer st, MovementSet object, boolean historicalRead)
        throws IOException
    {
        int load = readValidateInt(st, -1, null);

        // A positive completed load overrides the prescribed load. If it differs from the plan
        // value, the change mask is set to 4. The plan value is always kept below.
        if (historicalRead && object.getCompletedLoad() > 0)
        {
            object.setPrescribedLoad(object.getCompletedLoad());

            if (object.getCompletedLoad() != load)
            {
                // This sets the mask outright rather than OR-ing it, so any earlier bits are lost.
                object.setPrescriptionChangedMask(4);
            }
        }
        else
        {
            object.setPrescribedLoad(load);
        }

        object.setPrescribedLoadFromPlan(load);
    }

    /**
     * Reads prescribed time.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param object
     *            {@link MovementSet}.
     * @param historicalRead
     *            flag denoting if reading normal or historical data.
     * @throws IOException
     *             i/o exception.
     */
    private void readPrescribedTime(StreamTabTokenizer st, MovementSet object, boolean historicalRead)
        throws IOException
    {
        // Time is limited to -1 through 9999 seconds. A positive completed time replaces the
        // prescribed value without touching the change mask.
        int timeSecs = readValidateInt(st, -1, 9999);

        if (historicalRead && object.getCompletedTime() > 0)
        {
            object.setPrescribedTime(object.getCompletedTime());
        }
        else
        {
            object.setPrescribedTime(timeSecs);
        }

        object.setPrescribedTimeFromPlan(timeSecs);
    }

    /**
     * Reads prescribed reps.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param object
     *            {@link MovementSet}.
     * @param historicalRead
     *            flag denoting if reading normal or historical data.
     * @throws IOException
     *             i/o exception.
     */
    private void readPrescribedReps(StreamTabTokenizer st, MovementSet object, boolean historicalRead)
        throws IOException
    {
        // Reps are limited to -1 through 999. A positive completed count replaces the prescribed
        // value without touching the change mask.
        int reps = readValidateInt(st, -1, 999);

        if (historicalRead && object.getCompletedReps() > 0)
        {
            object.setPrescribedReps(object.getCompletedReps());
        }
        else
        {
            object.setPrescribedReps(reps);
        }

        object.setPrescribedRepsFromPlan(reps);
    }
}
