/*
 * Assigns each narration trigger a numeric priority, where lower means more urgent, and decides
 * whether a narration that is playing may be cut off by a new one. The priorities live in a static
 * map that the constructor fills, so lookups rely on at least one instance having been built, and
 * each new instance writes the same entries again. Preemption is allowed only when the old and new
 * triggers fall in the same group (pace coaching or workout progress) and the new trigger is not
 * an excepted one.
 */
package com.lorvidex.micoach.client.service.media.narration.priority;

import com.lorvidex.micoach.client.narration.trigger.Trigger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriggerPriorityService {

	private static final List<Trigger> PREEMPTABLE_COACH_NARRATIONS = Arrays.asList(Trigger.SPEEDUP_TO_TARGET,
			Trigger.SLOWDOWN_TO_TARGET, Trigger.MAINTAIN_TARGET_PACE, Trigger.TARGET_PACE_ACHIEVED,
			Trigger.MAINTAIN_PACE_FOR_DURATION, Trigger.SLOWDOWN_TO_TARGET_FOR_DURATION,
			Trigger.SPEEDUP_TO_TARGET_FOR_DURATION, Trigger.TARGET_PACE_FOR_DURATION);
	
	private static final List<Trigger> PREEMPTABLE_WO_STATE_NARRATIONS = Arrays.asList(Trigger.PERCENT_COMPLETE_25,
			Trigger.PERCENT_COMPLETE_50, Trigger.PERCENT_COMPLETE_75, Trigger.WORKOUT_COMPLETE);
	
	private static final List<Trigger> PREEMPTABLE_EXCEPTIONS = Arrays.asList(Trigger.TARGET_PACE_ACHIEVED);

	/**
	 * Shared by all instances. Triggers that have no entry here get a fallback priority in
	 * getPriority.
	 */
	private static final Map<Trigger, Integer> PRIORITIES = new HashMap<Trigger, Integer>();

	/**
	 * Lower values mean higher priority.
	 */
	public TriggerPriorityService() {
		// The interruption tone gets -1, so it ranks above all the workout and sensor events at 0.
		add(Trigger.INTERRUPTION_TONE, -1);
		add(Trigger.BEGIN_WORKOUT, 0);
		add(Trigger.HRM_FOUND, 0);
		add(Trigger.SDM_FOUND, 0);
		add(Trigger.GPS_FOUND, 0);
		add(Trigger.WORKOUT_PAUSED, 0);
		add(Trigger.WORKOUT_RESUMED, 0);
		add(Trigger.WORKOUT_COMPLETE, 0);
		add(Trigger.TRIGGER_INFO_UPDATE, 0);
		
		add(Trigger.NARRATION_ON, 0);
		add(Trigger.NARRATION_OFF, 0);
		add(Trigger.NARRATION_MUTED, 0);

		add(Trigger.PERCENT_COMPLETE_25, 1);
		add(Trigger.PERCENT_COMPLETE_50, 1);
		add(Trigger.PERCENT_COMPLETE_75, 1);

		add(Trigger.MAINTAIN_PACE_FOR_DURATION, 2);
		add(Trigger.SLOWDOWN_TO_TARGET_FOR_DURATION, 2);
		add(Trigger.SPEEDUP_TO_TARGET_FOR_DURATION, 2);
		add(Trigger.TARGET_PACE_FOR_DURATION, 2);

		add(Trigger.SPEEDUP_TO_TARGET, 3);
		add(Trigger.SLOWDOWN_TO_TARGET, 3);
		add(Trigger.MAINTAIN_TARGET_PACE, 3);
		add(Trigger.TARGET_PACE_ACHIEVED, 3);
		
		add(Trigger.TRIGGER_MILESTONE, 4);
	}

	/**
	 * Returns triggering event priority 
	 * @param trigger
	 * @return
	 */
	public int getPriority(Trigger trigger, boolean intervalCoachingOff) {
		// Triggers with no map entry fall through to the fallback. ADDED_NARRATIONS gets 5 when
		// interval coaching is off and 1 otherwise, and any other unmapped trigger gets 6, the
		// lowest priority.
		Integer priority = PRIORITIES.get(trigger);
		if (priority == null) {
			if (Trigger.ADDED_NARRATIONS.equals(trigger)) {
				priority = intervalCoachingOff ? 5 : 1;
			} else {
				priority = 6;
			}
		}
		return priority;
	}
	
	/**
	 * Whether a playing triggering event can be preempted, e.g. in it can be interrupted by new event
	 * @param oldTriggering playing trigger
	 * @param newTriggering new trigger
	 * @return
	 */
	public boolean canTriggerBePreempted(Trigger oldTriggering, Trigger newTriggering) {
		return isPreemtable(PREEMPTABLE_COACH_NARRATIONS, oldTriggering, newTriggering)
				|| isPreemtable(PREEMPTABLE_WO_STATE_NARRATIONS, oldTriggering, newTriggering);
	}
	
	private boolean isPreemtable(List<Trigger> bag, Trigger oldTriggering, Trigger newTriggering) {
		// Example: old SPEEDUP_TO_TARGET with new MAINTAIN_TARGET_PACE gives true. Old
		// PERCENT_COMPLETE_25 with new SPEEDUP_TO_TARGET gives false, because they sit in
		// different lists. A new TARGET_PACE_ACHIEVED always gives false.
		return !PREEMPTABLE_EXCEPTIONS.contains(newTriggering) && bag.contains(oldTriggering) && bag.contains(newTriggering); 
	}
	
	private void add(Trigger constant, int priority) {
		PRIORITIES.put(constant, priority);
	}

}
