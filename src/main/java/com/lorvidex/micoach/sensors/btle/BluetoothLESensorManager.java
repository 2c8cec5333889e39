/*
 * Tracks each active sensor in a synchronized map from Sensor to its state, SensorController and
 * ProvidedService, and moves entries through a small state machine. Requests (startSensor,
 * stopSensor, stopAllSensors) and completion callbacks (onSensorStarted, onSensorStopped) each
 * look up the entry and act by its current state. A request that arrives while a transition is in
 * flight is parked as SHOULDSTOP or SHOULDSTART and carried out when the matching callback comes
 * in. Controllers come from the injected ControllerFactory, data reaches a controller only in
 * STARTED, and the string helpers only build log text.
 */
package com.lorvidex.micoach.sensors.btle;

import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.controller.ControllerFactory;
import com.lorvidex.micoach.sensors.sensor.controller.SensorController;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager which holds the states of active sensors.
 */
public class BluetoothLESensorManager {

    private static final Logger LOG = LoggerFactory.getLogger(BluetoothLESensorManager.class.getSimpleName());
    private ControllerFactory mFactory;
    /**
     * Keyed by Sensor, so lookups depend on Sensor's equals and hashCode; the synchronized wrapper
     * guards single calls, while iteration needs an explicit lock on the map, as getRunningSensors
     * takes.
     */
    private final Map<Sensor, Properties> mSensors = Collections.synchronizedMap(new HashMap<Sensor, Properties>());

    @Inject
    public BluetoothLESensorManager(ControllerFactory factory) {
        mFactory = factory;
    }

    /**
     * STARTING and STOPPING wait for a controller callback; SHOULDSTOP and SHOULDSTART record a
     * request that arrived during that wait and reverse the direction once the callback comes;
     * STOPPED entries stay in the map only when a parked restart could not get a controller.
     */
    private enum State {
        STARTING, SHOULDSTOP, STARTED, STOPPING, SHOULDSTART, STOPPED
    }

    /**
     * Mutable record held as the map value and changed in place by the state methods; once removed
     * from the map its fields are nulled.
     */
    private final class Properties {

        private State state;
        private SensorController controller;
        private ProvidedService service;

        public Properties(State state, SensorController controller, ProvidedService service) {
            this.state = state;
            this.controller = controller;
            this.service = service;
        }

        public final State getState() {
            return state;
        }

        public final void setState(State state) {
            this.state = state;
        }

        public final SensorController getController() {
            return controller;
        }

        public final void setController(SensorController controller) {
            this.controller = controller;
        }

        public final ProvidedService getService() {
            return service;
        }

        public final void setService(ProvidedService service) {
            this.service = service;
        }
    }
    /**
     * Every state except STOPPED counts as running, so getRunningSensors and stopAllSensors skip
     * entries left in STOPPED.
     */
    private static final List<State> RUNNING_STATES = Arrays.asList(
            State.STARTING, State.SHOULDSTOP, State.STARTED, State.STOPPING, State.SHOULDSTART);

