/*
 * Maps the coaching method codes 0 and 1 to HR and PACE, reads codes back, and converts a constant
 * to the app's CoachingMethod.
 */
package com.lorvidex.micoach.client.store.domain.batelli.preferences;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;

public enum CoachingMethodBatelli {
    HR(0), PACE(1);

    private int value;

    CoachingMethodBatelli(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any positive code gives PACE and zero or a negative code gives HR, so fromValue(7) is PACE,
     * fromValue(-1) is HR, and it never throws.
     */
    public static CoachingMethodBatelli fromValue(int value) {
        return (value > 0) ? PACE : HR;
    }

    public CoachingMethod toMicoachCoachingMethod() {
        CoachingMethod retval = null;

        // Switches on the stored code, not the constant.
        switch (value) {
            case 0:
                retval = CoachingMethod.HR;
                break;
            case 1:
                retval = CoachingMethod.PACE;
                break;
            default:
                throw new IllegalArgumentException("There is no matching coaching method");
        }

        return retval;
    }
}
