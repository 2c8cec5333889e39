package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.batelli.controller.BatelliScreenMetric;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliUserConfiguration;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliZones;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.CoachingMethodBatelli;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.SimpleMetric;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.TimeFormat;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Units;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefCoachingMethod;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefGender;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefLapMarkerUnit;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefMetrics;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefTimeFormat;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefUnit;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;

import java.util.LinkedList;
import java.util.List;

/**
 * Converter class to convert BatelliUserConfiguration objects from parcelable
 * (internal) to non-parcelable (equipment interface) representation.
 */
public final class BatelliUserConfigurationConverter {
	/**
	 * Private constructor so that the utility class could not be instantiated
	 */
	private BatelliUserConfigurationConverter() {

	}

	/**
	 * Converts BatelliUserConfiguration from internal (parcelable) representation to external
	 * (Batelli) representation.
	 * 
	 * @param local internal (parcelable) BatelliUserConfiguration
	 * @return converted BatelliUserConfig object
	 */
	public static BatelliUserConfig convertParcelable(BatelliUserConfiguration local) {
		// Zones and preferences are read without a null check, so a configuration missing either
		// fails with a NullPointerException in the copy steps below.
		BatelliZones zones = local.getZones();
		BatelliPreferences preferences = local.getPreferences();

		BatelliUserConfig retval = new BatelliUserConfig();
		retval.setUserId(local.getUserId());
		retval.setWeight(local.getWeight());
		retval.setHeight(local.getHeight());
		retval.setAge(local.getAge());

		// Any coaching method other than HR maps to PACE, any units other than METRIC map to
		// IMPERIAL, and any gender other than MALE maps to FEMALE, so a null value in the source
		// takes the second branch.
		convertPreferences(local, preferences, retval);

		// The split value is only copied when an auto split mode is set; with NO_SPLIT the target
		// keeps whatever split value it was created with.
		convertSplitSettings(local, retval);
		copyZones(zones, retval);
		copyMetrics(preferences, retval);

		return retval;
	}

	/**
	 * Copies information about preferences from the internal representation to the Batelli
	 * representation
	 * 
	 * @param local internal parcel
	 * @param preferences part of parcel with preferences
	 * @param retval Batelli configuration object
	 */
	private static void convertPreferences(BatelliUserConfiguration local, BatelliPreferences preferences,
			BatelliUserConfig retval) {
		// Copy simple preferences Batelli handles
		retval.setCoachingMethod(local.getCoachingMethod() == CoachingMethodBatelli.HR ? BatelliPrefCoachingMethod.HEART_RATE
				: BatelliPrefCoachingMethod.PACE);
		retval.setUnit(local.getUnits() == Units.METRIC ? BatelliPrefUnit.METRIC : BatelliPrefUnit.IMPERIAL);
		retval.setTimeFormat(preferences.getTimeFormat() == TimeFormat.H24 ? BatelliPrefTimeFormat.HOUR24
				: BatelliPrefTimeFormat.HOUR12);
		retval.setGender(local.getGender() == Gender.MALE ? BatelliPrefGender.MALE : BatelliPrefGender.FEMALE);

		// Set settings Batelli does not use for itself
		retval.setEnableMetricsNameScreen(preferences.isEnableMetricsNameScreen());
	}

	/**
	 * Copies information about auto and manual lap markers
	 * 
	 * @param local internal parcel
	 * @param retval Batelli configuration object
	 */
	private static void convertSplitSettings(BatelliUserConfiguration local, BatelliUserConfig retval) {
		// A null auto split mode means auto laps are off, matching the provider, which stores null
		// when the update mode is neither time nor distance based.
		if (local.getAutoSplitMode() == null) {
			retval.setAutoSplitMode(BatelliPrefLapMarkerUnit.NO_SPLIT);
		}
		else {
			// Every non-distance mode is sent as TIME, so a newly added LapMarkerUnits value would
			// silently become time based.
			boolean distanceBased = local.getAutoSplitMode() == LapMarkerUnits.DISTANCE;

			retval.setAutoSplitMode(distanceBased ? BatelliPrefLapMarkerUnit.DISTANCE
					: BatelliPrefLapMarkerUnit.TIME);
			retval.setSplitValue(local.getAutoSplitValue());
		}

		// The manual split mode has no "off" state on this side; a null manual mode is sent as
		// TIME.
		retval.setManualSplitMode(local.getPreferences().getManualSplitMode() == LapMarkerUnits.DISTANCE
				? BatelliPrefLapMarkerUnit.DISTANCE
				: BatelliPrefLapMarkerUnit.TIME);
	}

