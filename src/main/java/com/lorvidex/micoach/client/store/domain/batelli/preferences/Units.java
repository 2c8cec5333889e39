/*
 * Codes measurement units, METRIC as 0 and IMPERIAL as 1.
 */
package com.lorvidex.micoach.client.store.domain.batelli.preferences;

public enum Units {
    METRIC(0), IMPERIAL(1);

    private int value;

    Units(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any positive code gives IMPERIAL; fromValue(-1) gives METRIC.
     */
    public static Units fromValue(int value) {
        return (value > 0) ? IMPERIAL : METRIC;
    }
}
