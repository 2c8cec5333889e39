package com.lorvidex.micoach.sensors.service.bluetooth;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;

import com.lorvidex.micoach.client.service.util.SchedulerHelper;
import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.AbstractMockSensor;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.ReplaySensor;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stubbed {@link SensorService} which emulates several sensors to {@link SimpleSensorServiceBroadcaster} and simulates their
 * behavior.
 * 
 */
@Singleton
public class BluetoothSensorServiceStub implements SensorService {

    /**
     * Period of uniform timer.
     */
    private static final int TIMER_PERIOD = 1000;
    /**
     * Delay of FOUND event.
     */
    private static final int FOUND_EVENT_DELAY = 1000;
    /**
     * Name of thread used for sensors HandlerThread.
     */
    private static final String THREAD_NAME = "StubSensorThread";
    /**
     * Initial delay of uniform timer.
     */
    private static final int TIMER_INITIAL_DELAY = 2000;
    /**
     * Mapping table between {@link SensorService} filters and
     * {@link ProvidedService}.
     */
    private static final Map<SensorServiceFilter, Collection<ProvidedService>> FILTER_MAP =
            new HashMap<SensorServiceFilter, Collection<ProvidedService>>() {

                {
                    // A filter missing from this map matches no sensor, so such a filter alone
                    // finds nothing.
                    put(SensorServiceFilter.HRM, Arrays.asList(ProvidedService.HEART_RATE));
                    put(SensorServiceFilter.SPEED_CELL_BTLE, Arrays.asList(ProvidedService.STRIDE));
                }
            };

    /**
     * Logger.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    /**
     * Sensor broadcaster.
     */
    @Inject
    private SimpleSensorServiceBroadcaster broadcaster;

    /**
     * Collection of already started sensors.
     */
    private Set<Sensor> startedSensors = new HashSet<Sensor>();

    /**
     * Mock sensors table.
     */
    @Inject
    private MockSensorsTable mockSensors;
    /**
     * Handler wrapper.
     */
    private Handler handler;
    /**
     * Is presence of stubbed Sensor service enabled.
     */
    private boolean enabled;
    /**
     * Is sensors search thread searching.
     */
    private boolean searching;
    /**
     * Handle thread wrapper.
     */
    private HandlerThread handlerThread;
    /**
     * Scheduled task of the uniform timer.
     */
    private SchedulerHelper.ScheduledTask broadcastScheduledTask;

    /**
     * Replay controller for replay mock sensor.
     */
    @Inject(optional = true)
    private ReplayController replayController;

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.sensors.SensorService#disableService()
     */
    @Override
    public void disableService() {
        // Guarded so a second disable does not quit an already stopped looper; SERVICE_STOPPED is
        // still broadcast every time.
        if (this.enabled) {
            stopAllSensors();
            this.enabled = false;
            // Quitting the looper drops any pending found, start or search-finished callbacks
            // posted to the handler.
            this.handlerThread.getLooper().quit();
        }
        this.broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STOPPED, getServiceId());
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.sensors.SensorService#enableService()
     */
    @Override
    public void enableService() {
        // A second enable keeps the running thread and handler and sends no duplicate
        // SERVICE_STARTED.
        if (!this.enabled) {
            this.handlerThread = new HandlerThread(THREAD_NAME);
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper());
            this.enabled = true;
            this.broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_STARTED, getServiceId());
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.sensors.SensorService#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Stub search implementation.
     * 
     * @param filters
     *            - Filters to be applied during the Service discovery
     */
    @Override
    public void startSearch(Set<SensorServiceFilter> filters) {

        // The table is filled only once, so repeated searches reuse the same sensor instances.
        mockSensors.initSensors(this, broadcaster, replayController);
        this.broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_STARTED, getServiceId());

        int sensorCount = mockSensors.size();

