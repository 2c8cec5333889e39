/*
 * Formats weights that are always held in kilograms and shows them as kilograms or pounds.
 * Changing units leaves the stored value and its fixed 30 to 200 kg range alone. Only the label
 * and the step change, so imperial entries land one pound apart.
 */
package com.lorvidex.micoach.ui.signup.controller;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

import java.text.DecimalFormat;

public class WeightFormatter implements UnitsAwareFormatter<Double> {

    private static final String SPACE = " ";

    private static final int KG_UNIT_RESOURCE = R.string.kKilogramsAbbrevStr;

    private static final int LBS_UNIT_RESOURCE = R.string.kPoundsAbbrevStr;

    private UnitsOfMeasurement units;

    private DecimalFormat decimalFormat = new DecimalFormat("###");

    private String kgText;

    private String lbsText;

    private static final int MAXIMUM_WEIGHT = 200;

    private static final int MINIMUM_WEIGHT = 30;

    private static final double KGLBS_DIVIDER = 2.20462262;

    /**
     * Kilograms in one pound: dividing kilograms by it gives pounds, and it also serves as the
     * imperial step.
     */
    private static final double KG_TO_LBS = 0.4535923703803783;

    public WeightFormatter(Context context) {
        this.kgText = context.getString(KG_UNIT_RESOURCE);
        this.lbsText = context.getString(LBS_UNIT_RESOURCE);
    }

    @Override
    public String format(Double kg) {
        StringBuilder sb = new StringBuilder();
        if (UnitsOfMeasurement.IMPERIAL.equals(this.units)) {
            // For example, 68 kg gives about 149.9, which prints as "150" followed by the pound
            // label.
            double lbs = kg / KG_TO_LBS;
            sb.append(this.decimalFormat.format(lbs));
            sb.append(SPACE);
            sb.append(this.lbsText);
        } else {
            sb.append(this.decimalFormat.format(kg));
            sb.append(SPACE);
            sb.append(this.kgText);
        }
        return sb.toString();
    }

    @Override
    public double updateUnits(UnitsOfMeasurement newUnits, NumberAdapterParameter params, double kg) {
        // Only the stored units change; the params and the kilogram value pass through as given,
        // and a null unit still displays as kilograms.
        this.units = newUnits;
        return kg;
    }

    @Override
    public NumberAdapterParameter createParams() {
        return new NumberAdapterParameter(MINIMUM_WEIGHT, MAXIMUM_WEIGHT);
    }

    @Override
    public double getStep() {
        return UnitsOfMeasurement.IMPERIAL.equals(this.units) ? KG_TO_LBS : 1D;
    }

}
