/*
 * Exposes Bluetooth LE sensor discovery and sensor control through the SensorService interface,
 * and also acts as the finder's listener. Callers must enable the service before searching or
 * touching sensors. enableService registers a broadcast receiver, and startSearch starts an LE
 * scan with the finder as callback and arms a timeout. Found sensors are filtered by the requested
 * filter set and broadcast. The inner receiver reacts to search-stopped and adapter state
 * broadcasts to reset the search flag, stop scans or sensors, and disable the service. Failed
 * preconditions are logged and thrown as IllegalStateException.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorManager;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link SensorService} using Bluetooth Low Energy.
 * 
 */
public class GoogleLESensorService implements SensorService, GoogleLESensorFoundListener {
    /** Bluetooth activation request code. */
    public static final int BLUETOOTH_REQUEST_CODE = 593;

    private static final String ERROR_BLUETOOTH_UNAVAILABLE = "Bluetooth is unavailable on device.";
    private static final String ERROR_SERVICE_NOT_ENABLED = "Service is not enabled.";
    private static final String ERROR_BLUETOOTH_SEARCHING_NOT_STOPPED = "Bluetooth searching is not stopped.";
    private static final String ERROR_BLUETOOTH_NOT_ENABLED = "Bluetooth is not enabled. You have to enable Bluetooth first.";
    private static final String INFO_SERVICE_ALREADY_DISABLED = "Service is already disabled.";
    private static final String INFO_SERVICE_ALREADY_ENABLED = "Service is already enabled.";
    private static final Logger LOG = LoggerFactory.getLogger(GoogleLESensorService.class
            .getSimpleName());
    /** Bluetooth service id. */
    private static final int GOOGLE_SERVICE_ID = 2349587;

    /**
     * Ten seconds; after this the timeout stops the scan if it is still running.
     */
    public static final long SCAN_TIMEOUT_IN_MILLIS = 10 * 1000;

    /**
     * True only while an LE scan started by startSearch has not been stopped. It blocks
     * disableService and is reset by stopSearch and by a matching search-stopped broadcast.
     */
    private boolean searchingInProgress;
    private boolean intentReceiverRegistered;
    private boolean serviceEnabled;
    /**
     * Filters of the latest startSearch, assigned before the scan starts so that the found
     * callbacks test against the current search.
     */
    private Set<SensorServiceFilter> serviceFilters;

    private final Context context;
    private GoogleSensorServiceBroadcastReceiver receiver;
    private final Handler handler;
    private GoogleLESensorServiceScanTimeout scanTimeout;
    private List<String> foundDevices;

    private final BluetoothAdapter bluetoothAdapter;
    private SensorServiceBroadcaster broadcaster;
    private final BluetoothLESensorManager sensorManager;
    private GoogleLESensorFinder sensorFinder;

    /**
     * The adapter may be null when the device has none, which isAvailable reports as an
     * unavailable service.
     */
    @Inject
    public GoogleLESensorService(Context context, @Nullable BluetoothAdapter bluetoothAdapter,
            SensorServiceBroadcaster broadcaster, BluetoothLESensorManager sensorManager,
            GoogleLESensorFinder sensorFinder) {
        Log.init(context);
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
        this.broadcaster = broadcaster;
        this.sensorManager = sensorManager;
        this.sensorFinder = sensorFinder;
        // Wiring the finder here means every scan result it classifies comes back through the four
        // found callbacks below.
        this.sensorFinder.setSensorFoundListener(this);
        this.sensorFinder.setServiceId(getServiceId());
        receiver = new GoogleSensorServiceBroadcastReceiver();
        // A Handler created with no argument is bound to the constructing thread's Looper, so the
        // scan timeout runs on that thread.
        handler = new Handler();
        foundDevices = new LinkedList<String>();
        // The timeout holds this service and calls back into isDiscoveryInProgress and stopSearch
        // when it fires.
        scanTimeout = new GoogleLESensorServiceScanTimeout(this, SCAN_TIMEOUT_IN_MILLIS);
        serviceEnabled = false;
    }

    @Override
    public void enableService() {
        // Checks run from broad to narrow: missing LE support first, then the service state, then
        // whether the adapter itself is switched on.
        if (isAvailable()) {
            if (!isEnabled()) {
                if (bluetoothAdapter.isEnabled()) {
                    registerIntentReceiver();
                    setEnabled(true);

                } else {
                    bluetoothNotEnabled();
                }
            } else {
                // Enabling again skips registration but still goes through setEnabled, which logs
                // and rebroadcasts SERVICE_STARTED.
                setEnabled(true);
            }
        } else {
            bluetoothUnavailable();
        }
    }

