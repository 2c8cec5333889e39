/*
 * Builds a mobile-side BatelliUserConfiguration from a sensor-side BatelliUserConfig. The public
 * entry copies identity and body data directly, then passes the same source and target to private
 * helpers that each fill one group of settings. Two-valued preferences are mapped by testing for
 * one constant and taking the other choice for anything else. Zones are copied field by field, and
 * each display metric entry becomes a screen of one or two metrics.
 */
package com.lorvidex.micoach.sensors.util;

import com.lorvidex.micoach.batelli.controller.BatelliScreen;
import com.lorvidex.micoach.batelli.controller.BatelliScreenMetric;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.AutoSplitMode;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.CoachingMethodPreference;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.GenderPreference;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.SplitModePreference;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.TimeFormatPreference;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.UnitPreference;
import com.lorvidex.micoach.batelli.controller.BatelliUserConfiguration.WorkoutViewPreference;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefCoachingMethod;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefGender;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefLapMarkerUnit;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefMetrics;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefTimeFormat;
import com.lorvidex.micoach.sensors.batelli.model.BatelliPrefUnit;
import com.lorvidex.micoach.sensors.batelli.model.BatelliUserConfig;

import java.util.LinkedList;
import java.util.List;

public class BatelliUserConfigConverter {
    /**
     * Convert the received user configuration from Sensor to mobile readable syncable.
     */
    public static BatelliUserConfiguration convertTosyncable(BatelliUserConfig batelliUserConfig) {
        // A new target is created on each call, so nothing from an earlier conversion carries
        // over; a null argument fails with a NullPointerException at the first getter.
        BatelliUserConfiguration syncableConfig = new BatelliUserConfiguration();

        // General config
        syncableConfig.setUniqueUserId(batelliUserConfig.getUserId());
        syncableConfig.setWeight(batelliUserConfig.getWeight());
        syncableConfig.setHeight(batelliUserConfig.getHeight());
        syncableConfig.setAge(batelliUserConfig.getAge());

        // Each helper only reads the source and writes its own set of setters on the target, so
        // one can be changed without affecting the others.
        convertPreferences(batelliUserConfig, syncableConfig);

        // Sensor specific configs
        convertSplitSettings(batelliUserConfig, syncableConfig);
        copyZones(batelliUserConfig, syncableConfig);
        convertMetricsOrder(batelliUserConfig, syncableConfig);

        return syncableConfig;
    }

    private static void convertPreferences(BatelliUserConfig batelliUserConfig, BatelliUserConfiguration syncableConfig) {
        // Only HEART_RATE gives the heart-rate method, and any other value, null included, falls
        // through to pace. The unit, time format and gender mappings below follow the same rule:
        // anything other than METRIC, HOUR24 or MALE yields imperial, 12-hour or female.
        syncableConfig
                .setCoachingMethod((batelliUserConfig.getCoachingMethod() == BatelliPrefCoachingMethod.HEART_RATE)
                        ? CoachingMethodPreference.kCoachingMethodPreferenceHeartRate
                        : CoachingMethodPreference.kCoachingMethodPreferencePace);
        syncableConfig
                .setUnit((batelliUserConfig.getUnit() == BatelliPrefUnit.METRIC) ? UnitPreference.kUnitPreferenceMetric
                        : UnitPreference.kUnitPreferenceImperial);
        syncableConfig
                .setTimeFormat((batelliUserConfig.getTimeFormat() == BatelliPrefTimeFormat.HOUR24) ? TimeFormatPreference.kTimeFormatPreference24H
                        : TimeFormatPreference.kTimeFormatPreference12H);
        syncableConfig
                .setGender((batelliUserConfig.getGender() == BatelliPrefGender.MALE) ? GenderPreference.kGenderPreferenceMale
                        : GenderPreference.kGenderPreferenceFemale);

        syncableConfig.setShowDoubleMetricNames(batelliUserConfig.isEnableMetricsNameScreen());
    }