    /**
     * Starts a sensor with the given service.
     */
    public void startSensor(Sensor sensor, ProvidedService service) {
        // A new sensor gets a controller and starts in STARTING; onSensorStarted then moves it to
        // STARTED. An existing entry is handled by its state, and a start while STARTING or
        // STARTED is only logged.
        Properties properties = mSensors.get(sensor);
        if (properties != null) {
            switch (properties.getState()) {
                case STARTED:
                case STARTING:
                    LOG.error(getLog("startSensor", sensor, properties, "is in invalid state"));
                    break;

                // A stop is pending but not yet applied, so the new start cancels it: the entry
                // returns to STARTING and onSensorStarted will start services instead of stopping
                // them.
                case SHOULDSTOP:
                    LOG.debug(getLog("startSensor", sensor, properties, "-> [STARTING]"));
                    properties.setState(State.STARTING);
                    break;

                // A restart is already parked; only the service to use for it is replaced, and
                // onSensorStopped will create the controller with it.
                case SHOULDSTART:
                    properties.setService(service);
                    break;

                case STOPPED: {
                    SensorController controller = properties.getController();
                    // Reuse path: a controller still held for the same service is started
                    // directly, skipping STARTING. For example, a parked restart whose factory
                    // call failed leaves the previous controller and the parked service in place,
                    // so starting again with that service lands here.
                    if (controller != null
                            && service.equals(properties.getService())) {
                        LOG.debug(getLog("startSensor", sensor, properties, "re-starting -> [STARTED]"));
                        properties.setState(State.STARTED);
                        controller.startServices();
                        break;
                    }
                    // Otherwise a fresh controller is created; if the factory returns null the
                    // entry stays STOPPED and only an error is logged.
                    controller = mFactory.createController(service, sensor);
                    if (controller != null) {
                        properties.setState(State.STARTING);
                        properties.setService(service);
                        properties.setController(controller);
                    } else {
                        LOG.error(getLog("startSensor", sensor, null, "can not be started with " + service.name()));
                    }
                }
                break;

                // A stop is in flight; the start is parked with its service so onSensorStopped can
                // restart the sensor.
                case STOPPING:
                    LOG.debug(getLog("startSensor", sensor, properties, "-> [SHOULDSTART]"));
                    properties.setState(State.SHOULDSTART);
                    properties.setService(service);
                    break;

                default:
                    break;
            }
        } else {
            // Only successfully created controllers are stored, so a failed factory call leaves no
            // entry and a later start tries again from scratch.
            SensorController controller = mFactory.createController(service, sensor);
            if (controller != null) {
                Properties properties2 = new Properties(State.STARTING, controller, service);
                mSensors.put(sensor, properties2);

                LOG.debug(getLog("startSensor", sensor, null, "-> [STARTING]"));
                if (LOG.isInfoEnabled()) {
                    LOG.info(sensorsToString());
                }
            } else {
                LOG.error(getLog("startSensor", sensor, null, "can not be started with " + service.name()));
            }
        }
    }

    /**
     * Callback for a completed start: STARTING proceeds to startServices, while a stop parked
     * during the start (SHOULDSTOP) is carried out at once with a non-forced stopServices. Other
     * states are only logged.
     */
    public void onSensorStarted(Sensor sensor) {
        Properties properties = mSensors.get(sensor);
        if (properties != null) {
            switch (properties.getState()) {
                case STARTING:
                    LOG.debug(getLog("onSensorStarted", sensor, properties, "-> [STARTED]"));
                    properties.setState(State.STARTED);
                    properties.getController().startServices();
                    break;

                case SHOULDSTOP:
                    LOG.debug(getLog("onSensorStarted", sensor, properties, "-> [STOPPING]"));
                    properties.setState(State.STOPPING);
                    properties.getController().stopServices(false);
                    break;

                case STARTED:
                case STOPPING:
                case SHOULDSTART:
                case STOPPED:
                    LOG.error(getLog("onSensorStarted", sensor, properties, "is in invalid state"));
                    break;

                default:
                    break;
            }
        } else {
            LOG.error(getLog("onSensorStarted", sensor, null, "is unavailable"));
            if (LOG.isInfoEnabled()) {
                LOG.info(sensorsToString());
            }
        }
    }

    /**
     * Forwards data to the controller only in STARTED and only for a service listed by the sensor
     * itself; the check uses the sensor's provided services, not the service stored in the entry.
     */
    public void sendData(Sensor sensor, ProvidedService providedService, Parcelable data) {
        Properties properties = mSensors.get(sensor);
        if (properties != null) {
            switch (properties.getState()) {
                case STARTED:
                    if (sensor.getProvidedServices().contains(providedService)) {
                        properties.getController().sendData(providedService, data);
                    } else {
                        LOG.error(getLog("sendData", sensor, properties, "is not started with " + providedService.name()));
                    }
                    break;

                case STARTING:
                case SHOULDSTOP:
                case STOPPING:
                case SHOULDSTART:
                case STOPPED:
                    LOG.error(getLog("sendData", sensor, properties, "is in invalid state"));
                    break;

                default:
                    break;
            }
        } else {
            LOG.error(getLog("sendData", sensor, properties, "is unavailable"));
            if (LOG.isInfoEnabled()) {
                LOG.info(sensorsToString());
            }
        }
    }

