/*
 * Simulates a GPS sensor without hardware. A search always succeeds and announces one lazily
 * created sensor. Starting it resets a shared Location to a fixed point with 25 m accuracy, and a
 * java.util.Timer then ticks once a second after a two-second delay. Each tick moves that Location
 * east by a distance derived from the speed in the current MockGpsSensorServiceDto and broadcasts
 * a copy for each started sensor. sendData replaces that DTO, and stopSensor cancels the timer and
 * announces the stop.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.location.Location;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensor;
import com.lorvidex.micoach.sensors.sensor.gps.SimpleGpsSensor;
import com.lorvidex.micoach.sensors.service.gps.broadcast.LocationBroadcaster;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@Singleton
public class MockGpsSensorService implements GpsSensorService {
  private static final String TAG = MockGpsSensorService.class.getName();
  public static final int DEFAULT_DISTANCE = 400;
  private static final float ACCURACY = 25;
  private static final double DEFAULT_LONGITUDE = 19.074786;
  private static final double DEFAULT_LATITUDE = 47.486512;
  private static final String PROVIDER = "flp";
  private static final int DEFAULT_SEND_DELAY = 2000;
  private static final int DEFAULT_SEND_INTERVAL = 1000;

  public static final String UUID = "mockGps";

  @Inject
  private LocationBroadcaster broadcaster;

  private SimpleGpsSensor sensor;

  private Location location;

  /**
   * Only ever holds the single sensor from getSensor, because startSensor adds that instance
   * whatever sensor it is passed, so it has at most one element.
   */
  private Set<GpsSensor> startedSensors = new HashSet<GpsSensor>();

  /**
   * Speed source for each tick; startSensor replaces it with a fresh no-argument instance, so a
   * DTO sent before starting is discarded at start.
   */
  private MockGpsSensorServiceDto data = new MockGpsSensorServiceDto(1);

  private Timer timer;

  @Override
  public int getServiceId() {
    return getClass().hashCode();
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public boolean isEnabled() {
    return isAvailable();
  }

  @Override
  public void startSearch(Set<SensorServiceFilter> filter) {
    // The filter is not consulted, and isEnabled is always true, so every search reports the
    // sensor.
    if (isEnabled()) {
      initSensor();
      notifySearchInProgress();
      notifyDeviceFound(sensor);
      notifySearchEnd();
    }
  }

  private void initSensor() {
    if (sensor == null) {
      sensor = new SimpleGpsSensor(UUID, getServiceId());
    }
  }

  @Override
  public void startSensor(Sensor sensor, ProvidedService providedService) {
    resetState();
    startedSensors.add(getSensor());
    // A new Timer is made on each start; an earlier timer is cancelled first. Ticks start after
    // 2000 ms and repeat every 1000 ms.
    scheduleSensorRunnerTask();
    broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
  }

  private void resetState() {
    location = createDefaultLocation();
    data = new MockGpsSensorServiceDto();
  }

  private Location createDefaultLocation() {
    Location result = new Location(PROVIDER);
    result.setLatitude(DEFAULT_LATITUDE);
    result.setLongitude(DEFAULT_LONGITUDE);
    result.setAccuracy(ACCURACY);
    result.setTime(System.currentTimeMillis());
    return result;
  }

  private GpsSensor getSensor() {
    initSensor();
    return sensor;
  }

  @Override
  public void stopSensor(Sensor sensor) {
    // This throws NullPointerException if no sensor was ever started. The sensor is removed from
    // startedSensors afterwards.
    timer.cancel();
    startedSensors.remove(sensor);
    broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED, sensor);
  }

  private void notifySearchInProgress() {
    broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_STARTED, this.getServiceId());
  }

  private void notifySearchEnd() {
    broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, this.getServiceId());
  }

  private void notifyDeviceFound(GpsSensor sensor) {
    broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, sensor);
  }

  private void scheduleSensorRunnerTask() {
    if (timer != null) {
      timer.cancel();
    }
    timer = new Timer();
    TimerTask task = createTask();
    timer.scheduleAtFixedRate(task, DEFAULT_SEND_DELAY, DEFAULT_SEND_INTERVAL);
  }

  private TimerTask createTask() {
    return new TimerTask() {
      @Override
      public void run() {
        for (GpsSensor sensor : startedSensors) {
          // dx is the speed divided by 3.6, and getNextLocation treats it as meters; a speed of 36
          // gives a 10 m step per tick.
          double dx = data.getSpeed() / 3.6;
          // each fix is its own Location, as a GPS delivers it: receivers keep earlier fixes
          broadcaster.broadcastLocation(sensor, new Location(getNextLocation(dx, 0)));
        }
      }
    };
  }

  private Location getNextLocation(double dx, double dy) {
    double radDegree = 180.0 / Math.PI;
    double earthR = 6378137.0;
    // dy is 0 from every caller, so the latitude does not change.
    double latitude = location.getLatitude() + (dy / earthR) * radDegree;
    // Meters become degrees by dividing by the equatorial radius and converting radians to
    // degrees; longitude is further divided by cos(latitude) because meridians converge. Example:
    // 1 m at latitude 47.4865 is 1/6378137*57.2958 ≈ 8.98e-6 degrees, divided by about 0.676,
    // roughly 1.33e-5 degrees of longitude.
    double longitude = location.getLongitude() + (dx / earthR) * radDegree / Math.cos(Math.PI / 180.0
        * location.getLatitude());

    location.setLongitude(longitude);
    location.setLatitude(latitude);
    location.setTime(System.currentTimeMillis());
    // Mutates and returns the shared field, so successive calls accumulate steps.
    return location;
  }

  @Override
  public void enableService() {
    broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STARTED, this.getServiceId());
  }

  @Override
  public void disableService() {
    broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STOPPED, this.getServiceId());
  }

  @Override
  public void stopSearch() {
    notifySearchEnd();
  }

  @Override
  public void stopAllSensors() {
    // Iterates over a copy because stopSensor removes entries from startedSensors, which would
    // otherwise throw ConcurrentModificationException.
    for (Sensor sensor : new HashSet<Sensor>(startedSensors)) {
      stopSensor(sensor);
    }
  }

  @Override
  public Set<Sensor> getRunningSensors() {
    Set<Sensor> result = new HashSet<Sensor>();
    // A new set is returned, so callers cannot change startedSensors through it.
    result.addAll(startedSensors);
    return result;
  }

  @Override
  public void sendData(Sensor sensor, ProvidedService service, Parcelable data) {
    if (data instanceof MockGpsSensorServiceDto) {
      // Parcelables of any other type are ignored silently.
      this.data = (MockGpsSensorServiceDto) data;
    }
  }

  @Override
  public boolean isDiscoveryInProgress() {
    return false;  // searching is not working async in this service, it's already done
  }
}
