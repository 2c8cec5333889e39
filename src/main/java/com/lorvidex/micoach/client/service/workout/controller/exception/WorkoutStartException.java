package com.lorvidex.micoach.client.service.workout.controller.exception;

/**
 * Checked exception for a workout that could not be started; each constructor passes its arguments
 * straight to Exception.
 */
public class WorkoutStartException extends Exception {

    /**
     * Instantiates a new workout start exception.
     */
    public WorkoutStartException() {
        super();
    }

    /**
     * Instantiates a new workout start exception.
     * 
     * @param detailMessage
     *            the detail message
     * @param throwable
     *            the throwable
     */
    public WorkoutStartException(String detailMessage, Throwable throwable) {
        // Use this form to keep the underlying cause attached to the message.
        super(detailMessage, throwable);
    }

    /**
     * Instantiates a new workout start exception.
     * 
     * @param detailMessage
     *            the detail message
     */
    public WorkoutStartException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Instantiates a new workout start exception.
     * 
     * @param throwable
     *            the throwable
     */
    public WorkoutStartException(Throwable throwable) {
        super(throwable);
    }

}
