/*
 * Checked exception describing a failed user-data sync response, pairing a message with a numeric
 * error kind and a text parameter. The constants list those kinds, numbered consecutively from 1
 * to 122 and grouped by the part of the synced data each names.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

public class SyncUserDataServerResponseException extends Exception
{
    /**
     * Exception is Serializable, and a fixed serialVersionUID keeps the serialized form stable
     * when this class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Values 1 to 3 equal the same-named constants in ServerRestoreResponseException, and 1 and 2
     * those in ServerDeleteResponseException; from 4 on they diverge, since 4 is kGenderErr here
     * but kBadGPSRecCountErr there, so a code is only meaningful together with the exception class
     * that carries it.
     */
    public static final int kServerVersionErr = 1; /* 1 error code */
	public static final int kServerErrorErr = 2; /* 1 error text (non-constraint errors) */
	public static final int kActCodeMismatchErr = 3; /* 1 error text, activation code */
	/**
	 * Codes 4 to 17 concern top-level user values such as gender, weight, height, date-of-birth
	 * parts, units, status, pace targets and counts of notes and zones.
	 */
	public static final int kGenderErr = 4;
	public static final int kWeightErr = 5;
	public static final int kHeightErr = 6;
	public static final int kDOBDayErr = 7;
	public static final int kDOBMonthErr = 8;
	public static final int kDOBYearErr = 9;
	public static final int kDistUnitsErr = 10;
	public static final int kWeightUnitsErr = 11;
	public static final int kUserStatusErr = 12;
	public static final int kPaceTargetUpperErr = 13;
	public static final int kPaceTargetLowerErr = 14;
	public static final int kLastModDateTimeErr = 15;
	public static final int kNumWorkoutNotesErr = 16;
	public static final int kNumMicoachZonesErr = 17;
	/* zones */
	public static final int kZoneColorIDErr = 18;
	/**
	 * Codes 18 to 22 cover per-zone values, with upper and lower bounds each given a separate code
	 * so the failing bound can be told apart.
	 */
	public static final int kZoneUpperSpeedBoundsErr = 19;
	public static final int kZoneLowerSpeedBoundsErr = 20;
	public static final int kZoneUpperBPMBoundsErr = 21;
	public static final int kZoneLowerBPMBoundsErr = 22;
	public static final int kNumCoachTipsErr = 23;
	public static final int kHasPlanErr = 24;
    public static final int kNarrationIDErr = 25;
	/* plan */
	public static final int kPlanIDErr = 26;
	/**
	 * Plan codes are only 26 and 27; kHasPlanErr, 24, sits earlier among the user values.
	 */
	public static final int kPlanDateTimeErr = 27;
	/* workouts */
	public static final int kNumWorkoutsErr = 28;
	/**
	 * Codes 28 to 39 belong to each workout entry, and the intervals inside a workout continue
	 * from 40 to 51, including their additional narration phrases.
	 */
	public static final int kWorkoutIDErr = 29;
	public static final int kWorkoutOrderErr = 30;
	public static final int kWorkoutDateTimeErr = 31;
	public static final int kWorkoutIsCompletedErr = 32;
	public static final int kWorkoutHasRouteErr = 33;
	public static final int kWorkoutRouteIDErr = 34;
	public static final int kIsAssessmentErr = 35;
	public static final int kWorkoutActTypeErr = 36;
	public static final int kNumMiddleIntervalRepeatsErr = 37;
	public static final int kIntensityTypeErr = 38;
	public static final int kDurationTypeErr = 39;
	/* the following errors can occur within each of the workouts */
	public static final int kNumIntervalsErr = 40;
	/* intervals */
	public static final int kIntervalOrderNumErr = 41;
	public static final int kIntervalPartTypeErr = 42;
	public static final int kIntervalZoneErr = 43;
	public static final int kIntervalSpeedTargetErr = 44;
	public static final int kIntervalDurationErr = 45;
	public static final int kIntervalDisableStdNarrErr = 46;
	public static final int kIntervalDisableLiveSpeedErr = 47;
	public static final int kIntervalTargetSpeedDisplayOptErr = 48;
	public static final int kIntervalNumAddlNarrsErr = 49;
	public static final int kAddtlNarrPhraseIDErr = 50;
	public static final int kNumScheduledDatesErr = 51;
	/* schedule dates */
	public static final int kScheduledWorkoutIDErr = 52;
	/**
	 * From 54 the codes move past the per-workout section to global settings, activity types,
	 * history, narration packages, news, shoes, marketing, tips, accessory devices and calorie
	 * constants, up to 94.
	 */
	public static final int kScheduledWorkoutDateErr = 53;
	public static final int kGlobalLiveTrackingErr = 54;
	public static final int kGlobalOptimalAgeErr = 55;
	public static final int kNumActivityTypesErr = 56;
	public static final int kActivityTypeIDErr = 57;
	public static final int kActivityTypeSpeedDisplayErr = 58;
	public static final int kHistoryNumWorkoutsErr = 59;
	public static final int kHistoryTargetZoneErr = 60;
	public static final int kHistoryGpsActiveErr = 61;
	public static final int kHistoryIsAssessmentErr = 62;
	public static final int kHistoryUserRatingErr = 63;
	public static final int kHistoryNumColorBarIntvlsErr = 64;
	public static final int kHistoryZoneIDErr = 65;
	public static final int kNarrNumPackagesErr = 66;
	public static final int kNarrUpdateDateErr = 67;
	public static final int kNarrLangCodeErr = 68;
	public static final int kNewsNumMessagesErr = 69;
	public static final int kNewsExpireDateErr = 70;
	public static final int kNewsPriorityErr = 71;
	public static final int kShoesNumShoesErr = 72;
	public static final int kShoesMileageErr = 73;
	public static final int kUserZonePrefErr = 74;
	public static final int kSpeedTargetUpperErr = 75;
	public static final int kSpeedTargetLowerErr = 76;
	public static final int kMarketingNumMessagesErr = 77;
	public static final int kMarketingThumbFormatErr = 78;
	public static final int kMarketingThumbSizeErr = 79;
	public static final int kNumAboutTipsErr = 80;
	public static final int kZoneBPMNarrBoundsErr = 81;
	public static final int kZoneSpeedNarrBoundsErr = 82;
	public static final int kNumAccDevicesErr = 83;
	public static final int kBadDeviceTypeErr = 84;
	public static final int kBadDeviceFactorErr = 85;
	public static final int kBadDeviceLastUpdatedErr = 86;
	public static final int kNumBPMCalorieConstantsErr = 87;
	public static final int kBPMCalorieGenderErr = 88;
	public static final int kHistoryHasGPSDataErr = 89;
	public static final int kHistoryHasHRMDataErr = 90;
	public static final int kHistoryHasSSDataErr = 91;
	public static final int kHistoryHasRouteErr = 92;
	public static final int kHistoryNumDeviceAccessoriesErr = 93;
	public static final int kNumEquipmentErr = 94;

