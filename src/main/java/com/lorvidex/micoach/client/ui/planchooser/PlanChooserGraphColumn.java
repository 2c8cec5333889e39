/*
 * Holds the parts that make up one graph column; the constructor keeps the caller's list itself
 * rather than a copy, and getParts returns that same list.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import java.util.ArrayList;

public class PlanChooserGraphColumn
{

    private ArrayList<PlanChooserGraphColumnPart> parts;

    public PlanChooserGraphColumn(ArrayList<PlanChooserGraphColumnPart> parts)
    {
        this.parts = new ArrayList<PlanChooserGraphColumnPart>();
        this.parts = parts;
    }

    /**
     * @return the parts
     */
    public ArrayList<PlanChooserGraphColumnPart> getParts()
    {
        return parts;
    }

}
