package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Persistent store for user info string values.
 */
@Singleton
@Deprecated
public class UserInfoStore
{

	// MUST BE UNIQUE

	/** the unique id key to store/retreive the activation code. */
	public static final long ACTIVATION_CODE = -4488867249125314185L;

	/** the unique id key to store/retreive the user passcode. */
	public static final long USER_PASSCODE = 2834643947102591117L;

	/** the unique id key to store/retreive the user passcode remembered flag. */
	public static final long USER_PASSCODE_REMEMBERED = -5520405936794714384L;

	/**
	 * the unique id key to store/retrieve distance units of measurement
	 * (Metric/Imperial/Unset).
	 */
	public static final long UNITS_OF_DISTANCE = 5450310857807316623L;

	/**
	 * the unique id key to store/retrieve weight units of measurement
	 * (kg/lbs/Unset).
	 */
	public static final long UNITS_OF_WEIGHT = -4243236307682720658L;

	/**
	 * the unique id key to store/retrieve height units of measurement
	 * (cm/inches/Unset).
	 */
	public static final long UNITS_OF_HEIGHT = -4798752372567121071L;

	/** the unique id key to store/retrieves the previous workout. */
	public static final long LAST_WORKOUT_NAME = -5924527997200908707L;

	/** the unique id key to store/retrieves user activation status. */
	public static final long IS_COMPLETED_GUEST_STARTUP = -2160652862608147936L;

	/**
	 * the unique id key to store/retrieves flag for guest checking if they have
	 * completed an initial sync with backend.
	 */
	public static final long IS_COMPLETED_INITIAL_GUEST_SYNC = -7231794743502856186L;

	/**
	 * the unique id key to store/retrieves flag for knowing if the Application
	 * has performed an initial "first sync" immediately after a user performs a
	 * link and login.
	 */
	public static final long IS_COMPLETED_INITIAL_LINK_SYNC = 4764350205563482813L;

	/**
	 * the unique id key to store/retrieve narration volume for the audio
	 * coaching.
	 */
	public static final long NARRATION_VOLUME = -6077144914668817619L;

	/**
	 * the unique id key to store/retrieve narration file id for the audio
	 * coaching.
	 */
	public static final long NARRATION_FILE_ID = -2390874067191426065L;

	/**
	 * the unique id key to store/retrieve narration id for the audio coaching.
	 */
	public static final long NARRATION_ID_TO_LOAD = 3016223444214886997L;

	/** value for WorkoutClass. */
	public static final int WORKOUT_CLASS_NONE = 6;

	/** value for WorkoutClass. */
	public static final int WORKOUT_CLASS_CUSTOM_CARDIO = 1;

	/** value for WorkoutClass. */
	public static final int WORKOUT_CLASS_CUSTOM_SF = 2;

	/** value for WorkoutClass. */
	public static final int WORKOUT_CLASS_PLANNED_CARDIO = 3;

	/** value for WorkoutClass. */
	public static final int WORKOUT_CLASS_PLANNED_SF = 4;

	/** value for WorkoutClass. */
	public static final int WORKOUT_CLASS_FREE = 5;

	/** the unique id key to store/retrieve the last workout ID selected. */
	public static final long LAST_SELECTED_WORKOUT_OR_PLAN_ID = -8602185760485908918L;

	/** the unique id key to store/retrieve the last workout class selected. */
	public static final long LAST_SELECTED_WORKOUT_CLASS = 144L;

	/** value for a "Never" selection. */
	public static final int NO = 2;

	/** value for an "Always" selection. */
	public static final int YES = 1;

	/** value for an enabled setting. */
	public static final int ON = 1;

	/** value for a disabled setting. */
	public static final int OFF = 2;

	/**
	 * the unique id key to store/retrieve if the app should automatically
	 * update after a cardio workout is synced with the server.
	 */
	public static final long AUTO_UPDATE_MODE = -5915318092413629610L;

	/** group id value for auto update mode. */
	public static final int AUTO_UPDATE_NEVER = 1;

