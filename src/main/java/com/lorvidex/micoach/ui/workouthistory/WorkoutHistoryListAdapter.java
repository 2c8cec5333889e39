/*
 * Turns completed workouts into rows for an Android list: setWorkouts flattens them into Item
 * entries, adding a month header before each workout whose month or year differs from the previous
 * one, and getView binds each Item to a recycled row. Every row is inflated from one layout
 * holding both a header section and a workout section, and the setup methods switch which one
 * shows. A workout row shows state icons, date, name, zones, run score, duration and three stat
 * slots filled in a fixed order. Unit labels are read once at construction, and lifted-weight
 * strings are cached by workout timestamp.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.service.WorkoutService;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.util.IteratorUtil;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Adapter for list of workouts
 * 
 */
public class WorkoutHistoryListAdapter extends BaseAdapter
{

	/**
	 * Codes stored in each Item; a workout gets the "without zones" code only when it is free, and
	 * header items get their own code.
	 */
	private static final int VIEW_TYPE_ITEM_WITH_ZONES = 0;
	private static final int VIEW_TYPE_ITEM_WITHOUT_ZONES = 1;
	private static final int VIEW_TYPE_HEADER = 2;

	private final Context context;
	private List<Item> items;
	private final LocalSettingsService localSettingsService;
	private LanguageCodeProvider languageCodeProvider;
	/**
	 * Read from the client singleton once, when the adapter is created; used only for the
	 * per-activity choice between pace and speed.
	 */
	private GlobalSettings globalSettings = Client.getInstance().getGlobalSettings();
	/**
	 * The unit labels below are filled by initResourceStrings from the preferences at construction
	 * and are not refreshed if the preferences change later.
	 */
	private String distanceUnit;
	private String paceUnit;
	private String speedUnit;
	private String weightUnit;
	/**
	 * Text shown in place of a run score that is not valid.
	 */
	private String na;
	private boolean isMetricUnits;
	private boolean isMetricWeightUnit;

	/**
	 * Maps a workout timestamp to its formatted lifted weight; filled by calcLiftedWeight and kept
	 * across setWorkouts calls, so a second bind of the same workout skips the computation.
	 */
	private Map<Long, String> liftedWeightCache = new HashMap<Long, String>();

	public WorkoutHistoryListAdapter(Context context, LanguageCodeProvider languageCodeProvider,
			LocalSettingsService localSettingsService)
	{
		this.context = context;
		this.languageCodeProvider = languageCodeProvider;
		this.localSettingsService = localSettingsService;
		// Starts empty so getCount returns 0 before setWorkouts is called.
		items = new LinkedList<Item>();
		// Must run after context and localSettingsService are assigned, since it reads both.
		initResourceStrings();
	}

	/**
	 * Initializes strings used in views
	 */
	private void initResourceStrings()
	{
		
		Resources res = context.getResources();

		// Distance, pace and speed follow the distance preference while weight follows its own, so
		// a row can show miles next to kilograms.
		isMetricUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
		isMetricWeightUnit = localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;
		distanceUnit = isMetricUnits ? res.getString(R.string.kKilometersAbbrevStr) : res
				.getString(R.string.kMilesAbbrevStr);
		paceUnit = isMetricUnits ? res.getString(R.string.kMinPerKilometerAbbrevStr) : res
				.getString(R.string.kMinPerMileAbbrevStr);
		speedUnit = isMetricUnits ? res.getString(R.string.kKilometersPerHourAbbrevStr) : res
				.getString(R.string.kMilesPerHourAbbrevStr);
		weightUnit = isMetricWeightUnit ? res.getString(R.string.kKilogramsAbbrevStr) : res.getString(R.string.kPoundsAbbrevStr);
		na = res.getString(R.string.runScore_invalid);
	}

	/**
	 * Workouts must be presorted from the newest to oldest workouts!
	 * 
	 * @param workouts
	 */
	public void setWorkouts(List<CompletedWorkout> workouts)
	{
		// Replaces the whole item list; the lifted-weight cache is not reset.
		items = convertWorkouts(workouts);
	}

