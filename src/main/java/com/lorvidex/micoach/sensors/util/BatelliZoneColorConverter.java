/*
 * Maps a zone change event's color id to a dual-mode zone color constant by its position in
 * declaration order.
 */
package com.lorvidex.micoach.sensors.util;

import com.lorvidex.micoach.batelli.controller.BatelliDualModeSceneZoneColor;
import com.lorvidex.micoach.sensors.batelli.model.BatelliZoneChangeEvent;

public class BatelliZoneColorConverter {

    public static BatelliDualModeSceneZoneColor toSyncable(final BatelliZoneChangeEvent event) {
        BatelliDualModeSceneZoneColor retval = null;

        final int zoneColorId = event.getZoneColorId();
        // Ids are one-based: 1 picks index 0 and 4 picks index 3, while 0 or 5 leave the result
        // null.
        if ((zoneColorId >= 1) && (zoneColorId <= 4)) {
            retval = BatelliDualModeSceneZoneColor.values()[zoneColorId - 1];
        }

        return retval;
    }

}
