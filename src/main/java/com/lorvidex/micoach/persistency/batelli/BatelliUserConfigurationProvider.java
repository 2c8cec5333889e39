/*
 * Builds a fresh BatelliUserConfiguration for each call from the user profile, local settings and
 * stored Batelli preferences. get() first fills profile-derived data (id, weight, height, age,
 * units, coaching method, gender and the four colour zones) and then loads the preferences and the
 * auto-split settings. Zone speed boundaries are stored as integer paces, and auto-split values
 * are turned into seconds or meters. BatelliUserConfigurationConverter later reads this object,
 * turning a null auto-split mode into NO_SPLIT.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliUserConfiguration;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliZones;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.CoachingMethodBatelli;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Units;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.Date;

/**
 * Provides Batelli User config from data instances managed by Persistency Module
 */
public class BatelliUserConfigurationProvider {
	private UserProfileService userProfileService;
	private BatelliPreferencesService batelliPreferencesService;
	private LocalSettingsService localSettingsService;

	/**
	 * Auto-split distances in km become meters, minutes become seconds, and the profile weight is
	 * divided by 1000 before being stored.
	 */
	private static final int KM_TO_METERS = 1000;
	private static final int MIN_TO_SEC = 60;
	private static final int GRAMM_TO_KG = 1000;

	/**
	 * Constructs the service
	 * 
	 * @param userProfileService the service for accessing the user profile, eg. zones
	 * @param batelliPreferencesService the service for accessing Batelli-specific preferences
	 * @param localSettingsService the service for accessing local settings
	 */
	@Inject
	public BatelliUserConfigurationProvider(UserProfileService userProfileService,
			BatelliPreferencesService batelliPreferencesService, LocalSettingsService localSettingsService) {
		this.userProfileService = userProfileService;
		this.batelliPreferencesService = batelliPreferencesService;
		this.localSettingsService = localSettingsService;
	}

	/**
	 * Returns the config object
	 * 
	 * @return the config
	 * @throws DataAccessException if something was not loaded from database
	 */
	public BatelliUserConfiguration get() throws DataAccessException {
		BatelliUserConfiguration configuration = new BatelliUserConfiguration();
		setupProfileData(configuration);
		setupBatelliPreferences(configuration);

		return configuration;
	}

	private void setupProfileData(BatelliUserConfiguration configuration) throws DataAccessException {
		UserProfile profile = userProfileService.getEntity();

		configuration.setUserId(localSettingsService.getUserId());
		configuration.setWeight(profile.getWeight() / GRAMM_TO_KG);
		configuration.setHeight(profile.getHeight());
		// Age is measured from the date of birth to the current time, so it can differ between
		// calls.
		configuration.setAge(UtilsMath.ageDifference(profile.getDateOfBirth(), new Date()));
		// Any distance preference other than METRIC becomes IMPERIAL, and any coaching method
		// other than HR becomes PACE.
		configuration.setUnits(localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC
				? Units.METRIC
				: Units.IMPERIAL);
		CoachingMethod miCoachCoaching = localSettingsService.getCoachingMethod();
		configuration.setCoachingMethod(miCoachCoaching == CoachingMethod.HR
				? CoachingMethodBatelli.HR
				: CoachingMethodBatelli.PACE);
		configuration.setGender(profile.getGender());

		setupZones(profile, configuration);
	}

	private void setupZones(UserProfile profile, BatelliUserConfiguration configuration) {
		BatelliZones zones = new BatelliZones();
		configuration.setZones(zones);

		// Colour ids 4, 3, 2 and 1 are read for red, yellow, green and blue. Each top BPM comes
		// from the zone's upper BPM boundary, and each top pace comes from its fast speed
		// boundary.
		MiCoachZone zone = userProfileService.getZoneForColorId(4);
		zones.setRedTopBpm(zone.getUpperBpmBoundary());
		zones.setRedTopPace(speedToPace(zone.getFastSpeedBoundary()));

		zone = userProfileService.getZoneForColorId(3);
		zones.setYellowTopBpm(zone.getUpperBpmBoundary());
		zones.setYellowTopPace(speedToPace(zone.getFastSpeedBoundary()));

		zone = userProfileService.getZoneForColorId(2);
		zones.setGreenTopBpm(zone.getUpperBpmBoundary());
		zones.setGreenTopPace(speedToPace(zone.getFastSpeedBoundary()));

		zone = userProfileService.getZoneForColorId(1);
		zones.setBlueTopBpm(zone.getUpperBpmBoundary());
		zones.setBlueTopPace(speedToPace(zone.getFastSpeedBoundary()));

		// The blue minimum reuses the zone fetched for colour id 1, taking the lower BPM boundary
		// and the slow speed boundary.
		zones.setBlueMinBpm(zone.getLowerBpmBoundary());
		zones.setBlueMinPace(speedToPace(zone.getSlowSpeedBoundary()));
	}

	/**
	 * The speed is in thousandths of m/s and is turned into kph, then into a pace. The int cast
	 * drops any fraction of the pace.
	 */
	private int speedToPace(int speed) {
		float speedKph = UtilsMath.thousandthMetersPerSecToKph(speed);
		float pace = UtilsMath.speedToPace(speedKph);

		return (int) pace;
	}

	/**
	 * Time-based mode is tested first, so it wins if both flags are set. For example, 5 minutes
	 * gives 300 seconds. A distance of 1.5 km gives 1500 meters, and imperial distances are first
	 * converted from miles to km. If neither mode applies, the mode is null and the value is 0.
	 */
	private void setupBatelliPreferences(BatelliUserConfiguration configuration) {
		configuration.setPreferences(batelliPreferencesService.loadPreferences());
		AutoUpdateMode autoUpdateMode = localSettingsService.getAutoUpdateMode();

		if (autoUpdateMode.isTimeBased()) {
			configuration.setAutoSplitMode(LapMarkerUnits.TIME);
			configuration.setAutoSplitValue(autoUpdateMode.getMinutes() * MIN_TO_SEC);
		}
		else if (autoUpdateMode.isDistanceBased()) {
			configuration.setAutoSplitMode(LapMarkerUnits.DISTANCE);

			float distance = autoUpdateMode.getDistance();
			if (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL) {
				distance = UtilsMath.milesToKm(distance);
			}

			// The cast truncates toward zero, so 1.2345 km becomes 1234 meters.
			configuration.setAutoSplitValue((int) (distance * KM_TO_METERS));
		}
		else {
			configuration.setAutoSplitMode(null);
			configuration.setAutoSplitValue(0);
		}
	}
}
