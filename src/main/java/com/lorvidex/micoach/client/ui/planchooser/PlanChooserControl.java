package com.lorvidex.micoach.client.ui.planchooser;

import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;

import java.util.List;

/**
 * Implemented by the activity hosting the plan chooser steps; the steps report what the user chose.
 */
public interface PlanChooserControl {

    /**
     * The user picked an objective from the list.
     * 
     * @param objective the objective picked
     */
    void onObjectiveSelected(PlanObjective objective);

    /**
     * The user set a target and the plans offered for it were found.
     * 
     * @param objective the objective the plans belong to
     * @param plans the plans offered
     */
    void onPlansSelected(PlanObjective objective, List<MetaPlan> plans);
}
