/*
 * Supplies every plan objective, keyed by its objective category.
 */
package com.lorvidex.micoach.planchooser;

import java.util.List;
import java.util.Map;

public interface PlanObjectivesService {
	Map<PlanObjectiveType, List<PlanObjective>> getPlanObjectives();
}
