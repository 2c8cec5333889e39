package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.user.AssessmentQuestionData;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UpdateReports;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.ResetableEntityService;

import java.util.List;

/**
 * This interface represents access to local settings that belong to the currently active user in application
 * preferences.
 */
public interface LocalSettingsService extends ResetableEntityService {

    /**
     * Get the auto pause settings.
     * 
     * @return the auto pause settings
     */
    AutoPauseSettings autoPause();

    /**
     * @return the activationCode
     */
    String getActivationCode();

    /**
     * @return the active fit test workout time stamp
     */
    long getActiveFitTestWorkoutTs();

    /**
     * Get the active (selected) narration.
     * 
     * @return the active narration id
     */
    int getActiveNarration();

    /**
     * Get cardio speed display preferences.
     * 
     * @return list of speed display preferences
     */
    List<Long> getActivityTypeSpeedDisplayPrefs();

    /**
     * @return The user's stored answers to the assessment questions
     */
    AssessmentQuestionData getAssessmentQuestionData();

    /**
     * Get the unit of length measure of lap markers
     * 
     * @return the unit of the auto lap markers
     */
    LapMarkerUnits getAutoLapUnits();

    /**
     * Get the length between auto-generated lap markers, in the current locale's default unit System
     * 
     * @return the auto-lap marker distance value
     */
    float getAutoLapValue();

    /**
     * Get the length between auto-generated lap markers, converted to 'units'
     * 
     * @param units
     *            the unit which should be used for the conversion
     * @return the auto-lap marker distance value
     */
    float getAutoLapValue(LapMarkerUnits units);

    /**
     * Returns the current auto update mode.
     * 
     * @return auto update mode
     */
    AutoUpdateMode getAutoUpdateMode();

    /**
     * Returns the Boost start time
     * 
     * @return Boost start time
     */
    long getBoostStartTime();

    /**
     * Get cardio coaching mode.
     * 
     * @return AUDIO or NONE
     */
    CoachingMode getCardioCoachingMode();

    /**
     * Get coaching method.
     * 
     * @return the coaching method
     */
    CoachingMethod getCoachingMethod();

    /**
     * Get the unit of length measure
     * 
     * @return the unit of length measure
     */
    UnitsOfMeasurement getDistanceUnitPreference();

    /**
     * Get the unit of height measure
     * 
     * @return the unit of height measure
     */
    UnitsOfMeasurement getHeightUnitPreference();

    /**
     * Get the language code for the currently selected language.
     * 
     * @return The language code, etc "EN"
     */
    String getLanguageCode();

    /**
     * Get the language code for the currently selected language.
     * 
     * @param isCoachingEnabled
     *            if coaching is enabled
     * @return The language code, e.g. "EN"
     */
    String getLanguageCode(String isCoachingEnabled);

    /**
     * Retrieve the timestamp of the last notification of microgoal progress.
     * 
     * @return the time in milliseconds
     */
    long getLastWeekMicrogoalProgressNotificationTS();

    /**
     * @return the manual mode state
     */
    boolean getManualUpdateMode();

    /**
     * Returns the location of Media files in the file system of the device.
     * 
     * @return The path of the SDCARD or PHONE.
     */
    MediaStorageLocation getMediaStorageLocation();

    /**
     * Retrieve the micro-goal CARDIO Plan name.
     * 
     * @return the name of micro-goal
     */
    String getMicrogoalCardioPlanName();

    /**
     * Retrieve the micro-goal name.
     * 
     * @return the name of micro-goal
     */
    String getMicrogoalName();

    /**
     * Retrieve the progress completed with micro-goal. In percents.
     * 
     * @return the progress completed with micro-goal. In percents
     */
    int getMicrogoalProgress();

    /**
     * Retrieve the timestamp, when user started to complete micro-goal
     * 
     * @return the time in milliseconds
     */
    long getMicrogoalStartTs();

    /**
     * Get narration and music balance.
     * 
     * @return narration and music balance
     */
    int getNarrationAndMusicBalance();

    /**
     * Returns the passcode of the main menu.
     * 
     * @return The passcode for the main menu.
     */
    String getPasscode();

    /**
     * Returns a property by its unique identifier from raw user info.
     * 
     * @return A property
     */
    boolean getRawUserInfoBoolean(long localId, boolean defaultValue);

    /**
     * Returns a property by its unique identifier from raw user info.
     * 
     * @return A property
     */
    float getRawUserInfoFloat(long localId, float defaultValue);

    /**
     * Returns a property by its unique identifier from raw user info.
     * 
     * @return A property
     */
    int getRawUserInfoInt(long localId, int defaultValue);

