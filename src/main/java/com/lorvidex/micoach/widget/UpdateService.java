package com.lorvidex.micoach.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.widget.WidgetService;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.service.RoboIntentService;

/**
 * Service to handle the large amount of processing required to construct the MiCoach Widget
 */
public class UpdateService extends RoboIntentService {

	/**
	 * The log id used for logging
	 */
	private static final String LOGID = "adidas App Widget";

	/**
	 * Has it been determined that the bubble is empty?
	 */
	private boolean isBubbleEmpty;

	/**
	 * A null workout
	 */
	private static final int WHICH_NONE = 0;

	/**
	 * A planned workout
	 */
	private static final int WHICH_PLANNED = 1;

	/**
	 * A custom workout
	 */
	private static final int WHICH_CUSTOM = 2;

	/**
	 * The height of the bubble
	 */
	private static final int kBubbleHeight = 91;

	/**
	 * Const for the no data lifetime text
	 */
	private static final String kNoDataLifetimeText = "";

	/**
	 * Const for the no data distance text
	 */
	private static final String kNoDataDistanceText = "";

	/**
	 * Const for the no data time text
	 */
	private static final String kNoDataTimeText = "";

	/**
	 * Const for the no data calories text
	 */
	private static final String kNoDataCaloriesText = "";

	/**
	 * Pref to store the lifetime text in
	 */
	private static final String PREFS_LIFETIME = "com.lorvidex.micoach.AppWidget.widget_lifetimetext";

	/**
	 * Pref to store the distance text in
	 */
	private static final String PREFS_DISTANCE = "com.lorvidex.micoach.AppWidget.widget_dist";

	/**
	 * Pref to store the time text in
	 */
	private static final String PREFS_TIME = "com.lorvidex.micoach.AppWidget.widget_time";

	/**
	 * Pref to store the calories text in
	 */
	private static final String PREFS_CALORIES = "com.lorvidex.micoach.AppWidget.widget_calories";

	/**
	 * Pref to store the visit micoach text in
	 */
	private static final String PREFS_VISITMICOACH = "com.lorvidex.micoach.AppWidget.widget_visitmicoach";

	/**
	 * Pref to store the ISLANGUAGECODEUS text in
	 */
	private static final String PREFS_ISLANGCODEUS = "com.lorvidex.micoach.AppWidget.widget_islangcodeus";

	/**
	 * Pref to store the DAYFIRST text in
	 */
	private static final String PREFS_DAYFIRST = "com.lorvidex.micoach.AppWidget.widget_dayfirst";

	/**
	 * Kilo to mile conversion value
	 */
	private static final double KM_TO_MILE = 0.62137;

	/**
	 * The logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(UpdateService.class);

	/**
	 * The logger
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * The next planned cardio workout date
	 */
	private Date nextPlannedCardioWorkoutDate;

	/**
	 * The next planned strength and fitness workout date
	 */
	private Date nextPlannedSFWorkoutDate;

	/**
	 * The next custom cardio workout date
	 */
	private Date nextCustomCardioWorkoutDate;

	/**
	 * The next custom strength and fitness workout date
	 */
	private Date nextCustomSFWorkoutDate;

	/**
	 * Service that gets data about the plans
	 */
	@Inject
	private PlanService planService;

	/**
	 * Service that gets data about the workouts
	 */
	@Inject
	private CustomWorkoutListService workoutListService;

	/**
	 * The local settings pref service
	 */
	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private WidgetService widgetService;

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The ids come from the "widgetId" extra; without it nothing is updated.
		int[] allWidgetIds = intent.getIntArrayExtra("widgetId");

