package com.lorvidex.micoach.client.store.domain.plan;

/**
 * Constant names are stored in the planType column, so renaming a constant would break rows
 * already stored.
 */
public enum PlanType {
	/** Cardio plan. */
	CARDIO,

	/** Strength&Flex plan. */
	SF;
}
