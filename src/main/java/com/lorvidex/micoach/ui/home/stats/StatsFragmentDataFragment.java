/*
 * Shows one page of workout statistics for a single period and activity type. The factory packs
 * the period and activity into the fragment arguments, and onCreate unpacks them and caches the
 * user's distance-unit preference. Once the view exists, fonts are applied and setStatsData
 * fetches a StatsFragmentData from the injected data source. For strength and flexibility the hero
 * slot shows weight and the pace row is hidden; for other activities it shows distance plus either
 * speed or pace. A null result hides the stats container and shows the no-data view instead.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.home.LifetimeStatsPeriod;
import com.lorvidex.micoach.ui.home.stats.binding.StatsFragmentData;
import com.lorvidex.micoach.ui.home.stats.binding.StatsFragmentDataSource;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class StatsFragmentDataFragment extends RoboFragment {

    /**
     * Key for the period in both the arguments and the saved state; when it is absent the period
     * becomes null, which initHeader labels as lifetime.
     */
    private static final String STATS_PERIOD = "statsPeriod";

    /**
     * Key for the activity type's enum ordinal, written unconditionally to both the arguments and
     * the saved state.
     */
    private static final String ACTIVITY_TYPE_ID = "activityTypeId";

    @InjectView(R.id.home_plan_workout_no_data)
    private View workoutNoDataText;

    @InjectView(R.id.home_plan_workout_stats)
    private View workoutStatsContainer;

    @InjectView(R.id.home_plan_workout_distance_value)
    private AdidasTextView heroValueText;

    @InjectView(R.id.home_plan_workout_distance_unit)
    private AdidasTextView heroUnitText;

    @InjectView(R.id.home_plan_workout_distance_label)
    private AdidasTextView heroLabelText;

    @InjectView(R.id.home_plan_workout_time_value)
    private AdidasTextView timeValueText;

    @InjectView(R.id.home_plan_workout_cals_value)
    private AdidasTextView calsValueText;

    @InjectView(R.id.home_plan_workout_pace_layout)
    private LinearLayout paceLayout;

    @InjectView(R.id.home_plan_workout_pace_value)
    private AdidasTextView paceValueText;

    @InjectView(R.id.home_plan_workout_pace_title)
    private AdidasTextView paceValueTitle;

    @Inject
    private StatsFragmentDataSource dataSource;

    @Inject
    private UserProfileService userProfileService;

    @InjectView(R.id.home_plan_workout_run_score_layout)
    private LinearLayout runScoreLayout;

    @InjectView(R.id.home_plan_workout_run_score_value)
    private AdidasTextView runscoreValueText;

    @InjectView(R.id.home_plan_workouts_count)
    private AdidasTextView workoutsCountText;

    @InjectView(R.id.home_plan_workouts_time_period)
    private AdidasTextView periodValueText;

    private AdidasTextView distanceValue;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    /**
     * Only a positive value is applied, as a pixel size, to the hero value text when the view is
     * inflated.
     */
    private int lastUpdatedFontSize = 0;

    /**
     * Defaults that stay in effect only when the fragment has no arguments at all.
     */
    private ActivityTypeId activityTypeId = ActivityTypeId.RUN;

    private LifetimeStatsPeriod statsPeriod = LifetimeStatsPeriod.LATEST;

    /**
     * Set once in onCreate and used for both the unit conversion and the unit labels, so a changed
     * preference shows only when the fragment is created again.
     */
    private boolean metricUnits;

    /**
     * A null period is simply not written, so onCreate later sees a missing key and restores null;
     * activityTypeId must be non-null because its ordinal is taken unconditionally.
     */
    public static StatsFragmentDataFragment newInstance(LifetimeStatsPeriod period, ActivityTypeId activityTypeId) {

        StatsFragmentDataFragment fragment = new StatsFragmentDataFragment();
        Bundle args = new Bundle();
        if (period != null) {
            args.putInt(STATS_PERIOD, period.ordinal());
        }
        args.putInt(ACTIVITY_TYPE_ID, activityTypeId.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ordinals index directly into values(), so the enum order must match between writing and
        // reading; a missing activity key reads back as 0, the first constant.
        if (getArguments() != null) {
            if (getArguments().containsKey(STATS_PERIOD)) {
                this.statsPeriod = LifetimeStatsPeriod.values()[getArguments().getInt(STATS_PERIOD)];
            } else {
                this.statsPeriod = null;
            }
            this.activityTypeId = ActivityTypeId.values()[getArguments().getInt(ACTIVITY_TYPE_ID)];
        }
        // Any preference other than METRIC is treated as imperial.
        this.metricUnits = userProfileService.getUserProfile().getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved state stores the period by its day count rather than its ordinal, and
        // onViewStateRestored maps it back through LifetimeStatsPeriod.fromValue.
        if (statsPeriod != null) {
            outState.putInt(STATS_PERIOD, statsPeriod.getDays());
        }
        outState.putInt(ACTIVITY_TYPE_ID, activityTypeId.ordinal());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_home_workout_stats, container, false);
        // Looks up the same view id that heroValueText is injected from.
        distanceValue = (AdidasTextView) result.findViewById(R.id.home_plan_workout_distance_value);

        if (lastUpdatedFontSize > 0) {
            distanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, lastUpdatedFontSize);
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The @InjectView fields are filled by super.onViewCreated, so fonts and data can only be
        // applied after it; setStatsData reads whatever statsPeriod and activityTypeId hold at
        // this point.
        initViews();
        setStatsData();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATS_PERIOD)) {
                // Day count written by onSaveInstanceState is converted back into the period here.
                statsPeriod = LifetimeStatsPeriod.fromValue(savedInstanceState.getInt(STATS_PERIOD));
            } else {
                statsPeriod = null;
            }
            this.activityTypeId = ActivityTypeId.values()[savedInstanceState.getInt(ACTIVITY_TYPE_ID)];
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Uses the locale built from the app language code, falling back to the device default when
     * LocaleUtils yields null. It always prints exactly two fraction digits and at least two
     * integer digits, so in an English locale 5.3 becomes "05.30" and 0 becomes "00.00". The cast
     * assumes getNumberInstance returns a DecimalFormat.
     */
    private String formatDistance(float distance) {
        String languageCode = languageCodeProvider.getLanguageCode();
        Locale l = LocaleUtils.toLocale(languageCode);

        if (l == null) {
            l = Locale.getDefault();
        }

        NumberFormat nf = NumberFormat.getNumberInstance(l);
        DecimalFormat df = (DecimalFormat) nf;
        df.setMinimumFractionDigits(2);
        df.setMinimumIntegerDigits(2);
        df.setMaximumFractionDigits(2);

        return df.format(distance);
    }

    private void initViews() {

        // Value texts get the HDB font, while the workouts count gets the regular variant.
        Client client = Client.getInstance();
        FontLoaderService fontLoaderService = client.getFontLoaderService();
        heroValueText.setTypeface(fontLoaderService.getHdbFont());
        heroUnitText.setTypeface(fontLoaderService.getHdbFont());
        timeValueText.setTypeface(fontLoaderService.getHdbFont());
        calsValueText.setTypeface(fontLoaderService.getHdbFont());

        paceValueText.setTypeface(fontLoaderService.getHdbFont());
        runscoreValueText.setTypeface(fontLoaderService.getHdbFont());

        workoutsCountText.setTypeface(fontLoaderService.getHdbRegularFont());
        periodValueText.setTypeface(fontLoaderService.getHdbFont());
    }

    private void setStatsData() {
        // The period is passed through unchanged, including null for lifetime.
        StatsFragmentData statsFragmentData = dataSource.getDataForTimePeriod(statsPeriod, activityTypeId);

        // The run score row is hidden for every result, and nothing in this class makes it
        // visible.
        runScoreLayout.setVisibility(View.GONE);

        if (statsFragmentData != null) {
            initHeader(statsFragmentData.getNumWorkouts());

            // The weight is converted to pounds when imperial, then divided by 1000 before
            // formatting; a stored 75000 in metric displays as "75.00".
            if (this.activityTypeId == ActivityTypeId.STRENGTH_AND_FLEXIBILITY) {
                paceLayout.setVisibility(View.GONE);
                // Show stats for weight based exercise rather than run or cycle
                // etc
                float weight = this.metricUnits ? statsFragmentData.getWeight() : UtilsMath
                        .kgToLbs(statsFragmentData.getWeight());
                statsFragmentData.getWeight();
                // convert weight to kg/pounds
                weight = weight / 1000;
                heroValueText.setText(formatDistance(weight));
                heroUnitText.setText(getResources()
                        .getString(
                                this.metricUnits ? R.string.kKilogramsAbbrevStr : R.string.kPoundsAbbrevStr)
                        .toUpperCase());
                heroLabelText.setText(getResources().getString(R.string.weight));
                heroLabelText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_sf_big, 0, 0, 0);
            } else {
                // Converted to miles when imperial before scaling; a stored 5000 in metric
                // displays as "05.00" in an English locale.
                float distance = this.metricUnits ? statsFragmentData.getDistance() : UtilsMath
                        .kmToMiles(statsFragmentData.getDistance());
                // Scale the stored distance down by 1000 for display
                distance = (float) (distance / 1000.0);
                heroValueText.setText(formatDistance(distance));
                heroUnitText.setText(getResources()
                        .getString(
                                this.metricUnits ? R.string.kKilometersAbbrevStr : R.string.kMilesAbbrevStr)
                        .toUpperCase());
                heroLabelText.setText(getResources().getString(R.string.home_workout_distance));
                heroLabelText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fitsmart_layout_icon_distance, 0, 0,
                        0);

                paceLayout.setVisibility(View.VISIBLE);
                // The pace or speed input always uses the miles figure whatever the preference,
                // with metricUnits passed alongside to WorkoutStatistics.
                float distanceInMiles = UtilsMath.kmToMiles(statsFragmentData.getDistance());
                // Scale the stored distance down by 1000
                distanceInMiles = (float) (distanceInMiles / 1000.0);
                // Cycling, nordic skiing and other show speed; every remaining non-strength
                // activity shows pace.
                boolean displaySpeed = this.activityTypeId == ActivityTypeId.CYCLE
                        || this.activityTypeId == ActivityTypeId.NORDIC_SKIING
                        || this.activityTypeId == ActivityTypeId.OTHER;
                if (displaySpeed) {
                    paceValueTitle.setText(getResources().getString(R.string.settings_metrics_speed));
                    paceValueText.setText(UtilsString.speedToString((WorkoutStatistics.getTotalAvgSpeed(
                            this.metricUnits, statsFragmentData.getTime(), distanceInMiles))));
                } else {
                    paceValueTitle.setText(getResources().getString(R.string.home_workout_pace));
                    paceValueText.setText(UtilsString.paceToString((WorkoutStatistics.getTotalAvgPace(
                            this.metricUnits, statsFragmentData.getTime(), distanceInMiles))));
                }
            }
            // Time and calories are filled in the same way for both the weight and distance
            // branches.
            timeValueText.setText(UtilsString.durationToString(statsFragmentData.getTime(), false));
            calsValueText.setText(Long.toString(statsFragmentData.getCalories()));

            workoutStatsContainer.setVisibility(View.VISIBLE);
            workoutNoDataText.setVisibility(View.GONE);
        } else {
            // Without data the hero value is reset to the zero string even though its container is
            // hidden.
            heroValueText.setText(formatDistance(0));
            workoutStatsContainer.setVisibility(View.GONE);
            workoutNoDataText.setVisibility(View.VISIBLE);
        }
    }

    private void initHeader(int numWorkouts) {

        // The count is hidden for lifetime or for zero workouts, but its plural text is still set
        // from numWorkouts.
        workoutsCountText.setVisibility((statsPeriod == null || numWorkouts <= 0) ? View.GONE : View.VISIBLE);
        workoutsCountText.setText(getResources().getQuantityString(R.plurals.home_workout_workouts, numWorkouts,
                numWorkouts));
        String periodText = null;
        // Null means lifetime; otherwise the period's day count fills the "last days" string.
        if (statsPeriod == null) {
            periodText = getResources().getString(R.string.lifetime);
        } else {
            periodText = getResources().getString(R.string.home_workout_last_days, statsPeriod.getDays());
        }
        periodValueText.setText(periodText);
    }

}
