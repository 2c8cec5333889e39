/*
 * Maps metric and imperial units to the int codes 1 and 2, and back.
 */
package com.lorvidex.micoach.client.store.domain.user;

public enum UnitsOfMeasurement {
    METRIC(1),
    IMPERIAL(2);

    private int value;

    UnitsOfMeasurement(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Only 2 gives IMPERIAL. Any other code, 0 or unknown ones included, falls back to METRIC.
     */
    public static UnitsOfMeasurement fromValue(int value) {
        UnitsOfMeasurement unitsOfMeasurement;

        if (value == IMPERIAL.getValue()) {
            unitsOfMeasurement = IMPERIAL;
        } else {
            unitsOfMeasurement = METRIC;
        }

        return unitsOfMeasurement;
    }
}
