/*
 * Mirrors lifetime workout totals into the default SharedPreferences under fixed keys, then asks
 * MiCoachAppWidgetProvider to redraw so the home-screen widget can read them. clearWidgetData
 * blanks the totals and stores the no-workouts text. setWidgetData refreshes the totals from
 * StatisticsService. doPostSyncWork runs setWidgetData followed by pushUpdateToWidget. Each method
 * commits its preference writes before any update request is sent.
 */
package com.lorvidex.micoach.client.service.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvidex.micoach.MiCoachAppWidgetProvider;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.statistics.StatisticsService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.google.inject.Inject;

public class WidgetService
{
	@Inject
	private LanguageCodeProvider languageCodeProvider;
	@Inject
	private StatisticsService overallStatisticsService;
	@Inject
	private Context context;

	private static final String PREFS_LIFETIME = "com.lorvidex.micoach.AppWidget.widget_lifetimetext";
	private static final String PREFS_DISTANCE = "com.lorvidex.micoach.AppWidget.widget_dist";
	private static final String PREFS_TIME = "com.lorvidex.micoach.AppWidget.widget_time";
	private static final String PREFS_CALORIES = "com.lorvidex.micoach.AppWidget.widget_calories";
	private static final String PREFS_VISITMICOACH = "com.lorvidex.micoach.AppWidget.widget_visitmicoach";
	private static final String PREFS_ISLANGCODEUS = "com.lorvidex.micoach.AppWidget.widget_islangcodeus";
	private static final String PREFS_DAYFIRST = "com.lorvidex.micoach.AppWidget.widget_dayfirst";

	/**
	 * Set to true by clearWidgetData and read through isResettingWidget; no method in this class
	 * sets it back to false.
	 */
	private boolean resettingWidget = false;
	
	public void clearWidgetData()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFS_LIFETIME, "");
		editor.putString(PREFS_DISTANCE, "");
		editor.putString(PREFS_TIME, "");
		editor.putString(PREFS_CALORIES, "");
		editor.putString(PREFS_VISITMICOACH, context.getString(R.string.kWidgetNoWorkouts));
		editor.putBoolean(PREFS_ISLANGCODEUS, true);
		// Day-first ordering is the negation of the "us" check, so a language code of "de" stores
		// true here while "us" stores false.
		editor.putBoolean(PREFS_DAYFIRST, !languageCodeProvider.getLanguageCode().equals("us"));

		// commit writes synchronously, so the cleared values are stored before pushUpdateToWidget
		// asks the widget to refresh.
		editor.commit();

		resettingWidget = true;
		pushUpdateToWidget();

		
	}

	public void setWidgetData()
	{
		// Parsing runs first so that the four getters below return freshly parsed lifetime totals.
		overallStatisticsService.parseLifetimeTotalsData();
		
		String localizedVisitMicoachString = context.getString(R.string.kWidgetNoWorkouts);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFS_LIFETIME, overallStatisticsService.getLifetimeTotals());
		editor.putString(PREFS_DISTANCE, overallStatisticsService.getDistanceTotal());
		editor.putString(PREFS_TIME, overallStatisticsService.getTimeTotal());
		editor.putString(PREFS_CALORIES, overallStatisticsService.getCaloriesTotal());
		editor.putString(PREFS_VISITMICOACH, localizedVisitMicoachString);
		editor.putBoolean(PREFS_ISLANGCODEUS, languageCodeProvider.getLanguageCode().equals("us"));
		editor.putBoolean(PREFS_DAYFIRST, !languageCodeProvider.getLanguageCode().equals("us"));
		// This only persists the values; unlike clearWidgetData it does not request a widget
		// update, which doPostSyncWork adds afterwards.
		editor.commit();

	}
	
	public void pushUpdateToWidget()
	{
		MiCoachAppWidgetProvider.requestUpdate(context);
	}

	public void doPostSyncWork()
	{
		setWidgetData();
		
		pushUpdateToWidget();
	}
	
	public boolean isResettingWidget()
	{
		return resettingWidget;
	}

}
