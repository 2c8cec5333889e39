package com.lorvidex.micoach.fitness.exceptions;

/**
 * This exception is thrown if there are no data points for the fitness
 * calculation.
 */
public class DataPointsMissingException extends Exception {
    
    /** Serial UID **/
    private static final long serialVersionUID = 1L;
    
}
