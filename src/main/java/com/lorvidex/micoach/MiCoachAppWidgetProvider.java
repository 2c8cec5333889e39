/*
 * Drives the home-screen widget by handing updates to UpdateService. Both the system's onUpdate
 * callback and the public requestUpdate, which finds every placed widget of this provider, end in
 * one private method that starts the service with the widget ids.
 */
package com.lorvidex.micoach;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.widget.UpdateService;

import de.akquinet.android.androlog.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiCoachAppWidgetProvider extends AppWidgetProvider {
	private Logger logger = LoggerFactory.getLogger(getClass());

	public static final String EXTRA_WIDGET_ID = "widgetId";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Sets up androlog from the context before this provider logs anything.
		Log.init(context);
		logger.trace("onUpdate requested");
		requestUpdate(context, appWidgetIds);
	}

	public static void requestUpdate(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Collects every placed instance of this provider; the array can be empty, and the service
		// is started anyway.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MiCoachAppWidgetProvider.class));
		requestUpdate(context, appWidgetIds);
	}

	private static void requestUpdate(Context context, int[] appWidgetIds) {
		// Build the intent to call the service
		Intent updateIntent = new Intent(context, UpdateService.class);
		// The whole id array goes under "widgetId", not a single id, so the service must read it
		// as an int array.
		updateIntent.putExtra(EXTRA_WIDGET_ID, appWidgetIds);
		// Update the widgets via the service
		context.startService(updateIntent);
	}
}