/**
 * Codes 95 to 112 cover nested counts and orders of components, circuits, sets, movements and
 * movement sets, then their prescribed and completed reps, time and load.
 */
public static final int kNumSFComponentsErr = 95;

public static final int kComponentOrderErr = 96;

public static final int kComponentRecTimeErr = 97;

public static final int kNumCircuitsErr = 98;

public static final int kNumSetsErr = 99;

public static final int kCircuitOrderErr = 100;

public static final int kNumMovementsErr = 101;

public static final int kMovementLoadingTypeErr = 102;

public static final int kMovementOrderErr = 103;

public static final int kNumEquipIDErr = 104;

public static final int kNumMovementSetsErr = 105;

public static final int kMovementSetOrderErr = 106;

public static final int kPrescribedRepsErr = 107;

public static final int kPrescribedTimeErr = 108;

public static final int kPrescribedLoadErr = 109;

public static final int kCompletedRepsErr = 110;

public static final int kCompletedTimeErr = 111;

public static final int kCompletedLoadErr = 112;

/**
 * Codes 113 to 122 cover custom workouts, scheduled pack workouts, further history values and the
 * URL, movement-info and equipment-info lists; 122 is the highest value defined.
 */
public static final int kCustomWOTypeErr = 113;

public static final int kCustomWOIDErr = 114;

public static final int kCustomWOActTypeIDErr = 115;

public static final int kScheduledPackWorkoutIDErr = 116;

public static final int kHistoryWorkoutTypeErr = 117;

public static final int kHistoryNumTrainingComponentsErr = 118;

public static final int kNumURLsErr = 119;

public static final int kURLTypeErr = 120;

public static final int kNumMovementInfoEntriesErr = 121;

public static final int kNumEquipmentInfoEntriesErr = 122;

	/**
	 * 0 matches none of the constants; the constructor replaces it with aErrCode as given, without
	 * checking it against this list, so any int can end up here.
	 */
	public int fErrCode = 0;
    /**
     * The constructor stores aErrParam as passed, so this can become null despite the empty-string
     * default.
     */
    public String fErrParam = "";

    public SyncUserDataServerResponseException(String aMsg, int aErrCode, String aErrParam)
    {
      super(aMsg);
      fErrCode = aErrCode;
      fErrParam = aErrParam;
    }

}