	/**
	 * Converts list of workouts into items: list headers and
	 * workouts themselves
	 * 
	 * @param workouts
	 * @return
	 */
	private List<Item> convertWorkouts(List<CompletedWorkout> workouts)
	{
		List<Item> result = new ArrayList<Item>();

		// -1 never matches a Calendar.MONTH value (0 to 11), so the first workout always gets a
		// header.
		int prevMonth = -1;
		int prevYear = -1;
		int currentMonth;
		int currentYear;
		// One Calendar in the default time zone is reused for every workout, so month boundaries
		// follow that zone.
		Calendar calendar = Calendar.getInstance();

		for (CompletedWorkout completedWorkout : workouts)
		{
			calendar.setTime(new Date(completedWorkout.getWorkoutTs()));
			currentMonth = calendar.get(Calendar.MONTH);
			currentYear = calendar.get(Calendar.YEAR);

			// Only the previous workout is compared, so input must be grouped by month; for
			// workouts on 10 March, 2 March and 28 February the result is header March, item,
			// item, header February, item.
			if (currentYear != prevYear || currentMonth != prevMonth)
			{
				// The calendar still holds this workout's time, so the header is built from the
				// first workout of each month in list order.
				String headerText = UIHelper.getFormattedYearMonthByLocale(calendar
						.getTime(), languageCodeProvider.getLanguageCode());
				result.add(new Item(VIEW_TYPE_HEADER, headerText, null));
				prevMonth = currentMonth;
				prevYear = currentYear;
			}

			// Free workouts show no zones view, which is what the separate view type records.
			if (isFreeWorkout(completedWorkout))
			{
				result.add(new Item(VIEW_TYPE_ITEM_WITHOUT_ZONES, null, completedWorkout));
			}
			else
			{
				result.add(new Item(VIEW_TYPE_ITEM_WITH_ZONES, null, completedWorkout));
			}
		}

		return result;
	}

	@Override
	public int getItemViewType(int position)
	{
		return getItem(position).getViewType();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Item getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable after setWorkouts rebuilds the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Any recycled row can serve any view type because all rows share one layout; the
		// ViewHolder is attached as the tag only when a row is inflated.
		if (convertView == null)
		{
			convertView = initView(parent);
		}

		// Headers and workouts share one row layout, so each branch must set both sections'
		// visibility.
		if (getItemViewType(position) != VIEW_TYPE_HEADER)
		{
			setupListItem(position, (ViewHolder) convertView.getTag());
		}
		else
		{
			setupHeader(position, (ViewHolder) convertView.getTag());
		}

		convertView.invalidate();
		return convertView;
	}

	/**
	 * Sets up header
	 * 
	 * @param position
	 * @param holder
	 */
	private void setupHeader(int position, ViewHolder holder)
	{
		// Both visibilities are set because the recycled row may have last shown a workout.
		holder.itemLayout.setVisibility(View.GONE);
		holder.headerLayout.setVisibility(View.VISIBLE);

		holder.headerText.setText(getItem(position).getHeaderText());
	}

	/**
	 * Sets up workout list item
	 * 
	 * @param position
	 * @param holder
	 */
	private void setupListItem(int position, ViewHolder holder)
	{
		holder.itemLayout.setVisibility(View.VISIBLE);
		holder.headerLayout.setVisibility(View.GONE);

		// Never null here, since convertWorkouts gives a workout to every non-header item.
		CompletedWorkout completedWorkout = getItem(position).getCompletedWorkout();

		setupWorkoutStateIcons(completedWorkout, holder);
		setupTimestamp(completedWorkout, holder);
		setupWorkoutName(completedWorkout, holder);
		setupWorkoutZones(completedWorkout, holder);
		setupRunScore(completedWorkout, holder);
		setupWorkoutStats(completedWorkout, holder);
	}

