/*
 * Carries the outcome of a zone-data download from a server task: the goal progress the workouts
 * were added to and their summed per-zone times, both fixed once the object is built.
 */
package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;

/**
 * Result of downloading the zone data of a goal's workouts: the goal progress they were added to
 * and their summed zone times.
 */
public class WorkoutZoneDataResult implements ServerCommunicationTaskResult {

    private final GoalProgressInfo progressInfo;

    private final PerZoneStatistics statistics;

    /**
     * @param progressInfo the goal progress the workouts were added to
     * @param statistics the summed zone times of the workouts
     */
    public WorkoutZoneDataResult(GoalProgressInfo progressInfo, PerZoneStatistics statistics) {
        // Both references are stored as given, with no copy and no null check, and the final
        // fields never change afterwards.
        this.progressInfo = progressInfo;
        this.statistics = statistics;
    }
}
