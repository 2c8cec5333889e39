/*
 * Shows the summary of one finished workout and lets the user correct its stats, name, shoe,
 * rating and notes before it is saved. onCreate loads the workout by the "workout_ts" timestamp
 * extra, or takes the first workout waiting to upload, and checks whether it was downloaded from
 * Batelli and whether it is an SF workout. It then hands the layout to MyAdapter, whose top
 * content fills in the stats, weight, activity type, shoe, rating and notes rows. Tapping an
 * editable stat opens StatsEntryDialog with a numeric type code, and onActivityResult writes the
 * returned value into the views and into completedWorkout's statistics. The flags isSfWorkout and
 * isBatelliWorkout and the unknown-value flags are read by both the view setup and the result
 * handling, and the workout is saved after every result.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.micoach.Logging;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.service.util.CompletedWorkoutUtils;
import com.lorvidex.micoach.client.service.util.CrittercismApi;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.service.WorkoutService;
import com.lorvidex.micoach.client.ui.Track.view.WorkoutSummaryBarHelper;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.CustomExpandableListGroupHeaderView;
import com.lorvidex.micoach.client.ui.common.CustomExpandableListView;
import com.lorvidex.micoach.client.ui.microgoals.InfoNotification;
import com.lorvidex.micoach.client.util.SecTruncateUtil;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;

/**
 * Registers itself as the list's group-change listener so that expanding or folding an SF group
 * swaps that group's accordion icon.
 */
public class FinishedStatsSummaryScreen extends BaseActivity implements CustomExpandableListView.OnGroupChangeListener
{
	/**
	 * Routes StatsEntryDialog results in onActivityResult. Each numeric stat extra uses -1 for
	 * "not sent" and -2 for "unknown".
	 */
	private static final int FINISHED_WORKOUT_REQUEST_CODE_STATS_ENTRY = 750;
	/**
	 * Routes the notes screen result, whose text comes back under "Notes".
	 */
	private static final int FINISHED_WORKOUT_REQUEST_CODE_NOTES_ENTRY = 751;
	/**
	 * Star view ids in display order: index i is the star for rating i + 1, so a rating of n maps
	 * to starIds[n - 1].
	 */
	private static final int starIds[] = { R.id.ImageViewStar1, R.id.ImageViewStar2, R.id.ImageViewStar3,
		R.id.ImageViewStar4, R.id.ImageViewStar5 };
	// Stat entry result keys exchanged with StatsEntryDialog.
	public static final String s_Calories = "Calories";
	public static final String s_Distance = "Distance";
	public static final String s_Heartrate = "Heartrate";
	public static final String s_Stride = "Stride";
	/**
	 * Sent only with type 5 requests. The boolean in the result says whether the calibration
	 * should also apply to future workouts.
	 */
	public static final String s_SsCalibrationNeeded = "StrideCalibrationNeeded";
	public static final String s_WorkoutName = "WorkoutName";
	/**
	 * Carries a string resource id for the distance unit label, miles or kilometres, chosen from
	 * useEnglishDistanceUnits.
	 */
	public static final String s_DistanceUnitsId = "DistanceUnitsId";
	/**
	 * Extra field used to tell the screen if the calibration failed.
	 */
	public static final String EXTRA_CALIBRATION_FACTOR_SET_FAILED = "calibrationFactorSetFailed";

	private static final Logger LOGGER = LoggerFactory.getLogger(FinishedStatsSummaryScreen.class);
	@Inject
	private LocalSettingsService localSettingsService;
	/**
	 * True when the distance preference is imperial. The expression !useEnglishDistanceUnits is
	 * what the statistics formatters below receive as their metric flag.
	 */
	private boolean useEnglishDistanceUnits;
	/**
	 * When true, ShowEnterStatsDialog sends -2 (unknown) instead of the stored calories, unless
	 * the workout itself reports calories.
	 */
	private boolean unknownCalories;
	@Inject
	private ShoeDescriptionService shoeDescriptionService;
	private List<ShoeDescription> shoes;
	/**
	 * Same role for distance: when true and the workout has no distance, the dialog is prefilled
	 * with -2.
	 */
	private boolean m_bUnknownDistance;
	/**
	 * Set while the heart rate row is built and after a heart rate result. Read and written only
	 * through the accessor pair further down.
	 */
	private boolean unknownHeartRate;
	// Currently selected shoe ID.
	private int m_SelectedShoeID;
	/**
	 * Filled only for Batelli workouts. The default-name helpers and the activity type picker
	 * search this list, so they must not run before it is set.
	 */
	private List<ActivityType> actTypes;
	@Inject
	private CompletedWorkoutService workoutService;
	/**
	 * The workout being edited. Every handler changes it in memory and saveWorkout persists it.
	 */
	private CompletedWorkout completedWorkout;
	@Inject
	private TimeProvider timeProvider;
	@Inject
	private CoachingContext coachingContext;
	/**
	 * True when the workout status is DOWNLOADED_FROM_BATELLI. It enables default naming, the
	 * activity type row, editable sensor stride and leaving the screen with back.
	 */
	private boolean isBatelliWorkout;
	/**
	 * Optional extra, false when absent. When true, onCreate shows an error notification built
	 * from calibrationFailedMessage.
	 */
	@InjectExtra(optional = true, value = EXTRA_CALIBRATION_FACTOR_SET_FAILED)
	private boolean calibrationFactorSetFailed;
	/**
	 * Holds whichever accessory searchForWristBatelli looked at last. Its name is used in the sync
	 * notification only after that search returns true.
	 */
	private DeviceAccessory batelliWristDeviceAcessory;
	@Inject
	private CrittercismApi crittercismApi;
	@Inject
	private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
	@InjectResource(R.string.calibration_failed)
	private String calibrationFailedMessage;
	@Inject
	private ConditionService conditionService;
	@Inject
	private RunScoreService runscoreService;
	/**
	 * Both run score views are looked up in the top content by setRunScore, and they must be set
	 * before refreshRunScore runs.
	 */
	private TextView runScoreValue;
	private RelativeLayout runScoreLayout;
	/**
	 * Once true, picking another activity type no longer replaces the workout name with that
	 * type's default name.
	 */
	private boolean isWorkoutNameAlreadyEdited;
	/**
	 * True when SF weights use metric units; initWeightListItem then shows kilograms instead of
	 * pounds.
	 */
	private boolean metricSfUnits = false;
	@Inject
	private StrideSensorCalibrationHelper strideSensorCalibrationHelper;
	/** Handles summary bar view. */
	private WorkoutSummaryBarHelper workoutSummaryBarHelper;

	/**
	 * SF workouts use the SF variants of the stats views, show no distance, pace or stride, and
	 * list their training components as groups.
	 */
	private boolean isSfWorkout = false;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The global settings and fonts used below come from the client singleton, so without it
		// the screen closes at once.
		Client client = Client.getInstance();
		if (client == null)
		{
			finish();
			return;
		}