	/**
	 * Sets up "editable" and "not synced" icons.
	 * 
	 * @param workout
	 * @param holder
	 */
	private void setupWorkoutStateIcons(CompletedWorkout workout, ViewHolder holder)
	{
		// Downloaded workouts show both icons, saved ones only the not-synced icon, and every
		// other status hides both, which also resets icons left visible by a recycled row.
		switch (workout.getWorkoutStatus())
		{
		case DOWNLOADED_FROM_BATELLI:
			holder.editableIcon.setVisibility(View.VISIBLE);
			holder.notSyncedIcon.setVisibility(View.VISIBLE);
			break;

		case SAVED:
			holder.editableIcon.setVisibility(View.GONE);
			holder.notSyncedIcon.setVisibility(View.VISIBLE);
			break;

		default:
			holder.editableIcon.setVisibility(View.GONE);
			holder.notSyncedIcon.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Sets up time stamp of the workout
	 * 
	 * @param workout
	 * @param holder
	 */
	private void setupTimestamp(CompletedWorkout workout, ViewHolder holder)
	{
		// The date is formatted in the language reported by the language code provider at bind
		// time.
		String formattedTS = UIHelper.getShortFormattedDateByLocale(new Date(workout.getWorkoutTs()),
				languageCodeProvider.getLanguageCode());
		holder.timeStampTextView.setText(formattedTS);
	}

	/**
	 * Sets up name of the workout
	 * 
	 * @param workout
	 * @param holder
	 */
	private void setupWorkoutName(CompletedWorkout workout, ViewHolder holder)
	{
		holder.workoutNameTextView.setText(workout.getWorkoutName());
	}

	/**
	 * Sets up workout zones view
	 * 
	 * @param workout
	 * @param holder
	 */
	private void setupWorkoutZones(CompletedWorkout workout, ViewHolder holder)
	{
		// The free branch hides the zones view and the other branch shows it again, because a
		// recycled row may last have shown a free workout.
		if (isFreeWorkout(workout))
		{
			holder.zonesView.setVisibility(View.GONE);
		}
		else
		{
			holder.zonesView.setVisibility(View.VISIBLE);
			// A workout with training components draws those; any other non-free workout draws its
			// interval definition together with the workout itself.
			if (isSfWorkout(workout))
			{
				holder.zonesView.setTrainingComponents(workout.getSfTrainingComponents());
			}
			else
			{
				holder.zonesView.setIntervalDefinition(workout.getIntervalWorkout(), workout);
			}
		}
	}

	/**
	 * Sets up workout stats fields: duration, icon1-3 with respective values.
	 * Slot order: distance, pace, weight, calorie
	 * 
	 * @param workout
	 * @param holder
	 */
	private void setupWorkoutStats(CompletedWorkout workout, ViewHolder holder)
	{
		// Duration is shown for every workout row; the stat slots below are optional.
		WorkoutStatistics statistics = workout.getStatistics();

		holder.durationTextView
				.setText(UtilsString.durationToString(statistics.getTotalWorkoutDurationSecs(), false));
		// The iterator hands out slots in the order initView added them, and each stat method
		// takes the next slot only when it has a value. Example: a workout with training
		// components but no distance puts weight in slot 1, calories in slot 2 and leaves slot 3
		// to be cleared.
		Iterator<StatsHolder> statsHolderIterator = holder.stats.iterator();

		setupDistanceStat(workout, statsHolderIterator);
		setupPaceSpeedStat(workout, statsHolderIterator);
		setupLiftedWeightStat(workout, statsHolderIterator);
		setupCalorieStat(workout, statsHolderIterator);
		// Blanks the slots no stat took, so a recycled row does not keep values from another
		// workout.
		clearFurtherFiledsInGrid(statsHolderIterator);
	}

	/**
	 * Sets up first stat "DISTANCE".
	 * 
	 * @param workout
	 * @param statsHolderIterator
	 */
	private void setupDistanceStat(CompletedWorkout workout, Iterator statsHolderIterator)
	{
		if (workout.hasDistance())
		{
			WorkoutStatistics statistics = workout.getStatistics();
			// Distance is the first stat, so a slot is always available and no hasNext check is
			// needed.
			StatsHolder statsHolder = (StatsHolder) statsHolderIterator.next();
			statsHolder.icon.setImageResource(R.drawable.history_icon_distance);
			statsHolder.text.setText(statistics.toStringTotalDistance(isMetricUnits, workout
					.getWorkoutDistanceCalibrationFactor(), false));
			statsHolder.measure.setText(distanceUnit);
		}
	}

	/**
	 * Setups second stat "PACE"/"SPEED".
	 * 
	 * @param workout
	 * @param statsHolderIterator
	 */
	private void setupPaceSpeedStat(CompletedWorkout workout, Iterator statsHolderIterator)
	{
		if (workout.hasDistance())
		{
			WorkoutStatistics statistics = workout.getStatistics();
			// The pace-or-speed choice is stored per activity type, so two workouts in the list
			// can show different measures in this slot.
			int activityId = workout.getActivityTypeId();
			// preference value 1 means pace is displayed
			boolean paceDisplayed = globalSettings.getSpeedDisplayPrefForActivityID(activityId) == 1;

			// At most the second slot, since only distance can come before it.
			StatsHolder statsHolder = (StatsHolder) statsHolderIterator.next();
			statsHolder.icon.setImageResource(R.drawable.history_icon_pace_speed);
			if (paceDisplayed)
			{
				// Pace and speed both apply the workout's distance calibration factor, matching
				// the distance stat.
				statsHolder.text.setText(statistics.toStringTotalAvgPace(isMetricUnits, workout
						.getWorkoutDistanceCalibrationFactor(), false));
				statsHolder.measure.setText(paceUnit);
			}
			else
			{
				statsHolder.text.setText(statistics.toStringTotalAvgSpeed(isMetricUnits, workout
						.getWorkoutDistanceCalibrationFactor(), false));
				statsHolder.measure.setText(speedUnit);
			}
		}
	}

	/**
	 * Setups third stat "LIFTED WEIGHT".
	 * 
	 * @param workout
	 * @param statsHolderIterator
	 */
	private void setupLiftedWeightStat(CompletedWorkout workout, Iterator statsHolderIterator)
	{
		if (isSfWorkout(workout))
		{
			// Keyed by timestamp, so two workouts with the same timestamp share one cached weight.
			String weight = liftedWeightCache.get(workout.getWorkoutTs());
			if (weight == null)
			{
				weight = calcLiftedWeight(workout);
			}

			// At most the third slot, because distance and pace take at most two, so next never
			// runs past the three slots.
			StatsHolder statsHolder = (StatsHolder) statsHolderIterator.next();
			statsHolder.icon.setImageResource(R.drawable.history_icon_weight);
			statsHolder.text.setText(String.valueOf(weight));
			statsHolder.measure.setText(weightUnit);
		}
	}

	/**
	 * Setups fourth stat "CALORIE".
	 * 
	 * @param workout
	 * @param statsHolderIterator
	 */
	private void setupCalorieStat(CompletedWorkout workout, Iterator statsHolderIterator)
	{
		// The grid has three slots; when distance, pace and weight fill them, calories are not shown.
		if (workout.hasCalories() && statsHolderIterator.hasNext())
		{
			WorkoutStatistics statistics = workout.getStatistics();
			StatsHolder statsHolder = (StatsHolder) statsHolderIterator.next();
			statsHolder.icon.setImageResource(R.drawable.history_icon_calories);
			statsHolder.text.setText(String.valueOf(statistics.getTotalCaloriesInt()));
			// Calories have no unit label; setting empty text clears a label left by a recycled
			// row.
			statsHolder.measure.setText("");
		}
	}

	/**
	 * Clears remaining unused fields in the stats grid (possible stats
	 * are DISTANCE, PACE/SPEED, LIFTED WEIGHT and CALORIE).
	 * 
	 * @param statsHolderIterator
	 */
	private void clearFurtherFiledsInGrid(Iterator statsHolderIterator)
	{
		// Consumes whatever slots remain; when all three are filled the loop body never runs.
		while (statsHolderIterator.hasNext())
		{
			StatsHolder statsHolder = (StatsHolder) statsHolderIterator.next();
			// Resource id 0 removes the image rather than showing an icon.
			statsHolder.icon.setImageResource(0);
			statsHolder.text.setText("");
			statsHolder.measure.setText("");
		}
	}

	/**
	 * Sets up R.id.history_list_item_runscore view.
	 * 
	 * @param completedWorkout
	 * @param holder
	 */
	private void setupRunScore(CompletedWorkout completedWorkout, ViewHolder holder)
	{
		// The run score area shows only for workouts where a run score applies and that have a
		// distance; otherwise it is hidden, also for recycled rows.
		if (!completedWorkout.isRunScoreApplicable() || !completedWorkout.hasDistance())
		{
			holder.runScoreView.setVisibility(View.GONE);
		}
		else
		{
			holder.runScoreView.setVisibility(View.VISIBLE);

			if (completedWorkout.isRunScoreValid())
			{
				holder.runScoreTextView.setText(String.valueOf(completedWorkout.getRunScore()));
			}
			else
			{
				// An applicable but invalid score shows the placeholder text instead of a number.
				holder.runScoreTextView.setText(na);
			}
		}
	}

	/**
	 * Calculates and caches weight lifted in the given workout
	 * 
	 * @param completedWorkout
	 */
	private String calcLiftedWeight(CompletedWorkout completedWorkout)
	{
		// A new service per workout; thanks to the cache this runs once per timestamp.
		WorkoutService workoutService = new WorkoutService(completedWorkout);
		float weight = workoutService.computeTotalWeightLifted(isMetricWeightUnit);
		// The converted value is cast to int, which truncates, so 12.9 becomes 12 before
		// formatting.
		String strWeight = UtilsString.sf_WeightToString(isMetricWeightUnit?(int) UtilsMath.sf_GramsToKg( weight):(int) UtilsMath.sf_GramsToLbs(weight));
		// Stored under the timestamp that setupLiftedWeightStat looks up.
		liftedWeightCache.put(completedWorkout.getWorkoutTs(), strWeight);
		
		return strWeight;
	}

	/**
	 * Initializes view
	 * 
	 * @param parent
	 * @return
	 */
	private View initView(ViewGroup parent)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		ViewHolder holder = new ViewHolder();

		// attachToRoot is false because the list adds the row itself; the parent is passed so its
		// layout parameters apply.
		View convertView = layoutInflater.inflate(R.layout.list_item_history, parent, false);
		holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.history_list_item_list_item);

		// The state icons are looked up on the whole row, the other workout views inside
		// itemLayout.
		holder.editableIcon = convertView.findViewById(R.id.history_list_item_editable);
		holder.notSyncedIcon = convertView.findViewById(R.id.history_list_item_not_synced);
		holder.timeStampTextView = (TextView) holder.itemLayout
				.findViewById(R.id.history_list_item_workout_timestamp);
		holder.workoutNameTextView = (TextView) holder.itemLayout
				.findViewById(R.id.history_list_item_workout_name);
		holder.zonesView = (WorkoutZonesView) holder.itemLayout
				.findViewById(R.id.history_list_item_workout_zones_view);

		// The order slots are added here is the order setupWorkoutStats fills them.
		holder.stats = new LinkedList<StatsHolder>();

		holder.durationTextView = (TextView) holder.itemLayout
				.findViewById(R.id.history_list_item_duration);
		holder.statsIcon1ImageView = (ImageView) holder.itemLayout
				.findViewById(R.id.history_list_item_stats1_icon);
		holder.stats1TextView = (TextView) holder.itemLayout.findViewById(R.id.history_list_item_stats1);
		holder.stats1MeasureTextView = (TextView) holder.itemLayout
				.findViewById(R.id.history_list_item_stats1_measure);
		holder.stats.add(new StatsHolder(holder.statsIcon1ImageView, holder.stats1TextView,
				holder.stats1MeasureTextView));

		holder.statsIcon2ImageView = (ImageView) holder.itemLayout
				.findViewById(R.id.history_list_item_stats2_icon);
		holder.stats2TextView = (TextView) holder.itemLayout.findViewById(R.id.history_list_item_stats2);
		holder.stats2MeasureTextView = (TextView) holder.itemLayout
				.findViewById(R.id.history_list_item_stats2_measure);
		holder.stats.add(new StatsHolder(holder.statsIcon2ImageView, holder.stats2TextView,
				holder.stats2MeasureTextView));

		holder.statsIcon3ImageView = (ImageView) holder.itemLayout
				.findViewById(R.id.history_list_item_stats3_icon);
		holder.stats3TextView = (TextView) holder.itemLayout.findViewById(R.id.history_list_item_stats3);
		holder.stats3MeasureTextView = (TextView) holder.itemLayout
				.findViewById(R.id.history_list_item_stats3_measure);
		holder.stats.add(new StatsHolder(holder.statsIcon3ImageView, holder.stats3TextView,
				holder.stats3MeasureTextView));

		// The run score text is found inside the run score view, so hiding that view hides the
		// text too.
		holder.runScoreView = holder.itemLayout.findViewById(R.id.history_list_item_runscore);
		holder.runScoreTextView = (TextView) holder.runScoreView
				.findViewById(R.id.history_list_item_runscore_text);

		holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.history_list_item_header);
		holder.headerText = (TextView) holder.headerLayout.findViewById(R.id.history_list_item_header_text);

