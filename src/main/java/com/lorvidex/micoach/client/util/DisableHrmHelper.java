/*
 * Answers whether a sensor service is available, asking the injected provider once per instance
 * and caching the answer.
 */
package com.lorvidex.micoach.client.util;

import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.google.inject.Inject;

import org.slf4j.LoggerFactory;

/*
 * Helper class checks if there is some sensor service available.
 */
public class DisableHrmHelper {

    private boolean hasChecked;
    private boolean result;
    @Inject
    private SensorServiceProvider sensorServiceProvider;

    public boolean isBleAvailable() {
        // Only the first call queries the provider; later calls return the cached answer even if
        // availability has changed since.
        if (!hasChecked) {
            try {
                SensorService bss = sensorServiceProvider.getSensorService();
                if (bss == null) {
                    result = false;
                } else {
                    result = bss.isAvailable();
                }
            } catch (Exception e) {
                LoggerFactory.getLogger(getClass()).error("Unable to check BT sensor service", e);
                result = false;
            }
            hasChecked = true;
        }
        return result;

    }
}
