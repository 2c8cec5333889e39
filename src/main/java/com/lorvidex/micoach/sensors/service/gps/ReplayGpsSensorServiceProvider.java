/*
 * Chooses which GPS sensor service callers receive: the replay service when replay data is
 * present, otherwise the internal one.
 */
package com.lorvidex.micoach.sensors.service.gps;

import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorServiceProvider;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class ReplayGpsSensorServiceProvider implements GpsSensorServiceProvider {

    @Inject
    private Provider<InternalGpsSensorService> defaultProvider;

    @Inject(optional = true)
    private ReplayController replayController;

    @Inject
    private Provider<ReplayGpsSensorService> replayProvider;

    @Override
    public GpsSensorService get() {

        GpsSensorService retval;
        // Checked on every get(); a missing optional controller, or one without a replay source,
        // falls back to the internal service.
        if( replayController != null && replayController.hasReplaySource()) {
            retval = replayProvider.get();
        } else {
            retval = defaultProvider.get();
        }
        return retval;
    }

}
