package com.lorvidex.micoach.easysensor.service.state;

import com.lorvidex.micoach.sensors.SensorService;

/**
 * State handler is responsible for checking whether the current sensor service state is met.
 * If this fails then it should try to make it met. In any case, the responsibility is passed to the next state handler.
 * 
 * <br/><br/>
 * To illustrate, let's suppose we have the following request:
 * <ul>
 * <li>Discover sensor with service X.</li>
 * <li>Start sensor Y and log data with service Z.</li>
 * </ul>
 * <br/>
 * This scenario would implemented by the following state chain:<br/>
 * <ol>
 * <li>Make sure all previous requests are satisfied.</li>
 * <li>Issue or stop a discovery command, if necessary.</li>
 * <li>Start Sensor Y and issue logging for service Z.</li>
 * <li>Handle any possible data that needs re-transmission.</li>
 * </ol>
 * 
 * <br/><br/>
 * To fulfill this request you would need as many state handlers as requests that reach the same sensor.
 * State handlers should be ordered, like in the example, in the case one state depends on the work of another.
 */
public interface StateHandler {
    
    /**
     * Attempt to transition from request to achieve the new state.
     * If it is successful then transits to the next state and so forth.
     * 
     * @param service The service responsible for the state transition.
     * @param nextState The state to move to.
     * @return The state handler that handles the next state to move.
     */
    StateHandler handle(SensorService service, SensorSystemState nextState);
}
