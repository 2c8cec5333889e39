package com.lorvidex.micoach.client.service.coaching.state;

/**
 * Represents the coaching state during an interval.
 * 
 */
public class IntervalCoachingState
{
    /** Indicates whether there is enough time remaining for the interval. */
    boolean enoughTimeRemaining;

    /** Indicates whether we are at the end of the interval. */
    boolean atEndOfInterval;

    /**
     * Creates an instance with default values.
     * 
     */
    public IntervalCoachingState()
    {
        // The defaults assume enough time remains and that the interval has not yet ended.
        reset();
    }

    
    /**
     * Resets the fields.
     * 
     */
    private void reset()
    {
        enoughTimeRemaining = true;
        atEndOfInterval = false;
    }


    public boolean isEnoughTimeRemaining()
    {
        return enoughTimeRemaining;
    }


    public void setEnoughTimeRemaining(boolean enoughTimeRemaining)
    {
        this.enoughTimeRemaining = enoughTimeRemaining;
    }


    public boolean isAtEndOfInterval()
    {
        return atEndOfInterval;
    }


    public void setAtEndOfInterval(boolean atEndOfInterval)
    {
        this.atEndOfInterval = atEndOfInterval;
    }
}