		timeProvider.resetTimeChangePreventer(false);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.old_workout_summary);

		// Must follow setContentView, because the helper and the click target are taken from the
		// window's inflated views.
		intitWorkoutSumaryBar();

		useEnglishDistanceUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;

		// -1 means nothing has been picked on this screen yet. The shoe row and the picker then
		// fall back to the workout's own shoe id.
		m_SelectedShoeID = -1;
		// -1 is the default when the extra is absent, and that case selects the first workout
		// still waiting to upload.
		long workoutTs = getIntent().getLongExtra("workout_ts", -1);
		if (workoutTs == -1)
		{
			completedWorkout = CompletedWorkoutUtils.getFirstWorkoutToUpload(workoutService);
		}
		else
		{
			try
			{
				completedWorkout = workoutService.findWorkoutByTimestamp(workoutTs);
				if (completedWorkout == null)
				{
					
					// A miss is reported as a handled exception before the second lookup below.
					crittercismApi.logHandledException(new IllegalStateException("Can't find completed wo for " + workoutTs));
					// if completed workout can't be restored from unmodified
					// timestamp try truncate to secons
					completedWorkout = workoutService.findWorkoutByTimestamp(SecTruncateUtil.truncateToSeconds(workoutTs));
				}
			}
			catch (DataAccessException e)
			{
				// A storage error leaves nothing to display, so the screen closes instead of
				// showing an empty summary.
				LOGGER.warn("Error getting workout", e);
				finish();
				return;
			}
		}

		AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader),
			isBatelliWorkout ? R.string.workout_summary_edit_workout_title : R.string.kSummaryScreenTitle);

		// completedWorkout is dereferenced from here on without a null check, so a failed lookup
		// above ends in a NullPointerException.
		workoutSummaryBarHelper.displayWorkout(completedWorkout, false);

		// Must be decided before the naming logic below and before MyAdapter builds the top
		// content, because both read it.
		isBatelliWorkout = completedWorkout.getWorkoutStatus() == WorkoutStatus.DOWNLOADED_FROM_BATELLI;

		if (isBatelliWorkout)
		{
			// Copied here because getActivityTypeById and the activity type picker both search
			// this list.
			actTypes = new ArrayList<ActivityType>(client.getGlobalSettings().getActivityTypes());
			isWorkoutNameAlreadyEdited = isWorkoutNameAlreadyEdited();
			// A name equal to the default for the current activity type counts as unedited. For
			// FREE workouts that name is written again through setWorkoutDeafaultName, which also
			// puts it in the summary bar.
			if (completedWorkout.getWorkoutType() == WorkoutType.FREE && !isWorkoutNameAlreadyEdited)
			{
				setWorkoutDeafaultName(completedWorkout.getActivityTypeId());
			}
		}
		
		// This decides the layout variant, the view getters, the list components and the analytics
		// event name used by everything below.
		isSfWorkout = conditionService.isWorkoutSf(completedWorkout);
		metricSfUnits = localSettingsService.getSfWorkoutWeightUnitPreference() == UnitsOfMeasurement.METRIC;

		// Saves first so that SaveWorkout reads the edited workout. Dual mode is left only for
		// workouts not downloaded from Batelli, and only the timestamp is passed on.
		OnClickListener onClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Save the workout now and then go to the SaveWorkout
				// screen.
				saveWorkout();

				if(completedWorkout.getWorkoutStatus() !=  WorkoutStatus.DOWNLOADED_FROM_BATELLI)
				{
					coachingContext.getDualModeAppCoachingEventHandler().handleExitDualModeEvent();
				}

				Intent intent = new Intent(getApplicationContext(), SaveWorkout.class);
				intent.putExtra("workout_ts", completedWorkout.getWorkoutTs());
				startActivity(intent);
			}
		};

		findViewById(R.id.ButtonFooter).setOnClickListener(onClickListener);

		// savedInstanceState is null only on first creation, so a recreated activity does not show
		// the notification a second time.
		if (calibrationFactorSetFailed && savedInstanceState == null)
		{
			showCalibrationFactorNotification(R.drawable.error_nitification, -1, R.color.notification_bar_error,
				calibrationFailedMessage);
		}
		// Built last because the adapter's top content reads the workout and the flags set above.
		initListView();
	}

	/**
	 * Compares the stored name with the default name for the workout's activity type.
	 * getDefaultActivityTypeName needs actTypes, so this is called only for Batelli workouts.
	 */
	private boolean isWorkoutNameAlreadyEdited()
	{
		return !completedWorkout.getWorkoutName().equals(getDefaultActivityTypeName(completedWorkout.getActivityTypeId()));
	}

	/**
	 * Writes the same name to the summary bar and to the workout so the two stay in step.
	 */
	private void setWorkoutDeafaultName(int activityTypeId)
	{
		String workoutName = getDefaultActivityTypeName(activityTypeId);
		workoutSummaryBarHelper.setWorkoutNameText(workoutName);
		completedWorkout.setWorkoutName(workoutName);
	}

	/**
	 * A new adapter is set on every call, which rebuilds the top content. The activity type picker
	 * relies on this to redraw its row. For cardio workouts the component list stays null, so only
	 * the top content is shown.
	 */
	private void initListView()
	{
		CustomExpandableListView lv = (CustomExpandableListView) findViewById(android.R.id.list);
		if (lv != null)
		{
			List<TrainingComponent> components = null;
			boolean use_Kgs = false;
			if (isSfWorkout)
			{
				// Only SF workouts have expandable component groups, so only they need the
				// accordion icon callbacks.
				lv.setOnGroupChangeListener(this);
				components = new ArrayList<TrainingComponent>(completedWorkout.getSfTrainingComponents());
				use_Kgs = localSettingsService.getSfWorkoutWeightUnitPreference() == UnitsOfMeasurement.METRIC;
			}
			lv.setAdapter(new MyAdapter(components, use_Kgs));
		}
	}

	/**
	 * A failed save is only logged. Callers carry on as if it had worked, and the next call tries
	 * again.
	 */
	private void saveWorkout()
	{
		try
		{
			workoutService.save(completedWorkout);
		}
		catch (DataAccessException e)
		{
			LOGGER.warn("Can not save workout data.", e);
		}
	}

	/**
	 * Unlike findViewById, this checks direct children only and does not search deeper. It returns
	 * null when no child has the id.
	 */
	private static View getImmediateChildById(ViewGroup parent, int id)
	{
		final int count = parent.getChildCount();
		View childAt;
		for (int i = 0; i < count; i++)
		{
			childAt = parent.getChildAt(i);
			if (id == childAt.getId())
			{
				return childAt;
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Applies only the first extra that is not -1, checked in the order calories, distance,
		// heart rate, stride, name. A -2 means the user marked the value unknown: the row shows
		// the enter prompt in grey and the value is stored as 0.
		if (requestCode == FINISHED_WORKOUT_REQUEST_CODE_STATS_ENTRY && resultCode == RESULT_OK)
		{
			View rl = findViewById(R.id.RelativeLayoutStatsTop);

			int calories = data.getIntExtra(s_Calories, -1);
			float distance = data.getFloatExtra(s_Distance, -1);
			int heartrate = data.getIntExtra(s_Heartrate, -1);
			int stride = data.getIntExtra(s_Stride, -1);
			boolean isWorkoutName = data.hasExtra(s_WorkoutName);
			String workoutName = data.getStringExtra(s_WorkoutName);

			WorkoutStatistics stats = completedWorkout.getStatistics();

			if (-1 != calories)
			{
				TextView tv = getCaloriesTextView(rl);
				ImageView iv = getCaloriesImageView(rl);
				// Unknown calories become 0 in the statistics, and the flag keeps the next dialog
				// prefilled with -2.
				if (-2 == calories)
				{
					tv.setText(R.string.kEnterStr);
					iv.setImageResource(R.drawable.icon_grey_42x42_calories);
					calories = 0;
					unknownCalories = true;
				}
				else
				{
					tv.setText(Integer.toString(calories));
					iv.setImageResource(R.drawable.icon_blue_42x42_calories);
					unknownCalories = false;
				}
				stats.setTotalCalories(calories);
			}
			else if (-1 != distance)
			{
				TextView tv = (TextView) rl.findViewById(R.id.TextViewCrDistance);
				ImageView iv = (ImageView) rl.findViewById(R.id.ImageViewCrDistanceIcon);
				if (-2 == distance)
				{
					tv.setText(R.string.kEnterStr);
					iv.setImageResource(R.drawable.icon_grey_42x42_distance);
					distance = 0;
					m_bUnknownDistance = true;
				}
				else
				{
					tv.setText(Float.toString(distance));
					iv.setImageResource(R.drawable.icon_blue_42x42_distance);
					m_bUnknownDistance = false;
				}

				// The entered value is in the user's unit, and metric entries are converted so the
				// stored distance is always in miles. For example, 10 entered in kilometres
				// becomes about 6.2 before the calibration factor is applied.
				if (!useEnglishDistanceUnits)
				{
					distance = UtilsMath.kmToMiles(distance);
				}
				// Only type 5 requests carry this extra. The helper compares the recorded
				// distance, read with the metric flag false to match the converted entry, against
				// the corrected one.
				if (data.hasExtra(s_SsCalibrationNeeded))
				{
					boolean calibrateForFutureWorkouts = data.getBooleanExtra(s_SsCalibrationNeeded, false);
					
					boolean success = strideSensorCalibrationHelper.calibrateForWorkout(completedWorkout, stats.getDistance(false), distance,
							calibrateForFutureWorkouts);

					// When the calibration is kept for future workouts and succeeds, the reaction
					// depends on the device. If a type 10 accessory is present, a success
					// notification names it and the device preferences are marked dirty; otherwise
					// a toast is shown.
					if (calibrateForFutureWorkouts && success)
					{
						if (searchForWristBatelli())
						{
							String message = getString(R.string.notification_bar_sync_dev, batelliWristDeviceAcessory.getName());
							showCalibrationFactorNotification(R.drawable.notification_bar_success_icon,
								R.color.goals_notification_success_background,
								R.color.goals_notification_success_left_image_background, message);
							batelliSharedPreferencesHelper.setDirty();
						}
						else
						{
							Toast.makeText(this, R.string.strideSensorCalibratedNotice, Toast.LENGTH_LONG).show();
						}
					}

					LOGGER.debug("Update calibration factor: {} for future is {}.",
						completedWorkout.getWorkoutDistanceCalibrationFactor(),
						calibrateForFutureWorkouts);
				}
				LOGGER.debug("Update distance: {}", distance);
				// Stored divided by the calibration factor. For example, with a factor of 1.25, an
				// entry of 5 miles is stored as 4.
				stats.setTotalDistance(distance / stats.getCalibrationFactor());
				// Distance feeds the run score, so the score is recalculated, stored and saved
				// right away.
				refreshRunScore();
			}
			else if (-1 != heartrate)
			{
				// The SF and cardio layouts use different view ids for heart rate, so the text and
				// icon are picked by isSfWorkout.
				TextView tv;
				if (isSfWorkout)
				{
					tv = getHeartRateTextViewSf(rl);
				}
				else
				{
					tv = getHeartRateTextView(rl);
				}
				ImageView iv;
				if (isSfWorkout)
				{
					iv = getHeartrateImageViewSf(rl);
				}
				else
				{
					iv = getHeartrateImageView(rl);
				}
				if (-2 == heartrate)
				{
					tv.setText(R.string.kEnterStr);
					iv.setImageResource(R.drawable.icon_grey_42x42_heartrate);
					heartrate = 0;
					unknownHeartRate = true;
				}
				else
				{
					tv.setText(Integer.toString(heartrate));
					iv.setImageResource(R.drawable.icon_blue_42x42_heartrate);
					unknownHeartRate = false;
				}

				// A single reading equal to the entered value makes the average heart rate equal
				// that value; an unknown value is stored as 0, like the other stats.
				stats.setTotalHeartRate(heartrate);
				stats.setNumHeartRateReadings(1);
				completedWorkout.setAvgHeartRate(heartrate);
			}
			else if (-1 != stride)
			{
				TextView tv = getStrideTextView(rl);
				ImageView iv = getStrideImageView(rl);
				if (-2 == stride)
				{
					tv.setText(R.string.kEnterStr);
					iv.setImageResource(R.drawable.icon_grey_medium_stride);
					stride = 0;
					unknownCalories = true;
				}
				else
				{
					tv.setText(Integer.toString(stride));
					iv.setImageResource(R.drawable.icon_blue_medium_stride);
					unknownCalories = false;
				}

				// Stored as one reading, so the average stride rate equals the entered value. An
				// unknown value is stored as 0.
				stats.setTotalStrideRate(stride);
				stats.setStrideRateReadingsCount(1);
			}
			else if (isWorkoutName)
			{
				// Marking the name as edited stops later activity type changes from overwriting it
				// with a default name.
				workoutSummaryBarHelper.setWorkoutNameText(workoutName);
				completedWorkout.setWorkoutName(workoutName);
				isWorkoutNameAlreadyEdited = true;
			}

			// Pace depends on distance, so for cardio layouts it is redrawn after any stats
			// result, not only after a distance result.
			if (!isSfWorkout)
			{
				TextView tv = (TextView) rl.findViewById(R.id.TextViewCrPace);
				ImageView iv = (ImageView) rl.findViewById(R.id.ImageViewCrPaceIcon);
				if (completedWorkout.hasAvgPace())
				{
					// A speed display preference of 1 shows pace; any other value shows speed.
					boolean speedDisplayIsPace = Client.getInstance().getGlobalSettings()
						.getSpeedDisplayPrefForActivityID(completedWorkout.getActivityTypeId()) == 1;
					String fPaceString;
					if (speedDisplayIsPace)
					{
						fPaceString = stats.toStringTotalAvgPace(!useEnglishDistanceUnits, stats.getCalibrationFactor(), false);
					}
					else
					{
						fPaceString = stats.toStringTotalAvgSpeed(!useEnglishDistanceUnits, stats.getCalibrationFactor(),
							false);
					}
					tv.setText(fPaceString);
					iv.setImageResource(R.drawable.icon_blue_42x42_pace);
				}
				else
				{
					tv.setText(R.string.kNAStr);
					iv.setImageResource(R.drawable.icon_grey_42x42_pace);
				}
			}
		}

		if (requestCode == FINISHED_WORKOUT_REQUEST_CODE_NOTES_ENTRY && resultCode == RESULT_OK)
		{
			// The returned text is set on the notes view and then read back from it into the
			// workout.
			String cs = data.getStringExtra("Notes");
			TextView notes = (TextView) findViewById(R.id.EditTextNotes);
			notes.setText(cs);
			completedWorkout.setUserNote(notes.getText().toString());
		}

		// Runs for every result, including cancelled ones and unrelated request codes.
		saveWorkout();
	}

	/**
	 * Walks the workout's accessories until one has type 10 and stops there, so the field then
	 * points at that accessory. It returns false for an empty collection.
	 */
	private boolean searchForWristBatelli()
	{
		boolean wristBatelliFound = false;
		List<DeviceAccessory> deviceAccessories = new ArrayList<DeviceAccessory>(completedWorkout.getDeviceAccessories());
		Iterator<DeviceAccessory> it = deviceAccessories.iterator();
		while (it.hasNext() && !wristBatelliFound)
		{
			batelliWristDeviceAcessory = it.next();
			if (batelliWristDeviceAcessory.getType() == 10)
			{
				wristBatelliFound = true;
			}
			else
			{
				wristBatelliFound = false;
			}
		}
		return wristBatelliFound;
	}

	/**
	 * Shows an in-screen notification with the given drawable, colours and message. onCreate
	 * passes -1 as the image background.
	 */
	private void showCalibrationFactorNotification(int imageResource, int imageBackgroundResource,
			int backgroundResource, String message)
	{
		InfoNotification notification = new InfoNotification(this, imageResource, imageBackgroundResource,
			backgroundResource);
		notification.setMessage(message);
		notification.show();
	}

	/** {@inheritDoc} */
	@Override
	public void onPreGroupChange(CustomExpandableListGroupHeaderView group, boolean bWillExpand)
	{
		// Sets the icon for the state the group is about to enter. Groups without an icon2 view
		// are left unchanged.
		ImageView iv = (ImageView) group.findViewById(android.R.id.icon2);
		if (iv != null)
		{
			iv.setImageResource(bWillExpand ? R.drawable.accordian_icon_unfolded : R.drawable.accordian_icon_folded);
		}
	}

	/**
	 * The calories getters choose the SF or cardio id, so they work on whichever stats variant is
	 * left in the layout.
	 */
	private ImageView getCaloriesImageView(View parent)
	{
		return (ImageView) parent.findViewById(isSfWorkout ? R.id.ImageViewSfCaloriesIcon : R.id.ImageViewCrCaloriesIcon);
	}

	private TextView getCaloriesTextView(View parent)
	{
		return (TextView) parent.findViewById(isSfWorkout ? R.id.TextViewSfCalories : R.id.TextViewCrCalories);
	}

	private ImageView getHeartrateImageView(View parent)
	{
		return (ImageView) parent.findViewById(R.id.ImageViewCrHeartrateIcon);
	}

	private TextView getHeartRateTextView(View parent)
	{
		return (TextView) parent.findViewById(R.id.TextViewCrHeartrate);
	}

	private TextView getStrideTextView(View parent)
	{
		return (TextView) parent.findViewById(R.id.TextViewCrStride);
	}

	private ImageView getStrideImageView(View parent)
	{
		return (ImageView) parent.findViewById(R.id.ImageViewCrStrideIcon);
	}

	private ImageView getHeartrateImageViewSf(View parent)
	{
		return (ImageView) parent.findViewById(R.id.ImageViewSfHeartrateIcon);
	}

	private TextView getHeartRateTextViewSf(View parent)
	{
		return (TextView) parent.findViewById(R.id.TextViewSfHeartrate);
	}

	private TextView getSfHeartRateTextView(View parent)
	{
		return (TextView) parent.findViewById(R.id.TextViewSfHeartrate);
	}
	
	private TextView getTimeTextView(View parent)
	{
		return (TextView) parent.findViewById(isSfWorkout ? R.id.TextViewSfTime : R.id.TextViewCrTime);
	}
	
	/** Initializes summary bar view. */
	private void intitWorkoutSumaryBar()
	{
		// A tap on the summary bar opens the stats dialog with type 6, which edits the workout
		// name.
		workoutSummaryBarHelper = new WorkoutSummaryBarHelper(getWindow());
		View workoutSummaryBarView = findViewById(R.id.includeWorkoutSummaryBar);
		workoutSummaryBarView.setOnClickListener(new EnterStatsListener(6));
	}

	private void initNotesListItem(View top)
	{
		// A tap on the notes saves the workout and opens the notes screen. The current text is
		// passed only when it is non-empty, and the returned text is applied in onActivityResult.
		final TextView notes = (TextView) top.findViewById(R.id.EditTextNotes);
		notes.setText(completedWorkout.getUserNote());
		notes.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				TextView tv = (TextView) view;
				CharSequence text = tv.getText();

				Intent intent = new Intent(getApplicationContext(), NotesAfterWorkoutEntryScreen.class);
				if (null != text && text.length() > 0)
				{
					intent.putExtra("Notes", text);
				}

				// Save the workout before opening the notes screen; the returned note is applied to it afterwards.
				saveWorkout();

				startActivityForResult(intent, FINISHED_WORKOUT_REQUEST_CODE_NOTES_ENTRY);
			}
		});

	}

	private void initShoesListItem(View top)
	{
		top.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowShoeSelectionPickerScreen();
			}
		});

		int lastSelectedShoeID;
		// A stored shoe id of 0 or less means the workout has none, so the id chosen on this
		// screen is used instead. A stored id becomes this screen's selection. For example, a
		// stored 0 with m_SelectedShoeID at -1 leaves the row's default text.
		if (0 >= (lastSelectedShoeID = completedWorkout.getShoeId()))
		{
			lastSelectedShoeID = m_SelectedShoeID;
		}
		else
		{
			m_SelectedShoeID = lastSelectedShoeID;
		}
		if ((0 < lastSelectedShoeID))
		{
			// If no shoe has this id, the row keeps its default text.
			ShoeDescription shoe = shoeDescriptionService.findShoeDescriptionById(lastSelectedShoeID);
			if (shoe != null)
			{
				TextView tv = (TextView) top.findViewById(R.id.TextViewShoesShoe);
				tv.setText(shoe.getName());
			}
		}
	}

	private void initActivityTypeListItem(View top)
	{
		top.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowActivityTypeSelectionPickerScreen();
			}
		});

		Client client = Client.getInstance();
		// The activity type must exist in the global settings, otherwise at is null. This row is
		// set up only for Batelli FREE workouts.
		ActivityType at = client.getGlobalSettings().getActivityTypeByID(completedWorkout.getActivityTypeId());
		TextView tv = (TextView) top.findViewById(R.id.TextViewCurrentActivityType);
		tv.setText(at.getName());
	}
	
	private void initWeightListItem(View top)
	{
		// Cardio workouts have no lifted weight, so the row is removed from its parent instead of
		// being hidden.
		if(!isSfWorkout)
		{
			ViewGroup parent = (ViewGroup) top.getParent();
			parent.removeView(top);
		}
		else
		{
			TextView weightLabelTextView = (TextView) top.findViewById(R.id.TextViewWeightValue);
			if (weightLabelTextView != null)
			{
				WorkoutService service = new WorkoutService(completedWorkout);
				String weightValueStr;
				String weightUnitStr;
				// The total is in grams. Casting to int drops the fraction after conversion, so
				// 12.9 kg is shown as 12.
				float weightInGrams = service.computeTotalWeightLifted(metricSfUnits);
				if (metricSfUnits)
				{
					weightValueStr = UtilsString.sf_WeightToString((float) (int) UtilsMath.sf_GramsToKg(weightInGrams));
					weightUnitStr = getResources().getString(R.string.kKilogramsAbbrevStr);
				}
				else
				{
					weightValueStr = UtilsString.sf_WeightToString((float) (int) UtilsMath.sf_GramsToLbs(weightInGrams));
					weightUnitStr = getResources().getString(R.string.kPoundsAbbrevStr);
				}
				weightLabelTextView.setText(weightValueStr + " " + weightUnitStr);
			}
		}
	}

	/** Initializes workout stats items. */
	private void initWorkoutSummaryStatsComponent(ViewGroup top)
	{
		if (null != completedWorkout)
		{
			WorkoutStatistics stats = completedWorkout.getStatistics();

			// An analytics event with the duration bucket is logged each time the top content is
			// built.
			logWorkoutLength(stats);

			int actTypeID = completedWorkout.getActivityTypeId();

			ColorStateList blue = getResources().getColorStateList(R.drawable.post_workout_summary_active_text_state);
			Client client = Client.getInstance();

			EnterStatsListener enter_calories_stats_listener;
			EnterStatsListener enter_heartrate_stats_listener;

			// Removes the first child for SF workouts and the second otherwise. The getters below,
			// which pick ids by isSfWorkout, then find their views in the remaining child.
			if (isSfWorkout)
			{
				top.removeViewAt(0);
			}
			else
			{
				top.removeViewAt(1);
			}

			TextView timeTextView = getTimeTextView(top);
			timeTextView.setText(stats.toStringTotalWorkoutDuration());
			timeTextView.setTypeface(client.getFontLoaderService().getHdbFont());

			TextView caloriesTextView = getCaloriesTextView(top);
			caloriesTextView.setTypeface(client.getFontLoaderService().getHdbFont());

			if (!completedWorkout.isWorkoutUsedGps() && !completedWorkout.isWorkoutUsedHrm()
					&& !completedWorkout.isWorkoutUsedSs())
			{
				// No GPS, heart rate monitor or stride sensor used. Set the listener and clickable image and text for calories
				enter_calories_stats_listener = new EnterStatsListener(1);
				ImageView caloriesImageView = getCaloriesImageView(top);
				if (stats.getTotalCalories() > 0)
				{
					caloriesTextView.setText(stats.toStringTotalCalories());
				}
				else
				{
					caloriesImageView.setImageResource(R.drawable.icon_grey_42x42_calories);
					caloriesTextView.setText(R.string.kEnterStr);
				}
				caloriesImageView.setOnClickListener(enter_calories_stats_listener);
				caloriesTextView.setFocusable(true);
				caloriesTextView.setTextColor(blue);
				caloriesTextView.setOnClickListener(enter_calories_stats_listener);
				// Set even when a value is displayed, so ShowEnterStatsDialog relies on
				// hasCalories() to prefill the real number.
				unknownCalories = true;
			}
			else
			{
				caloriesTextView.setText(stats.toStringTotalCalories());
				unknownCalories = false;
			}

			TextView heartRateTextView;
			ImageView heartRateImageView;
			if (isSfWorkout)
			{
				heartRateTextView = getSfHeartRateTextView(top);
				heartRateImageView = (ImageView) top.findViewById(R.id.ImageViewSfHeartrateIcon);
			}
			else
			{
				heartRateTextView = getHeartRateTextView(top);
				heartRateImageView = (ImageView) top.findViewById(R.id.ImageViewCrHeartrateIcon);
			}
			heartRateTextView.setTypeface(client.getFontLoaderService().getHdbFont());

			// With a heart rate monitor the value is read-only. Otherwise the row opens the type 3
			// entry and is treated as unknown.
			if (completedWorkout.isWorkoutUsedHrm())
			{
				heartRateTextView.setText(Integer.toString(stats.getTotalAvgHeartRate()));
				unknownHeartRate = false;
			}
			else
			{
				if (stats.getTotalAvgHeartRate() > 0)
				{
					heartRateTextView.setText(Integer.toString(stats.getTotalAvgHeartRate()));
				}
				else
				{
					heartRateImageView.setImageResource(R.drawable.icon_grey_42x42_heartrate);
					heartRateTextView.setText(R.string.kEnterStr);
				}
				enter_heartrate_stats_listener = new EnterStatsListener(3);
				heartRateImageView.setOnClickListener(enter_heartrate_stats_listener);
				heartRateTextView.setOnClickListener(enter_heartrate_stats_listener);
				heartRateTextView.setFocusable(true);
				heartRateTextView.setTextColor(blue);
				unknownHeartRate = true;
			}

			if (!isSfWorkout)
			{
				// distance related
				ImageView distanceImageView = (ImageView) top.findViewById(R.id.ImageViewCrDistanceIcon);
				TextView distanceTextView = (TextView) top.findViewById(R.id.TextViewCrDistance);
				distanceTextView.setTypeface(client.getFontLoaderService().getHdbFont());
				// With a recorded distance, only stride sensor workouts that are not cycling get
				// the type 5 calibration entry, and only on the icon. Without a distance, the type
				// 2 entry is set on both the icon and the text.
				if (completedWorkout.hasDistance())
				{
					distanceTextView.setText(stats.toStringTotalDistance(!useEnglishDistanceUnits, stats.getCalibrationFactor(), false));
					m_bUnknownDistance = false;
					if (completedWorkout.isWorkoutUsedSs() && !completedWorkout.isCyclingActivityType())
					{
						EnterStatsListener enterDistanceStatsListener = new EnterStatsListener(5);
						distanceImageView.setOnClickListener(enterDistanceStatsListener);
						distanceTextView.setFocusable(true);
						distanceTextView.setTextColor(blue);
					}
				}
				else
				{
					EnterStatsListener enterDistanceStatsListener = new EnterStatsListener(2);
					distanceImageView.setImageResource(R.drawable.icon_grey_42x42_distance);
					distanceImageView.setOnClickListener(enterDistanceStatsListener);
					distanceTextView.setFocusable(true);
					distanceTextView.setTextColor(blue);
					
					if (isBatelliWorkout)
					{
						/**
						 * The distance is displayed if it is a iWearOff workout
						 */
						distanceTextView.setText(stats.toStringTotalDistance(!useEnglishDistanceUnits, stats.getCalibrationFactor(), false));
					}
					else
					{
						distanceTextView.setText(R.string.kEnterStr);
					}

					distanceTextView.setOnClickListener(enterDistanceStatsListener);

					// Makes the distance dialog open with -2 unless the workout gains a distance.
					m_bUnknownDistance = true;
				}
			}
			
			// pace related
			if (!isSfWorkout)
			{
				TextView paceTextView = (TextView) top.findViewById(R.id.TextViewCrPace);
				paceTextView.setTypeface(client.getFontLoaderService().getHdbFont());
				if (completedWorkout.hasAvgPace())
				{
					boolean speedDisplayIsPace = client.getGlobalSettings().getSpeedDisplayPrefForActivityID(actTypeID) == 1;
	
					String fPaceString;
					if (speedDisplayIsPace)
					{
						fPaceString = stats.toStringTotalAvgPace(!useEnglishDistanceUnits,
							stats.getCalibrationFactor(), false);
					}
					else
					{
						fPaceString = stats.toStringTotalAvgSpeed(!useEnglishDistanceUnits,
							stats.getCalibrationFactor(), false);
					}
					paceTextView.setText(fPaceString);
				}
				else
				{
					((ImageView) top.findViewById(R.id.ImageViewCrPaceIcon))
						.setImageResource(R.drawable.icon_grey_42x42_pace);
					paceTextView.setText(R.string.kNAStr);
				}
			}

			// stride related
			if (!isSfWorkout)
			{
				TextView strideTextView = (TextView) top.findViewById(R.id.TextViewCrStride);
				ImageView strideImageView = (ImageView) top.findViewById(R.id.ImageViewCrStrideIcon);
				strideTextView.setTypeface(client.getFontLoaderService().getHdbFont());
				
				// Stride from a sensor is read-only, except for Batelli workouts, which always get
				// the type 4 entry.
				if (completedWorkout.isWorkoutUsedSs() && !isBatelliWorkout)
				{
					strideTextView.setText(stats.toStringAvgStrideRate());
				}
				else
				{
					EnterStatsListener enter_stride_stats_listener = new EnterStatsListener(4);
	
					if (stats.getTotalAvgStrideRate() > 0)
					{
						strideTextView.setText(stats.toStringAvgStrideRate());
					}
					else
					{
						strideImageView.setImageResource(R.drawable.icon_grey_medium_stride);
						if (isBatelliWorkout)
						{
							/**
							 * The strite is displayed if it is a iWearOff workout
							 */
							strideTextView.setText(stats.toStringAvgStrideRate());
						}
						else
						{
							strideTextView.setText(R.string.kEnterStr);
						}
					}
	
					strideImageView.setOnClickListener(enter_stride_stats_listener);
					strideTextView.setOnClickListener(enter_stride_stats_listener);
					strideTextView.setFocusable(true);
					strideTextView.setTextColor(blue);
				}
			}
		}
	}

	/**
	 * Looks only at the first accessory and returns true when it has type 10. It returns false for
	 * a null or empty collection or a null first element.
	 */
	private boolean isBatelliDualOrSingleMode()
	{
		boolean result = false;
		if (completedWorkout.getDeviceAccessories() != null && completedWorkout.getDeviceAccessories().size() > 0)
		{
			DeviceAccessory da = new ArrayList<DeviceAccessory>(completedWorkout.getDeviceAccessories()).get(0);
			if (null != da)
			{
				if (da.getType() == 10)
				{
					result = true;
				}
				else
				{
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Keeps the five star images and the workout's user rating in step. The rating runs from 0
	 * (none) to 5, and each tap writes it straight to completedWorkout.
	 */
	private class MyRatingBar
	{
		int m_currentRating;
		View.OnClickListener m_onClickListener;

		public MyRatingBar(View top, int initialSelection)
		{
			m_currentRating = 0;
			m_onClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					selectStar(view);
				}
			};
			View parent = top.findViewById(R.id.RatingBar01);
			for (int id : starIds)
			{
				parent.findViewById(id).setOnClickListener(m_onClickListener);
			}
			// An initial rating n selects the star starIds[n - 1]; a rating of 0 or less leaves
			// all stars as they are.
			if (initialSelection > 0)
			{
				selectStar(parent.findViewById(starIds[initialSelection - 1]));
			}
		}

		public void selectStar(View view)
		{
			// Attempting to select the same rating a second time will undo the selection. This is good because it allows
			// the user to cancel.
			int id = view.getId();
			int starIdx = 0;
			while (starIdx < starIds.length && id != starIds[starIdx])
			{
				++starIdx;
			}
			// Example: with a rating of 3, tapping the third star gives starIdx 2, which matches,
			// so starIdx becomes -1, every star turns grey and the rating becomes 0. Tapping the
			// fifth star instead turns all five blue and sets the rating to 5.
			if (m_currentRating == starIdx + 1)
			{
				starIdx = -1;
			}
			// Find the parent of the stars so that we can get them by id.
			View parent = (View) view.getParent();
			for (int i = 0; i < starIds.length; ++i)
			{
				int starResourceId;
				if (i > starIdx)
				{
					starResourceId = R.drawable.star_button_grey_state;
				}
				else
				{
					starResourceId = R.drawable.star_button_blue_state;
				}
				ImageView iv = (ImageView) parent.findViewById(starIds[i]);
				iv.setImageResource(starResourceId);
			}
			// Stars up to starIdx are blue and the rest grey, so the stored rating is the number
			// of blue stars.
			m_currentRating = starIdx + 1;
			completedWorkout.setUserRating(m_currentRating);
		}
	};

	/**
	 * Holds the type code passed to ShowEnterStatsDialog: 1 calories, 2 distance, 3 heart rate, 4
	 * stride, 5 distance with calibration, 6 workout name.
	 */
	private class EnterStatsListener implements OnClickListener
	{
		private int m_Type;

		public EnterStatsListener(int type)
		{
			m_Type = type;
		}

		@Override
		public void onClick(View v)
		{
			ShowEnterStatsDialog(m_Type);
		}
	}

	/**
	 * Public accessor for unknownHeartRate.
	 */
	public boolean isM_bUnknownHeartRate()
	{
		return unknownHeartRate;
	}

	private void logWorkoutLength(WorkoutStatistics stats)
	{
		// Seconds are cut down to whole minutes first, and the lower bound of each bucket is
		// exclusive. For example, 2700 s is 45 minutes and lands in "duration_30_45min", 3660 s is
		// 61 minutes and lands in "duration_over_60min", and 300 s lands in "duration_0_5min".
		long length = stats.getTotalWorkoutDurationSecs();

		length /= 60;
		String paramVal = "";
		if (length > 60)
		{
			paramVal = "duration_over_60min";
		}
		else if (length > 45)
		{
			paramVal = "duration_45_60min";
		}
		else if (length > 30)
		{
			paramVal = "duration_30_45min";
		}
		else if (length > 15)
		{
			paramVal = "duration_15_30min";
		}
		else if (length > 5)
		{
			paramVal = "duration_5_15min";
		}
		else
		{
			paramVal = "duration_0_5min";
		}

		// SF and cardio workouts log under different event names with the same parameter.
		if (isSfWorkout)
		{
			Logging.FlurryLogSingleParam("go_end_workout_sf", "duration", paramVal);
		}
		else
		{
			Logging.FlurryLogSingleParam("go_end_workout", "duration", paramVal);
		}
	}

	public void setM_bUnknownHeartRate(boolean m_bUnknownHeartRate)
	{
		this.unknownHeartRate = m_bUnknownHeartRate;
	}

	/**
	 * Prefills the dialog with the current value, or -2 for unknown, under the s_ keys that
	 * onActivityResult reads back. Every type shares one request code, and the extra that comes
	 * back tells them apart.
	 */
	private void ShowEnterStatsDialog(int type)
	{
		Intent intent = new Intent(getApplicationContext(), StatsEntryDialog.class);
		WorkoutStatistics stats = completedWorkout.getStatistics();
		if (1 == type)
		{ // Calories
			int calories = -2; // unknown value
			// A workout that reports calories is always prefilled with its real value, whatever
			// the unknown flag says.
			if (completedWorkout.hasCalories() || !unknownCalories)
			{
				calories = stats.getTotalCaloriesInt();
			}
			intent.putExtra(s_Calories, calories);
		}
		else if (2 == type || 5 == type)
		{ // distance
			float distance = -2; // unknown value
			if (completedWorkout.hasDistance() || !m_bUnknownDistance)
			{
				// The distance is sent in the user's unit together with that unit's label id, so
				// the dialog shows and returns values in the same unit.
				distance = stats.getDistance(!useEnglishDistanceUnits);
			}
			intent.putExtra(s_Distance, distance);

			int m_DistanceUnitsId;
			if (useEnglishDistanceUnits)
			{
				m_DistanceUnitsId = R.string.kMilesStr;
			}
			else
			{
				m_DistanceUnitsId = R.string.kKilometersStr;
			}
			intent.putExtra(FinishedStatsSummaryScreen.s_DistanceUnitsId, m_DistanceUnitsId);
			// Only the calibration variant asks the dialog for the future-workouts choice.
			if (5 == type)
			{
				intent.putExtra(s_SsCalibrationNeeded, true);
			}
		}
		else if (3 == type)
		{ // Heartrate
			int heartrate = -2; // unknown value
			if (null != stats)
			{
				if (stats.getTotalAvgHeartRate() > 0)
				{
					heartrate = stats.getTotalAvgHeartRate();
				}
			}
			intent.putExtra(s_Heartrate, heartrate);
		}
		else if (4 == type)
		{ // strideRate
			int stride = -2;
			if (null != stats)
			{
				if (stats.getTotalAvgStrideRate() > 0)
				{
					stride = stats.getTotalAvgStrideRate();
				}
			}
			intent.putExtra(s_Stride, stride);
		}
		else if (6 == type)
		{ // workout name
			// Sends the name currently shown in the summary bar, which may differ from the stored
			// one until the next save.
			intent.putExtra(s_WorkoutName, workoutSummaryBarHelper.getWorkoutName().getText());
		}
		startActivityForResult(intent, FINISHED_WORKOUT_REQUEST_CODE_STATS_ENTRY);
	}

	// After selecting shoes update the interface.
	private void ShowShoeSelectionPickerScreen()
	{
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		try
		{
			// If loading fails, shoes keeps its previous value, possibly null, and then the nag
			// dialog below is shown.
			shoes = shoeDescriptionService.listEntities();
		}
		catch (DataAccessException e)
		{
			LOGGER.debug("Can not get shoe list.", e);
		}
		if (null != shoes && shoes.size() > 0)
		{ // shoes exist
			DialogInterface.OnClickListener dialogClickListener;
			builder.setTitle(R.string.kSelectShoesTitleStr);
			int numShoes = shoes.size();
			int lastSelectedShoeID;
			int listComponentIdxToSelect = 0;
			// The preselected shoe is this screen's choice if there is one, else the workout's
			// shoe id, raised to at least 0. If no shoe matches, position 0 ("none") stays
			// selected.
			if (-1 != m_SelectedShoeID)
			{ // a previous selection exists
				lastSelectedShoeID = m_SelectedShoeID;
			}
			else
			{
				lastSelectedShoeID = Math.max(completedWorkout.getShoeId(), 0);
			}

			// N.B. a list of char sequences are required by the AlertDialog interface
			CharSequence[] cs = new CharSequence[numShoes + 1]; // list of shoe names
			// note that position zero is used for no shoes selected
			Iterator<ShoeDescription> iterator = shoes.iterator();
			int i;
			// Position 0 is "none", so shoe i of the list appears at position i + 1.
			cs[0] = getResources().getString(R.string.kShoesNoneStr);

			for (i = 1; i < numShoes + 1; i++)
			{
				ShoeDescription nextShoe = iterator.next();
				cs[i] = nextShoe.getName();
				// When two shoes share an id, the first one is preselected.
				if (listComponentIdxToSelect == 0 && lastSelectedShoeID == nextShoe.getShoeId())
				{
					listComponentIdxToSelect = i;
				}
			}

			dialogClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int position)
				{
					TextView tv;

					dialog.dismiss();
					tv = (TextView) findViewById(R.id.TextViewShoesShoe);

					if (0 == position)
					{
						tv.setText(R.string.kShoesNoneStr);
						m_SelectedShoeID = -1;
					}
					else
					{
						ShoeDescription shoe = shoes.get(position - 1);
						tv.setText(shoe.getName());
						m_SelectedShoeID = shoe.getShoeId();
					}
					// The "none" choice (-1) is stored on the workout as shoe id 0, the value
					// initShoesListItem treats as no shoe.
					if (-1 == m_SelectedShoeID)
					{
						completedWorkout.setShoeId(0);
					}
					else
					{
						completedWorkout.setShoeId(m_SelectedShoeID);
					}
				}
			};
			builder.setSingleChoiceItems(cs, listComponentIdxToSelect, dialogClickListener);
		}
		else
		{ // shoes do not exist, nag to enter
			DialogInterface.OnClickListener dialogClickListener;
			builder.setIcon(0); // no icon
			builder.setMessage(R.string.kNagToEnterShoesMsgStr);

			dialogClickListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			};
			builder.setPositiveButton(R.string.kOKCmndStr, dialogClickListener);
		}

		builder.create().show();
	}
	
	private void ShowActivityTypeSelectionPickerScreen()
	{
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				this);
		CharSequence[] cs = null;
		int listComponentIdxToSelect = 0;
		// actTypes is filled only for Batelli workouts, and the row that opens this picker is
		// shown only for those.
		if (null != actTypes)
		{ // act types exist
			int lastSelectedActTypeID = completedWorkout.getActivityTypeId();
			int numActTypes = actTypes.size();

			int idx;
			// N.B. a list of char sequences are required by the AlertDialog
			// interface
			ActivityType nextActType;
			int nextActTypeID;

			cs = new CharSequence[numActTypes];
			for (idx = 0; idx < numActTypes; idx++)
			{
				nextActType = actTypes.get(idx);
				nextActTypeID = nextActType.getActivityTypeId();

				// When activity type ids repeat, the last match is preselected.
				if (lastSelectedActTypeID == nextActTypeID)
				{
					listComponentIdxToSelect = idx;
				}

				cs[idx] = nextActType.getName();
			}
		}
		builder.setTitle(R.string.kActivityTypeTitleStr);
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int index)
			{

				Client client = Client.getInstance();
				// The tapped index is looked up in a fresh copy of the global activity types, so
				// that copy must have the same order as the actTypes list used to build the
				// labels.
				List<ActivityType> actTypes = new ArrayList<ActivityType>(client.getGlobalSettings().getActivityTypes());
				ActivityType act = actTypes.get(index);
				TextView tv = (TextView) findViewById(R.id.TextViewCurrentActivityType);
				tv.setText(act.getName());
				completedWorkout.setActivityTypeId(act.getActivityTypeId());
				if(!isWorkoutNameAlreadyEdited)
				{
					setWorkoutDeafaultName(act.getActivityTypeId());
				}
				dialog.dismiss();
				// Rebuilding the list redraws every row, including the new activity type and, if
				// not yet edited, the new default name.
				initListView();
			}
		};
		builder.setSingleChoiceItems(cs, listComponentIdxToSelect, onClickListener);
		

		builder.create().show();
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed()
	{
		// Only Batelli workouts can be left with back, and they are saved first; for other
		// workouts back is ignored.
		if (this.isBatelliWorkout)
		{
			saveWorkout();
			super.onBackPressed();
		}
		else
		{
			LOGGER.debug("Back pressed on finished workout. No prev screen available.");
		}
	}
	
	/**
	 * Set the RunScore information
	 */
	private void refreshRunScore()
	{
		// build runScore container
		if (runscoreService.isRunScoreApplicable(completedWorkout))
		{
			// Runs when the top content is built and after a distance entry. runScoreValue and
			// runScoreLayout must already have been set by setRunScore.
			showRunScore();
		}
		else
		{
			hideRunScore();
		}
	}

	/**
	 * Calculates and stores the run score, then shows it with a link to its details.
	 */
	private void showRunScore()
	{
		// The score is stored on the workout and saved even when the calculation is invalid; in
		// that case the text shows the invalid marker instead of the number.
		RunScoreCalculation scoreCalculation = runscoreService.calculate(completedWorkout, true);

		runScoreValue.setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
		
		// Refresh value
		completedWorkout.setRunScore(scoreCalculation.getRunScore());
		saveWorkout();
		// Factory class that holds score logic data
		final RunScoreIntentFactory factory = new RunScoreIntentFactory(scoreCalculation, completedWorkout);
		// Built from this calculation and captured by the click listener below. A later refresh
		// replaces both the intent and the listener.
		final Intent intent = factory.getIntentForRunScoreDetailsActivity(this);

		if (scoreCalculation.isValid())
		{
			runScoreValue.setText(String.valueOf(scoreCalculation.getRunScore()));
		}
		else
		{
			runScoreValue.setText(R.string.runScore_invalid);
		}

		runScoreLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * Hides the run score container.
	 */
	private void hideRunScore()
	{
		runScoreLayout.setVisibility(View.GONE);
	}

	private String getDefaultActivityTypeName(int activityTypeId)
	{
		String name;
		// When the type is found, "%1" in the free-workout name template is replaced with the type
		// name; otherwise the generic free-workout name is returned.
		ActivityType activityType = getActivityTypeById(activityTypeId);
		if (activityType != null)
		{
			String actTypeName = activityType.getName();
			name = UtilsString.paramText(getResources().getString(R.string.kFreeWorkoutActTypeNameStr), "%1", actTypeName);
		}
		else
		{
			name = getResources().getString(R.string.kFreeWorkoutDefaultNameStr);
		}
		return name;
	}

	private ActivityType getActivityTypeById(int activitTypeId)
	{
		ActivityType result = null;
		// Stops at the first matching id and returns null when none matches. actTypes must be set,
		// which is only true for Batelli workouts.
		for (int i = 0; result == null && i < actTypes.size(); i++)
		{
			if (actTypes.get(i).getActivityTypeId() == activitTypeId)
			{
				result = actTypes.get(i);
			}
		}
		return result;
	}
	
	/**
	 * Shows the SF training components as list groups, with one top content view holding all
	 * summary rows. For cardio workouts the component list is null.
	 */
	private class MyAdapter extends SFWorkoutListAdapter
	{

		public MyAdapter(List<TrainingComponent> trainingComponents, boolean use_Kgs)
		{
			super(trainingComponents, getLayoutInflater(), true, use_Kgs);
		}

		@Override
		public View getTopContent(View convertView, ViewGroup parent)
		{

			// Get the top layout.
			ViewGroup content = (ViewGroup) getLayoutInflater().inflate(R.layout.old_workout_summary_top_content,
				parent, false);

			// Set the runscore
			setRunScore(content);

			// Finished stats screens
			ViewGroup statsParent = (ViewGroup) content.getChildAt(0);
			// The run score is set before the stats rows, and all rows are set up again on every
			// call because a new layout is inflated each time.
			initWorkoutSummaryStatsComponent(statsParent);

			// Weight List Item
			initWeightListItem(content.getChildAt(1));

			// Activity type list item
			View activityTypeHolder = getImmediateChildById(content, R.id.RelativeLayoutActivityTypeBackground);
			if (isBatelliWorkout && completedWorkout.getWorkoutType() == WorkoutType.FREE)
			{
				initActivityTypeListItem(activityTypeHolder);
			}
			else
			{
				activityTypeHolder.setVisibility(View.GONE);
			}

			// Shoes list item.
			View shoes = getImmediateChildById(content, R.id.RelativeLayoutShoesBackground);
			// The shoe row is expected to exist, since initShoesListItem uses it without a null
			// check.
			initShoesListItem(shoes);

			// Rating
			new MyRatingBar(getImmediateChildById(content, R.id.ViewRatingsBackground), completedWorkout.getUserRating());

			// Notes
			View notes = content.getChildAt(content.getChildCount() - 1);
			// The notes row is taken as the last child of the top content rather than by id.
			initNotesListItem(notes);
			return content;
		}

		private void setRunScore(ViewGroup content)
		{
			runScoreValue = (TextView) content.findViewById(R.id.run_score_value);
			// refreshRunScore runs only after both views are found, because showRunScore and
			// hideRunScore use them.
			runScoreLayout = (RelativeLayout) content.findViewById(R.id.runscore_layout);
			refreshRunScore();
		}

	}
}
