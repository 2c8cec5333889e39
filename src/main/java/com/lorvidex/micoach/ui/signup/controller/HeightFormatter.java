/*
 * Formats and bounds height values for a number picker, where a value is a whole number of inches
 * in imperial mode or of centimetres in metric mode. The adapter asks createParams for the range
 * and getStep for the spacing, and format renders each entry using unit labels read once in the
 * constructor. updateUnits must run for new units to take effect. It stores the units that
 * createParams and format then read, rewrites the given range, and converts the current value
 * between inches and centimetres. Null units count as imperial throughout.
 */
package com.lorvidex.micoach.ui.signup.controller;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

import java.text.DecimalFormat;

public class HeightFormatter implements UnitsAwareFormatter<Double> {

    private static final String SPACE = " ";

    private static final int FEET_UNIT_RESOURCE = R.string.kFeetAbbrevStr;

    private static final int INCH_UNIT_RESOURCE = R.string.kInchesAbbrevStr;

    private static final int CENTIMETER_UNIT_RESOURCE = R.string.kCentimetersAbbrevStr;

    private static final int INCH_PER_FEET = 12;

    public static final double INCH_TO_CM = 2.54;

    /**
     * Null until updateUnits runs; createParams, format and updateDisplayedValue all read null as
     * imperial.
     */
    private UnitsOfMeasurement units;

    /**
     * The pattern has no fraction digits, so values print as whole numbers, e.g. 177.8 prints as
     * 178.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###");

    private String cmText;

    private String feetText;

    private String inchText;

    private static final int MAXIMUM_HEIGHT_IMPERIAL = 118;

    private static final double MINIMUM_HEIGHT_IMPERIAL = 20D;

    private static final int MAXIMUM_HEIGHT_METRIC = 300;

    private static final double MINIMUM_HEIGHT_METRIC = 50D;

    public HeightFormatter(Context context) {
        this.cmText = context.getString(CENTIMETER_UNIT_RESOURCE);
        this.feetText = context.getString(FEET_UNIT_RESOURCE);
        this.inchText = context.getString(INCH_UNIT_RESOURCE);
    }

    @Override
    public double getStep() {
        return 1D;
    }

    @Override
    public NumberAdapterParameter createParams() {
        NumberAdapterParameter ret;
        // The null check keeps an instance whose units were never set on the imperial range of 20
        // to 118 inches.
        if (units != null && units.equals(UnitsOfMeasurement.METRIC)) {
            ret = new NumberAdapterParameter(MINIMUM_HEIGHT_METRIC, MAXIMUM_HEIGHT_METRIC);
        } else {
            ret = new NumberAdapterParameter(MINIMUM_HEIGHT_IMPERIAL, MAXIMUM_HEIGHT_IMPERIAL);
        }
        return ret;
    }

    @Override
    public double updateUnits(UnitsOfMeasurement newUnits, NumberAdapterParameter params, double value) {

        // Cache old units of measurement
        UnitsOfMeasurement oldUnits = this.units;

        this.units = newUnits;

        // Update params
        params.setFrom(newUnits == UnitsOfMeasurement.METRIC ? MINIMUM_HEIGHT_METRIC : MINIMUM_HEIGHT_IMPERIAL);
        // Comparing with == sends a null newUnits to the imperial bounds, matching createParams.
        params.setTo(newUnits == UnitsOfMeasurement.METRIC ? MAXIMUM_HEIGHT_METRIC : MAXIMUM_HEIGHT_IMPERIAL);

        // Return newDisplayedValue
        return updateDisplayedValue(oldUnits, newUnits, value);
    }

    /**
     * Convert a value between metric and imperial.
     *
     * @param oldUnits
     *            old unit
     * @param newUnits
     *            new unit
     * @param oldValue
     *            old value
     * @return new value
     */
    private double updateDisplayedValue(UnitsOfMeasurement oldUnits, UnitsOfMeasurement newUnits, double oldValue) {

        double updatedDisplayedValue = oldValue;

        // A null old unit counts as imperial, so the first switch to metric converts the value,
        // e.g. 70 inches becomes 177.8 cm, and 180 cm going back gives about 70.87 inches. Any
        // other pair, including a switch to the same units or a null newUnits, returns the value
        // unchanged.
        if (((oldUnits == null || oldUnits == UnitsOfMeasurement.IMPERIAL) && newUnits == UnitsOfMeasurement.METRIC)) {
            updatedDisplayedValue = convertInchToCm(oldValue);
        } else if ((oldUnits == UnitsOfMeasurement.METRIC && newUnits == UnitsOfMeasurement.IMPERIAL)) {
            updatedDisplayedValue = convertCmToInch(oldValue);
        }

        return updatedDisplayedValue;
    }

    @Override
    public String format(Double value) {
        StringBuilder sb = new StringBuilder();
        if (!UnitsOfMeasurement.METRIC.equals(this.units)) {
            // Splits total inches into feet and leftover inches, e.g. 70 gives 5 and 10. The text
            // is then "5", a space, the feet label, a space, "10", and the inch label with no
            // space before it.
            int feet = (int) Math.floor(value / INCH_PER_FEET);
            double inches = Math.floor(value % INCH_PER_FEET);
            sb.append(this.decimalFormat.format(feet));
            sb.append(SPACE);
            sb.append(this.feetText);
            sb.append(SPACE);
            sb.append(this.decimalFormat.format(inches));
            sb.append(this.inchText);
        } else {
            sb.append(this.decimalFormat.format(value));
            sb.append(SPACE);
            sb.append(this.cmText);
        }
        return sb.toString();
    }

    public static double convertInchToCm(double valueInInch) {
        return INCH_TO_CM * valueInInch;
    }

    public static double convertCmToInch(double valueInCm) {
        return valueInCm / INCH_TO_CM;
    }

}
