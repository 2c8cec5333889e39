/*
 * Answers yes/no questions about device and user state: storage readiness, passcode and activation
 * code presence, narration selection and download need, account linkage, strength-and-flex
 * workouts, chart type and distance units. Most checks read LocalSettingsService. Narration checks
 * also ask a NarrationService obtained from its provider on every call, and account checks read
 * the user profile. Nothing is cached between calls.
 */
package com.lorvidex.micoach.client.service;

import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.user.AccountStatus;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.legacy.WorkoutStore;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.util.SDCardUtil;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class ConditionService {

	@Inject
	private LocalSettingsService localSettingsService;
	@Inject
	private Provider<NarrationService> narrationServiceProvider;
	
	@Inject
	private UserProfileService userProfileService;
	
	@Inject
	private LanguageCodeProvider languageCodeProvider;
	
	public boolean isStorageReady() {
		// Ready when an SD card is present, or when media is not set to external storage, so an
		// internal location counts as ready even with no card.
		return SDCardUtil.hasSDCard() || !mediaStorageLocationIsSDCard();
	}
	
	public boolean mediaStorageLocationIsSDCard() {
		return localSettingsService.getMediaStorageLocation() == MediaStorageLocation.EXTERNAL;
	}
	
	public boolean hasPasscode() {
		String passcodeStr = localSettingsService.getPasscode();
		return passcodeStr != null && passcodeStr.length() > 0;
	}
	
	public boolean hasActivationCode() {
		String actCodeStr = localSettingsService.getActivationCode();
		return actCodeStr != null && actCodeStr.length() > 0;
	}
	
	public boolean needToShowStorageLocation() {
		// user info key 145 holds the upgrade screen flag
		boolean showUpgradeScreen = (localSettingsService.getRawUserInfoInt(145L, 2) == 1);
		// The storage location choice is offered only when the stored flag equals 1 and an SD card
		// is present.
		return showUpgradeScreen && SDCardUtil.hasSDCard();
	}
	
	public boolean isNarrationFileSelected() {
		boolean result = true;
		NarrationService ns = narrationServiceProvider.get();
		if (ns != null) {
			NarrationStoreData narrationData = ns.getNarrationData();
			// Stored narration data counts only with a non-zero id and a language matching the
			// current language code. Otherwise, as when no service is available, an active
			// narration id above zero is enough.
			if (narrationData != null && narrationData.getNarrationId() != 0 
					&& narrationData.getLangCode().equals(languageCodeProvider.getLanguageCode())) {
				result = true;
			} else { //check if an active narration is set
				result = (localSettingsService.getActiveNarration() > 0);
			}
		} else {
		  //check if an active narration is set
			result = (localSettingsService.getActiveNarration() > 0);
		}
		
		return result; 
	}
	
	public boolean isUserLinkedToAccount() {
		AccountStatus accountStatus = getAccountStatus();
		return (accountStatus != AccountStatus.Unknown && accountStatus != AccountStatus.Ghost);
	}

	private AccountStatus getAccountStatus() {
		UserProfile userProfile = userProfileService.getUserProfile();
		// A missing profile is treated as Unknown, so the user counts as a guest rather than
		// linked; isUserGuest is the exact negation of isUserLinkedToAccount.
		AccountStatus accountStatus = AccountStatus.Unknown;
		if (userProfile != null) {
			accountStatus = userProfile.getAccountStatus();
		}
		return accountStatus;
	}
	
	public boolean isUserGuest() {
		AccountStatus accountStatus = getAccountStatus();
		return (accountStatus == AccountStatus.Unknown || accountStatus == AccountStatus.Ghost);
	}
	
	public boolean isDownloadNarrationFileRequired(int requiredNarrationId) {
		NarrationService ns = narrationServiceProvider.get();
		boolean result = false;
		if (ns != null) {
			NarrationStoreData narrationData = ns.getNarrationData();
			int narrationId = (narrationData != null ? narrationData.getNarrationId() : 0);
			// && binds tighter than ||, so a download is needed when a specific id is required and
			// differs from the stored one, or when nothing is stored (id 0). For example, required
			// 0 with stored 12 gives false, and required 5 with stored 12 gives true.
			if (requiredNarrationId != 0 && requiredNarrationId != narrationId || narrationId == 0) {
				result = true;
			}
		}
		return result;
	}

	public boolean isWorkoutSF(WorkoutStore ws) {
		boolean isSfWorkout = false;
		if (ws != null) {	
			CompletedWorkout entity = ws.getEntity();
			 isSfWorkout = isWorkoutSf(entity);
		}
		
		return isSfWorkout;
	}

	public boolean isWorkoutSf(CompletedWorkout entity) {
		// Matches either by workout type alone, or as a custom workout whose activity type id is
		// the strength-and-flexibility one.
		return WorkoutType.STRENGTH_AND_FLEX.equals(entity.getWorkoutType())
				|| (WorkoutType.CUSTOM.equals(entity.getWorkoutType())
				&& entity.getActivityTypeId() == ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId());
	}
	
	public int getChartTypeGivenScreenShape( int height,int width) {
	    // Landscape (width greater than height) gives 7; anything else, including a square, gives
	    // 5.
	    return width > height ? 7 : 5;
	}	

	public boolean useMetricDistanceUnits() {
		return localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
	}
}
