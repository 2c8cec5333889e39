/*
 * Describes one coloured segment of a graph column: its zone type, its height, and a colour
 * resolved from resources once at construction from the type; getPosition exposes the type's enum
 * ordinal.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.content.res.Resources;

import com.lorvidex.micoach.R;

public class PlanChooserGraphColumnPart
{
    private int color;

    private int height;

    private GraphColumnPartType partType;

    public enum GraphColumnPartType
    {
        COLUMN_BLUE,
        COLUMN_GREEN,
        COLUMN_YELLOW,
        COLUMN_RED
    }

    public PlanChooserGraphColumnPart(Context context, GraphColumnPartType partType, int height)
    {
        // initValues must run first, because the colour lookup switches on partType.
        initValues(partType, height);
        initDefaultColor(context);
    }

    private void initValues(GraphColumnPartType partType, int height)
    {
        this.partType = partType;
        this.height = height;
    }

    private void initDefaultColor(Context context)
    {
        Resources res = context.getResources();

        switch (partType)
        {
        case COLUMN_BLUE:
        {
            color = res.getColor(R.color.kMiCoachZoneBlue);
            break;
        }

        case COLUMN_GREEN:
        {
            color = res.getColor(R.color.kMiCoachZoneGreen);
            break;
        }

        case COLUMN_YELLOW:
        {
            color = res.getColor(R.color.kMiCoachZoneYellow);
            break;
        }

        case COLUMN_RED:
        {
            color = res.getColor(R.color.kMiCoachZoneRed);
            break;
        }

        default:
        {
            color = res.getColor(R.color.kMiCoachZoneBlue);
        }
        }

    }

    /**
     * @return the color
     */
    public int getColor()
    {
        return color;
    }

    /**
     * @return the height
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * @return the color position
     */
    public int getPosition()
    {
        // Follows declaration order: blue 0, green 1, yellow 2, red 3; reordering the enum changes
        // these values.
        return partType.ordinal();
    }

    /**
     * @return the part type
     */
    public GraphColumnPartType getType()
    {
        return partType;
    }

}
