/*
 * Lists the selectable statistics periods, each tied to a number of days, with LATEST at 0. The
 * static block indexes each constant by its days so that fromValue can map a count back: 14 gives
 * TWO_WEEKS, and a count with no constant, such as 10, gives LATEST.
 */
package com.lorvidex.micoach.ui.home;

import android.util.SparseArray;

public enum LifetimeStatsPeriod {
    LATEST(0),
    ONE_WEEK(7),
    TWO_WEEKS(14),
    THREE_WEEKS(21),
    FOUR_WEEKS(28);

    private int days;

    private static SparseArray<LifetimeStatsPeriod> allValues = new SparseArray<LifetimeStatsPeriod>();

    static {
        for (LifetimeStatsPeriod value : LifetimeStatsPeriod.values()) {
            allValues.put(value.days, value);
        }
    }

    private LifetimeStatsPeriod(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    public static LifetimeStatsPeriod fromValue(int days) {
        LifetimeStatsPeriod ret = allValues.get(days);
        if (ret == null) {
            ret = LATEST;
        }

        return ret;
    }
}