    /**
     * Stops a sensor.
     */
    public void stopSensor(Sensor sensor) {
        // STARTED stops at once; STARTING parks the stop as SHOULDSTOP until onSensorStarted.
        // SHOULDSTART cancels the parked restart by falling back to STOPPING, since the earlier
        // stop is still running.
        Properties properties = mSensors.get(sensor);
        if (properties != null) {
            switch (properties.getState()) {
                case STARTED:
                    LOG.debug(getLog("stopSensor", sensor, properties, "-> [STOPPING]"));
                    properties.setState(State.STOPPING);
                    properties.getController().stopServices(false);
                    break;

                case SHOULDSTOP:
                case STOPPING:
                case STOPPED:
                    LOG.error(getLog("stopSensor", sensor, properties, "is in invalid state"));
                    break;

                case STARTING:
                    LOG.debug(getLog("stopSensor", sensor, properties, "-> [SHOULDSTOP]"));
                    properties.setState(State.SHOULDSTOP);
                    break;

                case SHOULDSTART:
                    LOG.debug(getLog("stopSensor", sensor, properties, "-> [STOPPING]"));
                    properties.setState(State.STOPPING);
                    break;

                default:
                    break;
            }
        } else {
            LOG.error(getLog("stopSensor", sensor, null, "is unavailable"));
            if (LOG.isInfoEnabled()) {
                LOG.info(sensorsToString());
            }
        }
    }

    /**
     * Notify that a started sensor has been stopped.
     * It removes the sensor from the list of active sensors.
     */
    public void onSensorStopped(Sensor sensor) {
        // Completion callback for a stop. In STARTING, SHOULDSTOP or STOPPING the entry is removed
        // from the map and its fields are cleared.
        Properties properties = mSensors.get(sensor);
        if (properties != null) {
            switch (properties.getState()) {
                case STARTING:
                case SHOULDSTOP:
                case STOPPING:
                    LOG.debug(getLog("onSensorStopped", sensor, properties, "-> [STOPPED]"));
                    mSensors.remove(sensor);
                    LOG.info("Sensor name:{}, address:{} removed from: {}", sensor.getName(), sensor.getAddress(), ToStringBuilder.reflectionToString(mSensors));
                    properties.setController(null);
                    properties.setService(null);
                    properties.setState(null);
                    break;

                // A stop reported for a sensor that was running normally counts as the end of its
                // execution, and it is removed the same way.
                case STARTED:
                    LOG.debug(getLog("onSensorStopped", sensor, properties, "finished execution -> [STOPPED]"));
                    properties.setState(State.STOPPED);
                    mSensors.remove(sensor);
                    LOG.info("Sensor name:{}, address:{} removed from: {}", sensor.getName(), sensor.getAddress(), ToStringBuilder.reflectionToString(mSensors));
                    properties.setController(null);
                    properties.setService(null);
                    properties.setState(null);
                    break;

                // A restart parked during the stop is now carried out with the parked service; on
                // success the entry goes back to STARTING and waits for onSensorStarted, while a
                // factory failure keeps the entry in STOPPED.
                case SHOULDSTART: {
                    properties.setState(State.STARTING);
                    SensorController controller = mFactory.createController(properties.getService(), sensor);
                    if (controller != null) {
                        properties.setController(controller);
                        LOG.debug(getLog("onSensorStopped", sensor, properties, "re-starting -> [STARTING]"));
                    } else {
                        properties.setState(State.STOPPED);
                    }
                    break;
                }
                case STOPPED:
                    LOG.error(getLog("onSensorStopped", sensor, properties, "is in invalid state"));
                    break;

                default:
                    break;
            }
        } else {
            LOG.error(getLog("onSensorStopped", sensor, null, "is unavailable"));
            if (LOG.isInfoEnabled()) {
                LOG.info(sensorsToString());
            }
        }
    }

