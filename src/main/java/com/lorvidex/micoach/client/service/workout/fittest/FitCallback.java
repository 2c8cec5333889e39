package com.lorvidex.micoach.client.service.workout.fittest;

/**
 * Receives the single outcome of a fit test run.
 */
public interface FitCallback {

    /**
     * Successful calculation. You get your calculated result back
     */
    public abstract void onSuccess(FitTestWorkoutData result);

    /**
     * fail calculation or something occured
     */
    public abstract void onFail(Throwable t);
}
