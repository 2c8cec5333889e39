/*
 * Drives periodic workout coaching from the latest statistics: progress milestones, interval
 * changes, pace or heart-rate coaching, extra narrations and auto markers. checkWorkoutState is
 * the entry point; it derives a completion percentage, fires 25/50/75/100 percent triggers once
 * each, and along the way runs monitorInterval, which may coach the user, play scheduled
 * narrations and ask the workout controller to start the next interval. All methods read and
 * mutate the shared TriggerManagerData, whose flags, throttle times and sliding windows carry
 * coaching state between calls. Phrases go out through the audio manager with a priority from the
 * priority service and are logged as narration events.
 */
package com.lorvidex.micoach.client.service.coaching.state;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutStateMonitor;
import com.lorvidex.micoach.client.service.configuration.DeviceIdProvider;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.narration.phrase.PhraseFactory;
import com.lorvidex.micoach.client.service.media.narration.phrase.PhraseListTranslator;
import com.lorvidex.micoach.client.service.media.narration.priority.TriggerPriorityService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutController;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultWorkoutStateMonitor implements WorkoutStateMonitor {
	/**
	 * Divisor that turns a metric target in meters into kilometers, e.g. 5000 becomes 5.0.
	 */
	private static final float KILOMETER_IN_METER = 1000f;
	private static final long SECOND_MSECS = 1000L;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(DefaultWorkoutStateMonitor.class);

	@Inject
	protected AudioManagerService audioManagerService;
	@Inject
	private Provider<NarrationService> narrationServiceProvider;
	/**
	 * Shared mutable workout state; every check below reads it and writes flags, indexes and
	 * timestamps back, so results depend on earlier calls.
	 */
	@Inject
	private TriggerManagerData state;
	@Inject
	private TimeProvider timeProvider;
	@Inject
	private CoachingContext coachingContext;
	@Inject
	private PhraseFactory phraseFactory;
	@Inject
	private Provider<WorkoutEventLogger> eventLoggerProvider;
	@Inject
	private DeviceIdProvider deviceIdProvider;
	@Inject
	private PhraseListTranslator phraseTranslator;
	@Inject
	private TriggerPriorityService priorityService;
	@Inject
	private ZoneChangeCalculator zoneChangeCalculator;
	@Inject
	private TriggerManager triggerManager;
	@Inject
	private WorkoutController workoutController;
	@Inject
	private DualModeNarrationEventBroadcaster eventBroadcaster;
	@Inject
	private PhraseManager phraseManager;

	/**
	 * Synchronized so overlapping callers don't interleave updates to the shared state; a paused
	 * recording or a missing workout manager makes the call a no-op.
	 */
	@Override
	public synchronized void checkWorkoutState(boolean haveGPSFeed) {
		if (coachingContext.isRecordingWorkoutPaused()) {
			return;
		}
		if (state.getWorkoutMgr() != null) {
			WorkoutStatistics stats = state.getWorkoutMgr()
					.getWorkoutStatistics();

			int percentComplete = getCompletedPercentage(stats, haveGPSFeed);
			checkPercentCompleteNarration(percentComplete, stats);

			// Assessment custom workouts get no time or distance milestone updates.
			if (!isAssessmentWorkout()) {
				checkForTimeMarkerUpdate(stats);
				checkForDistanceMarkerUpdate(stats);
			}

			// Auto-lap checking runs for every workout type, including assessments.
			checkAutoLapMarker(stats);
		}
	}

	/**
	 * A persistence failure is only logged, so a bad auto-lap write never stops the rest of the
	 * state check.
	 */
	private void checkAutoLapMarker(WorkoutStatistics stats) {
		try {
			coachingContext.getAutoLapPlacer().checkAutoLapMarker(stats);
		} catch (DataAccessException e) {
			LOGGER.error("Can not check/persist auto lap markers", e);
		}

	}

	/**
	 * Returns 0 when no target applies, which keeps every milestone silent; planned workouts
	 * measure progress by elapsed seconds, while custom workouts pick the measure by type. For
	 * several types this also runs interval monitoring as a side effect, so the order of these
	 * checks matters to checkWorkoutState.
	 */
	private int getCompletedPercentage(WorkoutStatistics stats,
			boolean haveGPSFeed) {
		int percentComplete = 0;
		// Check the type of the workout as a find the percent complete.
		if (state.getPlannedWorkout() != null) {
			// Use Planned workout
			if (state.getPlannedWorkoutDuration() > 0) {
				// A planned workout of 1800 seconds at 900 elapsed seconds gives 50.
				percentComplete = calculatePercentage(
						state.getPlannedWorkoutDuration(),
						stats.getTotalWorkoutDurationSecs());
			}
			// Check interval
			monitorInterval(stats, haveGPSFeed, false);
		} else if (state.getCustomWorkout() != null) {
			// Use Custom workout
			IntervalDefinition iw = state.getCustomWorkout()
					.getIntervalDefinition();
			int duration = iw.getWorkoutDuration();
			// Each case guards a zero target before dividing; types 3, 6 and 10 use distance, 4, 7
			// and 11 use calories, and 2, 5 and 9 use elapsed seconds.
			switch (iw.getWorkoutType()) {
			// Type 2 monitors intervals only when the custom workout is an assessment, passing
			// true so interval coaching is skipped in favour of extra narrations.
			case 2:
				if (state.getCustomWorkout().getIsAssessment()) {
					monitorInterval(stats, haveGPSFeed, true);
				}
				if (duration > 0) {
					percentComplete = calculatePercentage(duration,
							stats.getTotalWorkoutDurationSecs());
				}
				break;
			// Distance progress for type 3 needs a GPS feed; types 6 and 10 below compute it
			// without that check.
			case 3:
				if (haveGPSFeed) {
					float targetDist = getTargetDistance(duration);
					if (targetDist > 0) {
						percentComplete = calculatePercentage(targetDist,
								stats.getDistance(state.isUseMetricUnits()));
					}
				}
				break;
			case 4:
				// Calorie-based progress is only computed while a GPS feed is present.
				if (haveGPSFeed && duration > 0) {
					percentComplete = calculatePercentage(duration,
							stats.getTotalCaloriesInt());
				}
				break;
			case 5:
			case 9:
				if (duration > 0) {
					percentComplete = calculatePercentage(duration,
							stats.getTotalWorkoutDurationSecs());
				}
				monitorInterval(stats, haveGPSFeed, false);
				break;
			case 6:
			case 10:
				float targetDist = getTargetDistance(duration);
				if (targetDist > 0) {
					percentComplete = calculatePercentage(targetDist,
							stats.getDistance(state.isUseMetricUnits()));
				}
				monitorInterval(stats, haveGPSFeed, false);
				break;
			case 7:
			case 11:
				if (haveGPSFeed && duration > 0) {
					percentComplete = calculatePercentage(duration,
							stats.getTotalCaloriesInt());
				}
				monitorInterval(stats, haveGPSFeed, false);
				break;
			// These types never produce a percentage, so only interval monitoring runs for them.
			case 8:
			case 12:
				monitorInterval(stats, haveGPSFeed, false);
				break;
			// An unrecognised type leaves the percentage at 0 and is only logged.
			default:
				LOGGER.warn("Triggermanager got unknown WO. type: {}",
						iw.getWorkoutType());
				break;
			}
		}

		return percentComplete;
	}

	/**
	 * Float division truncated toward zero, e.g. total 1800, current 1350 gives 75; callers check
	 * that the total is positive before calling.
	 */
	private int calculatePercentage(Number total, Number current) {
		return (int) ((current.floatValue() * 100) / total.floatValue());
	}

	/**
	 * False when there is no custom workout, since only custom workouts carry the assessment flag.
	 */
	private boolean isAssessmentWorkout() {
		boolean result = false;
		if (state.getCustomWorkout() != null) {
			result = state.getCustomWorkout().getIsAssessment();
		}

		return result;
	}

	/**
	 * Detects interval changes, coaches toward the target pace or heart rate, plays due extra
	 * narrations and advances to the next interval. Does nothing without a narration service or
	 * once the completion state has reached 4.
	 */
	private void monitorInterval(WorkoutStatistics stats, boolean haveGPSFeed,
			boolean isAssessment) {
		NarrationService narrService = narrationServiceProvider.get();

		if (narrService == null
				|| state.getWorkoutCompletionState() == 4)
			return;

		IntervalCoachingState coachingState = new IntervalCoachingState();

		if (state.getIntervalDurationSecs() > 0) {
			// Used by all types of interval workouts to monitor interval
			// changes
			IntervalDefinition wrkt = state.getIntervalWorkout();
			if (wrkt != null) {
				// The interval index comes from total elapsed seconds; -1 from the definition is
				// treated like a move past the last interval.
				int currIntervalIdx = wrkt
						.getIntervalIndexAtDuration((int) stats
								.getTotalWorkoutDurationSecs());
				// Check the interval and play an update if changed.
				if (currIntervalIdx > state.getIntervalIdx()
						|| currIntervalIdx == -1) {
					// Storing the new index first means the next call sees no change, so the
					// interval advance below happens once per boundary.
					state.setIntervalIdx(currIntervalIdx);
					coachingState.setAtEndOfInterval(true);
					coachingState.setEnoughTimeRemaining(false);
				} else {
					// Remaining seconds in the current interval drive either the regular or the
					// assessment countdown broadcast.
					int remainingSeconds = zoneChangeCalculator
							.calculateRemainingTime(state, stats, wrkt);

					if (!state.isAssessmentWorkout()) {
						eventBroadcaster.broadcastIntervalZoneChangeCountDown(
								remainingSeconds, wrkt, currIntervalIdx, state,
								stats);
					} else {
						eventBroadcaster
								.broadcastAssessmentWorkoutZoneCountdown(
										remainingSeconds, currIntervalIdx);
					}
					// Coaching is suppressed in the last 20 seconds of an interval, e.g. 19
					// seconds left blocks all three coaching paths.
					coachingState
							.setEnoughTimeRemaining(remainingSeconds >= 20);
				}
			}
		}

		// Make sure button press is not disabling interval coaching.
		if (isAssessment || state.isIntervalCoachingOff()) {
			// With coaching disabled or an assessment, only the timed extra narrations are
			// checked.
			checkAdditionalNarrations(narrService);
		} else {
			float currentValue = getCurrentCoachValue(stats);
			// The target is the target speed converted to pace and rounded to whole units; it is
			// passed to the phrase factory, not compared with currentValue.
			float targetValue = UtilsMath.round(
					UtilsMath.speedToPace(state.getTargetSpeed()), 0);
			// Check the Countdown
			final long now = timeProvider.now();
			if (!state.isSpeedHintIssued()
					&& timeProvider.now() - state.getIntervalStartTime() >= 6000L) {
				state.setSpeedHintIssued(true);
			}

			// Coaching requires the user's mode to be FULL; any other mode skips straight to extra
			// narrations.
			final boolean isCoachingEnabled = state.getCoachingState() == CoachingMode.FULL
					.getValue();
			final boolean haveValidValue = currentValue != 0;
			final boolean speedAdequateForCoaching = state
					.getPaceSmoothingFilter().isSpeedAdequateForCoaching();
			final boolean speedStopped = state.getPaceSmoothingFilter()
					.isSpeedStopped();
			final boolean enoughTimeRemaining = coachingState
					.isEnoughTimeRemaining();
			final boolean coachToIntensityWithPace = state
					.isCoachToIntensityWithPace();
			final boolean gpsWorkout = state.isWorkoutCoachedToGps();
			final boolean hrmWorkout = state.isWorkoutCoachedToHrm();
			final boolean sdmWorkout = state.isWorkoutUseSdm();
			final boolean hasHrm = state.isWorkoutUseHrm();
			// At most one coaching phrase per 5 seconds, measured from the throttle time set when
			// a phrase plays.
			final boolean enoughTimeLeftFromLastCoach = now
					- state.getCoachingThrottleTime() >= 5000L;
			// GPS coaching also waits 180 seconds after a GPS-low notice.
			final boolean enoughTimeLeftFromLastGpsLow = now
					- state.getTimeGPSLowIssued() >= 180000L;

			// GPS coaching has the strictest gate: speed must be adequate and not stopped, and a
			// live GPS feed is required.
			final boolean isCoachingAvailableForGpsWorkout = isCoachingEnabled
					&& haveValidValue && speedAdequateForCoaching
					&& !speedStopped && enoughTimeLeftFromLastGpsLow
					&& enoughTimeRemaining && coachToIntensityWithPace
					&& gpsWorkout && enoughTimeLeftFromLastCoach && haveGPSFeed;

			// SDM coaching skips the GPS speed-filter and GPS-low checks.
			final boolean isCoachingAvailableForSdmWorkout = isCoachingEnabled
					&& haveValidValue
					&& enoughTimeRemaining && coachToIntensityWithPace && sdmWorkout
					&& enoughTimeLeftFromLastCoach;

			// Heart-rate coaching needs both an HR-coached workout and an HR monitor in use.
			final boolean isCoachingAvailableForHR = isCoachingEnabled
					&& haveValidValue
					&& enoughTimeRemaining && hrmWorkout && hasHrm
					&& enoughTimeLeftFromLastCoach;

			boolean canCoach = isCoachingAvailableForGpsWorkout
					|| isCoachingAvailableForHR || isCoachingAvailableForSdmWorkout;

			// When a GPS workout has stopped, everything below resets so coaching starts a fresh
			// cycle once the user moves again.
			if (canCoach) {
				coachForSensorData(currentValue, targetValue);
			}
			// Reset the values used for coaching so we can give the user
			// another full cycle to correct and stay at pace.
			else if (isCoachingEnabled && gpsWorkout && !sdmWorkout
					&& state.getPaceSmoothingFilter().isSpeedStopped()) {
				// Reset the flags.
				state.setPlayedSlowDown(false);
				state.setPlayedSpeedUp(false);
				// Zeroing timeLastCoached makes the reminder window already elapsed, but with
				// every played flag cleared coachReminder has nothing to repeat until a new phrase
				// is coached.
				state.setTimeLastCoached(0);
				state.setPlayedMaintain(false);
				state.setPlayedAchieved(false);
				// Reset the throttle time.
				state.setCoachingThrottleTime(timeProvider.now());
				// Reset sliding window.
				state.setHighSpeedSlidingWindow(new ArrayList<Integer>());
				// Fresh empty windows mean a full window of new out-of-bounds samples is needed
				// before speed-up or slow-down coaching fires again.
				state.setLowSpeedSlidingWindow(new ArrayList<Integer>());
			}

			checkAdditionalNarrations(narrService);
		}

		// Advances only when a boundary was crossed into a real interval; -1 and indexes past the
		// list end do not start another interval.
		if (coachingState.isAtEndOfInterval() && state.getIntervalIdx() != -1) {
			if (state.getPlannedWorkout() != null) {
				// The controller receives a copy of the interval list, so it can't alter the
				// definition's own collection through this call.
				List<Interval> intervals = new ArrayList<Interval>(state
						.getPlannedWorkout().getIntervalDefinition()
						.getIntervals());
				if (state.getIntervalIdx() < intervals.size()) {
					workoutController.startNextInterval(intervals, state
							.getPlannedWorkout().getIntervalDefinition()
							.getDurationType(), stats, haveGPSFeed,
							isAssessment);
				}
			} else if (state.getCustomWorkout() != null) {
				IntervalDefinition iw = state.getCustomWorkout()
						.getIntervalDefinition();
				List<Interval> intervals = new ArrayList<Interval>(
						iw.getIntervals());
				if (state.getIntervalIdx() < intervals.size()) {
					workoutController.startNextInterval(intervals,
							iw.getDurationType(), stats, haveGPSFeed,
							isAssessment);
				}
			}
		}
	}

	/**
	 * Returns speed in the user's units for GPS coaching, the current heart rate for HR coaching,
	 * and 0 otherwise, which later makes haveValidValue false and blocks coaching.
	 */
	private float getCurrentCoachValue(WorkoutStatistics stats) {
		float currentValue = 0;

		if (state.isWorkoutCoachedToGps()) {
			currentValue = stats.getSpeed(state.isUseMetricUnits());
		} else if (state.isWorkoutCoachedToHrm()) {
			currentValue = state.getCurrentHr();
		}

		return currentValue;
	}

	/**
	 * Plays each extra narration whose time has come within the current interval and removes it,
	 * so each plays at most once.
	 */
	private void checkAdditionalNarrations(NarrationService narrService) {
		if (state.getIntervalIdx() != -1
				&& state.getAdditionalNarrations() != null
				&& state.getAdditionalNarrations().size() > 0) {

			// The index only advances when an entry is kept, because removal shifts the next entry
			// into slot i.
			for (int i = 0; i < state.getAdditionalNarrations().size();) {
				AdditionalNarration narr = state.getAdditionalNarrations().get(
						i);
				long timeOffset = narr.getTimeOffset() * SECOND_MSECS;
				SteveIndex phraseID = null;
				// A positive offset counts from the interval start, e.g. 30 plays 30 seconds in.
				if (timeOffset > 0) {
					if (timeProvider.now() >= state.getIntervalStartTime()
							+ timeOffset) {
						phraseID = narr.getPhraseId();
					}
				} else if (timeOffset < 0) {
					// A negative offset counts back from the interval end, e.g. -10 in a 60-second
					// interval plays at 50 seconds.
					if (timeProvider.now() >= state.getIntervalStartTime()
							+ state.getIntervalDurationSecs() * SECOND_MSECS
							+ timeOffset) {
						phraseID = narr.getPhraseId();
					}
				} else {
					// A zero offset plays immediately.
					phraseID = narr.getPhraseId();
				}

				if (phraseID != null) {
					List<NarrationPhraseObject> phrase = phraseManager
							.getPhraseListNoThrow(phraseID);
					if (phrase != null && phrase.size() > 0) {

						/**
						 * FIXME: Do we need to use phrase translator for
						 * additional narrations as for normal coaching
						 * messages?
						 */

						try {
							// Playback failures are caught and logged at debug level, so one bad
							// narration doesn't stop the loop.
							int triggerPriority = priorityService.getPriority(
									Trigger.ADDED_NARRATIONS, state.isIntervalCoachingOff());

							phraseTranslator.translatePhraseList(phrase);

							TriggeredPhrase triggeredPhrase = new TriggeredPhrase(
									Trigger.ADDED_NARRATIONS, phrase);
							audioManagerService.getAudioManager()
									.playPhraseList(triggeredPhrase,
											triggerPriority, false,
											triggerPriority == 0, state.isIntervalCoachingOff());
							eventLoggerProvider.get().logNarrationEvent(
									phraseID, 0, 0, 0);
						} catch (Exception e) {
							LOGGER.debug(
									"Error during checking additional narration",
									e);
						}

					}
					// Due entries are removed even when no phrase list was found, so they are not
					// retried.
					state.getAdditionalNarrations().remove(i);
				} else {
					i++;
				}
			}
		}
	}

	/**
	 * Metric targets become kilometers; otherwise meters are converted to feet and then to miles,
	 * matching the units used by getDistance.
	 */
	private float getTargetDistance(int duration) {
		float targetDist;
		if (state.isUseMetricUnits()) {
			targetDist = duration / KILOMETER_IN_METER;
		} else {
			targetDist = UtilsMath.feetToMiles(UtilsMath
					.metersToFeet(duration));
		}
		return targetDist;
	}

	/**
	 * Used to see if we should update the Auto update time marker
	 */
	private void checkForTimeMarkerUpdate(WorkoutStatistics stats) {
		// If an auto Update time marker value has been set - Check for update.
		if (state.getAutoUpdateTimeInterval() > 0
				&& stats.getTotalWorkoutDurationSecs() >= state
						.getTimeOfNextUpdate()) {
			// Moving the marker forward after firing means each time milestone triggers once.
			triggerManager.fireTrigger(Trigger.TRIGGER_MILESTONE);
			state.updateNextAutoUpdateTimeMarker();
		}
	}

	/**
	 * Checks for Percent complete narration
	 * 
	 */
	private void checkPercentCompleteNarration(int percentComplete,
			WorkoutStatistics stats) {

		if (percentComplete > 0) {
			// The else-if chain fires at most one milestone per call; jumping from state 0
			// straight to 80 percent sets state 3 and fires only the 75 percent trigger, skipping
			// 25 and 50.
			if (percentComplete >= 100
					&& state.getWorkoutCompletionState() < 4) {

				// Final statistics are captured before state 4 is set, which also stops interval
				// monitoring on later calls.
				state.setFinalStats(stats);
				state.setWorkoutCompletionState(4);
				playWorkoutCompletedPhrases();

			} else if (percentComplete >= 75
					&& state.getWorkoutCompletionState() < 3) {

				state.setWorkoutCompletionState(3);
				triggerManager.fireTrigger(Trigger.PERCENT_COMPLETE_75);
				eventLoggerProvider.get().logNarrationEvent(
						SteveIndex.SI_75_PERCENT_COMPLETE, 0, 0, 0);

			} else if (percentComplete >= 50
					&& state.getWorkoutCompletionState() < 2) {

				state.setWorkoutCompletionState(2);
				triggerManager.fireTrigger(Trigger.PERCENT_COMPLETE_50);
				eventLoggerProvider.get().logNarrationEvent(
						SteveIndex.SI_50_PERCENT_COMPLETE, 0, 0, 0);

			} else if (percentComplete >= 25
					&& state.getWorkoutCompletionState() < 1) {

				state.setWorkoutCompletionState(1);
				triggerManager.fireTrigger(Trigger.PERCENT_COMPLETE_25);
				eventLoggerProvider.get().logNarrationEvent(
						SteveIndex.SI_25_PERCENT_COMPLETE, 0, 0, 0);
			}
		}
	}

	/**
	 * Fires the complete and summary triggers in that order, then the continue-collecting trigger
	 * unless skipped below.
	 */
	private void playWorkoutCompletedPhrases() {
		triggerManager.fireTrigger(Trigger.WORKOUT_COMPLETE);
		triggerManager.fireTrigger(Trigger.WORKOUT_SUMMARY);

		boolean playContinueCollectingDataPhrase = true;
		// Device id 14 running an assessment workout skips the continue-collecting trigger.
		if (deviceIdProvider.getDeviceId() == 14
				&& isAssessmentWorkout()) {
			playContinueCollectingDataPhrase = false;
		}

		if (playContinueCollectingDataPhrase) {
			triggerManager.fireTrigger(Trigger.CONTINUE_TO_COLLECT_DATA);
		}
	}

	/**
	 * This method is used for processing and playing coaching phrase coming
	 * from speed, or HR sensors
	 * 
	 * @param currentValue
	 *            Current Speed in KPH or MPH
	 * @param targetValue
	 *            Target Speed in MPH, KPH, or min/mile, min/km
	 */
	protected void coachForSensorData(float currentValue, float targetValue) {
		// Values below the lower bound lead to speed-up coaching, above the upper bound to
		// slow-down, otherwise to maintain.
		TriggeredPhrase triggeredPhrase;
		if (currentValue < state.getSpeedLowerBound()) {
			// Coach to speed up
			triggeredPhrase = coachSpeedUp(targetValue);
		} else if (currentValue > state.getSpeedUpperBound()) {
			// Coach to slow down
			triggeredPhrase = coachSlowDown(targetValue);
		} else {
			// Coach maintain
			triggeredPhrase = coachMaintain(currentValue);
		}

		// Every coach method returns a non-null phrase, so only the 120-second check decides;
		// since fresh coaching sets timeLastCoached to now, a reminder never overwrites a newly
		// created phrase.
		if (triggeredPhrase != null && isTimeForCoacingReminder()) {
			coachReminder(targetValue, triggeredPhrase);
		}

		playPhrase(currentValue, triggeredPhrase);
	}

	/**
	 * Repeats the last coached direction, checked in slow-down, speed-up, maintain order, by
	 * replacing the trigger and phrase in place and restarting the reminder timer.
	 */
	private void coachReminder(float targetValue,
			TriggeredPhrase triggeredPhrase) {
		if (state.isPlayedSlowDown()) {
			// Coach to slow down
			triggeredPhrase.setTrigger(Trigger.SLOWDOWN_TO_TARGET);
			triggeredPhrase.setPhrase(phraseFactory.createSlowDownPhrase(state,
					targetValue));
			state.setTimeLastCoached(timeProvider.now());
		} else if (state.isPlayedSpeedUp()) {
			// Coach to speed up
			triggeredPhrase.setTrigger(Trigger.SPEEDUP_TO_TARGET);
			triggeredPhrase.setPhrase(phraseFactory.createSpeedUpPhrase(state,
					targetValue));
			state.setTimeLastCoached(timeProvider.now());
		} else if (state.isPlayedMaintain()) {
			// Coach to maintain
			triggeredPhrase.setTrigger(Trigger.MAINTAIN_TARGET_PACE);
			triggeredPhrase.setPhrase(phraseFactory.createMaintainPhrase(state));
			state.setTimeLastCoached(timeProvider.now());
		}
	}

	/**
	 * Firing then moving the marker forward keeps each distance milestone to one trigger.
	 */
	private void checkForDistanceMarkerUpdate(WorkoutStatistics stats) {
		if (state.getAutoUpdateDistanceInterval() > 0
				&& stats.getDistance(state.isUseMetricUnits()) >= state
						.getDistanceOfNextUpdate()) {
			triggerManager.fireTrigger(Trigger.TRIGGER_MILESTONE);
			state.updateNextAutoUpdateDistanceMarker(stats);
		}
	}

	private boolean isTimeForCoacingReminder() {
		// 120000 ms is two minutes since the last coaching.
		return timeProvider.now() - state.getTimeLastCoached() >= 120000L;
	}

	/**
	 * Pushes an in-bounds 0 into both windows, then plays only once the value sits inside the
	 * narrower maintain bounds and maintain hasn't been played yet; an empty phrase is returned
	 * otherwise.
	 */
	private TriggeredPhrase coachMaintain(float currentValue) {
		// Not playing anything unless specified by the logic below.
		addSpeedToSlidingSpeedWindow(state.getHighSpeedSlidingWindow(), 0);
		addSpeedToSlidingSpeedWindow(state.getLowSpeedSlidingWindow(), 0);

		TriggeredPhrase createdPhrase = new TriggeredPhrase();

		// The first success plays the achieved phrase; after that only the general maintain phrase
		// is used.
		if (!state.isPlayedMaintain()
				&& currentValue >= state.getSpeedMaintainLowerBound()
				&& currentValue <= state.getSpeedMaintainUpperBound()) {

			// Clear the sliding windows.
			state.getHighSpeedSlidingWindow().clear();
			state.getLowSpeedSlidingWindow().clear();

			// Coach to general maintain
			if (state.isPlayedAchieved()) {
				createdPhrase.setTrigger(Trigger.MAINTAIN_TARGET_PACE);
				createdPhrase
						.setPhrase(phraseFactory.createMaintainPhrase(state));
			} else {
				// Coach to first time let them know they have achieved their
				// pace
				createdPhrase.setTrigger(Trigger.TARGET_PACE_ACHIEVED);
				createdPhrase
						.setPhrase(phraseFactory.createAchievedPhrase(state));
				state.setPlayedAchieved(true);
			}
			state.setPlayedMaintain(true);
			state.setPlayedSlowDown(false);
			state.setPlayedSpeedUp(false);
			state.setTimeLastCoached(timeProvider.now());
		}
		// else Don't play anything yet.

		return createdPhrase;
	}

	/**
	 * Records an out-of-bounds 1 in the high window and a 0 in the low window, and plays only once
	 * the high window is consistently out of bounds.
	 */
	private TriggeredPhrase coachSlowDown(float targetValue) {
		TriggeredPhrase createdPhrase = new TriggeredPhrase();

		// Once slow-down has played, nothing is recorded or played until maintain or speed-up
		// clears the flag.
		if (!state.isPlayedSlowDown()) {
			// Only coach to slow down if we havn't coached to slow down yet
			addSpeedToSlidingSpeedWindow(state.getHighSpeedSlidingWindow(), 1);
			addSpeedToSlidingSpeedWindow(state.getLowSpeedSlidingWindow(), 0);
		} else {
			return createdPhrase;
		}

		if (speedConsideredOutOfBounds(state.getHighSpeedSlidingWindow())) {
			// Coach to slow down
			createdPhrase.setTrigger(Trigger.SLOWDOWN_TO_TARGET);
			createdPhrase.setPhrase(phraseFactory.createSlowDownPhrase(state,
					targetValue));
			state.setPlayedSlowDown(true);
			state.setPlayedSpeedUp(false);
			state.setPlayedMaintain(false);
			state.setTimeLastCoached(timeProvider.now());
		}

		return createdPhrase;
	}

	/**
	 * Mirrors coachSlowDown using the low window.
	 */
	private TriggeredPhrase coachSpeedUp(float targetValue) {
		TriggeredPhrase createdPhrase = new TriggeredPhrase();

		if (!state.isPlayedSpeedUp()) {
			// Only coach to speed up if we havn't coached to speed up yet
			addSpeedToSlidingSpeedWindow(state.getLowSpeedSlidingWindow(), 1);
			addSpeedToSlidingSpeedWindow(state.getHighSpeedSlidingWindow(), 0);
		} else {
			return createdPhrase;
		}

		// Check if the speed has been out of bounds long enough
		if (speedConsideredOutOfBounds(state.getLowSpeedSlidingWindow())
				|| state.isWorkoutCoachedToHrm()) {
			// Coach to speed up
			createdPhrase.setTrigger(Trigger.SPEEDUP_TO_TARGET);
			// Heart-rate-coached workouts reach this point without waiting for a full
			// out-of-bounds window.
			createdPhrase.setPhrase(phraseFactory.createSpeedUpPhrase(state,
					targetValue));
			state.setPlayedSpeedUp(true);
			state.setPlayedSlowDown(false);
			state.setPlayedMaintain(false);
			state.setTimeLastCoached(timeProvider.now());
		}

		return createdPhrase;
	}

	/**
	 * Plays the triggered phrase and logs it as a narration event with the
	 * current and target speed.
	 * 
	 * @param currentValue
	 *            Current Speed in KPH or MPH
	 * @param triggeredPhrase
	 *            phrase to play
	 */
	protected void playPhrase(float currentValue,
			TriggeredPhrase triggeredPhrase) {
		// Empty or missing phrases are dropped silently, so coach methods can return an empty
		// TriggeredPhrase to mean "say nothing".
		if (triggeredPhrase != null) {
			PhraseDto phraseDto = triggeredPhrase.getPhrase();

			if (phraseDto == null || phraseDto.getPhrase() == null
					|| phraseDto.getPhrase().isEmpty()) {
				// There is nothing for us to do here.
				return;
			}

			try {
				eventBroadcaster.broadcastNarrationCoachingReminder(
						triggeredPhrase.getPhrase().getPhraseId(),
						state.getIntervalColorZone());

				phraseTranslator.translatePhraseList(phraseDto.getPhrase());

				int triggerPriority = priorityService.getPriority(
						triggeredPhrase.getTrigger(), state.isIntervalCoachingOff());

				audioManagerService.getAudioManager().playPhraseList(
						triggeredPhrase, triggerPriority, false,
						triggerPriority == 0,
						state.isIntervalCoachingOff());
				// Updating the throttle time only after playback keeps monitorInterval from
				// coaching again for 5 seconds.
				state.setCoachingThrottleTime(timeProvider.now());

				// Update Event Logging in the database.
				int currSpeedIn1000MetersPerSec;
				// The logged current value is converted from KPH or MPH into thousandths of meters
				// per second to match the target speed's logged unit.
				if (state.isUseMetricUnits()) {
					currSpeedIn1000MetersPerSec = (int) UtilsMath
							.kphToThousandthMetersPerSec(currentValue);
				} else {
					currSpeedIn1000MetersPerSec = (int) UtilsMath
							.mphToThousandthMetersPerSec(currentValue);
				}

				eventLoggerProvider.get().logNarrationEvent(
						phraseDto.getPhraseId(),
						state.getTargetSpeedIn1000MetersPerSec(),
						currSpeedIn1000MetersPerSec, 0);
				// Keep a copy so later coaching does not modify the stored
				// phrase.
				state.setLastCoachingPhrase(UtilsVector.copyList(phraseDto
						.getPhrase()));
			} catch (Exception e) {
				LOGGER.debug("Error playing phrase", e);
			}
		}
	}

	/**
	 * Used to add to the sliding speed window a 0 or 1. Zero represents the
	 * speed was inside the bounds and one represents speed was outside the
	 * bounds.
	 * 
	 * @param slidingWindow
	 *            List
	 * @param toAdd
	 *            Integer
	 */
	protected void addSpeedToSlidingSpeedWindow(List<Integer> slidingWindow,
			Integer toAdd) {
		// Zone 1 keeps 20 samples, zone 2 keeps 15, others 10.
		int slidingWindowBounds = 10;

		// Color zones 1 and 2 use a larger window.
		if (state.getIntervalColorZone() == 1) {
			slidingWindowBounds = 20;
		} else if (state.getIntervalColorZone() == 2) {
			slidingWindowBounds = 15;
		}

		slidingWindow.add(toAdd);
		// Only one entry is dropped per add, so a window filled under a larger zone limit shrinks
		// one step at a time.
		if (slidingWindow.size() > slidingWindowBounds) {
			slidingWindow.remove(0);
		}
	}

	/**
	 * Used to see if we have enough values in the sliding speed window to
	 * determine that we are consistently out of bounds
	 * 
	 * @param slidingWindow
	 *            List
	 */
	protected boolean speedConsideredOutOfBounds(List<Integer> slidingWindow) {
		// The threshold equals the window limit for the same zone, so with values of 0 and 1 a
		// window filled in one zone counts as out of bounds only when every sample is 1, e.g. ten
		// consecutive ones outside zones 1 and 2.
		boolean outOfBounds = true;
		int numSpeedsOutOfBounds = 0;

		int minSpeedsOutOfBounds = 10;

		// Color zones 1 and 2 need more out of bounds values.
		if (state.getIntervalColorZone() == 1) {
			minSpeedsOutOfBounds = 20;
		} else if (state.getIntervalColorZone() == 2) {
			minSpeedsOutOfBounds = 15;
		}

		// Sum
		for (Integer value : slidingWindow) {
			numSpeedsOutOfBounds += value;
		}

		// An empty window sums to 0 and is never out of bounds.
		if (numSpeedsOutOfBounds < minSpeedsOutOfBounds) {
			outOfBounds = false;
		}

		return outOfBounds;
	}
}