    /**
     * forceStop is passed straight to each controller's stopServices. STARTED entries move to
     * STOPPING and stay until onSensorStopped; STARTING entries get stopServices and are removed
     * at once, as are SHOULDSTOP entries, so a later callback for them finds no entry and only
     * logs; SHOULDSTART loses its parked restart.
     */
    public void stopAllSensors(boolean forceStop) {

        // Iterating a snapshot set rather than mSensors itself lets the loop remove entries
        // without disturbing the iteration.
        Set<Sensor> runningSensors = getRunningSensors();
        if (runningSensors.size() > 0) {
            for (Sensor sensor : runningSensors) {
                Properties sensorProperty = mSensors.get(sensor);
                // The snapshot can be stale by the time of this lookup, so it may return null.
                if (sensorProperty != null) {
                    switch (sensorProperty.getState()) {
                        case STARTED:
                            sensorProperty.setState(State.STOPPING);
                            sensorProperty.getController().stopServices(forceStop);
                            break;

                        case STARTING:
                            sensorProperty.setState(State.SHOULDSTOP);
                            sensorProperty.getController().stopServices(forceStop);
                            mSensors.remove(sensor);
                            break;

                        case SHOULDSTART:
                            sensorProperty.setState(State.STOPPING);
                            break;

                        case SHOULDSTOP:
                            mSensors.remove(sensor);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds a JSON-like fragment; simple omits the connection type and provided services.
     */
    private String sensorToString(Sensor sensor, boolean simple) {
        StringBuilder builder = new StringBuilder();

        builder.append("Sensor{")
                .append("\"name\":\"").append(sensor.getName())
                .append("\", \"address\":\"").append(sensor.getAddress())
                .append("\", \"serviceId\":\"").append(sensor.getServiceId());

        if (!simple) {
            builder.append("\", \"connection\":\"").append(sensor.getConnectionType().name())
                    .append("\", \"services\":").append(Arrays.toString(sensor.getProvidedServices().toArray()));
        }

        return builder.append("\"}").toString();
    }

    /**
     * Requires a non-null state, and a non-null service unless simple; map entries meet this
     * because onSensorStopped clears them only after removal.
     */
    private String propertiesToString(Properties properties, boolean simple) {
        StringBuilder builder = new StringBuilder();

        builder.append("Properties{")
                .append("\"state\":\"").append(properties.getState().name());

        if (!simple) {
            builder.append("\", \"service\":\"").append(properties.getService().name());
        }

        return builder.append("\"}").toString();
    }

    /**
     * Joins every entry as key and value fragments, with a comma before every entry but the first;
     * an empty map gives Sensors[].
     */
    private String sensorsToString() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        sb.append("Sensors[");
        for (Map.Entry<Sensor, Properties> entry : mSensors.entrySet()) {
            if (!first) {
                sb.append(", ");
            } else {
                first = false;
            }

            sb.append("Entry{")
                    .append("\"key\":").append(sensorToString(entry.getKey(), false))
                    .append(", \"value\":").append(propertiesToString(entry.getValue(), false))
                    .append("}");
        }

        return sb.append("]").toString();
    }

    /**
     * Each non-null part except the suffix is followed by a space; for example ("stopSensor", s,
     * p, "-> [STOPPING]") gives the prefix, s.toString(), the full properties fragment and the
     * suffix, separated by spaces.
     */
    private String getLog(String prefix, Sensor sensor, Properties properties, String suffix) {
        StringBuilder builder = new StringBuilder();

        if (prefix != null) {
            builder.append(prefix).append(" ");
        }
        if (sensor != null) {
            builder.append(sensor.toString()).append(" ");
        }
        if (properties != null) {
            builder.append(propertiesToString(properties, false)).append(" ");
        }
        if (suffix != null) {
            builder.append(suffix);
        }

        return builder.toString();
    }

    /**
     * Holding the map's lock for the whole loop keeps other synchronized calls from changing it
     * mid-iteration; the caller gets a new set it can change freely.
     */
    public  Set<Sensor> getRunningSensors() {
        Set<Sensor> result = new HashSet<Sensor>();
        synchronized (mSensors) {
            for (Map.Entry<Sensor, Properties> entry : mSensors.entrySet()) {
                if (RUNNING_STATES.contains(entry.getValue().getState())) {
                    result.add(entry.getKey());
                }
            }
            return result;
        }
    }
}
