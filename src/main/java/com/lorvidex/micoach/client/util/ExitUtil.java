package com.lorvidex.micoach.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.ui.ExitActivity;

public class ExitUtil {
	
	/**
	 * Creates an intent that starts the ExitActivity and clears the activities on top of it.
	 * 
	 * @param context The Context you want to start an application from.
	 * @return the exit intent
	 */
	public static Intent createExitIntent(Context context) {
		Intent intent = new Intent(context, ExitActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP clears only when ExitActivity is already in the task. Otherwise
		// it is simply started on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	/**
	 * Closes all open Activities by creating an exit Intent and starting that Intent.
	 * @param activity The Activity that wants to close all Activities.
	 */
	public static void closeAllActivity(Activity activity) {
		Intent intent = createExitIntent(activity);
		activity.startActivity(intent);
		// Finishing the caller keeps it from remaining behind ExitActivity.
		activity.finish();
	}
}