	/** Distance dropdown - distance value. */
	public static final int AUTO_UPDATE_DIST_HALF = 10;

	/** Distance dropdown - distance value. */
	public static final int AUTO_UPDATE_DIST_1 = 11;

	/** Distance dropdown - distance value. */
	public static final int AUTO_UPDATE_DIST_2 = 12;

	/** Distance dropdown - custom distance value. */
	public static final int AUTO_UPDATE_DIST_CUSTOM = 0x13;

	/** Distance dropdown - time value. */
	public static final int AUTO_UPDATE_TIME_5 = 0x14;

	/** Distance dropdown - time value. */
	public static final int AUTO_UPDATE_TIME_10 = 0x15;

	/** Distance dropdown - custom time value. */
	public static final int AUTO_UPDATE_TIME_CUSTOM = 0x1D;

	/** the unique id key to store/retrieve a flag for the last selected Link or Guest. */
	public static final long LAST_SELECTED_LINK_OR_GUEST = 3360166587865914834L;

	/** group value for link/guest mode. */
	public static final int LAST_SELECTED_LINK = 1;

	/** group value for link/guest mode. */
	public static final int LAST_SELECTED_GUEST = 2;

	/**
	 * the unique id key to store/retrieve the time dropdown value for the custom distance option on the auto update popup.
	 */
	public static final long AUTO_UPDATE_CUSTOM_INTERVAL_TIME = 3974507593051320444L;

	/**
	 * the unique id key to store/retrieve the distance value for the custom distance option on the auto update popup.
	 */
	public static final long AUTO_UPDATE_CUSTOM_INTERVAL_DIST = 5951996041459608660L;

	/**
	 * the unique id key to store/retrieve the ID of the last planned workout downloaded.
	 */
	public static final long LAST_SELECTED_PLANNED_WORKOUT_ID = -698485586262033368L;

	/**
	 * the unique id key to store/retrieve the hash of the last time a specific workout name was planned/completed.
	 */
	public static final long LAST_SELECTED_WORKOUT_HISTORY_TIMESTAMP = 6369347107918412502L;

	/**
	 * the unique id key to store/retrieve the last selected Cardio activity type.
	 */
	public static final long LAST_SELECTED_CARDIO_ACTIVITY_TYPE_ID = 4142299750278606518L;

	/**
	 * Use to know if the user has been reminded to sync and what their answer was.
	 */
	public static final long IS_REMINDED_USER_TO_SYNC = -8134832546077137284L;

	/**
	 * The app language selected by the user
	 */
	public static final long LANGUAGE_CODE = 4599833665123816234L;

	/** the unique id key to store/retrieve if the app should shuffle the music. */
	public static final long SHUFFLE_MUSIC = 3044670449593138852L;

	/**
	 * Used to store the user's last selected measurement preference for speed to be used for each activity type. This
	 * is a comma separated string of speed display preference IDs, each associated with an activity type.
	 * <p/>
	 * For example: { "SpeedDisplayPrefId1,SpeedDisplayPrefId2" }
	 * <p/>
	 * Where SpeedDisplayPrefId1 is for ActivityTypeId.RUNNING and SpeedDisplayPrefId2 is for ActivityTypeId.CYCLING
	 */
	public static final long SPEED_DISPLAY_PREFS_FOR_ACTIVITY_TYPES = 3683679566046495782L;

	/** value for distance units. */
	public static final int DISTANCE_MILES = 1;

	/** value for distance units. */
	public static final int DISTANCE_KM = 2;

	/** value for weight units. */
	public static final int WEIGHT_KG = 1;

	/** value for weight units. */
	public static final int WEIGHT_LBS = 2;

	/** value for height units. */
	public static final int HEIGHT_CM = 1;

	/** value for height units. */
	public static final int HEIGHT_INCH = 2;

	/**
	 * the unique id key to store/retrieve the method used for sports field coaching.
	 */
	public static final long COACHING_METHOD = -5171608406775765016L;

	/** group id value for coaching method. selected. */
	public static final int COACHING_METHOD_HR = 1;