        for (int i = 0; i < sensorCount; i++) {

            Sensor sensor = this.mockSensors.get(i);

            if (isSensorRequired(sensor, filters)) {

                Runnable foundEventBroadcaster = createFoundEvent(sensor);
                // Sensors are spaced by table position, not by match order; with a delay of 1000,
                // index 0 fires at 1000 ms and index 6 at 7000 ms.
                this.handler.postDelayed(foundEventBroadcaster, (i * FOUND_EVENT_DELAY) + FOUND_EVENT_DELAY);

            }
        }
        this.searching = true;
        // Needs enableService first, otherwise the handler is null here and on line 228.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothSensorServiceStub.this.searching = false;
                BluetoothSensorServiceStub.this.broadcaster
                        .broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId());
            }
        }, sensorCount * FOUND_EVENT_DELAY);
    }

    /**
     * Decide if the given sensor can be handled by any of the given filters.
     * 
     * @param sensor
     *            - sensor to check
     * @param filters
     *            - filters to check against.
     * @return true if the sensor is acceptable, false otherwise.
     */
    private boolean isSensorRequired(Sensor sensor, Set<SensorServiceFilter> filters) {

        // A set, so filters that map to the same service count it once.
        Collection<ProvidedService> requiredServices = new HashSet<ProvidedService>();

        for (SensorServiceFilter filter : filters) {
            Collection<ProvidedService> currentRequiredServices = FILTER_MAP.get(filter);
            if (currentRequiredServices != null) {
                requiredServices.addAll(currentRequiredServices);
            }
        }

        // Copied so retainAll does not change the sensor's own provided services.
        Set<ProvidedService> availableServices = new HashSet<ProvidedService>(sensor.getProvidedServices());

        // Intersection of available sensor services & accepted service filters.
        availableServices.retainAll(requiredServices);

        // Sensor valid if at least one of its provided services can be accepted.
        return !availableServices.isEmpty();
    }

    /**
     * Create event of found sensor.
     * 
     * @param sensor
     *            - sensor to include into event.
     * @return prepared runnable object for broadcaster.
     */
    private Runnable createFoundEvent(final Sensor sensor) {
        return new Runnable() {
            @Override
            public void run() {
                BluetoothSensorServiceStub.this.broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_FOUND,
                        sensor);
            }
        };
    }

    /**
     * Runnable class for starting sensors.
     */
    private class SensorStarterRunnable implements Runnable {

        /**
         * Sensor as it originally came.
         */
        private final Sensor sensor;
        /**
         * Instance from table of stubbed sensors to be started.
         */
        private final Sensor sensorToStart;

        /**
         * Only constructor.
         * 
         * @param sensorToStart
         *            - instance from table of stubbed sensors to be started
         * @param sensor
         *            - sensor as it originally came.
         */
        public SensorStarterRunnable(Sensor sensorToStart, Sensor sensor) {
            super();
            this.sensorToStart = sensorToStart;
            this.sensor = sensor;
        }

        @Override
        public void run() {
            // Runs on the handler thread; adding before setupOnStart means the timer sees this
            // sensor on its first tick.
            BluetoothSensorServiceStub.this.startedSensors.add(sensorToStart);
            setupOnStart(sensorToStart);
            BluetoothSensorServiceStub.this.LOGGER.debug("Sensor {} started, added to running sensors.",
                    sensor.getName());
            // The event carries the caller's sensor, not the table instance, so listeners get back
            // the object they asked for.
            BluetoothSensorServiceStub.this.broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STARTED, sensor);
        }
    }

    @Override
    public void startSensor(Sensor sensor, ProvidedService providedService) {
        // Sensors from other services are only logged, never started.
        if (sensor.getServiceId() == getServiceId()) {
            this.LOGGER.debug("Starting sensor {}", sensor.getName());
            // Starting works before any search because the table is filled here as well.
            mockSensors.initSensors(this, broadcaster, replayController);
            final Sensor sensorToStart = this.mockSensors.get(sensor.getAddress());

            // Only a sensor already running is skipped; two starts within the 1000 ms delay both
            // get posted.
            if (!startedSensors.contains(sensorToStart)) {
                // Start the sensor after a real sensor kind of delay.
                handler.postDelayed(new SensorStarterRunnable(sensorToStart, sensor), FOUND_EVENT_DELAY);
            }
        } else {
            this.LOGGER.debug("Unable to start sensor {}, serviceId {} not matching.", sensor.getName(),
                    sensor.getServiceId());
        }
    }

    private void setupOnStart(Sensor sensor) {
        if (sensor instanceof ReplaySensor) {
            ((ReplaySensor) sensor).onStartSensor();
        }
        // One shared timer for all sensors, made by the first start; stopSensor clears it when the
        // last one stops.
        if (this.broadcastScheduledTask == null) {
            // First tick after 2000 ms, then every 1000 ms.
            this.broadcastScheduledTask = SchedulerHelper.schedule(createTimerTask(), TIMER_INITIAL_DELAY, TIMER_PERIOD);
        }
    }

    /**
     * Timer which starts every 1 second.
     * 
     * @return created instance of timer task.
     */
    private Runnable createTimerTask() {
        return new Runnable() {

            public void run() {
                // Ticks run on the scheduler's thread while startedSensors is changed on the
                // handler and caller threads.
                for (Sensor sensor : startedSensors) {
                    if (sensor instanceof AbstractMockSensor) {
                        ((AbstractMockSensor) sensor).onTimerTick();
                    }
                }
            }
        };
    }

    @Override
    public void stopSensor(Sensor sensor) {
        if (sensor != null) {
            this.LOGGER.debug("Stopping sensor {}", sensor.getName());
            // The lookup goes by address, so a caller's copy of a sensor still finds the running
            // table instance.
            Sensor sensorTostop = mockSensors.get(sensor.getAddress());

            if (startedSensors.contains(sensorTostop)) {
                if (sensorTostop instanceof ReplaySensor) {
                    ((ReplaySensor) sensorTostop).onStopSensor();
                }
                this.startedSensors.remove(sensorTostop);
                // Cancelling on the last stop lets the next start create a fresh timer.
                if (this.startedSensors.size() == 0) {
                    this.broadcastScheduledTask.cancel();
                    this.broadcastScheduledTask = null;
                }
                this.LOGGER.debug("Stopped.", sensor.getName());
                this.broadcaster.broadcastSensorEvent(SensorServiceEvent.SENSOR_STOPPED, sensor);
            } else {
                this.LOGGER.debug("Not running.", sensor.getName());
            }
        }
    }

    @Override
    public int getServiceId() {
        // Fixed for the process and equal for all instances; sensors carry it, and startSensor
        // matches on it.
        return BluetoothSensorServiceStub.class.getSimpleName().hashCode();
    }

    @Override
    public void sendData(Sensor sensor, ProvidedService providedService, Parcelable customData) {

    }

    @Override
    public boolean isDiscoveryInProgress() {
        return this.searching;
    }

    @Override
    public void stopSearch() {
        this.searching = false;
        // Removes every pending callback, including sensor starts that are not yet run, so those
        // sensors never start.
        this.handler.removeCallbacksAndMessages(null);
        this.broadcaster.broadcastServiceEvent(SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId());

    }

    @Override
    public void stopAllSensors() {
        // Copied because stopSensor removes from startedSensors while this loop runs.
        List<Sensor> sensors = new ArrayList<Sensor>(this.startedSensors);
        for (Sensor sensor : sensors) {
            stopSensor(sensor);
        }
    }

    @Override
    public Set<Sensor> getRunningSensors() {
        // A read-only view that still follows later starts and stops.
        return Collections.unmodifiableSet(this.startedSensors);
    }

}
