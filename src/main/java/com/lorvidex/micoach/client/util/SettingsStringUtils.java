package com.lorvidex.micoach.client.util;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;

import de.akquinet.android.androlog.Log;

/**
 * Utility class for managing Settings screen string resources.
 *
 */
public class SettingsStringUtils {

	private static final String LOGID = "UtilsString";

	/**
	 * Key 1 (gender) is read from the user profile; every other key comes from the raw local
	 * setting string. A missing or empty string returns 0. Non-numeric text makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public static int getResIdForSettingValue(long userInfoStoreKey, UserProfileService userProfileService,
			LocalSettingsService localSettingsService) {

		int retStr = 0;
		// gender is read from the user profile, all other settings from the local settings
		if (userInfoStoreKey == 1L) {
			retStr = getResIfForSettingValue(userInfoStoreKey, userProfileService.getUserProfile().getGender().getValue());

		} else {
			String settingValueStr = localSettingsService.getRawUserInfoString(userInfoStoreKey, null);
			if (settingValueStr != null && settingValueStr.length() > 0) {
				int settingValue = Integer.parseInt(settingValueStr);
				retStr = getResIfForSettingValue(userInfoStoreKey, settingValue);
			}
		}
		return retStr;
	}

	/**
	 * The purpose of this method is to decouple mappings to localize strings from the values being stored.
	 * 
	 * @param userInfoStoreKey the settings key
	 * @param settingValue the stored setting value
	 * @return the string resource id, or 0 if no mapping exists
	 */
	public static int getResIfForSettingValue(long userInfoStoreKey, int settingValue) {
		int retValue = 0;

		// distance units
		if (userInfoStoreKey == 5450310857807316623L) {
			// For this key, 2 means kilometres and 1 means miles.
			if (settingValue == 2) {
				retValue = R.string.kKilometersAbbrevStr;

			} else if (settingValue == 1) {
				retValue = R.string.kMilesAbbrevStr;

			}

		// body weight units
		} else if (userInfoStoreKey == -4243236307682720658L) {
			if (settingValue == UnitsOfMeasurement.METRIC.getValue()) {
				retValue = R.string.kKilogramsAbbrevStr;

			} else if (settingValue == UnitsOfMeasurement.IMPERIAL.getValue()) {
				retValue = R.string.kPoundsAbbrevStr;

			}

		// height units
		} else if (userInfoStoreKey == -4798752372567121071L) {
			if (settingValue == UnitsOfMeasurement.METRIC.getValue()) {
				retValue = R.string.kCentimetersAbbrevStr;

			} else if (settingValue == UnitsOfMeasurement.IMPERIAL.getValue()) {
				retValue = R.string.kFeetInchesStr;

			}

		// gender
		} else if (userInfoStoreKey == 1L) {
			if (settingValue == Gender.FEMALE.getValue()) {
				retValue = R.string.kSettingsGenderFemaleStr;

			} else if (settingValue == Gender.MALE.getValue()) {
				retValue = R.string.kSettingsGenderMaleStr;

			}

		// coaching method
		} else if (userInfoStoreKey == -5171608406775765016L) {
			if (settingValue == CoachingMethod.HR.getValue()) {
				retValue = R.string.kCoachingMethodHRStr;

			} else if (settingValue == CoachingMethod.PACE.getValue()) {
				retValue = R.string.kCoachingMethodPaceStr;

			}

		// sounds narration
		} else if (userInfoStoreKey == 134L) {
			// For narration, 1 means on and 2 means off.
			if (settingValue == 1) {
				retValue = R.string.kSettingsOnStr;

			} else if (settingValue == 2) {
				retValue = R.string.kSettingsOffStr;

			}

		// media storage location
		} else if (userInfoStoreKey == 135L) {
			if (settingValue == MediaStorageLocation.INTERNAL.getValue()) {
				retValue = R.string.kStorageLocOptionPhoneStr;

			} else if (settingValue == MediaStorageLocation.EXTERNAL.getValue()) {
				retValue = R.string.kStorageLocOptionSDCardStr;

			}
		}

		if (retValue == 0) {
			// a result of 0 means the key or value has no string resource mapping
			Log.e(LOGID,
					"getResIfForSettingValue() - about to return 0 for a stringID! You need to add some code for mapping your key onto the appropriate string resource ID.");

		}
		return retValue;
	}
}