    private void registerIntentReceiver() {
        // The flag keeps the receiver from being registered twice across repeated enable calls.
        if (!intentReceiverRegistered) {
            // registering intent receiver
            LOG.debug("Registering intent receiver");
            receiver.registerForAllEvent(context, 999);
            intentReceiverRegistered = true;
        }
    }

    @Override
    public void disableService() {
        if (isAvailable()) {
            if (isEnabled()) {
                // Disabling during a search throws, so callers have to call stopSearch first.
                if (searchingInProgress) {
                    bluetoothSearchingNotStopped();
                } else {
                    unregisterIntentReceiver();
                    setEnabled(false);
                }
            } else {
                setEnabled(false);
            }
        } else {
            bluetoothUnavailable();
        }
    }

    private void unregisterIntentReceiver() {
        if (intentReceiverRegistered) {
            // unregister intent receiver here
            LOG.debug("Unregistering intent receiver");
            receiver.unregister();
            intentReceiverRegistered = false;
        }
    }

    @Override
    public void startSearch(Set<SensorServiceFilter> filters) {
        if (isAvailable()) {
            if (isEnabled()) {
                // A running LE scan or a classic discovery is stopped first, which also broadcasts
                // SERVICE_SEARCHING_FINISHED before the new started event.
                if (searchingInProgress || bluetoothAdapter.isDiscovering()) {
                    stopSearch();
                }

                serviceFilters = filters;

                // Clearing the finder's seen addresses lets devices from an earlier scan be
                // reported again.
                sensorFinder.restart();

                // The flag takes the adapter's result. When the scan fails to start, no timeout is
                // armed, yet SERVICE_SEARCHING_STARTED is still broadcast below.
                searchingInProgress = bluetoothAdapter.startLeScan(sensorFinder);
                if (searchingInProgress) {
                    foundDevices.clear();
                    scanTimeout.postDelayed(handler);
                }

                broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_STARTED,
                        getServiceId());

            } else {
                serviceNotEnabled();
            }
        } else {
            bluetoothUnavailable();
        }
    }

    @Override
    public void onSensorFound(Sensor sensor) {
        // A generic sensor passes only when heart rate sensors were requested and it actually
        // offers the HEART_RATE service; any other sensor is dropped without notice.
        if (serviceFilters.contains(SensorServiceFilter.HRM)
                && sensor.getProvidedServices().contains(ProvidedService.HEART_RATE)) {
            broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, sensor);
        }
    }

    @Override
    public void onXCellFound(Sensor xCell) {
        // An XCell is broadcast under either the XCELL or the HRM filter.
        if (serviceFilters.contains(SensorServiceFilter.XCELL)
                || serviceFilters.contains(SensorServiceFilter.HRM)) {
            broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, xCell);
        }
    }

    @Override
    public void onSpeedCellFound(Sensor speedCell) {
        if (serviceFilters.contains(SensorServiceFilter.SPEED_CELL_BTLE)) {
            broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, speedCell);
        }
    }

    @Override
    public void onBatelliFound(Sensor batelli) {
        if (serviceFilters.contains(SensorServiceFilter.BATELLI)) {
            broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND, batelli);
        }
    }

    @Override
    public boolean isDiscoveryInProgress() {
        return searchingInProgress;
    }

    @Override
    public void stopSearch() {
        if (isAvailable()) {
            if (isEnabled()) {
                // Only a scan this service started is stopped, along with its timeout; otherwise a
                // classic discovery is cancelled. In both cases SERVICE_SEARCHING_FINISHED is
                // broadcast.
                if (searchingInProgress) {
                    LOG.debug("Bluetooth search is in progress, stop that");
                    bluetoothAdapter.stopLeScan(sensorFinder);
                    scanTimeout.cancel();
                    searchingInProgress = false;
                } else if (bluetoothAdapter.isDiscovering()) {
                    LOG.error("Bluetooth discovery is in progress, stop that");
                    bluetoothAdapter.cancelDiscovery();
                }
                broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED,
                        getServiceId());
            } else {
                serviceNotEnabled();
            }
        } else {
            bluetoothUnavailable();
        }
    }

    @Override
    public void startSensor(Sensor sensor, ProvidedService service) {
        if (isEnabled()) {
            sensorManager.startSensor(sensor, service);

        } else {
            serviceNotEnabled();
        }
    }

    @Override
    public Set<Sensor> getRunningSensors() {
        Set<Sensor> runningSensors = new HashSet<Sensor>();
        // When the service is disabled, an empty new set is returned rather than an exception.
        if (isEnabled()) {
            runningSensors = sensorManager.getRunningSensors();
        }
        return runningSensors;
    }

    @Override
    public void sendData(Sensor sensor, ProvidedService service, Parcelable data) {
        if (isEnabled()) {
            // Data for a sensor that is not running is dropped without error.
            if (getRunningSensors().contains(sensor)) {
                sensorManager.sendData(sensor, service, data);
            }
        } else {
            serviceNotEnabled();
        }
    }

    @Override
    public void stopSensor(Sensor sensor) {
        stopSensor(false, sensor);
    }

    private void stopSensor(boolean forceStop, Sensor sensor) {
        if (isEnabled()) {
            sensorManager.stopSensor(sensor);

        } else {
            serviceNotEnabled();
        }
    }

    @Override
    public void stopAllSensors() {
        stopAllSensors(false);
    }

    private void stopAllSensors(boolean forceStop) {
        if (isEnabled()) {
            sensorManager.stopAllSensors(forceStop);

        } else {
            serviceNotEnabled();
        }
    }

    @Override
    public int getServiceId() {
        return GOOGLE_SERVICE_ID;
    }

    @Override
    public boolean isAvailable() {
        // Availability needs both the LE system feature and an injected adapter; if either is
        // missing, every guarded operation throws.
        boolean bluetoothSuported = context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);
        return bluetoothSuported && bluetoothAdapter != null;
    }

    @Override
    public boolean isEnabled() {
        return serviceEnabled;
    }

    /**
     * Always broadcasts SERVICE_STARTED or SERVICE_STOPPED, even when the state does not change,
     * and only logs that case.
     */
    private void setEnabled(boolean enabled) {
        if (enabled) {
            if (serviceEnabled == enabled) {
                LOG.info(INFO_SERVICE_ALREADY_ENABLED);
            }
            broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STARTED, getServiceId());

        } else {
            if (serviceEnabled == enabled) {
                LOG.info(INFO_SERVICE_ALREADY_DISABLED);
            }
            broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STOPPED, getServiceId());
        }
        serviceEnabled = enabled;
    }

    /**
     * Reacts to sensor service and adapter state broadcasts once enableService has registered it.
     */
    private class GoogleSensorServiceBroadcastReceiver extends SensorServiceBroadcastReceiver {
        @Override
        public void searchingStarted(int serviceId) {
            if (serviceId == getServiceId()) {
                LOG.debug("Searching for sensors started");
            }
        }

        @Override
        public void searchingStopped(int serviceId) {
            LOG.debug("Searching for sensors stopped");
            // Broadcasts for other services are ignored, so only this service's search state is
            // reset.
            if (serviceId == getServiceId()) {
                scanTimeout.cancel();
                searchingInProgress = false;
            }
        }

        @Override
        public void sensorStarted(Sensor sensor) {
            // Start and stop events are forwarded for every sensor, without a service id check.
            sensorManager.onSensorStarted(sensor);
        }

        @Override
        public void sensorStopped(Sensor sensor) {
            sensorManager.onSensorStopped(sensor);
        }

        @Override
        public void onBluetoothTurningOn(int previuosState) {
            LOG.debug("Bluetooth turning on");
        }

        @Override
        public void onBluetoothOn(int previousState) {
            LOG.debug("Bluetooth on");
        }

        @Override
        public void onBluetoothTurningOff(int previousState) {
            LOG.debug("Bluetooth turning off");

            // Bluetooth is turning off => stop the search, or else all sensors
            if (searchingInProgress) {
                stopSearch();

            } else {
                // The private overload passes forceStop true to the sensor manager, unlike the
                // public stopAllSensors, which passes false.
                stopAllSensors(true);
            }
        }

        @Override
        public void onBluetoothOff(int previousState) {
            // disableService unregisters the receiver and broadcasts SERVICE_STOPPED, unless a
            // search is still flagged as running, in which case it throws.
            LOG.debug("Bluetooth off");
            // when bluetooth went off, disable the service
            disableService();
        }
    }

    /**
     * This helper and the three below log the message and throw, so the calling method ends there.
     */
    private void serviceNotEnabled() {
        LOG.error(ERROR_SERVICE_NOT_ENABLED);
        throw new IllegalStateException(ERROR_SERVICE_NOT_ENABLED);
    }

    private void bluetoothNotEnabled() {
        LOG.error(ERROR_BLUETOOTH_NOT_ENABLED);
        throw new IllegalStateException(ERROR_BLUETOOTH_NOT_ENABLED);
    }

    private void bluetoothUnavailable() {
        LOG.error(ERROR_BLUETOOTH_UNAVAILABLE);
        throw new IllegalStateException(ERROR_BLUETOOTH_UNAVAILABLE);
    }

    private void bluetoothSearchingNotStopped() {
        LOG.error(ERROR_BLUETOOTH_SEARCHING_NOT_STOPPED);
        throw new IllegalStateException(ERROR_BLUETOOTH_SEARCHING_NOT_STOPPED);
    }

}