	/**
	 * Copies zone-related information
	 * 
	 * @param zones zones part of parcel
	 * @param retval Batelli configuration object
	 */
	private static void copyZones(BatelliZones zones, BatelliUserConfig retval) {
		// Each zone is described by its top boundary only, with blue as the lowest zone also
		// carrying a minimum, so the five values form a descending ladder from red down to blue
		// minimum.
		retval.setRedTopBpm(zones.getRedTopBpm());
		retval.setYellowTopBpm(zones.getYellowTopBpm());
		retval.setGreenTopBpm(zones.getGreenTopBpm());
		retval.setBlueTopBpm(zones.getBlueTopBpm());
		retval.setBlueMinBpm(zones.getBlueMinBpm());

		retval.setRedTopPace(zones.getRedTopPace());
		retval.setYellowTopPace(zones.getYellowTopPace());
		retval.setGreenTopPace(zones.getGreenTopPace());
		retval.setBlueTopPace(zones.getBlueTopPace());
		retval.setBlueMinPace(zones.getBlueMinPace());
	}

	/**
	 * Copies metrics information
	 * 
	 * @param preferences preferences part of parcel
	 * @param retval Batelli configuration object
	 */
	private static void copyMetrics(BatelliPreferences preferences, BatelliUserConfig retval) {
		// The order of displayed metrics is kept, so screen positions on the device follow the
		// list order in the preferences.
		List<BatelliPrefMetrics> metrics = new LinkedList<BatelliPrefMetrics>();
		for (Metric metric : preferences.getDisplayedMetrics()) {
			// Each entry yields exactly one BatelliPrefMetrics, so an empty list produces an empty
			// display list, not null.
			metrics.add(convertMetrics(metric));
		}
		retval.setDisplayMetrics(metrics);
	}

	/**
	 * Converts an internal Metric entry (a pair of metrics) to a Batelli metric entry.
	 * 
	 * @param metric metric to convert
	 * @return Metric converted to Batelli metric
	 */
	private static BatelliPrefMetrics convertMetrics(Metric metric) {

		BatelliPrefMetrics batelliPrefMetrics = new BatelliPrefMetrics();
		batelliPrefMetrics.setMetricA(convertMetric(metric.getMetricA()));
		batelliPrefMetrics.setMetricB(convertMetric(metric.getMetricB()));

		return batelliPrefMetrics;
	}

	/**
	 * Converts a simple metric from internal format to Batelli format
	 * 
	 * @param metric internal format metric
	 * @return Batelli format metric
	 */
	private static BatelliScreenMetric convertMetric(SimpleMetric metric) {
		// Null is returned for a null input and for any SimpleMetric not listed below, so a new
		// internal metric reaches the device as null until a case is added here.
		BatelliScreenMetric batelliPrefMetric = null;

		if (metric != null) {
			switch (metric) {
				case EMPTY:
					batelliPrefMetric = BatelliScreenMetric.EMPTY;
					break;
				case WORKOUT_TIME:
					batelliPrefMetric = BatelliScreenMetric.WORKOUT_TIME;
					break;
				// Only HR is renamed on the way out; every other constant maps to the Batelli
				// constant of the same name.
				case HR:
					batelliPrefMetric = BatelliScreenMetric.HEART_RATE;
					break;
				case CALORIES:
					batelliPrefMetric = BatelliScreenMetric.CALORIES;
					break;
				case DISTANCE:
					batelliPrefMetric = BatelliScreenMetric.DISTANCE;
					break;
				case PACE:
					batelliPrefMetric = BatelliScreenMetric.PACE;
					break;
				case SPEED:
					batelliPrefMetric = BatelliScreenMetric.SPEED;
					break;
				case STRIDE_RATE:
					batelliPrefMetric = BatelliScreenMetric.STRIDE_RATE;
					break;
				case CLOCK:
					batelliPrefMetric = BatelliScreenMetric.CLOCK;
					break;
				case AVERAGE_PACE:
					batelliPrefMetric = BatelliScreenMetric.AVERAGE_PACE;
					break;
				case AVERAGE_SPEED:
					batelliPrefMetric = BatelliScreenMetric.AVERAGE_SPEED;
					break;
				default:
					break;
			}
		}

		return batelliPrefMetric;
	}
}