    /**
     * Returns a property by its unique identifier from raw user info.
     * 
     * @return A property
     */
    long getRawUserInfoLong(long localId, long defaultValue);

    /**
     * Returns a property by its unique identifier from raw user info.
     * 
     * @return A property
     */
    String getRawUserInfoString(long localId, String defaultValue);

    /**
     * Get requested narration id.
     * 
     * @return the requested narration id
     */
    int getRequestedNarration();

    /**
     * Get StrongFit coaching mode.
     * 
     * @return AUDIO or NONE
     */
    CoachingMode getSfCoachingMode();

    /**
     * Get strengthFit preference for workout units.
     * 
     * @return units preference
     */
    UnitsOfMeasurement getSfWorkoutWeightUnitPreference();

    /**
     * @return the updateCheck
     */
    UpdateReports getUpdateReports();

    /**
     * Get user id
     * 
     * @return the user ID
     */
    long getUserId();

    /**
     * Get the unit of weight measure
     * 
     * @return the unit of weight measure
     */
    UnitsOfMeasurement getWeightUnitPreference();

    /**
     * Checks if the user has imported imperial units anytime and migrations are needed or not.
     * 
     * @return boolean indicating whether migrations needed or not.
     */
    public boolean hasNonMetricUnit();

    /**
     * Get Auto lap marker state
     * 
     * @return the Auto lap marker state
     */
    boolean isAutoLapMarkerEnabled();

    /**
     * Get the state of the Bluetooth Dual HRM mode of the currently running workout
     * 
     * @return the isBatelliDualModeEnabledForWorkout
     */
    boolean isBatelliDualModeEnabledForWorkout();

    /**
     * Get the state of the GPS of the currently running workout
     * 
     * @return the isGPSEnabledForWorkout
     */
    boolean isGPSEnabledForWorkout();

    /**
     * Check if guest mode is selected
     * 
     * @return true if guest mode is selected
     */
    boolean isGuestModeSelected();

    /**
     * Get the state of the Bluetooth HRM of the currently running workout
     * 
     * @return the isHRMEnabledForWorkout
     */
    boolean isHRMEnabledForWorkout();

    /**
     * Get music shuffle flag.
     * 
     * @return music shuffle flag
     */
    boolean isMusicShuffle();

    /**
     * Gets the passcode locking enabled/disabled.
     * 
     * @return True if passcode is enabled, false if not.
     */
    boolean isPasscodeLocked();

    /**
     * Get the state of the Bluetooth SDA of the currently running workout
     * 
     * @return the isSDMEnabledForWorkout
     */
    boolean isSDMEnabledForWorkout();

    /**
     * Get the state of tracking.
     * 
     * @return isTrackingEnabled
     */
    boolean isTrackingEnabled();

    /**
     * Checks if user is already remained to sync
     * 
     * @return True if the modal should be displayed
     */
    boolean isUserAlreadyRemindedToSync();

    /**
     * Checks if user is already welcomed
     * 
     * @return True if the modal should be displayed
     */
    boolean isUserAlreadyWelcomed();

    /**
     * Checks if user has completed the initial guest startup sequence
     * 
     * @return True if the guest user startup sequence has been completed
     */
    boolean isUserCompletedInitialGuestStartup();

    /**
     * Checks if user has completed the initial SYNC
     * 
     * @return True if the initial sync has been completed
     */
    boolean isUserCompletedInitialGuestSync();

    /**
     * Checks if user has completed the initial link sync
     * 
     * @return True if the guest user has completed link SYNC
     */
    boolean isUserCompletedInitialLinkSync();

    /**
     * Check if user has seen "Welcome" modal dialog
     * 
     * @return True if user has seen the "Welcome" modal dialog
     */
    boolean isUserSeenWelcome();

    /**
     * Get the state of the isZonesDirty flag.
     * 
     * @return the isZonesDirty flag
     */
    boolean isZonesDirty();

    /**
     * @param activationCode
     *            the activationCode to set
     */
    void setActivationCode(String activationCode);

    /**
     * @param workout
     *            the active fit test workout to set
     */
    void setActiveFitTestWorkout(CompletedWorkout workout);

    /**
     * Set the active (selected) narration.
     * 
     * @param narrationId
     *            active narration id
     */
    void setActiveNarration(int narrationId);

    /**
     * Set cardio speed display preferences.
     * 
     * @param speedPrefs
     *            list of speed display preferences
     * @return true if the list was successfully stored
     */
    boolean setActivityTypeSpeedDisplayPrefs(List<Long> speedPrefs);

