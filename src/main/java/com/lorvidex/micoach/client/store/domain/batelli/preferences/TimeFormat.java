/*
 * Codes the clock format, 24-hour as 0 and 12-hour as 1.
 */
package com.lorvidex.micoach.client.store.domain.batelli.preferences;

public enum TimeFormat {
    H24(0), H12(1);

    private int value;

    TimeFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any positive code gives H12; zero or negative gives H24.
     */
    public static TimeFormat fromValue(int value) {
        return (value > 0) ? H12 : H24;
    }
}
