/*
 * Single shared entry point that runs fit tests with a fixed plan: 15 s warmup, 30 s measure, 15 s
 * cooldown, in that order. It keeps one FitTask, created on first use and reused afterwards.
 * Starting while a test is running makes FitTask throw IllegalStateException.
 */
package com.lorvidex.micoach.client.service.workout.fittest;

import android.content.Context;

import com.lorvidex.micoach.client.service.workout.fittest.phase.FitTestPhase;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class FitTestRunner {

    private static final int MESAURE_RUDATION = 30000;

    private static final int COOLDOWN_DURATION = 15000;

    private static final int WARMUP_DURATION = 15000;

    @Inject
    private Context context;

    private FitTask task;

    @Inject
    private TimeProvider timeProvider;

    /**
     * 
     * @param callback
     *            notified when the test ends
     */
    public void startFitTest(FitCallback callback) {

        if (this.task == null) {

            this.task = new FitTask(context, timeProvider);
        }

        // A fresh phase list is built for every start because FitTask consumes it through an
        // iterator.
        task.startFitTest(callback, createPhases());
    }

    private List<FitTestPhase> createPhases() {

        List<FitTestPhase> phases = new ArrayList<FitTestPhase>();

        phases.add(new FitTestPhase(FitTestPhase.PhaseType.WARMUP, WARMUP_DURATION));
        phases.add(new FitTestPhase(FitTestPhase.PhaseType.MEASURE, MESAURE_RUDATION));
        phases.add(new FitTestPhase(FitTestPhase.PhaseType.COOLDOWN, COOLDOWN_DURATION));

        return phases;
    }

    /**
     * Does nothing if no test was ever started, but once the task exists, stopping it when it is
     * not running makes FitTask throw IllegalStateException.
     */
    public void stop() {

        if (task != null) {

            task.stop();
        }
    }

    public boolean isStarted() {
        return task != null && task.isStarted();
    }
}
