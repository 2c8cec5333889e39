package com.lorvidex.micoach.client.store.domain.user;

/**
 * User preference defining coaching method (HR or Pace).
 */
public enum CoachingMethod {

    /** HR coaching method. */
    HR(1),

    /** Pace coaching method. */
    PACE(2);

    /**
     * Value of the coaching method.
     */
    private int value;

    /**
     * Constructor.
     * 
     * @param val
     *            value of the coaching method
     */
    CoachingMethod(int val) {
        this.value = val;
    }

    /**
     * Returning the value for the coaching method object.
     * 
     * @return coaching method
     */
    public int getValue() {
        return value;
    }

    /**
     * Creating a CoachingMethod object based on its value.
     * 
     * @param value
     *            value of the coaching method.
     * 
     * @return coaching method corresponding to the value enumerated.
     */
    public static CoachingMethod fromValue(int value) {

        // Any value other than HR's 1, including unknown ones, falls back to PACE.
        if (value == HR.getValue()) {
            return HR;
        }

        return PACE;
    }

}
