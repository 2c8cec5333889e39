/*
 * Stores and returns the list of Batelli workout ids.
 */
package com.lorvidex.micoach.persistency.batelli;

import java.util.List;

public interface BatelliWorkoutsService {
    void setWorkoutIds(List<Long> ids);

    List<Long> getWorkoutIds();
}
