/*
 * Holds the preference file name and key names, plus helpers that build a two-item options menu
 * and exit the app from it. Exiting logs a Flurry event and then closes the activities through
 * ExitUtil.
 */
package com.lorvidex.micoach.client.util;

import android.app.Activity;
import android.view.Menu;

import com.lorvidex.micoach.R;
import com.flurry.android.FlurryAgent;

public final class LegacyMiCoachAppUtils {
	private LegacyMiCoachAppUtils() {
	}

	/* string constants */
	// preferences file name
	public static final String PREFS_FILE_NAME = "PrefsFile";
	// names of preferences values
	public static final String NEW_STATE = "NewState";
	public static final String CURRENT_STATE = "CurrentState";
	public static final String PREFS_NARRATION_FILE_LEN = "NarrFileLen";

	public static void CreateSyncExitOptionsMenu(Menu menu) {
		// Item ids 1 (update) and 2 (exit) are the values that menu selection handling must match.
		menu.add(0, 1, 1, R.string.kUpdateStr).setIcon(android.R.drawable.btn_star);
		menu.add(0, 2, 2, R.string.kExitCmndStr).setIcon(android.R.drawable.btn_star);
	}

	public static void TriggerAppExitViaMenu(Activity activity) {
		FlurryAgent.logEvent("end_exit_from_menu");
		ExitUtil.closeAllActivity(activity);
	}

}
