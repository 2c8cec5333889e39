/*
 * Exposes the workout session controller and sensor state tracker that clients obtain from the
 * bound coaching service.
 */
package com.lorvidex.micoach.client.coaching;

import com.lorvidex.micoach.client.service.broadcast.SensorStateTracker;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutSessionController;

public interface CoachingService {

    WorkoutSessionController getSessionController();
    SensorStateTracker getTracker();
}
