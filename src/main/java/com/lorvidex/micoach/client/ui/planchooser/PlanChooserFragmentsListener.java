package com.lorvidex.micoach.client.ui.planchooser;

/**
 * Receives page-indicator updates from plan chooser fragments.
 */
public interface PlanChooserFragmentsListener
{
    /**
     * Set selected page indicator number.
     * 
     * @param number page indicator number
     */
    void setSelectedPageIndicator(int number);
}