		// getView reads this tag back and casts it to ViewHolder.
		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Determines whether the workout is SF
	 * 
	 * @param workout
	 * @return
	 */
	private boolean isSfWorkout(CompletedWorkout workout)
	{
		// A workout counts as a strength workout here when its training components are not empty;
		// that decides the zones drawing and the lifted-weight stat.
		return !IteratorUtil.isEmpty(workout.getSfTrainingComponents());
	}

	/**
	 * Determines whether the workout is free
	 * 
	 * @param workout
	 * @return
	 */
	private boolean isFreeWorkout(CompletedWorkout workout)
	{
		if (workout.getWorkoutType() == WorkoutType.FREE)
		{
			return true;
		}
		return false;
	}

	/**
	 * Holder of a list item
	 * 
	 */
	public static class Item
	{
		/**
		 * A header item carries headerText and a null workout; a workout item carries the workout
		 * and null text, as built by convertWorkouts.
		 */
		private int viewType;
		private String headerText;
		private CompletedWorkout completedWorkout;

		public Item(int viewType, String headerText, CompletedWorkout completedWorkout)
		{
			this.viewType = viewType;
			this.headerText = headerText;
			this.completedWorkout = completedWorkout;
		}

		/**
		 * @return the viewType
		 */
		public int getViewType()
		{
			return viewType;
		}

