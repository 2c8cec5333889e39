package com.lorvidex.micoach.client.service.workout.fittest;

import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.store.domain.workout.FitWorkout;

public interface FitTestService {

    /**
     * The phase start broadcast carries the phase under this key, and the send time under
     * EXTRA_TIMESTAMP.
     */
    public static final String EXTRA_PHASE = "extra_phase";

    public static final String EXTRA_TIMESTAMP = "extra_timestamp";

    String ACTION_FITTEST_FAIL = "action_fiTest_failure";

    /**
     * Has the same value as ACTION_FITTEST_RESULT; receivers read result and failure payloads
     * using that constant.
     */
    String EXTRA_FITTEST_RESULT = "action_fiTest_result";

    String ACTION_FITTEST_RESULT = "action_fiTest_result";

    String ACTION_FITTEST_PHASE_START = "action_fitTest_phase_start";

    /**
     * Start workout by Fit test
     * 
     * @param workout
     * @param configuration
     * @return true if runned, false is already runned
     */
    boolean startFitWorkout(FitWorkout workout, SessionConfiguration configuration);

    void stop();
}
