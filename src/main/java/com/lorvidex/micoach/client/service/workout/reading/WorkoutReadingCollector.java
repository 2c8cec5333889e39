package com.lorvidex.micoach.client.service.workout.reading;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;

import java.util.List;

public interface WorkoutReadingCollector {

  /**
   * Default window for waiting for late data before rows are merged.
   */
  public static final int FLUSH_WINDOW_DEFAULT = 10;

  // data exchange methods
  public abstract void reportHrm(HeartRateData data);

  public abstract void reportSdm(StrideData data);

  public abstract void reportGps(GpsReading data);

  public abstract void reportAutoLapMarker(LapMarker marker, LapMarkerUnits units, float value);

  public abstract void reportStatistics(long defaultTimestamp, WorkoutStatistics statistics);

  public abstract void startWorkout(long now, int defaultIntervalOrderNumber);

  // pause resume logic
  public abstract void reportPause(long timestamp);

  public abstract void reportResume(long timestamp);
  
  public abstract void reportManualLapMarker(LapMarker marker);

  /**
   * Merges collected data into a list of reading rows.
   * 
   * @param flush
   *          if set to true will instruct collector to merge all data into a list without waiting
   *          for possible late arrival, if set to false will instruct collector to wait for late
   *          arrival of missing data.
   * @param currentTimeMillis
   *          current time used to decide which data may still arrive late
   * @return merged reading rows
   */
  public abstract List<ReadingRow> pull(boolean flush, long currentTimeMillis);
  
  /**
   * Finds the timestamp for the provided distance.
   * 
   * @param distance
   * @return
   */
  public abstract long findTimestampForDistance(float distance);
  
  /**
   * Counterpart to findTimestampForDistance; it returns the distance as an int.
   */
  public abstract int findDistanceForTimestamp(long timeStamp);
  
  /**
   * @return true if GPS readings were reported.
   */
  boolean hasReportedGps();
}
