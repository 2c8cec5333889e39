/*
 * Maps each workout value unit or measure, from hours to cadence, to a fixed int code from 1 to
 * 10, which raw ints can be compared against.
 */
package com.lorvidex.micoach.client.store.domain.narration;

public enum NumberModifier {

	WO_VALUE_HOURS_MODIFIER(1), WO_VALUE_MINUTES_MODIFIER(2), WO_VALUE_SECONDS_MODIFIER(3), WO_VALUE_METERS_MODIFIER(
			4), WO_VALUE_KILOMETERS_MODIFIER(5), WO_VALUE_MILES_MODIFIER(
			6), WO_VALUE_CALORIES_MODIFIER(7), WO_VALUE_HEARTRATE_MODIFIER(8), WO_VALUE_STRIDERATE_MODIFIER(
			9), WO_VALUE_CADENCE_MODIFIER(10);

	private int value;

	private NumberModifier(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Overloads rather than overrides Object.equals, so it only takes an int; for example,
	 * WO_VALUE_CALORIES_MODIFIER.equals(7) is true.
	 */
	public boolean equals(int value) {
		return getValue() == value;
	}
}
