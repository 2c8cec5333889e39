/*
 * Builds an explicit Intent that targets AndroidCoachingService for the given context.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.coaching.AndroidCoachingService;

public class ServiceIntentFactory {

	public static Intent getCoachingServiceIntent(Context context) {
		return new Intent(context, AndroidCoachingService.class);
	}
}
