/*
 * Switches a group of spinners between units and keeps each one on the entry closest to its old
 * choice. For each spinner, setUnits first lets a units-aware adapter's formatter convert the
 * selected value and move to the new units. It then refreshes the adapter, and only after that
 * searches the refreshed items for the nearest position.
 */
package com.lorvidex.micoach.ui.signup.controller;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UnitsController {

    private Set<Spinner> spinners;

    private UnitsOfMeasurement units;

    public UnitsController(Spinner... spinners) {
        // Copying into a set drops repeated spinners and leaves the visiting order unspecified.
        this.spinners = new HashSet<Spinner>(Arrays.asList(spinners));
    }

    public void setUnits(UnitsOfMeasurement units) {
        this.units = units;
        Double oldValue;
        for (Spinner spinner : this.spinners) {
            SpinnerAdapter adapter = spinner.getAdapter();
            // Selections are read as Double, so every spinner passed in must hold Double items;
            // spinners with other adapters keep the value as it is.
            oldValue = (Double) spinner.getSelectedItem();
            Double newValue = oldValue;
            if (adapter instanceof UnitsAwareNumberAdapter) {
                newValue = updateUnits(units, (UnitsAwareNumberAdapter) adapter, oldValue);
            }
            spinner.setSelection(getNewSelectionPosition(adapter, newValue));
        }
    }

    public UnitsOfMeasurement getUnits() {
        return this.units;
    }

    public int getNewSelectionPosition(SpinnerAdapter adapter, Double newValueForSpinner) {
        int count = adapter.getCount();
        int retval = count - 1;
        boolean found = false;
        // Walks adjacent pairs and stops at the first pair whose upper item is not below the
        // value, then picks the nearer of the two, with ties going up. For example, 177.8 on items
        // 50, 51, ... stops at 177 and 178 and picks 178. A value above every item keeps the last
        // index, and one below the first item gives 0.
        for (int i = 0; i < count - 1 && !found; i++) {
            Double entryI = (Double) adapter.getItem(i);
            Double entryINext = (Double) adapter.getItem(i + 1);
            if (newValueForSpinner <= entryINext) {
                found = true;
                if (newValueForSpinner - entryI < entryINext - newValueForSpinner) {
                    retval = i;
                } else {
                    retval = i + 1;
                }
            }
        }
        return retval;
    }

    private double updateUnits(UnitsOfMeasurement newUnits, UnitsAwareNumberAdapter adapter, double oldValue) {
        UnitsAwareFormatter<Double> formatter = adapter.getFormatter();
        double newValueForSpinner = formatter.updateUnits(newUnits, adapter.getParams(), oldValue);
        // Notifying after the formatter update makes the spinner reread the count and items under
        // the new units before the position search runs.
        adapter.notifyDataSetChanged();
        return newValueForSpinner;
    }

}
