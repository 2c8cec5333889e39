/*
 * Stores user and app settings as strings in a UserInfoStore under long keys, converting each
 * typed value to and from its stored text. Many yes/no settings are kept as the integers 1 and 2,
 * unit preferences use a separate metric code for each setting, and newer settings are kept as
 * "true"/"false", decimal numbers or enum names. Typed getters and setters either call the store
 * directly or go through the raw int, long, float, boolean and string helpers, which return a
 * caller-supplied default when nothing is stored. Getters that parse without a null check throw
 * NumberFormatException when their key is unset. Language changes are also pushed to the
 * LanguageCodeProvider, and choosing a fit test also marks zones dirty.
 */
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
import com.lorvidex.micoach.client.store.legacy.UserInfoStore;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;

import java.util.List;

/**
 * Local settings service backed by the legacy user info store.
 * 
 */
public class LegacyLocalSettingsService implements LocalSettingsService {
    /**
     * Returned by isAutoLapMarkerEnabled when key 1002 holds null or an empty string.
     */
    private static final boolean DEFAULT_AUTO_LAP_ENABLED = true;
    /**
     * Fallback for the DISTANCE auto-lap value under key 1001; getAutoLapValue returns it as 1.0f.
     */
    private static final int DEFAULT_AUTO_LAP_VALUE_DISTANCE = 1;
    /**
     * Equals 60000 (1 * 60 * 1000); getAutoLapValue widens it to a float when no TIME value is
     * stored under key 1003.
     */
    private static final int DEFAULT_AUTO_LAP_VALUE_TIME = 1 * 60 * 1000;

    /**
     * Used by getAutoLapUnits only when key 1000 holds null; an empty stored string is still
     * passed to LapMarkerUnits.valueOf.
     */
    private static final LapMarkerUnits DEFAULT_AUTO_LAP_UNITS = LapMarkerUnits.DISTANCE;

    /**
     * Backing store for every setting; all reads come back as strings, and each method parses them
     * itself.
     */
    private UserInfoStore userInfoStore;
    private LanguageCodeProvider languageCodeProvider;
    /**
     * Built once in the constructor and returned unchanged by autoPause().
     */
    private AutoPauseSettings autoPauseSettings;