    private static void convertSplitSettings(BatelliUserConfig batelliUserConfig,
                                             BatelliUserConfiguration syncableConfig) {
        // With NO_SPLIT the auto split value is not copied, so the target keeps whatever value a
        // new BatelliUserConfiguration starts with.
        if (batelliUserConfig.getAutoSplitMode() == BatelliPrefLapMarkerUnit.NO_SPLIT) {
            syncableConfig.setAutoSplitMode(AutoSplitMode.kAutoSplitModeNoSplit);
        } else {
            // Any mode other than NO_SPLIT and DISTANCE is treated as time based, and the split
            // value is copied without conversion.
            final boolean distanceBased = batelliUserConfig.getAutoSplitMode() == BatelliPrefLapMarkerUnit.DISTANCE;
            syncableConfig.setAutoSplitMode(distanceBased ? AutoSplitMode.kAutoSplitModeDistance
                    : AutoSplitMode.kAutoSplitModeTime);
            syncableConfig.setAutoSplitValue(batelliUserConfig.getSplitValue());
        }

        // The manual mode has no no-split case here: DISTANCE maps to distance, and every other
        // value, NO_SPLIT included, maps to time.
        syncableConfig.setSplitMode((batelliUserConfig.getManualSplitMode() == BatelliPrefLapMarkerUnit.DISTANCE)
                ? SplitModePreference.kSplitModePreferenceDistance : SplitModePreference.kSplitModePreferenceTime);

    }

    private static void copyZones(BatelliUserConfig batelliUserConfig, BatelliUserConfiguration syncableConfig) {
        // layout is the same
        syncableConfig.setHeartRateZoneRedTop(batelliUserConfig.getRedTopBpm());
        syncableConfig.setHeartRateZoneYellowTop(batelliUserConfig.getYellowTopBpm());
        syncableConfig.setHeartRateZoneGreenTop(batelliUserConfig.getGreenTopBpm());
        syncableConfig.setHeartRateZoneBlueTop(batelliUserConfig.getBlueTopBpm());
        syncableConfig.setHeartRateZoneBlueMin(batelliUserConfig.getBlueMinBpm());

        // Pace uses the same five slots as heart rate and is likewise copied unchanged.
        syncableConfig.setPaceZoneRedTop(batelliUserConfig.getRedTopPace());
        syncableConfig.setPaceZoneYellowTop(batelliUserConfig.getYellowTopPace());
        syncableConfig.setPaceZoneGreenTop(batelliUserConfig.getGreenTopPace());
        syncableConfig.setPaceZoneBlueTop(batelliUserConfig.getBlueTopPace());
        syncableConfig.setPaceZoneBlueMin(batelliUserConfig.getBlueMinPace());
    }

    private static void convertMetricsOrder(BatelliUserConfig batelliUserConfig,
                                            BatelliUserConfiguration syncableConfig) {
        // An empty list yields an empty screen array; a null list throws when the loop below
        // iterates it.
        List<BatelliPrefMetrics> displayedMetrics = batelliUserConfig.getDisplayMetrics();

        boolean hasDoubleMetric = false;

        syncableConfig
                .setWorkoutView(hasDoubleMetric ? WorkoutViewPreference.kWorkoutViewPreferenceDoubleMetrics
                        : WorkoutViewPreference.kWorkoutViewPreferenceSingleMetrics);

        // Entries whose two metrics are both null give no screen and are skipped, so order is kept
        // but the array can be shorter. For example, entries [A+B, none, C] give two screens: a
        // dual one, then a single one.
        List<BatelliScreen> screenList = new LinkedList<BatelliScreen>();
        for (BatelliPrefMetrics displayMetric : displayedMetrics) {
            BatelliScreen screen = toScreen(displayMetric);
            if (screen != null) {
                screenList.add(screen);
            }
        }
        BatelliScreen[] screens = screenList.toArray(new BatelliScreen[] {});
        syncableConfig.setScreens(screens);
    }

    /**
     * Returns a dual screen when both metrics are set, a single screen when one is, and null when
     * neither is.
     */
    private static BatelliScreen toScreen(BatelliPrefMetrics displayMetric) {
        BatelliScreen result = null;

        List<BatelliScreenMetric> set = new LinkedList<BatelliScreenMetric>();
        addIfValid(set, displayMetric.getMetricA());
        addIfValid(set, displayMetric.getMetricB());

        if (set.size() > 1) {
            // Java evaluates arguments left to right, so the first remove(0) takes metric A. B
            // then shifts to index 0 and is taken by the second call.
            result = new BatelliScreen(set.remove(0), set.remove(0));
        } else if (set.size() == 1) {
            // If A is null and B is set, the single screen shows B.
            result = new BatelliScreen(set.remove(0));
        }
        return result;
    }

    private static void addIfValid(List<BatelliScreenMetric> set, BatelliScreenMetric screenMetric) {
        if (screenMetric != null) {
            set.add(screenMetric);
        }
    }
}
