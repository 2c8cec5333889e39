/*
 * Computes a RunScore through a native library loaded when the class initializes. Each public
 * method calls its native counterpart, which hands the result back through a callback. The
 * callback stores the result in a shared field, and the method then returns that field.
 */
package com.lorvidex.micoach.runscore;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunScoreNativeImpl implements RunScoreApi {

	private static final Logger LOG = LoggerFactory.getLogger(RunScoreNativeImpl.class);

	/**
	 * Holds the last result from either callback and starts at 0; a call whose native code never
	 * invokes a callback returns whatever value was stored before.
	 */
	private float runScore = 0;

	static {
		System.loadLibrary("micoach-runscore-native");
	}

	@Inject
	public RunScoreNativeImpl() {
	}

	@Override
	public float calculateRunScoreForMaleUser(final int age, final int workoutDistance, final int workoutDuration) {
		calculateRunScoreForMaleUserNative(age, workoutDistance, workoutDuration);
		return runScore;
	}

	@Override
	public float calculateRunScoreForFemaleUser(final int age, final int workoutDistance, final int workoutDuration) {
		calculateRunScoreForFemaleUserNative(age, workoutDistance, workoutDuration);
		return runScore;
	}

	// Called from native code with the calculated result.
	@SuppressWarnings("unused")
	private void calculateRunScoreForMaleUserCallback(final float runScore) {
		this.runScore = runScore;
	}

	// Called from native code with the calculated result.
	@SuppressWarnings("unused")
	private void calculateRunScoreForFemaleUserCallback(final float runScore) {
		this.runScore = runScore;
	}

	private native void calculateRunScoreForFemaleUserNative(int age, int workoutDistance, int workoutDuration);

	private native void calculateRunScoreForMaleUserNative(int age, int workoutDistance, int workoutDuration);
}