		if ((allWidgetIds != null)) {
			// Get the AppWidgetManager
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

			// Loop through appWidgets and update them
			for (int appWidgetId : allWidgetIds) {
				// Each widget gets its own freshly built views, so the bubble and data are read
				// again for every id.
				RemoteViews updateView = buildUpdate(this, appWidgetId);
				appWidgetManager.updateAppWidget(appWidgetId, updateView);
			}
		}
	}

	/**
	 * Build all the data for the update
	 *
	 * @param context
	 *            The context
	 * @param appWidgetId
	 *            The widget id
	 * @return RemoteViews - the updated remote views to send to the widget updater
	 */
	private RemoteViews buildUpdate(Context context, int appWidgetId) {
		// The flag is a field shared by every widget id handled in one intent, so it is cleared
		// before each build; createWorkoutBubbleBitmap may set it again and the branch on the
		// bitmap below has the last word.
		isBubbleEmpty = false;
		Date today = new Date();

		// Build the widget update for today
		SharedPreferences jpref = PreferenceManager.getDefaultSharedPreferences(context);
		String lifetimeTotalsText = jpref.getString(PREFS_LIFETIME, kNoDataLifetimeText);
		String distTotalText = jpref.getString(PREFS_DISTANCE, kNoDataDistanceText);
		String timeTotalText = jpref.getString(PREFS_TIME, kNoDataTimeText);
		String caloriesTotalText = jpref.getString(PREFS_CALORIES, kNoDataCaloriesText);
		String visitMicoachStr = jpref.getString(PREFS_VISITMICOACH, context.getString(R.string.kWidgetNoWorkouts));
		boolean isLangCodeUS = jpref.getBoolean(PREFS_ISLANGCODEUS, true);

		// The stored distance text is taken as kilometres; only imperial users get it rewritten.
		boolean isMetric = (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC) ? true : false;

		// If not metric, convert the stored distance text from metric
		if (isMetric == false) {
			if ((distTotalText != null) && (distTotalText.equals("") == false)) {
				// Work out convert to miles distance
				String[] distArray = distTotalText.split(" ");
				// Only text of exactly two space-separated tokens, number then unit, is converted;
				// any other shape is shown as stored.
				if ((distArray.length == 2) && (distArray[0] != null)) {
					try {
						double valueInKm = Double.parseDouble(distArray[0]);
						// For example "10 km" gives 10 x 0.62137 = 6.2137, formatted to at most
						// two decimals as "6.21", then the miles label is appended.
						String valueInMiles = new DecimalFormat("#.##").format(KM_TO_MILE * valueInKm);
						distTotalText = valueInMiles + " " + getString(R.string.kMilesStr);
					} catch (NumberFormatException nfe) {
						LOGGER.error("Failed to parse double value of distance :" + distArray[0]);
					}
				}
			}
		}

		boolean dayFirst = jpref.getBoolean(PREFS_DAYFIRST, false);
		// For example on 4 July 2015 the text is "04/07/2015" when dayFirst and "07/04/2015"
		// otherwise; the pref defaults to month first.
		SimpleDateFormat sdf = new SimpleDateFormat(dayFirst ? "dd/MM/yyyy" : "MM/dd/yyyy");
		String dateUpdated = sdf.format(today);

		// Create the update text for the workout bubble.
		Bitmap bm;
		// A data access failure is logged and leaves the bitmap null, which shows the blank bubble
		// instead of failing the whole update.
		try {
			bm = createWorkoutBubbleBitmap(context, isLangCodeUS);
		} catch (DataAccessException e) {
			logger.error("Error loading workout bubble", e);
			bm = null;
		}

		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.old_appwidget);

		// set text views to widget view
		updateViews.setTextViewText(R.id.lifetimeTotals, lifetimeTotalsText);
		updateViews.setTextViewText(R.id.lifetimeDist, distTotalText);
		updateViews.setTextViewText(R.id.lifetimeHours, timeTotalText);
		updateViews.setTextViewText(R.id.lifetimeCalories, caloriesTotalText);
		updateViews.setTextViewText(R.id.visitMicoach, visitMicoachStr);
		String dateStr = "";
		// The updated date is only shown once lifetime totals text has been stored; otherwise the
		// date field is set empty.
		if ((lifetimeTotalsText != null) && (lifetimeTotalsText.length() > 0)) {
			dateStr = dateUpdated;
		}
		updateViews.setTextViewText(R.id.dateUpdated, dateStr);

		if (bm == null) {
			updateViews.setImageViewResource(R.id.blankbubble, R.drawable.widget_bubble_empty);
			updateViews.setViewVisibility(R.id.workoutBubble, View.GONE);
			updateViews.setViewVisibility(R.id.blankbubble, View.VISIBLE);
			isBubbleEmpty = true;
		}
		else {
			updateViews.setImageViewBitmap(R.id.workoutBubble, bm);
			updateViews.setViewVisibility(R.id.workoutBubble, View.VISIBLE);
			updateViews.setViewVisibility(R.id.blankbubble, View.GONE);
		}

		// The visit-miCoach text is only shown with an empty bubble, either the blank image or a
		// bubble configured for no workouts.
		updateViews.setViewVisibility(R.id.visitMicoach, isBubbleEmpty ? View.VISIBLE : View.GONE);

		// Create the intent to be fired if anywhere on the widget is clicked
		Intent intent = new Intent(this.getApplicationContext(), SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The widget id is the request code so each widget gets its own PendingIntent;
		// FLAG_UPDATE_CURRENT refreshes an existing one instead of keeping stale extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.fullParent, pendingIntent);

		return updateViews;
	}

	/**
	 * Create the bitmap to store the workout bubble in
	 *
	 * @param context
	 *            The context
	 * @param isLangCodeUS
	 * @return The workout bitmap
	 * @throws DataAccessException
	 *             Thrown from underlying service method if there is an error with any service data access.
	 */
	private Bitmap createWorkoutBubbleBitmap(Context context, boolean isLangCodeUS) throws DataAccessException {
		WidgetWorkoutBubble myView;

		// Use the running client if there is one
		Client localClient = null;
		Client client;
		boolean shallowCall = false;
		// A client already running is reused; otherwise one is taken from the injector.
		localClient = Client.getInstance();

		if (localClient != null) {
			// if we are resetting the widget and got here somehow,
			// get out of here.
			if (widgetService.isResettingWidget()) {
				// While the widget is being reset no bubble is built, and the caller shows the
				// blank bubble for a null result.
				return null;
			}
			client = localClient;
		}
		else {
			// no running client, so get one from the injector
			client = RoboGuice.getInjector(context).getInstance(Client.class);
			shallowCall = true;
			Log.d(LOGID, " done newing up client");
			Log.d(LOGID, String.format("processId = %d", Process.myPid()));
			try {
				Log.d(LOGID, "calling shallowInit");
			} catch (Throwable e) {
				LOGGER.error("Failed to shallow init the client.", e);
				return null;
			}
			Log.d(LOGID, "shallow client is UP.");
		}

		// Work out what workout to use...

		// We get both cardio and sf workouts

		Log.d(LOGID, "attempting to get planned workout...");

		TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");

		// The find methods only write these dates when they find a workout, so they are cleared
		// first; otherwise a date left from an earlier widget id could be compared against a
		// workout found now.
		nextPlannedCardioWorkoutDate = null;
		nextPlannedSFWorkoutDate = null;
		nextCustomCardioWorkoutDate = null;
		nextCustomSFWorkoutDate = null;

		int whichToUse = WHICH_NONE;

		// Get the next (as in time) planned workout - soonest plan
		BaseIntervalWorkout nextCardioPlannedWorkout = findNextPlannedWorkout(client);
		BaseSfWorkout nextSFPlannedWorkout = findNextSFPlannedWorkout(client);

		PlannedWorkoutWrapper nextPlannedWorkout = null;
		if ((nextCardioPlannedWorkout != null) && (nextSFPlannedWorkout == null)) {
			nextPlannedWorkout = new PlannedWorkoutWrapper(nextCardioPlannedWorkout);
		}
		else if ((nextCardioPlannedWorkout == null) && (nextSFPlannedWorkout != null)) {
			nextPlannedWorkout = new PlannedWorkoutWrapper(nextSFPlannedWorkout);
		}
		else if ((nextCardioPlannedWorkout != null) && (nextSFPlannedWorkout != null)) {
			Calendar calA = Calendar.getInstance();
			calA.setTimeZone(gmtTimeZone);
			calA.setTime(nextPlannedCardioWorkoutDate);
			calA.setTimeZone(gmtTimeZone);

			Calendar calB = Calendar.getInstance();
			calB.setTimeZone(gmtTimeZone);
			calB.setTime(nextPlannedSFWorkoutDate);
			calB.setTimeZone(gmtTimeZone);

			// If both are on the same day, use the sf workout
			if (isSameDay(calA, calB)) {
				nextPlannedWorkout = new PlannedWorkoutWrapper(nextSFPlannedWorkout);
			}
			else if (nextPlannedCardioWorkoutDate.getTime() < nextPlannedSFWorkoutDate.getTime()) {
				nextPlannedWorkout = new PlannedWorkoutWrapper(nextCardioPlannedWorkout);
			}
			else {
				nextPlannedWorkout = new PlannedWorkoutWrapper(nextSFPlannedWorkout);
			}
		}

		// Now do the custom ones...

		// Get the next soonest time custom workout date (in the future) - soonest custom workout
		BaseIntervalWorkout nextCardioCustomWorkout = findNextCustomWorkout(client);
		BaseSfWorkout nextSFCustomWorkout = findNextSFCustomWorkout(client);

		CustomWorkoutWrapper nextCustomWorkout = null;
		// Holds the date of the chosen custom workout for the planned-versus-custom comparison
		// below; it is set on every branch that sets nextCustomWorkout.
		Date dateToUse = null;
		if ((nextCardioCustomWorkout != null) && (nextSFCustomWorkout == null)) {
			nextCustomWorkout = new CustomWorkoutWrapper(nextCardioCustomWorkout);
			dateToUse = nextCustomCardioWorkoutDate;
		}
		else if ((nextCardioCustomWorkout == null) && (nextSFCustomWorkout != null)) {
			nextCustomWorkout = new CustomWorkoutWrapper(nextSFCustomWorkout);
			dateToUse = nextCustomSFWorkoutDate;
		}
		else if ((nextCardioCustomWorkout != null) && (nextSFCustomWorkout != null)) {
			Calendar calA = Calendar.getInstance();
			calA.setTimeZone(gmtTimeZone);
			calA.setTime(nextCustomCardioWorkoutDate);
			calA.setTimeZone(gmtTimeZone);

			Calendar calB = Calendar.getInstance();
			calB.setTimeZone(gmtTimeZone);
			calB.setTime(nextCustomSFWorkoutDate);
			calB.setTimeZone(gmtTimeZone);

			// If both are on the same day, use the sf workout
			if (isSameDay(calA, calB)) {
				nextCustomWorkout = new CustomWorkoutWrapper(nextSFCustomWorkout);
				dateToUse = nextCustomSFWorkoutDate;
			}
			else if (nextCustomCardioWorkoutDate.getTime() < nextCustomSFWorkoutDate.getTime()) {
				nextCustomWorkout = new CustomWorkoutWrapper(nextCardioCustomWorkout);
				dateToUse = nextCustomCardioWorkoutDate;
			}
			else {
				nextCustomWorkout = new CustomWorkoutWrapper(nextSFCustomWorkout);
				dateToUse = nextCustomSFWorkoutDate;
			}
		}

		// Decide which workout is sooner...

		if ((nextPlannedWorkout == null) && (nextCustomWorkout == null)) {
			whichToUse = WHICH_NONE;
		}
		else if ((nextPlannedWorkout != null) && (nextCustomWorkout == null)) {
			whichToUse = WHICH_PLANNED;
		}
		else if ((nextPlannedWorkout == null) && (nextCustomWorkout != null)) {
			whichToUse = WHICH_CUSTOM;
		}
		else if ((nextPlannedWorkout != null) && (nextCustomWorkout != null)) {
			// Compare the dates of each workout
			Date plannedDateF = nextPlannedWorkout.getScheduledDate();

			// When both kinds exist, a planned workout wins a tie on the exact same instant;
			// dateToUse is the date of whichever custom workout was chosen above, so it is never
			// null here.
			if (plannedDateF.getTime() <= dateToUse.getTime()) {
				whichToUse = WHICH_PLANNED;
			}
			else {
				whichToUse = WHICH_CUSTOM;
			}
		}

		// Create the retrieved workout bubble view to the appropriate size

		// Get the widget width from the smaller screen dimension
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The smaller screen dimension is used as the width so the bubble fits in either
		// orientation.
		if (width > height) {
			width = height;
		}

		// Get the screen dpi
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		float density = metrics.density;

		Log.d(LOGID, "About to create a workout bubble...");
		myView = new WidgetWorkoutBubble(context, null);
		myView.init(context, width, density, isLangCodeUS);
		Log.d(LOGID, "Done creating a workout bubble");

		// Set up the bubble for this workout
		if ((nextPlannedWorkout == null) && (nextCustomWorkout == null)) {
			isBubbleEmpty = true;
			myView.configureForEmpty();
		}
		else {
			isBubbleEmpty = false;
			if (whichToUse == WHICH_PLANNED) {
				myView.configureForPlannedWorkout(nextPlannedWorkout, true, true);
			}
			else {
				myView.configureForCustomWorkout(nextCustomWorkout, true);
			}

		}

		int adjustedWidth = width;
		// The bubble height is 91 scaled by screen density, for example 91 x 2.0 = 182 pixels.
		int adjustedHeight = (int) (kBubbleHeight * density);
		// The view is measured and laid out before drawing so it has a size when rendered onto the
		// bitmap.
		myView.measure(adjustedWidth, adjustedHeight);
		myView.layout(0, 0, adjustedWidth, adjustedHeight);

		RelativeLayout relativeView = new RelativeLayout(context);
		// create a biutmap thats the same size as the workout bubble view and
		// create a canvas for the bitmap
		Bitmap returnedBitmap = Bitmap.createBitmap(adjustedWidth, adjustedHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(returnedBitmap);

		// add the workout bubble view to the master layout view
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeView.addView(myView, rlp);

		// draw the top layout onto the canvas
		myView.draw(c);

		// The bitmap already holds the drawn pixels, so the view can be shut down before the
		// bitmap is returned.
		myView.shutdown();

		// if that was a shallow call, log it
		if (shallowCall) {
			Log.d(LOGID, "About to shallow shutdown the app");
		}Log.d(LOGID, "Done building the bitmap for the bubble");

		// return the bitmap from the bit blit operation onto the canvas
		return returnedBitmap;
	}

	/**
	 * Find the next planned workout
	 *
	 * @param client
	 *            The client object
	 * @return The next planned workout
	 */
	private BaseIntervalWorkout findNextPlannedWorkout(Client client) {
		BaseIntervalWorkout nextPlannedWorkout = null;

		// Now set up the calendar data
		if (client != null) {
			// all the planned weeks where the end date is over our date

			Calendar youngestDateSoFar = Calendar.getInstance();

			// A failure reading the cardio plan is only logged and treated as no plan, so the
			// widget can still show other workouts.
			CardioPlan currPlan = null;
			try {
				currPlan = planService.getCardioPlan();
			} catch (DataAccessException e) {
				logger.debug("Can not read cardio plan.", e);
				currPlan = null;
			}

			// If we got a plan...
			if (currPlan != null) {
				Calendar now = Calendar.getInstance();
				now.setTimeZone(TimeZone.getDefault());

				// An empty plan yields no planned cardio workout and leaves its date null.
				if ((currPlan != null) && (currPlan.getPlannedWorkouts().size() > 0)) {
					Collection<BaseIntervalWorkout> plannedWorkoutsForThisWeek = currPlan.getPlannedWorkouts();

					Calendar scheduledDate = Calendar.getInstance();
					TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
					scheduledDate.setTimeZone(gmtTimeZone);

					// check the planned workouts
					for (BaseIntervalWorkout pwo : plannedWorkoutsForThisWeek) {
						// The time zone is set both before and after setTime so the year, month
						// and day fields are read in GMT; the day comparison below depends on
						// those fields alone.
						scheduledDate.setTimeZone(gmtTimeZone);
						scheduledDate.setTime(pwo.getScheduledDate());
						scheduledDate.setTimeZone(gmtTimeZone);

						// is this date greater than current date. if so no need to save time
						if (isFirstDateYoungerThanSecondDate(scheduledDate, now)) {
							// not interested
							continue;
						}

						// is the workout on today?
						// If it is, we want to flag it
						boolean isToday = isSameDay(scheduledDate, now);

						// is workout date between now and the youngest date
						if ((nextPlannedWorkout != null) && !(isFirstDateYoungerThanSecondDate(scheduledDate, youngestDateSoFar))) {
							// no it is not
							continue;
						}

						// RefCon 1 marks a workout that falls on today. The mark stays on the
						// object even if a later pass replaces it as the chosen workout.
						if (isToday == true) {
							pwo.setRefCon(1);
						}

						// ok we should use this workout and its date
						nextPlannedWorkout = pwo;
						nextPlannedCardioWorkoutDate = pwo.getScheduledDate();
						// scheduledDate is reused on the next pass, so a clone is kept; storing
						// the same object would make the earliest date follow every later workout.
						youngestDateSoFar = (Calendar) scheduledDate.clone();
					}
				}
			}
		}
		return nextPlannedWorkout;
	}

	/**
	 * Find the next planned workout
	 *
	 * @param client
	 *            The client object
	 * @return The next planned workout
	 */
	private BaseSfWorkout findNextSFPlannedWorkout(Client client) {
		BaseSfWorkout nextPlannedWorkout = null;
		Calendar youngestDateSoFar = Calendar.getInstance();

		SfPlan currPlan = null;
		try {
			currPlan = planService.getSfPlan();
		} catch (DataAccessException e) {
			// As with cardio, a failed read falls back to no S&F plan.
			logger.warn("Can not get plan. Falling back to null plan.");
			currPlan = null;
		}

		// If we got a plan...
		if (currPlan == null) {
			nextPlannedWorkout = null;
		}
		else {
			Calendar now = Calendar.getInstance();
			now.setTimeZone(TimeZone.getDefault());

			if ((currPlan != null) && (currPlan.getPlannedWorkouts().size() > 0)) {
				Collection<BaseSfWorkout> plannedWorkoutsForThisWeek = currPlan.getPlannedWorkouts();

				Calendar scheduledDate = Calendar.getInstance();
				TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
				scheduledDate.setTimeZone(gmtTimeZone);

				// check the planned workouts
				for (BaseSfWorkout pwo : plannedWorkoutsForThisWeek) {
					scheduledDate.setTimeZone(gmtTimeZone);
					scheduledDate.setTime(pwo.getScheduledDate());
					scheduledDate.setTimeZone(gmtTimeZone);

					// is this date greater than current date. if so no need to save time
					if (isFirstDateYoungerThanSecondDate(scheduledDate, now)) {
						// not interested
						continue;
					}

					// is the workout on today?
					// If it is, we want to flag it
					boolean isToday = isSameDay(scheduledDate, now);

					// is workout date between now and the youngest date
					if ((nextPlannedWorkout != null) && !(isFirstDateYoungerThanSecondDate(scheduledDate, youngestDateSoFar))) {
						// no it is not
						continue;
					}

					if (isToday == true) {
						pwo.setRefCon(1);
					}

					// ok we should use this workout and its date
					nextPlannedWorkout = pwo;
					nextPlannedSFWorkoutDate = pwo.getScheduledDate();
					youngestDateSoFar = (Calendar) scheduledDate.clone();
				}
			}
		}
		return nextPlannedWorkout;

	}

	/**
	 * Comares 2 dates and returns true if firstDate is after secondDate
	 *
	 * @param firstDate
	 *            The first date
	 * @param secondDate
	 *            The second date
	 * @return true if firstDate is after secondDate otherwise false
	 */
	private boolean isFirstDateYoungerThanSecondDate(Calendar firstDate, Calendar secondDate) {
		int diff = compareCalendar(firstDate, secondDate);

		if (diff > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Compares 2 calendars and returns the differences of the dates
	 *
	 * @param firstDate
	 *            The first date
	 * @param secondDate
	 *            The second date
	 * @return result of comparison
	 */
	private int compareCalendar(Calendar firstDate, Calendar secondDate) {
		// Only year, month and day are compared, so two times on the same date count as equal; the
		// second calendar's fields are passed first.
		int diff = UtilsMath.compareDate(secondDate.get(Calendar.YEAR), secondDate.get(Calendar.MONTH), secondDate.get(Calendar.DATE), firstDate.get(Calendar.YEAR),
			firstDate.get(Calendar.MONTH), firstDate.get(Calendar.DATE));
		return diff;
	}

	/**
	 * Checks if 2 dates are the same day
	 *
	 * @param firstDate
	 *            The first date
	 * @param secondDate
	 *            The second date
	 * @return true if both days are the same
	 */
	private boolean isSameDay(Calendar firstDate, Calendar secondDate) {
		int diff = compareCalendar(firstDate, secondDate);

		if (diff == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Find the next custom workout
	 *
	 * @param client
	 *            The client object
	 * @return BaseIntervalWorkout
	 * @throws DataAccessException
	 *             Thrown from underlying data access service method if there is an error with any service data access.
	 */
	private BaseIntervalWorkout findNextCustomWorkout(Client client) throws DataAccessException {
		BaseIntervalWorkout nextCustomWorkout = null;

		// Unlike the plan lookups, a failure here is passed up and ends bubble creation, which
		// shows the blank bubble.
		List<BaseWorkout> customWorkouts = workoutListService.getAllWorkouts();

		Date closestCustomWorkout = null;

		TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");

		Calendar nowDate = Calendar.getInstance();
		nowDate.setTimeZone(TimeZone.getDefault());

		for (int cw = 0; cw < customWorkouts.size(); cw++) {
			Object o = customWorkouts.get(cw);

			if (o instanceof BaseIntervalWorkout) {
				// Planned interval workouts are left to findNextPlannedWorkout; only custom ones,
				// each with any number of schedule dates, are considered here.
				if (((BaseIntervalWorkout) o).isPlanned()) {
					continue;
				}
				BaseIntervalWorkout cwCo = (BaseIntervalWorkout) o;
				List<Date> schedDates = cwCo.getScheduleDates();
				if (schedDates != null) {
					for (int sd = 0; sd < schedDates.size(); sd++) {
						Date scheduleDate = schedDates.get(sd);
						Date campareDate = (Date) scheduleDate.clone();

						Calendar compareCompareDate = Calendar.getInstance();
						compareCompareDate.setTimeZone(gmtTimeZone);
						compareCompareDate.setTime(campareDate);
						compareCompareDate.setTimeZone(gmtTimeZone);

						// is this date greater than current date. if so no need to save time
						if (isFirstDateYoungerThanSecondDate(compareCompareDate, nowDate)) {
							// not interested
						}
						else {
							if (nextCustomWorkout == null) {
								closestCustomWorkout = scheduleDate;
								nextCustomCardioWorkoutDate = closestCustomWorkout;
								nextCustomWorkout = cwCo;
							}
							else {
								Calendar compareCompareDate2 = Calendar.getInstance();
								compareCompareDate2.setTimeZone(gmtTimeZone);
								compareCompareDate2.setTime(closestCustomWorkout);
								compareCompareDate2.setTimeZone(gmtTimeZone);

								// A later schedule date on the same or an earlier day does not
								// replace the current one, so the first date seen wins a tie.
								if (isFirstDateYoungerThanSecondDate(compareCompareDate, compareCompareDate2)) {
									// nope. lets use this date.
									closestCustomWorkout = scheduleDate;
									nextCustomCardioWorkoutDate = closestCustomWorkout;
									nextCustomWorkout = cwCo;
								}
							}
						}
					}
				}
			}
		}

		// If we got a next custom workout, lets see if its today
		if (nextCustomWorkout != null) {
			Calendar nextWorkoutDate = Calendar.getInstance();
			// setTime runs before the time zone is set, so the date fields are recomputed in GMT
			// for the day check against the local now.
			nextWorkoutDate.setTime(closestCustomWorkout);
			nextWorkoutDate.setTimeZone(gmtTimeZone);

			if (isSameDay(nextWorkoutDate, nowDate)) {
				nextCustomWorkout.setRefCon(1);
			}
		}

		return nextCustomWorkout;
	}

	/**
	 * Find the next custom sf workout
	 *
	 * @param client
	 *            The client object
	 * @return BaseSfWorkout
	 * @throws DataAccessException
	 *             Thrown from underlying service method if there is an error with any service data access.
	 */
	private BaseSfWorkout findNextSFCustomWorkout(Client client) throws DataAccessException {
		// Get all the custom workouts
		BaseSfWorkout nextCustomWorkout = null;

		List<BaseWorkout> customWorkouts = workoutListService.getAllWorkouts();

		Date closestCustomWorkout = null;

		TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");

		Calendar nowDate = Calendar.getInstance();
		nowDate.setTimeZone(TimeZone.getDefault());

		for (int cw = 0; cw < customWorkouts.size(); cw++) {
			Object o = customWorkouts.get(cw);
			// Only custom S&F workouts are considered; planned ones are left to
			// findNextSFPlannedWorkout.
			if (o instanceof BaseSfWorkout) {
				if (((BaseSfWorkout) o).isPlanned()) {
					continue;
				}
				BaseSfWorkout cwo = (BaseSfWorkout) o;
				List<Date> schedDates = cwo.getScheduleDates();

				if (schedDates != null) {
					for (int sd = 0; sd < schedDates.size(); sd++) {
						Date scheduleDate = schedDates.get(sd);
						Date campareDate = (Date) scheduleDate.clone();

						// Only the day of this date is compared below
						Calendar compareCompareDate = Calendar.getInstance();
						compareCompareDate.setTimeZone(gmtTimeZone);
						compareCompareDate.setTime(campareDate);
						compareCompareDate.setTimeZone(gmtTimeZone);

						// is this date greater than current date. if so no need to save time
						if (isFirstDateYoungerThanSecondDate(compareCompareDate, nowDate)) {
							// not interested
						}
						else {
							if (nextCustomWorkout == null) {
								// A copy is stored so the field does not share the object held in
								// the workout's schedule list.
								closestCustomWorkout = (Date) scheduleDate.clone();
								nextCustomSFWorkoutDate = closestCustomWorkout;
								nextCustomWorkout = cwo;
							}
							else {
								Calendar compareCompareDate2 = Calendar.getInstance();
								compareCompareDate2.setTimeZone(gmtTimeZone);
								compareCompareDate2.setTime(closestCustomWorkout);
								compareCompareDate2.setTimeZone(gmtTimeZone);

								if (isFirstDateYoungerThanSecondDate(compareCompareDate, compareCompareDate2)) {
									// nope. lets use this date.
									closestCustomWorkout = (Date) scheduleDate.clone();
									nextCustomSFWorkoutDate = closestCustomWorkout;
									nextCustomWorkout = cwo;
								}
							}
						}
					}
				}
			}
		}

		// If we got a next custom workout, lets see if its today
		if (nextCustomWorkout != null) {
			Calendar nextWorkoutDate = Calendar.getInstance();
			nextWorkoutDate.setTime(closestCustomWorkout);
			nextWorkoutDate.setTimeZone(gmtTimeZone);

			if (isSameDay(nextWorkoutDate, nowDate)) {
				nextCustomWorkout.setRefCon(1);
			}
		}

		return nextCustomWorkout;
	}

}
