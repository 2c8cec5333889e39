package com.lorvidex.micoach.client.ui.Go;

import android.os.Bundle;

/**
 * Implemented by recording screens that can be restarted and restore their state.
 */
public interface RelaunchableRecordingActivity
{
	/** Extra value that represents whether the workout recording should relaunch and recover workout data. */
	public static final String INTENT_EXTRA_RELAUNCH = "relaunch";

	/**
	 * Stores the recording state into the given bundle.
	 */
	public void preserveState(final Bundle bundle);
}
