/*
 * Runs a sequence of timed phases and gathers positive heart-rate readings per phase type, then
 * hands them to a callback. startFitTest registers the sensor receiver, creates a timer and starts
 * the first phase. Each phase sends an ordered broadcast carrying its timestamp and phase, then
 * schedules a timer task for the phase's duration. That task starts the next phase or, when none
 * remain, wraps the gathered data for onSuccess. Completion or stop unregisters the receiver,
 * cancels the timer, drops the data and clears the started flag, so the same instance can be
 * started again.
 */
package com.lorvidex.micoach.client.service.workout.fittest;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.service.workout.fittest.phase.FitTestPhase;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FitTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(FitTask.class);

    private static final String TIMER_NAME = "FitTestTimer";

    private static final String ERROR_ALREADY_STOPPED = "Already stopped";

    private static final String ERROR_ALREADY_STARTED = "Already started";

    /**
     * Files each reading under whichever phase is current when it arrives.
     */
    private SensorServiceBroadcastReceiver broadcastReceiver = new SensorServiceBroadcastReceiver() {
        @Override
        public void receivedHeartRate(Sensor sensor, HeartRateData data) {
            LOGGER.debug("Add data: {} to fit pool in {} phase.", data, currentPhase);
            addData(currentPhase, data);
        }
    };

    private final Context context;

    private boolean started;

    private Iterator<FitTestPhase> phaseIterator;

    private FitTestPhase currentPhase;

    /**
     * Keyed by phase type, so two phases of the same type would share one list; a new map is made
     * on each start and the field is null after the end.
     */
    private Map<FitTestPhase.PhaseType, List<HeartRateData>> dataList;

    /**
     * Made anew on each start because onEnd cancels it, and a cancelled java.util.Timer can no
     * longer schedule tasks.
     */
    private Timer timer;

    private FitCallback callback;

    private TimeProvider timeProvider;

    public FitTask(Context context, TimeProvider timeProvider) {
        this.context = context;
        this.timeProvider = timeProvider;
    }

    public synchronized void startFitTest(FitCallback callback, List<FitTestPhase> phases) {

        if (started) {
            throw new IllegalStateException(ERROR_ALREADY_STARTED);
        }

        // The list must not be empty: the first element is taken below without a hasNext check.
        this.phaseIterator = phases.iterator();

        this.started = true;

        // Registered before the first phase begins, so readings from its very start are kept.
        this.broadcastReceiver.registerForAllEvent(context);
        this.dataList = new HashMap<FitTestPhase.PhaseType, List<HeartRateData>>();
        this.callback = callback;
        this.timer = new Timer(TIMER_NAME);
        startPhase(phaseIterator.next());
    }

    public synchronized void stop() {

        if (!started) {

            throw new IllegalStateException(ERROR_ALREADY_STOPPED);
        }

        onEnd();
    }

    private void addData(FitTestPhase phase, HeartRateData data) {

        // Readings of zero or below are dropped; the started check also keeps late readings away
        // from the map that onEnd sets to null.
        if (data.getHeartRate() > 0 && isStarted()) {

            List<HeartRateData> list = this.dataList.get(phase.getPhaseType());
            // A list exists only once a valid reading arrives, so a phase with no readings has no
            // entry at all.
            if (list == null) {
                list = new LinkedList<HeartRateData>();
                this.dataList.put(phase.getPhaseType(), list);
            }

            list.add(data);
        } else {
            LOGGER.debug("Data received in invalid state. Hr: {}, isStarted: {}",
                    new Object[] { data.getHeartRate(), isStarted() });
        }

    }

    private void onEnd() {

        this.started = false;
        this.dataList = null;
        this.broadcastReceiver.unregister();
        this.timer.cancel();
    }

    private void finishedSuccessfully() {

        // The result holds the map itself; onEnd afterwards only clears this field, so the
        // callback's data is left intact.
        FitTestWorkoutData result = new FitTestWorkoutData(this.dataList);
        callback.onSuccess(result);

        onEnd();
    }

    private synchronized void startPhase(FitTestPhase phase) {

        Intent intent = new Intent(FitTestService.ACTION_FITTEST_PHASE_START);
        intent.putExtra(FitTestService.EXTRA_TIMESTAMP, timeProvider.now());
        intent.putExtra(FitTestService.EXTRA_PHASE, phase);
        // Set before the broadcast, so readings arriving from now on go under the new phase.
        currentPhase = phase;

        context.sendOrderedBroadcast(intent, null);

        // Duration is a delay in milliseconds, e.g. 15000 for a 15-second phase, after which the
        // worker moves on.
        this.timer.schedule(getWorker(phase), phase.getDuration());
    }

    /**
     * Creates the task that runs when a phase ends: it starts the next phase
     * or finishes the test when there is none left.
     */
    private TimerTask getWorker(FitTestPhase phase) {
        return new TimerTask() {

            @Override
            public void run() {

                // Runs on the timer thread and advances the iterator shared with startFitTest.
                if (phaseIterator.hasNext()) {
                    FitTestPhase phase = phaseIterator.next();
                    startPhase(phase);
                } else {
                    finishedSuccessfully();
                }
            }
        };
    }

    public boolean isStarted() {
        return this.started;
    }
}
