package com.lorvidex.micoach.sensors.service.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.lorvidex.micoach.reporting.IllegalGPStateException;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensor;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensorRefreshRate;
import com.lorvidex.micoach.sensors.sensor.gps.SimpleGpsSensor;
import com.lorvidex.micoach.sensors.service.gps.broadcast.LocationBroadcaster;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal GPS sensor service for mobile devices. It is available if the device has a GPS provider and enabled if
 * that provider is switched on.
 * <p/>
 * <b>Note:</b> The internal sensor's refresh rate in terms of frequency and meter is parameterized by a
 * {@link GpsSensorRefreshRate} object. It can be changed by calling the
 * {@link #sendData(Sensor, ProvidedService, Parcelable)} method with a new refresh rate object as a parameter. While
 * the sensor is running the new rate is applied at once; otherwise it becomes the default used at the next start.
 */
@Singleton
public class InternalGpsSensorService implements GpsSensorService, LocationListener {

  public static final String DEFAULT_HANDLER_PROVIDER_NAME = "SensorServiceBroadcastReceiverHandler";
  private static final String UUID = "internalGps";

  /**
   * The logger is keyed to InternalGpsSensor, so this service's messages appear under that class
   * name.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(InternalGpsSensor.class);

  @Inject
  private LocationBroadcaster broadcaster;

  /**
   * Optional binding: when it is absent, location callbacks are delivered on the calling thread's
   * looper.
   */
  @Inject(optional = true)
  @Named(DEFAULT_HANDLER_PROVIDER_NAME)
  private Provider<Handler> defaultHandlerProvider;

  @Inject
  private GpsHelper gpsHelper;

  private LocationManager locationManager;
  private LocationProvider locationProvider;
  private final Context context;
  private boolean running;
  private boolean sendOnStartedBroadcast;
  /**
   * Called during field initialisation, before the constructor runs. This is safe only because
   * getServiceId depends solely on the class.
   */
  private GpsSensor sensor = new InternalGpsSensor(getServiceId());
  private GpsSensorRefreshRate defaultRefreshRate = GpsSensorRefreshRate.createDefault();

  @Inject
  public InternalGpsSensorService(Context context) {
    this.context = context.getApplicationContext();
  }

  @Override
  public int getServiceId() {
    // The ID is the same for every instance of this class, so the singleton always reports the
    // same value.
    return getClass().hashCode();
  }

  @Override
  public boolean isAvailable() {
    return gpsHelper.checkIfGpsAvailable(context);
  }

  @Override
  public boolean isEnabled() {
    return isAvailable() && gpsHelper.checkifGpsIsOn(context);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void disableService() {
    // Nothing to do here
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void enableService() {
    // Nothing to do here
  }

  /**
   * Starts the search for internal GPS sensor.<br/>
   * <b>Note:</b> The search creates a single GpsSensor for the GPS provider, so there will be only at most one
   * instance of GPS sensor available at a given time.
   */
  @Override
  public void startSearch(Set<SensorServiceFilter> filters) {
    // A null filter set means "no filter". The search runs synchronously and reports start, found
    // and end at once.
    if (isEnabled() && (filters == null || filters.contains(SensorServiceFilter.GPS))) {
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

      if (locationManager != null) {
        locationProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        if (locationProvider != null) {
          notifySearchInProgress();
          // This replaces the InternalGpsSensor made at construction with a plain SimpleGpsSensor
          // that uses the "internalGps" address.
          sensor = new SimpleGpsSensor(UUID, getServiceId());
          notifyDeviceFound(sensor);
          notifySearchEnd();
        }
      }
    }
  }

  @Override
  public synchronized void startSensor(final Sensor sensor, ProvidedService service) {
    // startSearch must have found a GPS provider first; until then this call does nothing.
    if (locationManager == null || locationProvider == null || !ProvidedService.LOCATION.equals(service)) {
      LOGGER.debug("Can not start {} service on internal GPS sensor.", service);
      return;
    }

    // This is set even when updates are already running, so the next fix re-sends SENSOR_STARTED.
    sendOnStartedBroadcast = true;
    if (!running) {
      running = true;
      // Updates start with defaultRefreshRate, which holds the latest rate sent while the sensor
      // was stopped.
      requestUpdates(defaultRefreshRate);
      LOGGER.debug("Start receiving location.");
    } else {
      LOGGER.debug("GPS already running, reset.");
    }
  }

  private void requestUpdates(GpsSensorRefreshRate refreshRate) {
    Looper looper = null;

    if (defaultHandlerProvider != null) {
      looper = defaultHandlerProvider.get().getLooper();
    }

    locationManager.requestLocationUpdates(locationProvider.getName(),
                                           refreshRate.getLocationUpdateMillis(),
                                           refreshRate.getLocationUpdateMeters(),
                                           this,
                                           looper);
  }

  /**
   * While running, the rate is applied at once but not stored, so a stop and restart falls back to
   * the earlier default.
   */
  private synchronized void switchUpdateRate(GpsSensorRefreshRate data) {
    if (running) {
      // Updates are removed before re-requesting, so this listener is never registered twice.
      locationManager.removeUpdates(this);
      requestUpdates(data);
      LOGGER.debug("Updated request updates rate.");
    } else {
      defaultRefreshRate = data;
      LOGGER.debug("Not running. Setting default.");
    }
  }

  @Override
  public synchronized void stopSensor(Sensor sensor) {
    // A sensor that is not running is not broadcast as stopped.
    if (running) {
      running = false;
      locationManager.removeUpdates(this);
      LOGGER.debug("Stop receiving location.");
      broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED, sensor);
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    if (location == null || sensor == null) {
      reportIllegalState(location);
      return;
    }

    // SENSOR_STARTED is sent on the first fix after a start, or after the provider came back from
    // being unavailable.
    if (sendOnStartedBroadcast) {
      sendOnStartedBroadcast = false;
      broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
      LOGGER.debug("LocationManager status has changed to available (location)");
    }

    // a zero accuracy is replaced by 1 so that locations are never reported without accuracy
    if (location.getAccuracy() == 0) {
      location.setAccuracy(1);
    }

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("New location: {};{}", location.getLatitude(), location.getLongitude());
    }

    // Each location is broadcast for the sensor that startSearch found, not the one passed to
    // startSensor.
    ReportUtil.logBreadcrumb("onLocationChanged()");
    broadcaster.broadcastLocation(sensor, location);

    if (fireSensorReadyBroadcast()) {
      LOGGER.debug("GPS sensor broadcasting READY");
      broadcaster.broadcastSensorReady(sensor);
    }
  }

  private boolean fireSensorReadyBroadcast() {
    // GPS readiness detection is not implemented
    return false;
  }

  @Override
  public void onProviderDisabled(String provider) {
    LOGGER.debug("LocationManager is disabled.");
    notifySearchEnd();
  }

  @Override
  public void onProviderEnabled(String provider) {
    LOGGER.debug("LocationManager is enabled.");
    notifySearchEnd();
  }

  /**
   * The OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE statuses re-arm the started flag, so the next
   * fix announces recovery. AVAILABLE announces it directly and clears the flag.
   */
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    if (status == LocationProvider.OUT_OF_SERVICE) {
      broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED, sensor);
      sendOnStartedBroadcast = true;
      LOGGER.debug("LocationManager status has changed to unavailable.");
    } else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
      broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED, sensor);
      sendOnStartedBroadcast = true;
      LOGGER.debug("LocationManager status has changed to temporarily unavailable.");
    } else if (status == LocationProvider.AVAILABLE) {
      broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
      sendOnStartedBroadcast = false;
      LOGGER.debug("LocationManager status has changed to available.");
    }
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

  @Override
  public void stopSearch() {
    notifySearchEnd();
  }

  @Override
  public boolean isDiscoveryInProgress() {
    // searching is not working async in this service, it's already done
    return false;
  }

  /**
   * In case of an internal GPS sensor, this method stops the single sensor.
   * 
   * @see com.lorvidex.micoach.sensors.SensorService#stopAllSensors
   */
  @Override
  public void stopAllSensors() {
    stopSensor(sensor);
  }

  /**
   * Gets a Set of running sensors of the Sensor Service.<br/>
   * Note: Now as only one GPS sensor is maintained by the application, this method will return a Set with a maximum of
   * one element.
   * 
   * @see com.lorvidex.micoach.sensors.SensorService#getRunningSensors()
   */
  @Override
  public Set<Sensor> getRunningSensors() {
    Set<Sensor> result = new HashSet<Sensor>();
    if (running) {
      result.add(sensor);
    }
    return result;
  }

  /**
   * Sending data to the service via this method.<br/>
   * In its current form only sending {@link GpsSensorRefreshRate} objects is supported.
   * 
   * @param sensor
   *          the sensor which the data is related to
   * @param service
   *          the service
   * @param data
   *          the data to send
   * @see GpsSensorService#sendData(Sensor, ProvidedService, Parcelable)
   */
  @Override
  public void sendData(Sensor sensor, ProvidedService service, Parcelable data) {
    if (data instanceof GpsSensorRefreshRate) {
      LOGGER.debug("Update rate data received for sensor {}: {}", sensor, data);
      switchUpdateRate((GpsSensorRefreshRate) data);
    } else {
      LOGGER.debug("Unknown data received for sensor {}: {}", sensor, data);
    }
  }

  private void reportIllegalState(Location location) {
    String logMessage = "onLocationChanged() location =";
    logMessage += location == null ? " null" : " valid";
    logMessage += " sensor = " + sensor;

    ReportUtil.logHandledException(new IllegalGPStateException(logMessage));

  }

}
