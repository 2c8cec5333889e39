/*
 * Acts as a GPS sensor for replayed workouts. While no replay runs, the first timer tick after
 * each sensor start broadcasts one synthetic location; during a replay, ticks are ignored. GPS
 * events from the registered ReplayController are forwarded through the LocationBroadcaster, data
 * events as locations and others as sensor events.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.location.Location;

import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.client.service.workout.replay.ReplayControllerListener;
import com.lorvidex.micoach.client.service.workout.replay.ReplayEvent;
import com.lorvidex.micoach.client.service.workout.replay.ReplayGpsEvent;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.gps.SimpleGpsSensor;
import com.lorvidex.micoach.sensors.service.gps.broadcast.LocationBroadcaster;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replay GPS sensor. Broadcasts a sample location on timer tick and forwards replayed GPS events.
 */
public class ReplayGpsSensor extends SimpleGpsSensor implements ReplayControllerListener {

  private final static double TEST_LON = 19.077533;
  private final static double TEST_LAT = 47.518222;
  /**
   * Latitude step per sample: sample n lies at 47.518222 + 0.001*n, so the second sample is at
   * 47.519222.
   */
  private final static double TEST_DIFF = 0.001;

  private static Logger LOGGER = LoggerFactory.getLogger(ReplayGpsSensor.class);

  private ReplayController replayController;

  private LocationBroadcaster locationBroadcaster;

  /**
   * Never reset, so each restart places its one sample further north than the last.
   */
  private int sampleIndex;

  private boolean replayMode;

  private boolean ticked;

  /**
   * 
   * @param service
   *          sensor service
   * @param address
   *          sensor address
   * @param locationBroadcaster
   *          location broadcaster for location spread
   */
  public ReplayGpsSensor(SensorService service, String address, LocationBroadcaster locationBroadcaster) {
    super(address, service.getServiceId());
    this.locationBroadcaster = locationBroadcaster;
  }

  public void setReplayController(ReplayController replayController) {
    this.replayController = replayController;
    // Registers at once, and onStartSensor registers again with the same controller.
    registerListener();
  }

  private void registerListener() {
    if (replayController != null) {
      replayController.registerListener(this);
    }
  }

  private void unregisterListener() {
    if (replayController != null) {
      replayController.unregisterListener(this);
    }
  }

  /**
   * Handle tick and change location if necessary.
   */
  public void onTimerTick() {
    if (!replayMode) {
      // ticked stays true until onStartSensor clears it, so at most one sample is sent per start.
      if (!ticked) {
        broadcastSampleLocation();
        ticked = true;
      }
    }
  }

  /**
   * Sensor start, allows one sample location on the next tick.
   */
  public void onStartSensor() {
    ticked = false;
    registerListener();
  }

  public void onStopSensor() {
    // Clears replay mode so a later restart sends its sample even if the replay never signalled
    // its end.
    onStopReplay();
    unregisterListener();
  }

  /**
   * Replay start, sample locations are suppressed.
   */
  @Override
  public void onStartReplay() {
    replayMode = true;
  }

  @Override
  public void onStopReplay() {
    replayMode = false;
  }

  private void broadcastSampleLocation() {
    Location l = new Location(getAddress());
    l.setLatitude(TEST_LAT + TEST_DIFF * sampleIndex);
    l.setLongitude(TEST_LON);
    broadcastLocation(l);
    sampleIndex++;
  }

  private void broadcastLocation(Location l) {
    LOGGER.debug("Broadcast location {} {}", l.getLatitude(), l.getLongitude());
    // The time is overwritten with the current clock, also for replayed locations from onEvent.
    l.setTime(System.currentTimeMillis());
    locationBroadcaster.broadcastLocation(this, l);
  }

  @Override
  public void onEvent(ReplayEvent event) {
    // Only GPS events are handled; SENSOR_DATA events are cast to ReplayGpsEvent for their
    // Location, and any other GPS event type is rebroadcast as a sensor event for this sensor.
    if (event.isGpsEvent()) {
      if (event.getEventType() == SensorServiceEvent.SENSOR_DATA) {
        broadcastLocation(((ReplayGpsEvent) event).getLocationData());
      } else {
        locationBroadcaster.broadcastSensorEvent(event.getEventType(), this);
      }
    }
  }
}