	/** group id value for coaching method. */
	public static final int COACHING_METHOD_PACE = 2;

	/** Use to know if we have welcomed a user. */
	public static final long HAVE_WELCOMED_USER = 136;

	/**
	 * the unique id key to store/retrieve the passcode for assessment questions.
	 */
	public static final long ASSESSMENT_QUESTION = -6338759281673813712L;

	/** group id value for passcode question. */
	public static final int ASSESSMENT_QUESTION_AVG_SPEED = 1;

	/**
	 * the unique id key to store/retrieve the answer to a passcode question.
	 */
	public static final long ASSESSMENT_ANSWER = 5814734744653402529L;

	/** value for a passcode answer. * */
	public static final int ASSESSMENT_ANSWER_DONT_KNOW = 0;

	/**
	 * the unique id key to store/retrieve what to display for the elapsed time (timer/clock).
	 */
	public static final long REPORT_TIME = 5934239872936320573L;

	/**
	 * the unique id key to store/retrieve what to display for the total distance (cumulative/lap).
	 */
	public static final long REPORT_DISTANCE = 428003203716403922L;

	/**
	 * the unique id key to store/retrieve what to display for HRM (ON/OFF).
	 */
	public static final long REPORT_HRM = 13348709549L;

	/**
	 * the unique id key to store/retrieve what to display for the current coaching zone on the report (ON/OFF).
	 */
	public static final long REPORT_REPEAT_COACHING = 52859858369279282L;

	/**
	 * the unique id key to store/retrieve what to display for the calories (ON/OFF).
	 */
	public static final long REPORT_CALORIES = -4509630380484871278L;

	/**
	 * the unique id key to store/retrieve what to display for the current pace (ON/OFF).
	 */
	public static final long REPORT_PACE = 6025388939739894919L;

	/**
	 * the unique id key to store/retrieve what to display for the Target Pace (ON/OFF).
	 */
	public static final long REPORT_TARGET_PACE = -1346663394288309508L;

	/**
	 * the unique id key to store/retrieve the HRM setting (always/never/ask)
	 */
	public static final long HRM_SETTING = -5384175356037717317L;

	/**
	 * the unique id key to store/retrieve the SDM setting (always/never/ask)
	 */
	public static final long SDM_SETTING = -5385582387307109862L;

	/**
	 * the unique id key to store/retrieve the Cardio GPS setting (always/never/ask)
	 */
	public static final long CARDIO_GPS_SETTING = -5383886206071889217L;

	/**
	 * the unique id key to store/retrieve the SF GPS setting
	 */
	public static final long SF_GPS_SETTING = 629074L;

	/**
	 * the unique id key to store/retrieve the SF Off coaching mode setting (off|pace_or_distance|intervals)
	 */
	public static final long SF_COACHING_MODE = 629072L;

	/**
	 * the unique id key to store/retrieve the last selected SF activity type id
	 */
	public static final long LAST_SELECTED_SF_ACTIVITY_TYPE_ID = 629073L;

	/**
	 * the unique id key to store/retrieve the last selected Cardio coaching mode (off|pace_or_distance|intervals)
	 */
	public static final long CARDIO_COACHING_MODE = 3289248361667811837L;

	/**
	 * the unique id key to store/retrieve the manual update method (recordstore|filesystem)
	 */
	public static final long MANUAL_UPDATE_MODE = 134;

	/**
	 * the unique id key to store/retrieve the preferred media storage media (int storage|ext storage)
	 */
	public static final long MEDIA_STORAGE = 135;
	/**
	 * Values stored under MEDIA_STORAGE. Keys and values live in separate spaces, so a value may
	 * equal another key's number without conflict.
	 */
	public static final int MEDIA_STORAGE_INTERNAL = 1;
	public static final int MEDIA_STORAGE_EXTERNAL = 2;

	/**
	 * the unique id key to store/retrieve the SF lb/KG units of weight
	 */
	public static final long SF_UNITS_OF_WEIGHT = 137;