		/**
		 * @param viewType
		 *            the viewType to set
		 */
		public void setViewType(int viewType)
		{
			this.viewType = viewType;
		}

		/**
		 * @return the headerText
		 */
		public String getHeaderText()
		{
			return headerText;
		}

		/**
		 * @param headerText
		 *            the headerText to set
		 */
		public void setHeaderText(String headerText)
		{
			this.headerText = headerText;
		}

		/**
		 * @return the completedWorkout
		 */
		public CompletedWorkout getCompletedWorkout()
		{
			return completedWorkout;
		}

		/**
		 * @param completedWorkout
		 *            the completedWorkout to set
		 */
		public void setCompletedWorkout(CompletedWorkout completedWorkout)
		{
			this.completedWorkout = completedWorkout;
		}

	}

	/**
	 * A view holder for views of the list item
	 * 
	 */
	private static class ViewHolder
	{

		/**
		 * Looked up once in initView, so binding a recycled row needs no view lookups.
		 */
		public LinearLayout itemLayout;
		public View editableIcon;
		public View notSyncedIcon;
		public TextView timeStampTextView;
		public TextView workoutNameTextView;
		public WorkoutZonesView zonesView;

		/**
		 * The three stat slots in display order, each grouping the icon, value and unit views also
		 * held in the fields below.
		 */
		public List<StatsHolder> stats;

		public TextView durationTextView;

		public ImageView statsIcon1ImageView;
		public TextView stats1TextView;
		public TextView stats1MeasureTextView;

		public ImageView statsIcon2ImageView;
		public TextView stats2TextView;
		public TextView stats2MeasureTextView;

		public ImageView statsIcon3ImageView;
		public TextView stats3TextView;
		public TextView stats3MeasureTextView;

		public View runScoreView;
		public TextView runScoreTextView;

		public LinearLayout headerLayout;
		public TextView headerText;

	}

	/**
	 * Holds all 3 views (icon, text and measure) in a list for specific stats
	 * field
	 * 
	 */
	private static class StatsHolder
	{
		/**
		 * Icon, value and unit of one stat slot, filled or cleared together by the stat methods.
		 */
		public ImageView icon;
		public TextView text;
		public TextView measure;

		private StatsHolder(ImageView icon, TextView text, TextView measure)
		{
			this.icon = icon;
			this.text = text;
			this.measure = measure;
		}
	}

}
