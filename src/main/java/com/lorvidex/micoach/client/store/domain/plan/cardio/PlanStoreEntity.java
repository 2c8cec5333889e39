/*
 * Holds one cardio plan and one strength-and-flex plan side by side, plus int constants for a
 * store format version and numeric plan type codes.
 */
package com.lorvidex.micoach.client.store.domain.plan.cardio;

import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;

public class PlanStoreEntity {
	private CardioPlan plan;
	private SfPlan sfPlan;

	public static final int PLAN_STORE_FORMAT_VERSION_V2 = 2;
	
	public static final int PLAN_TYPE_CARDIO = 1;
	public static final int PLAN_TYPE_STRENGTH_AND_FLEX = 2;

	public CardioPlan getPlan() {
		return plan;
	}

	public void setPlan(CardioPlan fPlan) {
		this.plan = fPlan;
	}

	public SfPlan getSfPlan() {
		return sfPlan;
	}

	public void setSfPlan(SfPlan sfPlan) {
		this.sfPlan = sfPlan;
	}
}