	/**
	 * Flag to display whether or not to show storage location screen
	 */
	public static final long NEED_TO_SHOW_STORAGE_LOCATION_SCREEN = 145;

	/**
	 * Read only on the first-run default path, to pick unit defaults and to reset the weight,
	 * height and last-modified time on the stored profile entity.
	 */
	private UserProfileStore userProfileStore;

	/**
	 * Consulted alongside the profile. When it reports that units cannot be configured, metric
	 * defaults are forced whatever the profile says.
	 */
	private LanguageCodeProvider languageCodeProvider;

	/**
	 * Backing store for every key. Both reads and writes go straight to it, and this class keeps
	 * no cache of its own.
	 */
	private DeviceCommonService deviceCommonService;

	@Inject
	public UserInfoStore(UserProfileStore userProfileStore, LanguageCodeProvider languageCodeProvider,
			DeviceCommonService deviceCommonService)
	{
		// All three collaborators are held for the singleton's lifetime. The COACHING_METHOD
		// default checks userProfileStore for null, but the unit defaults dereference it without a
		// check.
		this.userProfileStore = userProfileStore;
		this.languageCodeProvider = languageCodeProvider;
		this.deviceCommonService = deviceCommonService;
	}

	/**
	 * Returns the appropriate user info string for the given unique key ID.
	 *
	 * @param whichString
	 *            the unique key.
	 * @return the string corresponding to the key.
	 */
	public String getUserInfoString( long whichString )
	{
		// Every key passes through here, so a key missing from the default chain below comes back
		// exactly as the service returned it, whether null or empty.
		String itemStr = deviceCommonService.getPreference(whichString);

		// An empty stored string counts the same as a missing one, so writing "" under a key
		// brings its default back on the next read. That matters for LANGUAGE_CODE, whose default
		// is itself "". Only the three unit keys write their default back to the store. Every
		// other default is recomputed on each read until a real value is set.
		if ( (itemStr == null) || (itemStr.length() == 0) )
		{
			// Check for storage of values that were not previously
			// in the store and need to be defaulted.
			// Defaults cannot be set in constructor because the record
			// store may not have yet been created.
			// Every value should have a unique default appropriate to
			// use. A default of empty string may be used if no other value
			// is appropriate.

			// Cardio GPS defaults to always, HRM and SF GPS to never
			if ( whichString == CARDIO_GPS_SETTING )
			{
				// Defaults are stored as decimal strings of the int constants. YES is 1, so this
				// yields "1", and callers parse the string back to compare against the constants.
				itemStr = Integer.toString(YES);
			}
			else if ( whichString == HRM_SETTING )
			{
				itemStr = Integer.toString(NO);
			}
			else if ( whichString == SF_GPS_SETTING )
			{
				itemStr = Integer.toString(NO);
			}
			// Default distance units depend on user region on first run.
			else if ( whichString == UNITS_OF_DISTANCE )
			{
				// Distance, weight and height use the same rule: metric when the profile's
				// distance unit is 1, or when the user may not configure units. For example, a
				// profile unit of 2 with configurable units gives DISTANCE_MILES, stored as "1".
				if ( userProfileStore.getEntity().getDistanceUnitOfMeasure() == 1
						|| !languageCodeProvider.canUserConfigureUnits() )
				{
					itemStr = Integer.toString(DISTANCE_KM);
				}
				else
				{
					itemStr = Integer.toString(DISTANCE_MILES);
				}

				// this allows the default units to be stored as "user set"
				// this just keeps us from having to do a double retrieves on
				// this value.
				setUserInfoString(UserInfoStore.UNITS_OF_DISTANCE, itemStr);
			}
			// Default weight units depend on point of use on first run.
			else if ( whichString == UNITS_OF_WEIGHT )
			{
				if ( userProfileStore.getEntity().getDistanceUnitOfMeasure() == 1
						|| !languageCodeProvider.canUserConfigureUnits() )
				{
					itemStr = Integer.toString(WEIGHT_KG);
				}
				else
				{
					itemStr = Integer.toString(WEIGHT_LBS);
				}

				// this allows the default units to be stored as "user set"
				// this just keeps us from having to do a double retrieve on
				// this value.
				setUserInfoString(UserInfoStore.UNITS_OF_WEIGHT, itemStr);

				// reset the weight to the default for display in settings
				UserProfileStore ups = userProfileStore;
				// The profile weight is overwritten on this first read only, and only when no
				// weight unit is stored yet. Nothing in this method persists the profile store
				// itself.
				ups.getEntity().setWeight(68039);
				// Setting last-modified to the current time marks the reset profile as newer than
				// before the reset.
				ups.getEntity().setLastModified(System.currentTimeMillis());
			}
			// Default height units depend on point of use on first run.
			else if ( whichString == UNITS_OF_HEIGHT )
			{
				if ( userProfileStore.getEntity().getDistanceUnitOfMeasure() == 1
						|| !languageCodeProvider.canUserConfigureUnits() )
				{
					itemStr = Integer.toString(HEIGHT_CM);
				}
				else
				{
					itemStr = Integer.toString(HEIGHT_INCH);
				}

				// this allows the default units to be stored as "user set"
				// this just keeps us from having to do a double retrieve on
				// this value.
				setUserInfoString(UserInfoStore.UNITS_OF_HEIGHT, itemStr);

				// reset the height to the default for display in settings
				UserProfileStore ups = userProfileStore;
				// Same one-time reset as weight, tied to the first read of an empty
				// UNITS_OF_HEIGHT.
				ups.getEntity().setHeight(172);
				ups.getEntity().setLastModified(System.currentTimeMillis());
			}
			else if ( whichString == CARDIO_COACHING_MODE )
			{
				// Cardio coaching starts fully on while SF coaching starts off. These are the
				// enum's numeric values as strings, not its names.
				itemStr = Integer.toString(CoachingMode.FULL.getValue());
			}
			else if ( whichString == SF_COACHING_MODE )
			{
				itemStr = Integer.toString(CoachingMode.OFF.getValue());
			}
			else if ( whichString == LAST_SELECTED_SF_ACTIVITY_TYPE_ID )
			{
				// The SF activity default is the strength and flexibility activity type id,
				// written as a decimal string.
				itemStr = Integer.toString(ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId());
			}
			else if ( whichString == LAST_SELECTED_LINK_OR_GUEST )
			{
				itemStr = Integer.toString(LAST_SELECTED_LINK);
			}
			else if ( whichString == LANGUAGE_CODE )
			{
				// This branch returns "" on purpose. The value is indistinguishable from "not
				// stored", so callers must treat "" as "no language chosen".
				itemStr = "";
			}
			else if ( whichString == USER_PASSCODE_REMEMBERED )
			{
				itemStr = Integer.toString(YES);
			}
			else if ( (whichString == IS_COMPLETED_INITIAL_GUEST_SYNC)
					|| (whichString == IS_COMPLETED_INITIAL_LINK_SYNC) )
			{
				// only those exact values to default to NO

				itemStr = Integer.toString(NO);
			}
			else if ( whichString == IS_COMPLETED_GUEST_STARTUP )
			{
				itemStr = Integer.toString(NO);
			}
			else if ( whichString == SHUFFLE_MUSIC )
			{
				itemStr = Integer.toString(NO);
			}
			else if ( whichString == NARRATION_VOLUME )
			{
				// Narration volume defaults to the literal "20". Its scale is set by the audio
				// code that reads it, not here.
				itemStr = "20";
			}
			else if ( whichString == AUTO_UPDATE_CUSTOM_INTERVAL_TIME )
			{
				itemStr = "0";
			}
			else if ( whichString == AUTO_UPDATE_CUSTOM_INTERVAL_DIST )
			{
				// The custom distance default is a decimal literal ("0.0") while the custom time
				// default is an integer ("0"). Readers parse them with different number types.
				itemStr = "0.0";
			}
			else if ( whichString == AUTO_UPDATE_MODE )
			{
				// Auto-update defaults to the 1-distance option (11), not to AUTO_UPDATE_NEVER.
				itemStr = Integer.toString(AUTO_UPDATE_DIST_1);
			}
			else if ( whichString == REPORT_TIME )
			{
				itemStr = Integer.toString(ON);
			}
			else if ( whichString == REPORT_DISTANCE )
			{
				itemStr = Integer.toString(ON);
			}
			else if ( whichString == REPORT_CALORIES )
			{
				itemStr = Integer.toString(ON);
			}
			else if ( whichString == REPORT_PACE )
			{
				itemStr = Integer.toString(ON);
			}
			else if ( whichString == REPORT_TARGET_PACE )
			{
				itemStr = Integer.toString(OFF);
			}
			else if ( whichString == REPORT_REPEAT_COACHING )
			{
				itemStr = Integer.toString(OFF);
			}
			else if ( whichString == REPORT_HRM )
			{
				itemStr = Integer.toString(ON);
			}
			else if ( whichString == IS_REMINDED_USER_TO_SYNC )
			{
				itemStr = Integer.toString(NO);
			}
			else if ( whichString == COACHING_METHOD )
			{
				// HR coaching is chosen unless the profile's zone preference is exactly 2. A null
				// profile store falls through to pace.
				if ( (userProfileStore != null)
						&& (userProfileStore.getEntity().getZonePreference() != 2) )
				{
					itemStr = Integer.toString(COACHING_METHOD_HR);
				}
				else
				{
					itemStr = Integer.toString(COACHING_METHOD_PACE);
				}
			}
			else if ( whichString == MANUAL_UPDATE_MODE )
			{
				// OFF is 2, so manual update mode defaults to "2".
				itemStr = Integer.toString(OFF);
			}
			else if ( whichString == ASSESSMENT_QUESTION )
			{
				itemStr = Integer.toString(ASSESSMENT_QUESTION_AVG_SPEED);
			}
			else if ( whichString == ASSESSMENT_ANSWER )
			{
				itemStr = Integer.toString(ASSESSMENT_ANSWER_DONT_KNOW);
			}
			else if ( whichString == HAVE_WELCOMED_USER )
			{
				// OFF (2) doubles as "not yet welcomed" for this flag, even though YES/NO are used
				// elsewhere for flags.
				itemStr = Integer.toString(OFF);
			}
			else if ( whichString == NARRATION_ID_TO_LOAD )
			{
				itemStr = "0";
			}
			else if ( whichString == NARRATION_FILE_ID )
			{
				itemStr = "0";
			}
			else if ( whichString == SF_UNITS_OF_WEIGHT )
			{
				// SF weight units follow the general weight units. This recursive read may itself
				// run the UNITS_OF_WEIGHT default, which stores the units and resets the profile
				// weight. The SF value itself is not stored.
				itemStr = getUserInfoString(UNITS_OF_WEIGHT);
			}
			else if ( whichString == LAST_SELECTED_WORKOUT_CLASS )
			{
				// The "none" class is 6, not 0, so an unset selection never reads as "0".
				itemStr = Integer.toString(WORKOUT_CLASS_NONE);
			}
			else if ( whichString == SDM_SETTING )
			{
				itemStr = Integer.toString(NO);
			}
		}

		// Keys with no branch above, for example ACTIVATION_CODE, return whatever the store gave
		// back, which may be null.
		return itemStr;
	}

	/**
	 * Sets the data corresponding to the given unique key ID.
	 *
	 * @param whichString
	 *            the unique key.
	 * @param newValue
	 *            the value to set.
	 */
	public void setUserInfoString( long whichString, String newValue )
	{
		// No check is made on the key or the value. A null or empty value makes the next get fall
		// back to the key's default, where there is one.
		deviceCommonService.setPreference(whichString, newValue);
	}

	/**
	 * Purges the entire store.
	 */
	public void clearStore()
	{
		// Clears every preference, including the stored unit choices. The next unit read therefore
		// recomputes them and resets profile weight and height again.
		deviceCommonService.clearAllPreferences();
	}

}
