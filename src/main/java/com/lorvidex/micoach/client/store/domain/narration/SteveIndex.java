package com.lorvidex.micoach.client.store.domain.narration;

/**
 * This class provides definition for all phrases that Steve Index can have.
 */
public enum SteveIndex {

	/**
	 * This value is returned in case there is no phrase found in Steve Index.
	 */
	UNKNOWN(0),

	/**
	 * Declaration order does not follow the numeric codes, so lookups must go by value, never by
	 * ordinal.
	 */
	SI_WELCOME_TO_MICOACH(116),
	SI_LETS_GET_STARTED(117),
	SI_BEGIN_WORKOUT(120),
	SI_WORKOUT_PAUSED(118),
	SI_WORKOUT_RESUMED(119),
	SI_WORKOUT_COMPLETE(122),
	SI_WORKOUT_SUMMARY(125),
	SI_BEGIN_ASSESSMENT_WORKOUT(134),
	SI_GREAT_JOB(127),
	SI_WELL_DONE(128),
	SI_NICE_WORK(129),
	SI_GOODBYE(130),
	SI_NARRATION_ON(131),
	SI_NARRATION_OFF(132),
	SI_NARRATION_MUTED(133),
	SI_WORKOUT_TIME(303),
	SI_WORKOUT_PACE(296),
	SI_WORKOUT_TARGET_PACE(297),
	SI_WORKOUT_CALORIES(295),
	SI_WORKOUT_DISTANCE(304),
	SI_GPS_SIGNAL_FOUND(292),
	SI_GPS_SIGNAL_LOST(291),
	SI_SEARCHING_FOR_GPS(293),
	SI_BATTERY_LOW(250),
	SI_CONTINUE_TO_COLLECT_DATA(249),
	SI_25_PERCENT_COMPLETE(191),
	SI_50_PERCENT_COMPLETE(193),
	SI_75_PERCENT_COMPLETE(192),
	SI_MAINTAIN_TARGET_PACE(229),
	SI_TARGET_PACE_ACHIEVED(187),
	SI_SPEED_UP_TO_TARGET_FOR_DUR(288),
	SI_SLOW_DOWN_TO_TARGET_FOR_DUR(289),
	SI_TARGET_PACE_FOR_DUR(356),
	SI_MAINTAIN_PACE_FOR_DUR(290),
	SI_SPEED_UP_TO_TARGET(177),
	SI_SLOW_DOWN_TO_TARGET(182),
	/**
	 * The two silence entries are also phrase ids, so pauses are queued like any other phrase.
	 */
	SI_SILENCE_200MS(113),
	SI_SILENCE_500MS(114),
	SI_INTERRUPTION_TONE(227),
	SI_BLUE_ZONE_WITH_DURATION(164),
	SI_GREEN_ZONE_WITH_DURATION(165),
	SI_YELLOW_ZONE_WITH_DURATION(166),
	SI_RED_ZONE_WITH_DURATION(167),
	SI_BLUE_ZONE(231),
	SI_GREEN_ZONE(232),
	SI_YELLOW_ZONE(233),
	SI_RED_ZONE(234),
	SI_BLUE_ZONE_RUSSIAN_SPECIAL(239),
	SI_GREEN_ZONE_RUSSIAN_SPECIAL(240),
	SI_YELLOW_ZONE_RUSSIAN_SPECIAL(241),
	SI_RED_ZONE_RUSSIAN_SPECIAL(242),
	SI_SPEED_ACHIEVED(347),
	SI_SPEED_UP_TO_SPEED(348),
	SI_SLOW_DOWN_TO_SPEED(349),
	SI_TARGET_SPEED_FOR_DURATION(357),
	SI_TARGET_SPEED(351),
	SI_WORKOUT_SPEED(352),
	SI_MAINTAIN_TARGET_SPEED(353),
	SI_MAINTAIN_ZONE(354),
	SI_ZONE_ACHIEVED(355),
	SI_ZONE_FOR_DURATION(287),
	SI_GPS_LOW(358),
	SI_SECOND(306),
	SI_SECONDS_1(307),
	SI_SECONDS_2(308),
	SI_MINUTE(309),
	SI_MINUTES_1(310),
	SI_MINUTES_2(311),
	SI_HOUR(312),
	SI_HOURS_1(313),
	SI_HOURS_2(314),
	SI_METER(315),
	SI_METERS_1(316),
	SI_METERS_2(317),
	SI_KILOMETER(318),
	SI_KILOMETERS_1(319),
	SI_KILOMETERS_2(320),
	SI_PER_KILOMETER(324),
	SI_PER_MILE(325),
	SI_MILE(326),
	SI_MILES(327),
	SI_POINT(346),
	SI_SPEED(343),
	SI_MILE_PER_HOUR(344),
	SI_KILOMETERS_PER_HOUR(345),
	SI_HEART_RATE_NUMBER(86),
	SI_STRIDE_RATE_NUMBER(87),
	SI_CADENCE_NUMBER(88),
	SI_TARGET_BLUE_ZONE(89),
	SI_TARGET_GREEN_ZONE(90),
	SI_TARGET_YELLOW_ZONE(91),
	SI_TARGET_RED_ZONE(92),
	SI_SDM_BATTERY_LOW(93),
	SI_SDM_FOUND(257),
	SI_SDM_NOT_FOUND(258),
	SI_HRM_FOUND(259),
	SI_HRM_NOT_FOUND(260),
	SI_HRM_LOST(261),
	SI_SDM_LOST(262),
	SI_ASS_WALK_2MINS(135),
	SI_ASS_1MIN_TO_GO(148),
	SI_ASS_INC_EFF_4P10(136),
	SI_ASS_INC_EFF_5P10(137),
	SI_ASS_45SEC_TO_GO(147),
	SI_ASS_INC_EFF_6P10(138),
	SI_ASS_INC_EFF_7P10_IN_15SEC(139),
	SI_ASS_INC_EFF_7P10(140),
	SI_ASS_BREATHING_RAPID(152),
	SI_ASS_CONVERSATION_DIFFFICULT(153),
	SI_ASS_INC_EFF_8P10(141),
	SI_ASS_INC_EFF_9P10_IN_15SEC(142),
	SI_ASS_INC_EFF_9P10(143),
	SI_ASS_INC_EFF_MAX(155),
	SI_ASS_15SEC_TO_FINISH(145),
	SI_ASS_END_WALK_2_MINUTES(150);
	/**
	 * Phrase SteveIndex value.
	 */
	private int value;

	/**
	 * Constructor that sets phrase value.
	 *
	 * @param value
	 *            the Steve Index value
	 */
	private SteveIndex(int value) {
		this.value = value;
	}

	/**
	 * Returns the int value of the phrase.
	 *
	 * @return int the value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * This method returns SteveIndex corresponding to the int value.
	 *
	 * @param value
	 *            the Steve Index value
	 * @return the SteveIndex corresponding to the int value.
	 */
	public static SteveIndex valueOf(int value) {

		// Starts at UNKNOWN so that a code matching no constant yields UNKNOWN instead of null.
		SteveIndex foundEnum = SteveIndex.UNKNOWN;

		// Linear scan over every constant on each call; the first constant with a matching code
		// wins, so duplicate codes would shadow later ones.
		for (SteveIndex steveIndex : SteveIndex.values()) {
			// The UNKNOWN check is always true here because the loop breaks on the first match.
			if (foundEnum.equals(SteveIndex.UNKNOWN)
					&& steveIndex.getValue() == value) {
				foundEnum = steveIndex;
				break;
			}
		}

		return foundEnum;
	}

}