    /**
     * Persists the user's answers to the assessment questions
     * 
     * @param assessmentQuestionData
     *            the user's stored answers to the assessment questions
     */
    void setAssessmentQuestionData(AssessmentQuestionData assessmentQuestionData);

    /**
     * Sets Auto lap marker enabled
     * 
     * @param enabled
     *            true if marker enabled
     */
    void setAutoLapMarkerEnabled(boolean enabled);

    /**
     * Sets the unit of length measure of lap markers
     * 
     * @param units
     *            the unit to use for auto lap markers
     */
    void setAutoLapUnits(LapMarkerUnits units);

    /**
     * Sets the auto-generated lap marker values. Units of 'value' are interpreted according to the 'units' parameter.
     * 
     * @param value
     *            the autolap marker distance value
     * @param units
     *            the unit which should be used for 'value'
     */
    void setAutoLapValue(float value, LapMarkerUnits units);

    /**
     * Sets the automatic update mode
     * 
     * @param autoUpdateMode
     *            the automatic update mode
     */
    void setAutoUpdateMode(AutoUpdateMode autoUpdateMode);

    /**
     * Set the state of the Bluetooth Dual HRM mode of the currently running workout
     * 
     * @param isBatelliDualModeEnabledForWorkout
     *            the isBatelliDualModeEnabledForWorkout to set
     */
    void setBatelliDualModeEnabledForWorkout(boolean isBatelliDualModeEnabledForWorkout);

    /**
     * Persists the Boost start time
     * 
     * @param boostStartTime
     *            Boost start time
     */
    void setBoostStartTime(long boostStartTime);

    /**
     * Set coaching mode.
     * 
     * @param coachingMode
     *            coaching mode
     */
    void setCardioCoachingMode(CoachingMode coachingMode);

    /**
     * Set the coaching method preference.
     * 
     * @param coachingMethod
     *            - the coaching method to be set
     */
    void setCoachingMethod(CoachingMethod coachingMethod);

    /**
     * Sets the unit of length measure
     * 
     * @param unit
     *            unit to be set
     */
    void setDistanceUnitPreference(UnitsOfMeasurement unit);

    /**
     * Set the state of the GPS of the currently running workout
     * 
     * @param isGPSEnabledForWorkout
     *            the isGPSEnabledForWorkout to set
     */
    void setGPSEnabledForWorkout(boolean isGPSEnabledForWorkout);

    /**
     * Set whether the user entered guest mode or not
     * 
     * @param isGuestModeSelected
     *            true if the guest mode was selected
     */
    void setGuestModeSelected(boolean isGuestModeSelected);

    /**
     * Set the state of the Bluetooth HRM of the currently running workout
     * 
     * @param isHRMEnabledForWorkout
     *            the isHRMEnabledForWorkout to set
     */
    void setHRMEnabledForWorkout(boolean isHRMEnabledForWorkout);

    /**
     * Set the "isUserSeenWelcome" field
     * 
     * @param isUserSeenWelcome
     *            True if user has seen the "Welcome" modal dialog
     */
    void setHasUserSeenWelcome(boolean isUserSeenWelcome);

    /**
     * Sets the unit of height measure
     * 
     * @param unit
     *            unit to be set
     */
    void setHeightUnitPreference(UnitsOfMeasurement unit);

    /**
     * Set the language code for the currently selected language.
     * 
     * @param languageCode
     *            the language code, e.g. "EN"
     */
    void setLanguageCode(String languageCode);

    /**
     * Set the timestamp of the last notification of microgoal progress.
     * 
     * @param time
     *            the time in milliseconds
     */
    void setLastWeekMicrogoalProgressNotificationTS(long time);

    /**
     * Sets the manualUpdate WorkoutMode.
     * 
     * @param manualMode
     *            Whether manual workout mode is on or off
     */
    void setManualUpdateMode(boolean manualMode);

    /**
     * Sets where to store media files on the device.
     * 
     * @param location
     *            Store location
     */
    void setMediaStorageLocation(MediaStorageLocation location);

    /**
     * Set the micro-goal CARDIO Plan name.
     * 
     * @param cardioPlanName
     *            the name of micro-goal
     */
    void setMicrogoalCardioPlanName(String cardioPlanName);

    /**
     * Set the micro-goal name.
     * 
     * @param sfWorkoutName
     *            the name of micro-goal
     */
    void setMicrogoalName(String sfWorkoutName);

    /**
     * Set the progress completed with micro-goal. In percents.
     * 
     * @param progress
     *            the progress completed with micro-goal. In percents
     */
    void setMicrogoalProgress(int progress);

    /**
     * Set the timestamp, when user started to complete micro-goal
     * 
     * @param time
     *            the time in milliseconds
     */
    void setMicrogoalStartTs(long time);

