/*
 * Fixes the enum key of EnumStatistics to IntensityZone, leaving statistic type open.
 */
package com.lorvidex.micoach.speedcell.model.statistics;

import com.lorvidex.micoach.speedcell.model.IntensityZone;

public interface IntensityZoneStatistics<S> extends EnumStatistics<IntensityZone, S> {
}
