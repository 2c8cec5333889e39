/*
 * Holds the per-phase heart-rate lists that FitTask passes to the callback and FitTestCalculator
 * reads. The zone map is a separate field that stays null until setZones is called.
 */
package com.lorvidex.micoach.client.service.workout.fittest;

import com.lorvidex.micoach.client.service.workout.fittest.phase.FitTestPhase;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;

import java.util.List;
import java.util.Map;

public class FitTestWorkoutData {

    private Map<Integer, MiCoachZone> zones;

    /**
     * Only the phase types that received at least one valid reading have an entry.
     */
    private Map<FitTestPhase.PhaseType, List<HeartRateData>> data;

    public FitTestWorkoutData(Map<FitTestPhase.PhaseType, List<HeartRateData>> data) {
        this.data = data;
    }

    public Map<Integer, MiCoachZone> getZones() {
        return this.zones;
    }

    public void setZones(Map<Integer, MiCoachZone> zones) {
        this.zones = zones;
    }

    public Map<FitTestPhase.PhaseType, List<HeartRateData>> getData() {
        return this.data;
    }

    public void setData(Map<FitTestPhase.PhaseType, List<HeartRateData>> data) {
        this.data = data;
    }
}
