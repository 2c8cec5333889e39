/*
 * Stands in for a GPS sensor service without needing hardware. It always reports itself available
 * and hands out one lazily created ReplayGpsSensor, which a repeating timer drives. A search
 * broadcasts searching-started, sensor-found and searching-finished, in that order. Starting a
 * sensor records it in startedSensors and reschedules the timer, whose task calls onTimerTick on
 * each started replay sensor. Stopping cancels the timer and broadcasts the stop, and every event
 * goes out through the injected LocationBroadcaster.
 */
package com.lorvidex.micoach.sensors.service.gps;

import android.os.Parcelable;

import com.lorvidex.micoach.client.service.util.SchedulerHelper;
import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.event.SensorServiceEvent;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.gps.GpsSensor;
import com.lorvidex.micoach.sensors.service.gps.broadcast.LocationBroadcaster;
import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;

/**
 * Fake GPS service, which will not require hardware and will  retranslate replayed GPS values.
 */
public class ReplayGpsSensorService implements GpsSensorService {

    /**
     * Passed as the id of the single sensor this service creates in initSensor.
     */
    public static final String UUID = "replayGps";

    private static final int TIMER_PERIOD = 1000;

    /**
     * The first tick waits two periods, 2 × 1000 = 2000, and later ticks come every 1000.
     */
    private static final int TIMER_INITIAL_DELAY = 2 * TIMER_PERIOD;

    /**
     * Optional injection, so this can stay null; startSearch hands it to the sensor as it is.
     */
    @Inject(optional = true)
    private ReplayController replayController;

    /**
     * Created on first need by initSensor and then reused, so every search and every start works
     * on the same instance.
     */
    private ReplayGpsSensor sensor;

    /**
     * Holds sensors started and not yet stopped; the timer task reads it on each tick, and
     * getRunningSensors exposes it directly.
     */
    private Set<Sensor> startedSensors = new HashSet<Sensor>();

    @Inject
    private LocationBroadcaster broadcaster;

    /**
     * Handle of the repeating tick task, null whenever no task is scheduled.
     */
    private SchedulerHelper.ScheduledTask broadcastScheduledTask;

    @Override
    public int getServiceId() {
        // Class objects use identity hashing, so every instance of this class reports the same id
        // within one run.
        return getClass().hashCode();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        // Let's do not require user to smth.
        return isAvailable();
    }

    @Override
    public void startSearch( Set<SensorServiceFilter> filter ) {

        // isEnabled always returns true here, so a search always runs to completion.
        if (isEnabled()) {
            // will search for sensor every time by default.
            initSensor();
            notifySearchInProgress();
            // The controller is attached before SENSOR_FOUND is broadcast, so listeners receive a
            // sensor that already has it.
            sensor.setReplayController(replayController);
            notifyDeviceFound(sensor);
            notifySearchEnd();
        }

    }

    private void initSensor() {
        if( sensor == null ) {
            sensor = new ReplayGpsSensor(this, UUID, broadcaster);
        }
    }

    @Override
    public void startSensor( Sensor source, ProvidedService service ) {

        // actually replay sensor will start automatically.
        getSensor().onStartSensor();
        // Because this is a set, repeated starts do not add the sensor twice, so it still gets one
        // tick per period.
        startedSensors.add(getSensor());
        // Scheduling cancels any earlier task first, so at most one tick task exists at a time.
        scheduleSensorRunnerTask();
        broadcaster.broadcastSensorEvent( SensorServiceEvent.SENSOR_STARTED, source );
    }

    private ReplayGpsSensor getSensor() {
        // Creates the sensor on first use, so starting before any search still has a sensor to
        // work on.
        initSensor();
        return sensor;
    }

    @Override
    public void stopSensor( Sensor source ) {

        if (startedSensors.remove(source)) {
            // just in case it was not removed automatically.
            getSensor().onStopSensor();
        }
        // The timer is cancelled and SENSOR_STOPPED is broadcast even for an unknown source.
        cancelSensorRunnerTask();
        broadcaster.broadcastSensorEvent( SensorServiceEvent.SENSOR_STOPPED, source );
    }

    @Override
    public void sendData( Sensor source, ProvidedService service,
            Parcelable data ) {
        // not implemented.
    }

    private void notifySearchInProgress() {
        broadcaster.broadcastServiceEvent( SensorServiceEvent.SERVICE_SEARCHING_STARTED, getServiceId() );
    }

    private void notifySearchEnd() {
        broadcaster.broadcastServiceEvent( SensorServiceEvent.SERVICE_SEARCHING_FINISHED, getServiceId() );
    }

    private void notifyDeviceFound( GpsSensor sensor ) {
        broadcaster.broadcastSensorEvent( SensorServiceEvent.SENSOR_FOUND, sensor );
    }

    private void scheduleSensorRunnerTask() {
        cancelSensorRunnerTask();
        broadcastScheduledTask = SchedulerHelper.schedule( createTask(), TIMER_INITIAL_DELAY, TIMER_PERIOD );
    }

    private Runnable createTask() {
        return new Runnable() {


            @Override
            public void run() {

                // Iterates the live set on each tick; entries that are not ReplayGpsSensor are
                // skipped by the instanceof check.
                for( Sensor sensor : startedSensors ) {
                    if( sensor instanceof ReplayGpsSensor ) {
                        ((ReplayGpsSensor) sensor).onTimerTick();
                    }
                }
            }
        };
    }

    private void cancelSensorRunnerTask() {
        if( broadcastScheduledTask != null ) {
            broadcastScheduledTask.cancel();
            // Cleared so that a second cancel does nothing and the next schedule starts from a
            // clean handle.
            broadcastScheduledTask = null;
        }
    }

    @Override
    public void enableService() {
        broadcaster.broadcastServiceEvent( SensorServiceEvent.SERVICE_STARTED, getServiceId() );
    }

    @Override
    public void disableService() {
        broadcaster.broadcastServiceEvent( SensorServiceEvent.SERVICE_STOPPED, getServiceId() );
    }

    @Override
    public void stopSearch() {
        // not exactly what is needed, but in this scenario it is the same.
        notifySearchEnd();
    }

    @Override
    public void stopAllSensors() {

        // stopSensor removes from the set, so a copy is iterated to avoid a concurrent
        // modification error.
        for (Sensor sensor : new HashSet<Sensor>(startedSensors)) {
            // Each call cancels the timer and broadcasts SENSOR_STOPPED, so an empty set means no
            // broadcast at all.
            stopSensor(sensor);
        }
    }

    @Override
    public Set<Sensor> getRunningSensors() {
        // Returns the field itself, not a copy, so callers see later starts and stops and can
        // change the set.
        return startedSensors;
    }

    @Override
    public boolean isDiscoveryInProgress() {
        // The whole search finishes synchronously inside startSearch, so no discovery is ever left
        // pending.
        return false;
    }
}