    /**
     * Set music shuffle flag.
     * 
     * @param musicShuffle
     *            if music shuffle is on
     */
    void setMusicShuffle(boolean musicShuffle);

    /**
     * Set narration and music balance.
     * 
     * @param narrationAndMusicBalance
     *            the narration and music balance
     */
    void setNarrationAndMusicBalance(int narrationAndMusicBalance);

    /**
     * Sets the passcode of the main menu.
     * 
     * @param mainMenuPassCode
     *            The main menu passcode.
     */
    void setPasscode(String mainMenuPassCode);

    /**
     * Enable and disable the passcode locking.
     * 
     * @param isPasscodeLocked
     *            True if passcode locking is enabled, false if not.
     */
    void setPasscodeLock(boolean isPasscodeLocked);

    /**
     * Sets a property value by its unique identifier
     * 
     * @param localId
     *            The unique identifier
     * @param value
     *            The property value
     */
    void setRawUserInfoBoolean(long localId, boolean value);

    /**
     * Sets a property value by its unique identifier
     * 
     * @param localId
     *            The unique identifier
     * @param value
     *            The property value
     */
    void setRawUserInfoInt(long localId, int value);

    /**
     * Sets a property value by its unique identifier
     * 
     * @param localId
     *            The unique identifier
     * @param value
     *            The property value
     */
    void setRawUserInfoLong(long localId, long value);

    /**
     * Sets a property value by its unique identifier
     * 
     * @param localId
     *            The unique identifier
     * @param value
     *            The property value
     */
    void setRawUserInfoString(long localId, String value);

    /**
     * Set the requested narration.
     * 
     * @param requestedNarration
     *            the requested narration description
     */
    void setRequestedNarration(NarrationDescription requestedNarration);

    /**
     * Set the state of the Bluetooth SDM of the currently running workout
     * 
     * @param isSDMEnabledForWorkout
     *            the isSDMEnabledForWorkout to set
     */
    void setSDMEnabledForWorkout(boolean isSDMEnabledForWorkout);

    /**
     * Set StrongFit coaching mode preference.
     * 
     * @param coachingMode
     *            - the coaching mode to be set
     */
    void setSfCoachingMode(CoachingMode coachingMode);

    /**
     * Set StrongFit Workouts preference for weight
     * 
     * @param weightUnit
     *            - units of measurement preference to be set
     */
    void setSfWorkoutWeightUnitPreference(UnitsOfMeasurement weightUnit);

    /**
     * Set the state of tracking.
     * 
     * @param isTrackingOn
     *            indicate whether workouts containing sensor data should be uploaded to Connect
     */
    void setTrackingEnabled(boolean isTrackingOn);

    /**
     * Persist the date of the last update check done..
     * 
     * @param updateCheck
     *            last update check date and firmware update check itemId and result
     */
    void setUpdateReports(UpdateReports updateCheck);

    /**
     * Immediately sets whether the user should be 'remained' to sync
     * 
     * @param isUserAlreadyRemindedToSync
     *            True if the user has already been reminded to sync
     */
    void setUserAlreadyRemindedToSync(boolean isUserAlreadyRemindedToSync);

    /**
     * Immediately sets whether the user has been welcomed
     * 
     * @param isUserAlreadyWelcomed
     *            True if the user has already been welcomed
     */
    void setUserAlreadyWelcomed(boolean isUserAlreadyWelcomed);

    /**
     * Sets whether the guest user has completed the startup sequence
     * 
     * @param isCompleted
     *            True if the user completed the guest startup sequence, false otherwise
     */
    void setUserCompletedInitialGuestStartup(boolean isCompleted);

    /**
     * Sets whether the user has completed the initial guest sync
     * 
     * @param isCompleted
     *            True if the user completed the initial SYNC
     */
    void setUserCompletedInitialGuestSync(boolean isCompleted);

    /**
     * Sets whether the guest user has completed linking and syncing with Connect
     * 
     * @param isCompleted
     *            True if the user linked and synced with Connect, false otherwise
     */
    void setUserCompletedInitialLinkSync(boolean isCompleted);

    /**
     * Updates user id in a preference.
     * 
     * @param userId
     *            user id
     */
    void setUserId(long userId);

    /**
     * Sets the unit of weight measure
     * 
     * @param unit
     *            unit to be set
     */
    void setWeightUnitPreference(UnitsOfMeasurement unit);

    /**
     * Set the state of the isZonesDirty
     */
    void setZonesDirty(boolean isZonesDirty);

    /**
     * Imports user units to metric if non-metric units are selected.
     */
    public void constrainUnits(UnitsOfMeasurement unit);
}
