package com.lorvidex.micoach.client.store.domain.workout;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Enumeration of supported workout types.
 */
public enum WorkoutType
{
     /** unknown type */
     UNKNOWN(0),

     /** free workout */
     FREE(1),

     /** custom workout */
     CUSTOM(2),

     /** planned workout */
     PLAN(3),

     /** assessment workout */
     ASSESSMENT_WORKOUT(4),

     /** manual entry */
     MANUAL(6),

     /** strength and flex workout */
     STRENGTH_AND_FLEX(9);

     /**
      * Persisted integer code; the gaps in the sequence mean it is not the ordinal, so values must
      * not be derived from ordinal().
      */
     private int value;

    /**
     * @param value int value
     */
    WorkoutType( int value )
    {
        this.value = value;
    }

    /**
     * Returns int value
     * 
     * @return int value
     */
    public int getValue()
    {
        return value;
    }

    /**
     * Returns {@link WorkoutType} by integer representation
     * 
     * @param index - int value
     * @return matching type, or {@link #UNKNOWN} if none matches
     */
    public static WorkoutType valueOf( int index )
    {
        // Linear scan over all constants, so cost grows with the enum size; the first constant
        // whose value matches wins. Values 5, 7 and 8 have no constant and fall back to UNKNOWN,
        // as does any negative or unlisted index.
        List<WorkoutType> allTypes = Arrays.asList( WorkoutType.values() );
        Iterator<WorkoutType> iterator = allTypes.iterator();
        WorkoutType s = WorkoutType.UNKNOWN;

        boolean finished = false;
        while( iterator.hasNext() && !finished )
        {
            WorkoutType current = iterator.next();
            if( current.getValue() == index )
            {
                s = current;
                finished = true;
            }
        }
        return s;
    }

}
