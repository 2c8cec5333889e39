/*
 * Declares queries over offered plans: objectives per category, plans filtered by objective, alias
 * or plan type, a target run score, the plans to offer for a target time, lookup of one objective,
 * and the selected objective.
 */
package com.lorvidex.micoach.planchooser;

import com.lorvidex.micoach.client.store.domain.plan.PlanType;

import java.util.Collection;
import java.util.List;

public interface PlanOfferingService {
	List<PlanObjective> getPlanObjectivesForType(PlanObjectiveType type);

	List<MetaPlan> getPlansDependsOnAliases(Collection<String> excluded, PlanType planType);

	List<MetaPlan> getPlans(PlanObjective planObjective, PlanType planType, Collection<String> planAliases);

	int getTargetRunScore(PlanObjective currentObjective, int targetTimeInSeconds);

	PlanObjective getObjective(PlanObjectiveType type, String objectiveId);

	List<MetaPlan> getPlanForOffer(PlanObjective objective, int targetTimeInSeconds);

	PlanObjective getSelectedObjective();

    List<MetaPlan> getAvailablePlans(PlanObjective planObjective, PlanType planType);

}