    /**
     * Default constructor to inject dependencies.
     * 
     * @param userInfoStore
     *            the userInfoStore to access underlying storage
     * @param languageCodeProvider
     *            receives the language code whenever it is changed
     */
    @Inject
    public LegacyLocalSettingsService(UserInfoStore userInfoStore, LanguageCodeProvider languageCodeProvider) {
        this.userInfoStore = userInfoStore;
        this.languageCodeProvider = languageCodeProvider;
        // Created after both fields are assigned and given this service, so any call it makes back
        // into the store-backed methods finds userInfoStore already set.
        autoPauseSettings = new DefaultAutoPauseSettingsService(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetDatabase() {
        // Clears the store in one call; after that, getters that take a default (the raw helpers,
        // auto-lap, zones) fall back to it wherever the store returns null or empty.
        userInfoStore.clearStore();
    }

    /**
     * {@inheritDoc}
     */
    public void setActivationCode(String activationCode) {
        // Stored as given, with no validation; getActivationCode returns the raw stored string.
        userInfoStore.setUserInfoString(-4488867249125314185L, activationCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getActivationCode() {
        return userInfoStore.getUserInfoString(-4488867249125314185L);
    }

    /**
     * {@inheritDoc}
     */
    public void setLanguageCode(String languageCode) {
        userInfoStore.setUserInfoString(4599833665123816234L, languageCode);
        // Persisted first, then pushed to the provider, so a failed store write leaves the
        // provider on the old code.
        languageCodeProvider.setLangCode(languageCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLanguageCode() {
        return userInfoStore.getUserInfoString(4599833665123816234L);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLanguageCode(String defaultLanguageCode) {
        String retval = getLanguageCode();
        // Only an exact empty string triggers the fallback; a null from the store is returned as
        // null.
        if ("".equals(retval)) {
            retval = defaultLanguageCode;
        }

        return retval;
    }

    /**
     * {@inheritDoc}
     */
    public String getPasscode() {
        return userInfoStore.getUserInfoString(2834643947102591117L);
    }

    /**
     * {@inheritDoc}
     */
    public void setPasscode(String code) {
        userInfoStore.setUserInfoString(2834643947102591117L, code);
    }

    /**
     * {@inheritDoc}
     */
    public void setPasscodeLock(boolean checkPassCode) {
        // True is stored as "2" and false as "1", the reverse of the 1-means-yes rule used by the
        // sync and workout flags below.
        userInfoStore.setUserInfoString(-5520405936794714384L, checkPassCode ? String.valueOf(2) : String
                .valueOf(1));
    }

    /**
     * {@inheritDoc}
     */
    public boolean isPasscodeLocked() {
        // Compares strings instead of parsing, so null, empty or any text other than "2" reads as
        // unlocked without throwing.
        return String.valueOf(2).equals(userInfoStore.getUserInfoString(-5520405936794714384L));
    }

    /**
     * {@inheritDoc}
     */
    public void setRequestedNarration(NarrationDescription narration) {
        // Only the numeric id is kept; getRequestedNarration returns that int, not the
        // NarrationDescription.
        int narrationId = narration.getNarrationId();
        userInfoStore.setUserInfoString(3016223444214886997L, String.valueOf(narrationId));
    }

    /**
     * {@inheritDoc}
     */
    public int getRequestedNarration() {
        // Integer.valueOf is unboxed to int; a null or non-numeric stored value throws
        // NumberFormatException.
        return Integer.valueOf(userInfoStore.getUserInfoString(3016223444214886997L));
    }

    /**
     * {@inheritDoc}
     */
    public int getActiveNarration() {
        // Uses a different key from the requested narration, so the requested and active ids are
        // kept apart; an unset key throws.
        return Integer.valueOf(userInfoStore.getUserInfoString(-2390874067191426065L));
    }

    /**
     * {@inheritDoc}
     */
    public void setActiveNarration(int narrationId) {
        userInfoStore.setUserInfoString(-2390874067191426065L, String.valueOf(narrationId));
    }

    /**
     * {@inheritDoc}
     */
    public UnitsOfMeasurement getDistanceUnitPreference() {
        // Distance uses 2 as its metric code, unlike height and weight, which use 1; the second
        // argument is the code that maps to METRIC.
        return getLegacyUnitOfMeasurement(5450310857807316623L, 2);
    }

    /**
     * {@inheritDoc}
     */
    public UnitsOfMeasurement getHeightUnitPreference() {
        return getLegacyUnitOfMeasurement(-4798752372567121071L, 1);
    }

    /**
     * {@inheritDoc}
     */
    public UnitsOfMeasurement getWeightUnitPreference() {
        return getLegacyUnitOfMeasurement(-4243236307682720658L, 1);
    }

    /**
     * {@inheritDoc}
     */
    public void setDistanceUnitPreference(UnitsOfMeasurement unit) {
        // Arguments are (metric code, imperial code), so for distance METRIC writes "2" and
        // IMPERIAL writes "1", matching getDistanceUnitPreference.
        setLegacyUnitOfMeasurement(5450310857807316623L, unit, 2, 1);
    }

    /**
     * {@inheritDoc}
     */
    public void setHeightUnitPreference(UnitsOfMeasurement unit) {
        // Height and weight swap the codes: METRIC writes "1" and IMPERIAL writes "2".
        setLegacyUnitOfMeasurement(-4798752372567121071L, unit, 1, 2);
    }

    /**
     * {@inheritDoc}
     */
    public void setWeightUnitPreference(UnitsOfMeasurement unit) {
        setLegacyUnitOfMeasurement(-4243236307682720658L, unit, 1, 2);
    }

    @Override
    public boolean hasNonMetricUnit() {
        // All three keys are parsed every time, with no early return, so any missing or
        // non-numeric value throws even when an earlier unit is already non-metric.
        boolean retval = false;

        // Example: distance "2", weight "1", height "2" gives true through the height check; "2",
        // "1", "1" gives false.
        if (Integer.parseInt(userInfoStore.getUserInfoString(5450310857807316623L)) != 2) {
            retval = true;
        }

        if (Integer.parseInt(userInfoStore.getUserInfoString(-4243236307682720658L)) != 1) {
            retval = true;
        }

        if (Integer.parseInt(userInfoStore.getUserInfoString(-4798752372567121071L)) != 1) {
            retval = true;
        }

        return retval;
    }

    @Override
    public void constrainUnits(UnitsOfMeasurement unit) {
        // Writes each preference with its own code mapping, so afterwards hasNonMetricUnit is
        // false for METRIC and true for IMPERIAL; the Sf workout weight preference is left alone.
        setDistanceUnitPreference(unit);
        setHeightUnitPreference(unit);
        setWeightUnitPreference(unit);
    }

    @Override
    public UnitsOfMeasurement getSfWorkoutWeightUnitPreference() {
        // Uses the same codes as height and weight: "1" is METRIC and any other parsed integer is
        // IMPERIAL.
        return getLegacyUnitOfMeasurement(137L, 1);
    }

    @Override
    public void setSfWorkoutWeightUnitPreference(UnitsOfMeasurement unit) {
        setLegacyUnitOfMeasurement(137L, unit, 1, 2);
    }

    private UnitsOfMeasurement getLegacyUnitOfMeasurement(long keyTorRetrieve, int valueForMetric) {
        String value = userInfoStore.getUserInfoString(keyTorRetrieve);
        // Any integer other than valueForMetric maps to IMPERIAL; for example, a distance value of
        // "1" or "3" both read as IMPERIAL. Null or non-numeric text throws NumberFormatException.
        return Integer.parseInt(value) == valueForMetric ? UnitsOfMeasurement.METRIC : UnitsOfMeasurement.IMPERIAL;
    }

    private void setLegacyUnitOfMeasurement(long keyTorSet, UnitsOfMeasurement unit, int valueForMetric,
            int valueForImperial) {
        // Anything that is not METRIC, null included, is written as the imperial code.
        int value = unit == UnitsOfMeasurement.METRIC ? valueForMetric : valueForImperial;
        userInfoStore.setUserInfoString(keyTorSet, String.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUserCompletedInitialLinkSync() {
        // These sync flags use 1 for true and 2 for false; only an exact 1 reads as true, and an
        // unset key throws from parseInt.
        return (Integer.parseInt(userInfoStore.getUserInfoString(4764350205563482813L)) == 1);
    }

    /**
     * {@inheritDoc}
     */
    public void setUserCompletedInitialLinkSync(boolean completed) {
        userInfoStore.setUserInfoString(4764350205563482813L,
                completed ? String.valueOf(1) : String.valueOf(2));
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUserCompletedInitialGuestSync() {
        return (Integer.parseInt(userInfoStore.getUserInfoString(-7231794743502856186L)) == 1);
    }

    /**
     * {@inheritDoc}
     */
    public void setUserCompletedInitialGuestSync(boolean completed) {
        userInfoStore.setUserInfoString(-7231794743502856186L,
                completed ? String.valueOf(1) : String.valueOf(2));
    }

    /**
     * {@inheritDoc}
     */
    public void setUserCompletedInitialGuestStartup(boolean completed) {
        userInfoStore.setUserInfoString(-2160652862608147936L,
                completed ? String.valueOf(1) : String.valueOf(2));
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUserCompletedInitialGuestStartup() {
        return (Integer.parseInt(userInfoStore.getUserInfoString(-2160652862608147936L)) == 1);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUserAlreadyWelcomed() {
        // Goes through getRawUserInfoInt, so an unset or empty key defaults to 2 and reads as not
        // yet welcomed.
        int welcomedUser = getRawUserInfoInt(136L, 2);
        return welcomedUser == 1;
    }

    /**
     * {@inheritDoc}
     */
    public void setUserAlreadyWelcomed(boolean welcomed) {
        setRawUserInfoInt(136L, welcomed ? 1 : 2);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUserAlreadyRemindedToSync() {
        // Same default-to-2 rule as the welcome flag: an unset key reads as not reminded instead
        // of throwing.
        int reminded = getRawUserInfoInt(-8134832546077137284L, 2);
        return reminded == 1;
    }

    /**
     * {@inheritDoc}
     */
    public void setUserAlreadyRemindedToSync(boolean reminded) {
        setRawUserInfoInt(-8134832546077137284L, reminded ? 1 : 2);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isGuestModeSelected() {
        // The encoding is inverted here: 2 means guest and the default 1 means not guest, so an
        // unset key reads as false.
        return getRawUserInfoInt(3360166587865914834L, 1) == 2;
    }

    /**
     * {@inheritDoc}
     */
    public void setGuestModeSelected(boolean isGuest) {
        setRawUserInfoInt(3360166587865914834L, isGuest ? 2 : 1);
    }

    /**
     * {@inheritDoc}
     */
    public MediaStorageLocation getMediaStorageLocation() {
        MediaStorageLocation retval = MediaStorageLocation.UNSPECIFIED;

        String legacyValue = userInfoStore.getUserInfoString(135L);
        // Null or empty means no choice was stored and gives UNSPECIFIED; setMediaStorageLocation
        // only writes 1 or 2, so UNSPECIFIED cannot be written back.
        if (legacyValue != null && legacyValue.length() > 0) {
            // Only 2 maps to EXTERNAL; 1 or any other integer maps to INTERNAL.
            if (Integer.parseInt(legacyValue) == 2) {
                retval = MediaStorageLocation.EXTERNAL;
            } else {
                retval = MediaStorageLocation.INTERNAL;
            }
        }

        return retval;
    }

    /**
     * {@inheritDoc}
     */
    public void setMediaStorageLocation(MediaStorageLocation mediaStorageLocation) {
        // INTERNAL, UNSPECIFIED and null all store 1, which reads back as INTERNAL.
        int value = mediaStorageLocation == MediaStorageLocation.EXTERNAL ? 2 : 1;
        userInfoStore.setUserInfoString(135L, String.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMusicShuffle() {
        // 1 means shuffle on; there is no null check, so an unset key throws.
        return Integer.parseInt(userInfoStore.getUserInfoString(3044670449593138852L)) == 1;
    }

    /**
     * {@inheritDoc}
     */
    public void setMusicShuffle(boolean shuffle) {
        int value = shuffle ? 1 : 2;
        userInfoStore.setUserInfoString(3044670449593138852L, String.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    public int getNarrationAndMusicBalance() {
        return Integer.parseInt(userInfoStore.getUserInfoString(-6077144914668817619L));
    }

    /**
     * {@inheritDoc}
     */
    public void setNarrationAndMusicBalance(int balance) {
        // Accepts 0 through 40 inclusive; for example, 41 or -1 throws before anything is written,
        // so any balance stored here stays in that range.
        if (balance < 0 || balance > 40) {
            throw new IllegalArgumentException();
        }

        userInfoStore.setUserInfoString(-6077144914668817619L, String.valueOf(balance));
    }

    /**
     * {@inheritDoc}
     */
    public CoachingMethod getCoachingMethod() {
        String legacyValue = userInfoStore.getUserInfoString(-5171608406775765016L);
        // A null value reads as PACE, as does any integer other than 1; the null check
        // short-circuits before parseInt.
        return legacyValue != null && 1 == Integer.parseInt(legacyValue) ? CoachingMethod.HR
                : CoachingMethod.PACE;
    }

    /**
     * {@inheritDoc}
     */
    public void setCoachingMethod(CoachingMethod method) {
        // Writes whatever getValue returns; it reads back as HR only if that value is 1.
        userInfoStore.setUserInfoString(-5171608406775765016L, String.valueOf(method.getValue()));
    }

    @Override
    public void setCardioCoachingMode(CoachingMode mode) {
        // The cardio and Sf modes use separate keys, and each getter passes the parsed int to
        // CoachingMode.fromValue.
        userInfoStore.setUserInfoString(3289248361667811837L, String.valueOf(mode.getValue()));
    }

    @Override
    public void setSfCoachingMode(CoachingMode mode) {
        userInfoStore.setUserInfoString(629072L, String.valueOf(mode.getValue()));
    }

    @Override
    public CoachingMode getCardioCoachingMode() {
        String legacyValue = userInfoStore.getUserInfoString(3289248361667811837L);

        // An unset key throws NumberFormatException here; there is no default mode.
        return CoachingMode.fromValue(Integer.parseInt(legacyValue));
    }

    @Override
    public CoachingMode getSfCoachingMode() {
        String legacyValue = userInfoStore.getUserInfoString(629072L);

        return CoachingMode.fromValue(Integer.parseInt(legacyValue));
    }

    /**
     * {@inheritDoc}
     */
    public void setGPSEnabledForWorkout(boolean enabled) {
        int value = enabled ? 1 : 2;
        userInfoStore.setUserInfoString(-5383886206071889217L, String.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    public void setHRMEnabledForWorkout(boolean enabled) {
        int value = enabled ? 1 : 2;
        userInfoStore.setUserInfoString(-5384175356037717317L, String.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSDMEnabledForWorkout() {
        long legacyKey = -5385582387307109862L;

        String userInfoString = userInfoStore.getUserInfoString(legacyKey);
        // Unlike the GPS and HRM getters, a null value falls back to 2 and reads as disabled
        // instead of throwing; an empty string still reaches parseInt.
        int legacyValue = 2;

        if (userInfoString != null) {
            legacyValue = Integer.parseInt(userInfoString);

        }
        return legacyValue == 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSDMEnabledForWorkout(boolean enabled) {
        int value = enabled ? 1 : 2;

        userInfoStore.setUserInfoString(-5385582387307109862L, String.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    public boolean isGPSEnabledForWorkout() {
        // No null check: an unset GPS key throws NumberFormatException.
        int legacyValue = Integer.parseInt(userInfoStore.getUserInfoString(-5383886206071889217L));
        return legacyValue == 1;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isHRMEnabledForWorkout() {
        int legacyValue = Integer.parseInt(userInfoStore.getUserInfoString(-5384175356037717317L));

        return legacyValue == 1;
    }

    /**
     * {@inheritDoc}
     */
    public AutoUpdateMode getAutoUpdateMode() {
        // The stored code chooses the mode; codes 19 and 29 also need a second key that holds the
        // custom amount.
        int key = Integer.parseInt(userInfoStore.getUserInfoString(-5915318092413629610L));
        AutoUpdateMode retval;

        // 19: custom distance, 29: custom time
        if (key == 19) {
            float distance = Float.parseFloat(userInfoStore.getUserInfoString(5951996041459608660L));
            retval = AutoUpdateMode.distance(distance);
        } else if (key == 29) {
            // Parsed as a long and then narrowed to int, so a value outside int range wraps.
            int time = (int) Long.parseLong(userInfoStore.getUserInfoString(3974507593051320444L));
            retval = AutoUpdateMode.time(time);
        } else {
            // Fixed presets: codes 20 and 21 both produce time10Mins(), and any other code,
            // including the 1 written for a plain mode, becomes never().
            switch (key) {

            case 10:
                retval = AutoUpdateMode.distanceHalf();
                break;
            case 11:
                retval = AutoUpdateMode.distance1();
                break;
            case 12:
                retval = AutoUpdateMode.distance2();
                break;
            case 20:
                retval = AutoUpdateMode.time10Mins();
                break;
            case 21:
                retval = AutoUpdateMode.time10Mins();
                break;
            default:
                retval = AutoUpdateMode.never();
            }
        }

        return retval;
    }

    /**
     * {@inheritDoc}
     */
    public void setAutoUpdateMode(AutoUpdateMode autoUpdateMode) {
        int legacyValue;

        // Example: a time mode with getMinutes() of 15 stores "15" under the time key and code 29;
        // a distance mode of 1.5 stores "1.5" and code 19; any other mode stores 1, which
        // getAutoUpdateMode maps to never().
        if (autoUpdateMode.isTimeBased()) {
            int time = autoUpdateMode.getMinutes();
            legacyValue = 29;

            userInfoStore.setUserInfoString(3974507593051320444L, String.valueOf(time));
        } else if (autoUpdateMode.isDistanceBased()) {
            float distance = autoUpdateMode.getDistance();
            legacyValue = 19;

            userInfoStore.setUserInfoString(5951996041459608660L, String.valueOf(distance));
        } else {
            legacyValue = 1;
        }

        // The code is written after its amount, so whenever this method stores 19 or 29 the
        // matching amount key has already been written.
        userInfoStore.setUserInfoString(-5915318092413629610L, String.valueOf(legacyValue));
    }

    /**
     * {@inheritDoc}
     */
    public boolean getManualUpdateMode() {
        String legacyValue = userInfoStore.getUserInfoString(134L);
        // 1 means manual update is on; an unset key throws.
        return Integer.parseInt(legacyValue) == 1;
    }

    /**
     * {@inheritDoc}
     */
    public void setManualUpdateMode(boolean mode) {
        int value = mode ? 1 : 2;
        userInfoStore.setUserInfoString(134L, String.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    public UpdateReports getUpdateReports() {
        UpdateReports retval = new UpdateReports();
        // All seven keys are parsed before any flag is set, so one missing value throws and no
        // partly filled UpdateReports is returned.
        int time = Integer.parseInt(userInfoStore.getUserInfoString(5934239872936320573L));
        int distance = Integer.parseInt(userInfoStore.getUserInfoString(428003203716403922L));
        int calories = Integer.parseInt(userInfoStore.getUserInfoString(-4509630380484871278L));
        int pace = Integer.parseInt(userInfoStore.getUserInfoString(6025388939739894919L));
        int targetPace = Integer.parseInt(userInfoStore
                .getUserInfoString(-1346663394288309508L));
        int hrm = Integer.parseInt(userInfoStore.getUserInfoString(13348709549L));
        int repeat = Integer.parseInt(userInfoStore.getUserInfoString(52859858369279282L));

        // Each flag is true only when its stored integer is 1.
        retval.setReportTime(time == 1);
        retval.setReportDistance(distance == 1);
        retval.setReportCalories(calories == 1);
        retval.setReportPace(pace == 1);
        retval.setReportTargetPace(targetPace == 1);
        retval.setReportHrm(hrm == 1);
        retval.setReportRepeatCoaching(repeat == 1);

        return retval;
    }

    /**
     * {@inheritDoc}
     */
    public void setUpdateReports(UpdateReports updateReports) {
        // Each flag is turned into 1 or 2 before any write, and then all seven are stored.
        int time = updateReports.isReportTime() ? 1 : 2;
        int distance = updateReports.isReportDistance() ? 1 : 2;
        int calories = updateReports.isReportCalories() ? 1 : 2;
        int pace = updateReports.isReportPace() ? 1 : 2;
        int targetPace = updateReports.isReportTargetPace() ? 1 : 2;
        int hrm = updateReports.isReportHrm() ? 1 : 2;
        int repeatCoaching = updateReports.isReportRepeatCoaching() ? 1 : 2;

        userInfoStore.setUserInfoString(5934239872936320573L, String.valueOf(time));
        userInfoStore.setUserInfoString(428003203716403922L, String.valueOf(distance));
        userInfoStore.setUserInfoString(-4509630380484871278L, String.valueOf(calories));
        userInfoStore.setUserInfoString(6025388939739894919L, String.valueOf(pace));
        userInfoStore.setUserInfoString(-1346663394288309508L, String.valueOf(targetPace));
        userInfoStore.setUserInfoString(13348709549L, String.valueOf(hrm));
        userInfoStore.setUserInfoString(52859858369279282L, String.valueOf(repeatCoaching));
    }

    /**
     * {@inheritDoc}
     */
    public AssessmentQuestionData getAssessmentQuestionData() {
        AssessmentQuestionData.QuestionType questionType = AssessmentQuestionData.QuestionType.AVERAGE_SPEED;
        // Only the answer is stored; the question type is always AVERAGE_SPEED, and an unset
        // answer reads as 0.
        int answer = getRawUserInfoInt(5814734744653402529L, 0);

        return new AssessmentQuestionData(questionType, answer);
    }

    /**
     * {@inheritDoc}
     */
    public void setAssessmentQuestionData(AssessmentQuestionData data) {
        setRawUserInfoInt(5814734744653402529L, data.getAnswerValue());
    }

    /**
     * {@inheritDoc}
     */
    public void setRawUserInfoInt(long key, int value) {
        // Stores the decimal text of the int, which getRawUserInfoInt and getRawUserInfoLong can
        // both parse.
        userInfoStore.setUserInfoString(key, String.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    public void setRawUserInfoBoolean(long key, boolean value) {
        // Writes "true" or "false", the form getRawUserInfoBoolean parses, not the 1/2 form used
        // by the int-coded flags.
        userInfoStore.setUserInfoString(key, String.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    public int getRawUserInfoInt(long key, int defaultValue) {
        int retval = defaultValue;

        String legacyValue = userInfoStore.getUserInfoString(key);

        // Null and empty both give the default; non-numeric text still throws
        // NumberFormatException.
        if (legacyValue != null && legacyValue.length() > 0) {
            retval = Integer.parseInt(legacyValue);
        }

        return retval;
    }

    /**
     * {@inheritDoc}
     */
    public boolean getRawUserInfoBoolean(long key, boolean defaultValue) {
        boolean retval = defaultValue;

        String legacyValue = userInfoStore.getUserInfoString(key);

        if (legacyValue != null && legacyValue.length() > 0) {
            // parseBoolean gives true only for "true" in any letter case; any other non-empty text
            // gives false, not the default.
            retval = Boolean.parseBoolean(legacyValue);
        }

        return retval;
    }

    @Override
    public void setRawUserInfoLong(long key, long value) {
        userInfoStore.setUserInfoString(key, String.valueOf(value));
    }

    @Override
    public long getRawUserInfoLong(long key, long defaultValue) {
        long retval = defaultValue;

        String legacyValue = userInfoStore.getUserInfoString(key);

        if (legacyValue != null && legacyValue.length() > 0) {
            retval = Long.parseLong(legacyValue);
        }

        return retval;
    }

    @Override
    public float getRawUserInfoFloat(long key, float defaultValue) {
        float retval = defaultValue;

        String legacyValue = userInfoStore.getUserInfoString(key);

        if (legacyValue != null && legacyValue.length() > 0) {
            // Reads values written by Float.toString as well as plain integers; for example, "1"
            // parses to 1.0f.
            retval = Float.parseFloat(legacyValue);
        }

        return retval;
    }

    @Override
    public void setRawUserInfoString(long key, String value) {
        userInfoStore.setUserInfoString(key, value);
    }

    @Override
    public String getRawUserInfoString(long key, String defaultValue) {
        String retval = defaultValue;

        String legacyValue = userInfoStore.getUserInfoString(key);

        // Only null falls back to the default; an empty stored string is returned as is, unlike in
        // the numeric helpers.
        if (legacyValue != null) {
            retval = legacyValue;
        }

        return retval;
    }

    @Override
    public List<Long> getActivityTypeSpeedDisplayPrefs() {
        // Stored as a ';'-delimited string like "1224611;1224613".
        List<Long> vect = null;
        String flattenedStr = userInfoStore.getUserInfoString(3683679566046495782L);
        if (flattenedStr != null) {
            // Split on ';' by UtilsVector; when the key is unset the method returns null, not an
            // empty list.
            vect = UtilsVector.stringToList(flattenedStr, ';');
        }
        return vect;
    }

    @Override
    public boolean setActivityTypeSpeedDisplayPrefs(List<Long> vect) {
        boolean success = false;
        String flattenedStr = UtilsVector.vectorToString(vect, ';');
        // When UtilsVector returns no string, nothing is written and false is returned, so any
        // list stored earlier remains.
        if (flattenedStr != null) {
            userInfoStore.setUserInfoString(3683679566046495782L, flattenedStr);
            success = true;
        }
        return success;
    }

    @Override
    public LapMarkerUnits getAutoLapUnits() {
        LapMarkerUnits result = DEFAULT_AUTO_LAP_UNITS;
        String userInfoString = userInfoStore.getUserInfoString(1000L);
        // Reads the name that setAutoLapUnits writes through toString; only null falls back to
        // DISTANCE.
        if (userInfoString != null) {
            result = LapMarkerUnits.valueOf(userInfoString);
        }
        return result;
    }

    @Override
    public float getAutoLapValue() {
        // The current units choose the key, so switching units changes which stored value is
        // returned without changing either value.
        return getAutoLapValue(getAutoLapUnits());
    }

    @Override
    public boolean isAutoLapMarkerEnabled() {
        // Stored as "true"/"false"; null or empty reads as enabled.
        return getRawUserInfoBoolean(1002L, DEFAULT_AUTO_LAP_ENABLED);
    }

    @Override
    public void setAutoLapMarkerEnabled(boolean enabled) {
        userInfoStore.setUserInfoString(1002L, String.valueOf(enabled));
    }

    @Override
    public void setAutoLapUnits(LapMarkerUnits units) {
        userInfoStore.setUserInfoString(1000L, units.toString());
    }

    @Override
    public void setAutoLapValue(float value, LapMarkerUnits units) {
        // DISTANCE writes key 1001 and every other unit writes 1003; a value is kept for each
        // unit, so setting one does not clear the other.
        long key = units == LapMarkerUnits.DISTANCE ? 1001L
                : 1003L;
        userInfoStore.setUserInfoString(key, Float.toString(value));
    }

    @Override
    public float getAutoLapValue(LapMarkerUnits units) {
        long key;
        int defaultValue;
        // TIME reads key 1003 with a default of 60000; any other unit reads 1001 with a default of
        // 1, so an unset DISTANCE value returns 1.0f.
        if (units == LapMarkerUnits.TIME) {
            key = 1003L;
            defaultValue = DEFAULT_AUTO_LAP_VALUE_TIME;
        } else {
            key = 1001L;
            defaultValue = DEFAULT_AUTO_LAP_VALUE_DISTANCE;
        }

        return getRawUserInfoFloat(key, defaultValue);
    }

    @Override
    public void setZonesDirty(boolean isDirty) {
        userInfoStore.setUserInfoString(1200L, String.valueOf(isDirty));
    }

    @Override
    public boolean isZonesDirty() {
        boolean result = false;
        String value = userInfoStore.getUserInfoString(1200L);
        // Null means the flag was never set and reads as false; Boolean.valueOf treats any text
        // other than "true" (in any case) as false.
        if (value != null) {
            result = Boolean.valueOf(value);
        }
        return result;
    }

    @Override
    public void setActiveFitTestWorkout(CompletedWorkout completedWorkout) {
        // Rejects null and non-fit-test workouts before writing anything; the message joins in the
        // argument, so a null argument shows as "null".
        if (completedWorkout == null || !completedWorkout.isFitTest()) {
            throw new IllegalArgumentException(completedWorkout + " is not a fit test.");
        }
        userInfoStore.setUserInfoString(1201L,
                String.valueOf(completedWorkout.getWorkoutTs()));

        // Set after the timestamp is stored, so zones are marked dirty only once the new fit test
        // has been recorded.
        setZonesDirty(true);
    }

    @Override
    public long getActiveFitTestWorkoutTs() {
        String value = userInfoStore.getUserInfoString(1201L);
        // -1 signals that no fit test has been chosen; a stored non-numeric value throws
        // NumberFormatException.
        long result = -1L;
        if (value != null) {
            result = Long.valueOf(value);
        }
        return result;
    }

    @Override
    public AutoPauseSettings autoPause() {
        // Returns the same instance on every call.
        return autoPauseSettings;
    }

    @Override
    public void setTrackingEnabled(boolean isEnabled) {
        userInfoStore.setUserInfoString(1400L, String.valueOf(isEnabled));
    }

    @Override
    public boolean isTrackingEnabled() {
        // Defaults to true when unset or empty, so tracking is on until it is turned off.
        return getRawUserInfoBoolean(1400L, true);
    }

    @Override
    public long getUserId() {
        // 0 when no id has been stored.
        return getRawUserInfoLong(1401L, 0);
    }

    @Override
    public void setUserId(long id) {
        setRawUserInfoLong(1401L, id);
    }

    @Override
    public void setLastWeekMicrogoalProgressNotificationTS(long timestamp) {
        setRawUserInfoLong(1601L, timestamp);
    }

    @Override
    public long getLastWeekMicrogoalProgressNotificationTS() {
        // -1 means no notification time has been recorded.
        return getRawUserInfoLong(1601L, -1L);
    }

    @Override
    public long getBoostStartTime() {
        return getRawUserInfoLong(1701L, 0);
    }

    @Override
    public void setBoostStartTime(long time) {
        setRawUserInfoLong(1701L, time);
    }

    @Override
    public void setHasUserSeenWelcome(boolean hasSeen) {
        userInfoStore.setUserInfoString(1500L, String.valueOf(hasSeen));
    }

    @Override
    public boolean isUserSeenWelcome() {
        return getRawUserInfoBoolean(1500L, false);
    }

    @Override
    public boolean isBatelliDualModeEnabledForWorkout() {
        // Int-coded like the sync flags: 1 is enabled, and the default 2 reads as disabled.
        return getRawUserInfoInt(1403L, 2) == 1;
    }

    @Override
    public void setBatelliDualModeEnabledForWorkout(boolean enabled) {
        setRawUserInfoInt(1403L, enabled ? 1 : 2);
    }

    @Override
    public void setMicrogoalName(String name) {
        setRawUserInfoString(1404L, name);
    }

    @Override
    public String getMicrogoalName() {
        // Null when no name is stored; an empty string is returned unchanged.
        return getRawUserInfoString(1404L, null);
    }

    @Override
    public void setMicrogoalCardioPlanName(String cardioPlanName) {
        setRawUserInfoString(1405L, cardioPlanName);
    }

    @Override
    public String getMicrogoalCardioPlanName() {
        return getRawUserInfoString(1405L, null);
    }

    @Override
    public void setMicrogoalStartTs(long time) {
        setRawUserInfoLong(1406L, time);
    }

    @Override
    public long getMicrogoalStartTs() {
        return getRawUserInfoLong(1406L, 0);
    }

    @Override
    public void setMicrogoalProgress(int progress) {
        setRawUserInfoInt(1602L, progress);
        
    }

    @Override
    public int getMicrogoalProgress() {
        // Any stored integer is returned without a range check; 0 when unset or empty.
        return getRawUserInfoInt(1602L, 0);
    }
    
}
