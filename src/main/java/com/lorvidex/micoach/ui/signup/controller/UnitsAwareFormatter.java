/*
 * Contract a number-picker adapter uses to get its range, step and item labels, and to switch
 * units.
 */
package com.lorvidex.micoach.ui.signup.controller;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

public interface UnitsAwareFormatter<T> {

    NumberAdapterParameter createParams();

    double getStep();

    String format(T value);

    double updateUnits(UnitsOfMeasurement newUnits, NumberAdapterParameter params, double oldValue);
}
