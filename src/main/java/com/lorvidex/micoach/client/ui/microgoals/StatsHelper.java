package com.lorvidex.micoach.client.ui.microgoals;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;

/**
 * Helper class for operations on {@link PerZoneStatistics}
 */
public class StatsHelper
{

    /**
     * Returns time for zone depending on zone color value
     * 
     * @param stats {@link PerZoneStatistics} to get time for zone from
     * @param color color of zone
     * @return time for zone
     */
    public static int getTimeInZone(PerZoneStatistics stats, int color)
    {
        // Colour codes run from 1 (blue) to 4 (red). Any other value returns the time with no zone
        // data.
        int timeInZone;
        switch (color)
        {
        // Red zone
        case 4:
            timeInZone = stats.getTimeInZoneRed();
            break;
        // Yellow zone
        case 3:
            timeInZone = stats.getTimeInZoneYellow();
            break;
        // Green zone
        case 2:
            timeInZone = stats.getTimeInZoneGreen();
            break;
        // Blue zone
        case 1:
            timeInZone = stats.getTimeInZoneBlue();
            break;
        // No data
        default:
            timeInZone = stats.getTimeInZoneNoData();
        }
        return timeInZone;
    }

}
