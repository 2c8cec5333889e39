package com.lorvidex.micoach.client.service.workout.controller;

import android.content.Context;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.coaching.state.DualModeNarrationEventBroadcaster;
import com.lorvidex.micoach.client.service.coaching.state.ZoneChangeCalculator;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.narration.phrase.PhraseListTranslator;
import com.lorvidex.micoach.client.service.media.narration.priority.TriggerPriorityService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScopedProvider;

/**
 * The DefaultWorkoutController controls the triggering of events during the
 * course of a workout. It fires the begin and complete triggers on the
 * {@link TriggerManager}, makes unit conversions for speed, chooses the
 * narration to play at the beginning of intervals, and executes the correct
 * 'startWorkout' command dependent on whether the workout is a planned workout
 * or custom workout. It is called to start workouts, to start the next
 * interval, and to stop workouts, resetting the workout state.
 * <p>
 * The {@link TriggerManagerData} is the 'state' object which is the storage
 * class for this controller for tracking the rules of the workout
 * <p>
 * The {@link WorkoutManager} provides the statistics that are being tracked
 * by the workout recording.
 * 
 */
public class DefaultWorkoutController implements WorkoutController
{

	/** Audio manager for controlling the playing of audio narration */
	@Inject
	private AudioManagerService audioManagerService;

	/** Current application context */
	@Inject
	private Context context;

	/** Provider for the loading and reading of saved narration */
	@Inject
	private Provider<NarrationService> narrationServiceProvider;

	/** Provider of workoutevent logger to log narration */
	@Inject
	private Provider<WorkoutEventLogger> eventLoggerProvider;

	/** Phrase manager for getting and modifying narration phrases */
	@Inject
	private PhraseManager phraseManager;

	/** Service for the priorities of triggers */
	@Inject
	private TriggerPriorityService priorityService;

	/** Phrase translator for performing language translation */
	@Inject
	private PhraseListTranslator phraseTranslator;

	/** User profile service for looking up zones */
	@Inject
	private UserProfileService profileService;

	/** Timing service for determining the current time */
	@Inject
	private TimeProvider timeProvider;

	/** GPS service for getting the GPS feed data */
	@Inject
	private GpsService gpsService;

	/** Event Broadcaster used to broadcast events for coaching */
	@Inject
	private DualModeNarrationEventBroadcaster eventBroadcaster;

	/** Logger for local class level */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * The global workout state data that is read and set by controlling
	 * processes
	 */
	@Inject
	private TriggerManagerData state;

	/** The zone calculator used to determine zones and the coaching speeds */
	@Inject
	private ZoneChangeCalculator zoneChangeCalculator;

	/** The provider of the triggering rules processor */
	@Inject
	private ContextScopedProvider<TriggerManager> triggerManagerProvider;

	/** {@inheritDoc} */
	@Override
	public synchronized void startWorkout(Object workoutObject,
			final PaceSmoothingFilter filter, final WorkoutManager workoutMgr)
	{

		// get the current statistics, and fire begin workout event
		final WorkoutStatistics stats = workoutMgr.getWorkoutStatistics();
		// The filter and manager must be in the state before any trigger fires, because trigger
		// handlers and doNarrate read them back from the state.
		state.setPaceSmoothingFilter(filter);
		state.setWorkoutMgr(workoutMgr);

		// clear final stats just in case they hadn't been cleared from last
		// time.
		state.setFinalStats(null);

		TriggerManager triggerManager = triggerManagerProvider.get(context);

		// BEGIN_WORKOUT fires before the workout type is handled. Any narration queued by the
		// start methods therefore comes after it.
		triggerManager.fireTrigger(Trigger.BEGIN_WORKOUT);

		// Objects that are not interval workouts get only the begin trigger and the marker setup.
		if (workoutObject instanceof BaseIntervalWorkout)
		{

			BaseIntervalWorkout intervalWorkout = (BaseIntervalWorkout) workoutObject;

			if (!intervalWorkout.isPlanned())
			{
				startCustomWorkout(workoutObject, stats);
			}
			else
			{
				startPlannedWorkout(workoutObject, stats);
			}

			if (!intervalWorkout.getIsAssessment())
			{
				eventBroadcaster.broadcastFirstZoneNarration(intervalWorkout
						.getIntervalDefinition());
			}
			else
			{
				eventBroadcaster.broadcastAssessmentFirstNarration();
			}
		}

		// default the times and distances for event coaching
		state.updateNextAutoUpdateTimeMarker();
		state.updateNextAutoUpdateDistanceMarker(stats);

		// mark workout as started
		state.setWorkoutInProgress(true);
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void stopWorkout(final WorkoutStatistics finalStats)
	{

		// The in-progress flag is cleared first so that processing running against the state stops
		// before reset clears it.
		state.setWorkoutInProgress(false);
		// reset the workout state
		state.reset();

		// must set final stats after calling reset above to prevent getting
		// cleared
		state.setFinalStats(finalStats);

		// launch the workout complete event
		TriggerManager triggerManager = triggerManagerProvider.get(context);
		// WORKOUT_COMPLETE fires after the final stats are stored, so its handlers can read them.
		triggerManager.fireTrigger(Trigger.WORKOUT_COMPLETE);
	}

	/**
	 * Start the processing of a planned workout. The steps involved are (1)
	 * cache the workout, (2) set up intervals from workout, and (3) start the
	 * first interval
	 * 
	 * @param workoutObject
	 *            The workout data to process using on the stats of speed and
	 *            duration
	 * @param stats
	 *            The workout statistics to get current data from
	 */
	private void startPlannedWorkout(Object workoutObject,
			final WorkoutStatistics stats)
	{
		// cache the plannedWorkout object
		state.setPlannedWorkout((BaseIntervalWorkout) workoutObject);
		List<Interval> intervals;
		// The interval list is copied so that the start methods index a snapshot of the
		// definition.
		intervals = new ArrayList<Interval>(state.getPlannedWorkout()
				.getIntervalDefinition().getIntervals());

		state.setUseZoneNarration(true);

		// get some values used for coaching timing
		if (intervals.size() > 0)
		{
			state.setPlannedWorkoutDuration(state.getPlannedWorkout()
					.getIntervalDefinition().getWorkoutDuration());

			// Set interval idx at beginning of workout
			state.setIntervalIdx(0);

			// Initialize the coaching state flags
			startNextInterval(intervals, state.getPlannedWorkout()
					.getIntervalDefinition().getDurationType(), stats, !gpsService
					.isLostGPSFeed(), false);
		}
	}

	/**
	 * Start a custom workout. This function breaks off the operation of the
	 * custom interval workout or the custom pace workout depending on the type
	 * of workout that was selected.
	 * 
	 * @param workoutObject
	 *            The workout data to process using on the stats of speed and
	 *            duration
	 * @param stats
	 *            The workout statistics to get current data from
	 */
	private void startCustomWorkout(Object workoutObject,
			final WorkoutStatistics stats)
	{
		// cache the customWorkout object
		state.setCustomWorkout((BaseIntervalWorkout) workoutObject);

		IntervalDefinition iw;
		List<Interval> intervals;

		iw = state.getCustomWorkout().getIntervalDefinition();
		intervals = new ArrayList<Interval>(iw.getIntervals());

		int intensityType = iw.getPreferredIntensityType();

		int workoutDurationType = iw.getDurationType();

		state.setUseZoneNarration(true);

		// Only narrate for intensity type 1 or assessments
		if (intensityType == 1 || state.getCustomWorkout().getIsAssessment())
		{

			// Assessments are always treated as time based and go through the interval path. Other
			// duration types go to the single-target pace flow.
			if (workoutDurationType == 1
					|| state.getCustomWorkout().getIsAssessment()) // 1 = time
																	// based
			{

				if (intervals.size() > 0)
				{
					state.setIntervalIdx(0);
					startNextInterval(intervals, workoutDurationType, stats,
							!gpsService.isLostGPSFeed(), state
									.getCustomWorkout().getIsAssessment());
				}

			}
			else
			{
				// The pace flow reads only the first interval. An empty list skips it because
				// get(0) would throw.
				if (intervals.size() > 0)
					startCustomPaceWorkout(stats);
			}
		}
	}

	/**
	 * Start a custom pace workout. This function caches the coaching values in
	 * the workout state and plays the lead in narration.
	 * 
	 * @param stats
	 *            The workout statistics to get current data from
	 */
	private void startCustomPaceWorkout(final WorkoutStatistics stats)
	{
		IntervalDefinition iw;
		Interval curInterval;
		List<Interval> intervals;
		int narrZoneColor;
		float targetPace;
		float speedDeltaUpper = 0.0f;
		float speedDeltaLower = 0.0f;
		MiCoachZone zone = null;
		int speedTarget = 0;

		NarrationService narrStore = narrationServiceProvider.get();

		if (narrStore != null)
		{

			// Are we coaching on this interval?
			state.setIntervalCoachingOff(false);

			// With coaching off, the interval coaching flag is still cleared, but no targets or
			// narration are set up.
			if (state.getCoachingState() != CoachingMode.OFF.getValue())
			{

				// reset book keeping variables for coaching
				iw = state.getCustomWorkout().getIntervalDefinition();
				int workoutDurationType = iw.getDurationType();
				int paceWorkoutDuration = iw.getWorkoutDuration();

				intervals = new ArrayList<Interval>(iw.getIntervals());
				curInterval = intervals.get(0);
				speedTarget = curInterval.getSpeedTarget();

				// if the intensity is defined by zone, recalculate speed target
				if (state.isUseZoneNarration() && speedTarget == 0)
				{
					// Zone targets are stored as a speed of zero, so the target is taken from the
					// interval's zone color instead.
					zone = profileService.getZoneForColorId(curInterval
							.getZoneColorId());
					// Zone midpoint as the target, in thousandths of a metre per second: slow 2000
					// and fast 3000 give 2000 + (1000 / 2) = 2500. Integer division drops any odd
					// unit, so slow 2000 and fast 3001 also give 2500.
					speedTarget = zone.getSlowSpeedBoundary()
							+ ((zone.getFastSpeedBoundary() - zone
									.getSlowSpeedBoundary()) / 2);
				}

				// Every bound is converted to km/h or mph here. Later comparisons with the current
				// speed in state units depend on these matching.
				if (state.isUseMetricUnits())
				{
					state.setTargetSpeed(UtilsMath
							.thousandthMetersPerSecToKph(speedTarget));
					if (state.isUseZoneNarration())
					{
						zone = profileService.getZoneForColorId(curInterval
								.getZoneColorId());
						state.setSpeedUpperBound(UtilsMath
								.thousandthMetersPerSecToKph(zone
										.getFastSpeedBoundary()));
						state.setSpeedLowerBound(UtilsMath
								.thousandthMetersPerSecToKph(zone
										.getSlowSpeedBoundary()));
					}
					else
					{
						speedDeltaUpper = UtilsMath
								.thousandthMetersPerSecToKph(state
										.getSpeedTargetDeltaUpper());
						speedDeltaLower = UtilsMath
								.thousandthMetersPerSecToKph(state
										.getSpeedTargetDeltaLower());
						state.setSpeedUpperBound(state.getTargetSpeed()
								+ speedDeltaUpper);
						state.setSpeedLowerBound(state.getTargetSpeed()
								- speedDeltaLower);
					}
				}
				else
				{
					state.setTargetSpeed(UtilsMath
							.thousandthMetersPerSecToMph(speedTarget));
					if (state.isUseZoneNarration())
					{
						zone = profileService.getZoneForColorId(curInterval
								.getZoneColorId());
						state.setSpeedUpperBound(UtilsMath
								.thousandthMetersPerSecToMph(zone
										.getFastSpeedBoundary()));
						state.setSpeedLowerBound(UtilsMath
								.thousandthMetersPerSecToMph(zone
										.getSlowSpeedBoundary()));
					}
					else
					{
						speedDeltaUpper = UtilsMath
								.thousandthMetersPerSecToMph(state
										.getSpeedTargetDeltaUpper());
						speedDeltaLower = UtilsMath
								.thousandthMetersPerSecToMph(state
										.getSpeedTargetDeltaLower());
						state.setSpeedUpperBound(state.getTargetSpeed()
								+ speedDeltaUpper);
						state.setSpeedLowerBound(state.getTargetSpeed()
								- speedDeltaLower);
					}
				}

				// Set target speed in 1000s of meters per second
				state
						.setTargetSpeedIn1000MetersPerSec(speedTarget);

				if (state.isUseZoneNarration())
				{
					// Inset the maintain band by 10% of the zone width on each side. Bounds of
					// 10.0 and 12.0 give an inset of 0.2, so the maintain band is 10.2 to 11.8.
					float insetAmt = 0.1F
							* (state.getSpeedUpperBound() - state
									.getSpeedLowerBound());
					state.setSpeedMaintainUpperBound(state.getSpeedUpperBound()
							- insetAmt);
					state.setSpeedMaintainLowerBound(state.getSpeedLowerBound()
							+ insetAmt);
				}
				else
				{
					// Without zones, the maintain band is half the narration delta either side of
					// the target, rounded to one decimal. Target 10.0 with deltas of 1.0 gives
					// 10.5 and 9.5.
					state.setSpeedMaintainUpperBound(UtilsMath
							.round(state.getTargetSpeed()
									+ (0.5f * speedDeltaUpper), 1));
					state.setSpeedMaintainLowerBound(UtilsMath
							.round(state.getTargetSpeed()
									- (0.5f * speedDeltaLower), 1));
				}

				// A target speed of zero gives a pace of positive infinity. The coaching methods
				// test for this value and stay silent when they see it.
				targetPace = UtilsMath.round(
						UtilsMath.speedToPace(state.getTargetSpeed()), 0);

				// Reset the played values
				state.setPlayedSlowDown(false);
				state.setPlayedSpeedUp(false);
				state.setTimeLastCoached(0);
				state.setPlayedMaintain(false);
				state.setPlayedAchieved(false);

				// Reset additional narrations for this interval
				state.setAdditionalNarrations(null);

				// Set start time and duration of the interval
				state.setIntervalStartTime(timeProvider.now());
				// A duration of zero marks the pace workout as one open interval. The workout's
				// own length is narrated through the workout stat slot below.
				state.setIntervalDurationSecs(0);

				// Reset coaching throttle time
				state.setCoachingThrottleTime(timeProvider.now());

				// Reset sliding window of speed values
				state.setHighSpeedSlidingWindow(new ArrayList<>());
				state.setLowSpeedSlidingWindow(new ArrayList<>());

				// Reset last interval color zone
				state.setIntervalColorZone(0);

				/***************************************************/
				/** Determine what announcement to play. */
				/***************************************************/

				PhraseDto phraseDto = null;
				// If coach to intensity, with pace...
				if (state.isCoachToIntensityWithPace())
				{
					// If pace display,
					if (state.isDisplayIsPace())
					{
						// Instruction
						if (state.isUseZoneNarration())
						{
							phraseDto = phraseManager
									.getPhrase(SteveIndex.SI_ZONE_FOR_DURATION);
							narrZoneColor = profileService
									.getZoneColorForSpeed(state
											.getTargetSpeedIn1000MetersPerSec());
							phraseManager.substituteZoneColorInPhrase(
									phraseDto, 3, narrZoneColor, false);
						}
						else
						{
							phraseDto = phraseManager
									.getPhrase(SteveIndex.SI_TARGET_PACE_FOR_DUR);
							phraseManager
									.substituteStatValueInPhrase(phraseDto, 3,
											3,
											targetPace, state.isUseMetricUnits());
						}
					}
					// else its speed display only
					else
					{
						// Instruction
						if (state.isUseZoneNarration())
						{
							phraseDto = phraseManager
									.getPhrase(SteveIndex.SI_ZONE_FOR_DURATION);
							narrZoneColor = profileService
									.getZoneColorForSpeed(state
											.getTargetSpeedIn1000MetersPerSec());
							phraseManager.substituteZoneColorInPhrase(
									phraseDto, 3, narrZoneColor, false);
						}
						else
						{
							phraseDto = phraseManager
									.getPhrase(SteveIndex.SI_TARGET_SPEED_FOR_DURATION);
							phraseManager
									.substituteStatValueInPhrase(
											phraseDto,
											3,
											10,
											UtilsMath.round(
													state.getTargetSpeed(), 1),
											state.isUseMetricUnits());
						}
					}
					eventLoggerProvider.get().logNarrationEvent(
							phraseDto.getPhraseId(), speedTarget,
							paceWorkoutDuration, workoutDurationType);
				}
				// otherwise we're coaching to zone
				else
				{
					switch (curInterval.getZoneColorId())
					{
						case 1:
							phraseDto = phraseManager
									.getPhrase(SteveIndex.SI_BLUE_ZONE_WITH_DURATION);
							break;
						case 2:
							phraseDto = phraseManager
									.getPhrase(SteveIndex.SI_GREEN_ZONE_WITH_DURATION);
							break;
						case 3:
							phraseDto = phraseManager
									.getPhrase(SteveIndex.SI_YELLOW_ZONE_WITH_DURATION);
							break;
						case 4:
							phraseDto = phraseManager
									.getPhrase(SteveIndex.SI_RED_ZONE_WITH_DURATION);
							break;
						// An unknown color id leaves the phrase null, so nothing is logged or
						// played.
						default:
							logger.debug("invalid zone color id given: {}",
									curInterval.getZoneColorId());
							break;
					}

					if (phraseDto != null)
					{
						eventLoggerProvider.get().logNarrationEvent(
								phraseDto.getPhraseId(), 0,
								paceWorkoutDuration, workoutDurationType);
					}
				}

				/***************************************************/
				/** Modify the narration substituting in values */
				/***************************************************/

				if (phraseDto == null || phraseDto.getPhrase() == null
						|| phraseDto.getPhrase().isEmpty())
				{
					// none set
				}
				else
				{
					// Workout Time
					if (workoutDurationType == 1) // 1 = time
					{
						phraseManager.removePhraseObject(phraseDto.getPhrase(),
								NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS,
								8);
						phraseManager.substituteStatValueInPhrase(phraseDto, 8,
								1, paceWorkoutDuration,
								state.isUseMetricUnits());
					}
					else if (workoutDurationType == 2) // 2 = distance based
					{
						float targetDist;
						if (state.isUseMetricUnits())
						{
							// Metres to kilometres: 5000 gives 5.0, then rounded to two decimals.
							targetDist = (float) paceWorkoutDuration / 1000.0f;
						}
						else
						{
							targetDist = UtilsMath.feetToMiles(UtilsMath
									.metersToFeet(paceWorkoutDuration));
						}
						targetDist = UtilsMath.round(targetDist, 2);

						phraseManager.substituteStatValueInPhrase(phraseDto, 8,
								7, targetDist,
								state.isUseMetricUnits());
					}
					else if (workoutDurationType == 3) // 3 = calories
					{
						phraseManager.substituteStatValueInPhrase(phraseDto, 8,
								5,
								paceWorkoutDuration, state.isUseMetricUnits());
					}
					else
					{
						// Remove the workout stat phrase
						phraseManager.removePhraseObject(phraseDto.getPhrase(),
								NarrationPhraseObject.PhraseType.WORKOUT_STAT,
								8);
					}

					/******************************************************/
					/** Deliver the player for lead in to first interval */
					/******************************************************/
					try
					{
						int priority = priorityService.getPriority(
								Trigger.TARGET_PACE_FOR_DURATION,
								state.isIntervalCoachingOff());

						// Translate to local language
						phraseTranslator.translatePhraseList(phraseDto
								.getPhrase());

						TriggeredPhrase triggeredPhrase = new TriggeredPhrase(
								Trigger.TARGET_PACE_FOR_DURATION, phraseDto);
						audioManagerService.getAudioManager().playPhraseList(
								triggeredPhrase, priority, false,
								priority == 0,
								state.isIntervalCoachingOff());
						state.setLastCoachingPhrase(UtilsVector
								.copyList(phraseDto.getPhrase()));
					}
					catch (Exception e)
					{
						// NOP
					}
				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void startNextInterval(
			final List<Interval> intervals,
			final int durationType,
			final WorkoutStatistics stats,
			final boolean haveGPSFeed,
			final boolean isAssessment)
	{
		// Start next interval
		Interval nextInterval = intervals.get(state.getIntervalIdx());

		NarrationService narrStore = narrationServiceProvider.get();
		if (narrStore != null)
		{
			logger.debug("Starting next interval: {}", nextInterval);
			// Set start time, duration and duration type of the interval

			state.setIntervalStartTime(timeProvider.now());
			state.setIntervalDurationSecs(nextInterval.getDuration());
			state.setIntervalDurationType(durationType);

			// Are we coaching on this interval?
			state.setIntervalCoachingOff(nextInterval
					.getDisableStandardNarration());

			// We only want to issue narrations for custom or planned workouts
			// if not assessment.
			if (!isAssessment && !state.isIntervalCoachingOff())
			{
				// play any narrations needed at beginning of this interval
				doNarrate(nextInterval, stats, haveGPSFeed, narrStore);

				// Get coaching boundaries for next interval... (Note: we do
				// this after the call to doNarrate() to be sure that the
				// coaching bounds for this interval have been calculated)
				if (state.getIntervalIdx() < intervals.size() - 1)
				{
					prefetchCoachingBounds(intervals
							.get(state.getIntervalIdx() + 1));
				}
			}
			else
			{
				logger
						.debug(
								"No need for coaching, assessment: {} or coachingOff: {}",
								isAssessment, state.isIntervalCoachingOff());

				state.setAdditionalNarrations(UtilsVector
						.copyList(nextInterval.getAdditionalNarrations()));
			}
		}
	}

	/**
	 * Play narrations when beginning of an interval. This function checks
	 * whatever is planned to be played for the workout at interval beginning,
	 * and plays the corresponding narration. This coaching is driven by speed
	 * or HR depending on the type of sensor being used.
	 * 
	 * @param currentInterval
	 *            The current interval that is being processed
	 * @param stats
	 *            The workout statistics to process
	 * @param haveGPSFeed
	 *            Flag for whether GPS feed exists, which determines coaching
	 *            rules
	 * @param narrStore
	 *            The narration service data store
	 */
	private void doNarrate(
			final Interval currentInterval,
			final WorkoutStatistics stats,
			final boolean haveGPSFeed,
			final NarrationService narrStore)
	{
		// Play any narrations
		NarrationData narrationData;
		TriggeredPhrase triggeredPhrase = null;
		boolean firstInterval = false;
		boolean stationaryBegin = false;
		boolean coachToIntensityWithPace = false;
		boolean instructionalOnly = false;

		logger.debug("Playing narrations at begin of interval. CoachingState: {}", state.getCoachingState());

		// Check to see whether set to play coaching
		{
			// With coaching off, doNarrate leaves all of this interval's coaching state and flags
			// from before untouched.
			if (state.getCoachingState() != CoachingMode.OFF.getValue())
			{
				// Initialize narration data object
				triggeredPhrase = new TriggeredPhrase();
				narrationData = new NarrationData();

				// Get speed in appropriate units
				narrationData.setCurrSpeed(stats.getSpeed(state
						.isUseMetricUnits()));

				// Get current zone speed boundaries
				refreshCoachingBounds(currentInterval, narrationData);

				// Set the target speed for the interval
				state.setTargetSpeedIn1000MetersPerSec(currentInterval
						.getSpeedTarget());

				if (state.isUseZoneNarration())
				{
					logger.debug("Using zone narration.");
					float insetAmt = 0.1F
							* (state.getSpeedUpperBound() - state
									.getSpeedLowerBound());
					state.setSpeedMaintainUpperBound(state.getSpeedUpperBound()
							- insetAmt);
					state.setSpeedMaintainLowerBound(state.getSpeedLowerBound()
							+ insetAmt);
				}
				else
				{
					logger.debug("Not using zone narration.");
					state.setSpeedMaintainUpperBound(UtilsMath
							.round(state.getTargetSpeed()
									+ (0.5f * narrationData.getSpeedDeltaUpper()), 1));
					state.setSpeedMaintainLowerBound(UtilsMath
							.round(state.getTargetSpeed()
									- (0.5f * narrationData.getSpeedDeltaLower()), 1));
				}

				// Initialize coaching flags
				state.setPlayedSlowDown(false);
				state.setPlayedSpeedUp(false);
				state.setTimeLastCoached(0);
				state.setPlayedMaintain(false);
				state.setPlayedAchieved(false);

				state.setAdditionalNarrations(UtilsVector
						.copyList(currentInterval.getAdditionalNarrations()));

				// Reset coaching throttle time, speed hint and sliding windows
				state.setCoachingThrottleTime(timeProvider.now());
				state.setSpeedHintIssued(false);
				state.setHighSpeedSlidingWindow(new ArrayList<>());
				state.setLowSpeedSlidingWindow(new ArrayList<>());

				// Store interval color to calculate if zone change occurs
				state.setIntervalColorZone(currentInterval.getZoneColorId());

				// Target pace
				narrationData.setTargetPace(UtilsMath.round(UtilsMath
						.speedToPace(state.getTargetSpeed()), 0));

				// / Raw data...
				firstInterval = isFirstInterval();
				stationaryBegin = isStanding(narrationData);
				final boolean gpsStopped = state.getPaceSmoothingFilter()
						.isSpeedStopped();
				final boolean gpsAccurate = state.getPaceSmoothingFilter()
						.isSpeedAdequateForCoaching();

				// Coach to intensity with pace type workout?
				coachToIntensityWithPace = state.isCoachToIntensityWithPace();

				// Determine what type of coaching we will be playing
				final boolean paceBasedCoaching = state
						.isWorkoutCoachedToGps();
				final boolean hrBasedCoaching = state.isWorkoutCoachedToHrm();

				// Are we coaching only at interval beginnings?
				instructionalOnly = state.getCoachingState() == CoachingMode.INSTRUCTIONAL
						.getValue();

				// GPS coaching takes precedence. When neither GPS nor heart rate coaching applies,
				// the phrase stays empty and nothing plays.
				if (paceBasedCoaching)
				{
					logger.debug("Pace based coaching.");
					final boolean usingSDM = state.isWorkoutUseSdm();
					final boolean usingGps = !usingSDM;

					// Speed counts as unknown when the user is standing still. On GPS it also
					// counts as unknown when the filter reports a stop, poor accuracy or a lost
					// feed. With SDM, only standing still counts.
					final boolean unknownSpeed = (usingSDM && stationaryBegin)
							|| (usingGps && (stationaryBegin || !gpsAccurate
									|| gpsStopped || !haveGPSFeed));

					// Not first interval, coaching on, and not stationary
					if (!firstInterval && !instructionalOnly && !unknownSpeed)
					{
						logger.debug("Coach to speed at interval begin.");
						coachToSpeedAtIntervalBegin(currentInterval,
								narrStore, triggeredPhrase, narrationData);
					}
					// If coach to intensity with pace (OR) instructional only
					else if (coachToIntensityWithPace)
					{
						logger.debug("Instructional only coaching.");
						coachToSpeedInstructional(currentInterval,
								narrStore, triggeredPhrase, narrationData);
					}
					// Otherwise stay silent
					else
					{
						// Do nothing...
						logger.debug("Stay silent.");
					}
				}
				else if (hrBasedCoaching)
				{
					// Not first interval, coaching on, and heart rate known
					if (!firstInterval && !instructionalOnly
							&& stats.getCurrentHeartRate() != 0)
					{
						coachToHRZoneAtIntervalBegin(currentInterval,
								narrStore, triggeredPhrase, stats);
					}
					else
					{
						coachToHRZoneInstructional(currentInterval,
								triggeredPhrase);
					}
				}

				/****************************************/
				/** Play the coaching narration pulled up */
				/****************************************/

				if (triggeredPhrase != null && !triggeredPhrase.isEmpty())
				{
					logger.debug("Triggered phrase is not empty. Trigger: {}", triggeredPhrase.getTrigger());
					// Substitute interval duration for the time substitutor
					phraseManager.removePhraseObject(
							triggeredPhrase.getPhraseList(),
							NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS,
							8);
					phraseManager.substituteStatValueInPhrase(
							triggeredPhrase.getPhrase(), 8,
							1,
							state.getIntervalDurationSecs(),
							state.isUseMetricUnits());

					// Play the phrase at the priority of its trigger
					try
					{
						int priority = priorityService.getPriority(
								triggeredPhrase.getTrigger(),
								state.isIntervalCoachingOff());

						// Translate to local language
						phraseTranslator.translatePhraseList(triggeredPhrase
								.getPhraseList());

						// Queueing is skipped only for the first interval, so the opening phrase
						// is not held behind other audio.
						audioManagerService.getAudioManager().playPhraseList(
								triggeredPhrase, priority, !isFirstInterval(),
								priority == 0, state
										.isIntervalCoachingOff());
						state.setLastCoachingPhrase(UtilsVector
								.copyList(triggeredPhrase.getPhraseList()));
					}
					catch (Exception e)
					{
						// NOP
					}
				}
				else
				{
					// Logs either an empty phrase or one that was never created.
					logger.debug("Triggered phrase is empty. Trigger: {}", triggeredPhrase!=null ? triggeredPhrase.getTrigger() : "null");
				}
			}
		}
	}

	/**
	 * Function for updating the speed values for zone color boundaries.
	 * 
	 * @param interval
	 *            The current interval to generate values for
	 * @param narrationData
	 *            The narration data that receives the speed deltas
	 */
	private void refreshCoachingBounds(
			final Interval interval,
			final NarrationData narrationData)
	{

		final ZoneChangeCalculator.CoachingBounds bounds = zoneChangeCalculator
				.calculateCoachingBounds(profileService, state, interval);

		state.setSpeedUpperBound(bounds.getUpperBoundary());
		state.setSpeedLowerBound(bounds.getLowerBoundary());
		state.setTargetSpeed(bounds.getTarget());

		narrationData.setSpeedDeltaLower(bounds
				.getNarrationSpeedDeltaLower());
		narrationData.setSpeedDeltaUpper(bounds
				.getNarrationSpeedDeltaUpper());
	}

	/**
	 * Function for updating the speed values for zone color boundaries for
	 * pre-fetching (ie. looking ahead to the next interval)
	 * 
	 * @param interval
	 *            The current interval to refresh zones on
	 */
	private void prefetchCoachingBounds(final Interval interval)
	{
		ZoneChangeCalculator.CoachingBounds bounds = zoneChangeCalculator
				.calculateCoachingBounds(profileService, state, interval);
		state.setPrefetchUpperBound(bounds.getUpperBoundary());
		state.setPrefetchLowerBound(bounds.getLowerBoundary());
	}

	/**
	 * Function for detecting whether the user is stationary or moving.
	 * 
	 * @param narrationData
	 *            The narration data to get the current speed value for
	 * @return Whether or not the user is stationary at the point where the
	 *         interval changes
	 */
	private boolean isStanding(final NarrationData narrationData)
	{
		if (narrationData.getCurrSpeed() == 0.0f)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * @return Whether or not the interval count is at the begin of the first
	 *         interval in the workout
	 */
	private boolean isFirstInterval()
	{
		if (state.getIntervalIdx() == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Narrate when beginning a new interval when coaching to speed. This method
	 * makes a decision on which narration to play depending on the speed zone
	 * that the user is currently traveling in.
	 * <ul>
	 * <li>If the speed is less than the lower speed boundary, then play
	 * 'speed up'</li>
	 * <li>If the speed is greater than the upper speed boundary, then play
	 * 'slow down'</li>
	 * <li>If the speed is in neither of the above zones, then play 'maintain
	 * pace'</li>
	 * </ul>
	 * 
	 * @param nextInterval
	 *            The next interval after the one that is just finished
	 * @param narrationService
	 *            The store with narrations that has the phrase data to get the
	 *            correct phrases and repetitions for
	 * @param triggeredPhrase
	 *            The phrase to play that is being set
	 * @param narrationData
	 *            The object with the speed data to make the logical
	 *            calculations
	 */
	private void coachToSpeedAtIntervalBegin(
			final Interval nextInterval,
			final NarrationService narrationService,
			final TriggeredPhrase triggeredPhrase,
			final NarrationData narrationData)
	{
		SteveIndex phraseID;
		SteveIndex index = SteveIndex.UNKNOWN;

		// Strictly below the lower bound means speed up. Strictly above the upper bound means slow
		// down. Anything equal to a bound falls into maintain.
		if (narrationData.getCurrSpeed() < state.getSpeedLowerBound())
		{
			// Slow
			if (narrationData.getTargetPace() != Float.POSITIVE_INFINITY)
			{
				triggeredPhrase
						.setTrigger(Trigger.SPEEDUP_TO_TARGET_FOR_DURATION);
				triggeredPhrase
						.setPhrase(phraseManager
								.getPhrase(SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR));
				phraseID = SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR;

				if (state.isDisplayIsPace())
				{
					if (state.isUseZoneNarration())
					{
						narrationData
								.setNarrZoneColor(profileService
										.getZoneColorForSpeed(state
												.getTargetSpeedIn1000MetersPerSec()));
						phraseManager.substituteZoneColorInPhrase(
								triggeredPhrase.getPhrase(), 3,
								narrationData.getNarrZoneColor(),
								false);
					}
					else
					{
						phraseManager.substituteStatValueInPhrase(
								triggeredPhrase.getPhrase(), 3,
								3,
								narrationData.getTargetPace(),
								state.isUseMetricUnits());
					}
				}
				else
				{
					if (state.isUseZoneNarration())
					{
						narrationData
								.setNarrZoneColor(profileService
										.getZoneColorForSpeed(state
												.getTargetSpeedIn1000MetersPerSec()));
						phraseManager.substituteZoneColorInPhrase(
								triggeredPhrase.getPhrase(), 3,
								narrationData.getNarrZoneColor(),
								false);
					}
					else
					{
						phraseManager
								.substituteStatValueInPhrase(
										triggeredPhrase.getPhrase(),
										3,
										10,
										UtilsMath.round(
												state.getTargetSpeed(), 1),
										state.isUseMetricUnits());
					}
				}
				// Ensure played flag is set
				state.setPlayedSpeedUp(true);

				state.setTimeLastCoached(timeProvider.now());
				eventLoggerProvider.get().logNarrationEvent(phraseID,
						nextInterval.getSpeedTarget(),
						state.getIntervalDurationSecs(),
						state.getIntervalDurationType());
			}
		}
		else if (narrationData.getCurrSpeed() > state.getSpeedUpperBound())
		{
			// Fast
			if (narrationData.getTargetPace() != Float.POSITIVE_INFINITY)
			{
				triggeredPhrase
						.setTrigger(Trigger.SLOWDOWN_TO_TARGET_FOR_DURATION);
				triggeredPhrase
						.setPhrase(phraseManager
								.getPhrase(SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR));
				phraseID = SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR;
				if (state.isDisplayIsPace())
				{
					if (state.isUseZoneNarration())
					{
						narrationData
								.setNarrZoneColor(profileService
										.getZoneColorForSpeed(state
												.getTargetSpeedIn1000MetersPerSec()));
						phraseManager.substituteZoneColorInPhrase(
								triggeredPhrase.getPhrase(), 3,
								narrationData.getNarrZoneColor(),
								false);
					}
					else
					{
						phraseManager.substituteStatValueInPhrase(
								triggeredPhrase.getPhrase(), 3,
								3,
								narrationData.getTargetPace(),
								state.isUseMetricUnits());
					}
				}
				else
				{
					if (state.isUseZoneNarration())
					{
						narrationData
								.setNarrZoneColor(profileService
										.getZoneColorForSpeed(state
												.getTargetSpeedIn1000MetersPerSec()));
						phraseManager.substituteZoneColorInPhrase(
								triggeredPhrase.getPhrase(), 3,
								narrationData.getNarrZoneColor(),
								false);
					}
					else
					{
						phraseManager
								.substituteStatValueInPhrase(
										triggeredPhrase.getPhrase(),
										3,
										10,
										UtilsMath.round(
												state.getTargetSpeed(), 1),
										state.isUseMetricUnits());
					}
				}
				// Ensure played flag is set
				state.setPlayedSlowDown(true);

				state.setTimeLastCoached(timeProvider.now());
				eventLoggerProvider.get().logNarrationEvent(phraseID,
						nextInterval.getSpeedTarget(),
						state.getIntervalDurationSecs(),
						state.getIntervalDurationType());
			}
		}
		else
		{
			// Maintain pace
			if (narrationData.getTargetPace() != Float.POSITIVE_INFINITY)
			{
				triggeredPhrase
						.setTrigger(Trigger.MAINTAIN_PACE_FOR_DURATION);
				triggeredPhrase
						.setPhrase(phraseManager
								.getPhrase(SteveIndex.SI_MAINTAIN_PACE_FOR_DUR));
				phraseID = SteveIndex.SI_MAINTAIN_PACE_FOR_DUR;
				if (state.isDisplayIsPace())
				{
					if (state.isUseZoneNarration())
					{
						narrationData
								.setNarrZoneColor(profileService
										.getZoneColorForSpeed(state
												.getTargetSpeedIn1000MetersPerSec()));
						phraseManager.substituteZoneColorInPhrase(
								triggeredPhrase.getPhrase(), 3,
								narrationData.getNarrZoneColor(),
								false);
					}
					else
					{
						phraseManager.substituteStatValueInPhrase(
								triggeredPhrase.getPhrase(), 3,
								3,
								narrationData.getTargetPace(),
								state.isUseMetricUnits());
					}
				}
				else
				{
					if (state.isUseZoneNarration())
					{
						narrationData
								.setNarrZoneColor(profileService
										.getZoneColorForSpeed(state
												.getTargetSpeedIn1000MetersPerSec()));
						phraseManager.substituteZoneColorInPhrase(
								triggeredPhrase.getPhrase(), 3,
								narrationData.getNarrZoneColor(),
								false);
					}
					else
					{
						phraseManager
								.substituteStatValueInPhrase(
										triggeredPhrase.getPhrase(),
										3,
										10,
										UtilsMath.round(
												state.getTargetSpeed(), 1),
										state.isUseMetricUnits());
					}
				}
				// Ensure played flag is set
				state.setPlayedMaintain(true);

				state.setTimeLastCoached(timeProvider.now());
				eventLoggerProvider.get().logNarrationEvent(phraseID,
						nextInterval.getSpeedTarget(),
						state.getIntervalDurationSecs(),
						state.getIntervalDurationType());
			}
		}
	}

	/**
	 * Narrate the zone of a new interval when in HR zone mode. This method
	 * picks the narration for the zone color of the next interval.
	 * 
	 * @param nextInterval
	 *            The next interval after the one that is just finished
	 * @param triggeredPhrase
	 *            The phrase to play that is being set with the trigger and
	 *            phrase
	 */
	private void coachToHRZoneInstructional(
			final Interval nextInterval,
			final TriggeredPhrase triggeredPhrase)
	{
		SteveIndex phraseID;
		phraseID = SteveIndex.UNKNOWN;

		switch (nextInterval.getZoneColorId())
		{
			case 1:
				triggeredPhrase
						.setPhrase(phraseManager
								.getPhrase(SteveIndex.SI_BLUE_ZONE_WITH_DURATION));
				// The played phrase is the one with duration, but the plain zone id is the one
				// logged.
				phraseID = SteveIndex.SI_BLUE_ZONE;
				break;
			case 2:
				triggeredPhrase
						.setPhrase(phraseManager
								.getPhrase(SteveIndex.SI_GREEN_ZONE_WITH_DURATION));
				phraseID = SteveIndex.SI_GREEN_ZONE;
				break;
			case 3:
				triggeredPhrase
						.setPhrase(phraseManager
								.getPhrase(SteveIndex.SI_YELLOW_ZONE_WITH_DURATION));
				phraseID = SteveIndex.SI_YELLOW_ZONE;
				break;
			case 4:
				triggeredPhrase
						.setPhrase(phraseManager
								.getPhrase(SteveIndex.SI_RED_ZONE_WITH_DURATION));
				phraseID = SteveIndex.SI_RED_ZONE;
				break;
			default:
				// An unknown color still sets the trigger, but it leaves the phrase empty, so
				// doNarrate plays nothing.
				logger.debug("Invalid zone color id given: {}", nextInterval.getZoneColorId());
				// invalid value
				break;
		}
		triggeredPhrase.setTrigger(Trigger.TARGET_PACE_FOR_DURATION);

		eventLoggerProvider.get().logNarrationEvent(phraseID, 0,
				state.getIntervalDurationSecs(),
				state.getIntervalDurationType());
	}

	/**
	 * Narrate when in HR zone mode and starting a new interval. This method
	 * makes a decision on which narration to play depending on the HR zone that
	 * the user is currently traveling in.
	 * 
	 * @param nextInterval
	 *            The next interval after the one that is just finished
	 * @param narrationService
	 *            The store with narrations that has the phrase data to get the
	 *            correct phrases and repetitions for
	 * @param triggeredPhrase
	 *            The phrase to play that is being set with the trigger and
	 *            phrase
	 * @param stats
	 *            The workout statistics with the current heart rate
	 */
	private void coachToHRZoneAtIntervalBegin(
			final Interval nextInterval,
			final NarrationService narrationService,
			final TriggeredPhrase triggeredPhrase,
			final WorkoutStatistics stats)
	{
		SteveIndex phraseID;

		int fCurHR = stats.getCurrentHeartRate();
		// In heart rate mode the speed bound fields hold heart rate limits, so they are truncated
		// to whole beats per minute.
		int fHRUpperBound = (int) state.getSpeedUpperBound();
		int fHRLowerBound = (int) state.getSpeedLowerBound();
		SteveIndex index = SteveIndex.UNKNOWN;

		if (fCurHR < fHRLowerBound)
		{
			// Slow
			phraseID = SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR;
		}
		else if (fCurHR > fHRUpperBound)
		{
			// Fast
			phraseID = SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR;
		}
		else
		{
			// Maintain Pace
			phraseID = SteveIndex.SI_MAINTAIN_PACE_FOR_DUR;
		}

		triggeredPhrase.setPhrase(phraseManager.getPhrase(phraseID));

		int narrZoneColor = nextInterval.getZoneColorId();

		// In heart rate mode the zone color comes straight from the interval and not from a speed
		// lookup.
		phraseManager.substituteZoneColorInPhrase(
				triggeredPhrase.getPhrase(), 3, narrZoneColor, false);

		// Ensure played flag is set
		if (phraseID == SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR)
		{
			state.setPlayedSpeedUp(true);
			triggeredPhrase
					.setTrigger(Trigger.SPEEDUP_TO_TARGET_FOR_DURATION);
		}
		else if (phraseID == SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR)
		{
			state.setPlayedSlowDown(true);
			triggeredPhrase
					.setTrigger(Trigger.SLOWDOWN_TO_TARGET_FOR_DURATION);
		}
		else
		{
			state.setPlayedMaintain(true);
			triggeredPhrase.setTrigger(Trigger.MAINTAIN_PACE_FOR_DURATION);
		}

		state.setTimeLastCoached(timeProvider.now());
		eventLoggerProvider.get().logNarrationEvent(phraseID,
				nextInterval.getSpeedTarget(),
				state.getIntervalDurationSecs(),
				state.getIntervalDurationType());
	}

	/**
	 * Narrate the target (pace, speed or zone) at the beginning of an
	 * interval without comparing it to the current speed.
	 * 
	 * @param nextInterval
	 *            The next interval after the one that is just finished
	 * @param narrationService
	 *            The store with narrations that has the phrase data to get the
	 *            correct phrases and repetitions for
	 * @param triggeredPhrase
	 *            The phrase to play that is being set with the trigger and
	 *            phrase
	 * @param narrationData
	 *            The object with the speed data to make the logical
	 *            calculations
	 */
	private void coachToSpeedInstructional(
			final Interval nextInterval,
			final NarrationService narrationService,
			final TriggeredPhrase triggeredPhrase,
			final NarrationData narrationData)
	{
		// This method only narrates when the target pace is finite, meaning the target speed is
		// not zero.
		SteveIndex phraseID;

		// Play the target depending on display and narration settings
		if (narrationData.getTargetPace() != Float.POSITIVE_INFINITY)
		{
			triggeredPhrase.setTrigger(Trigger.TARGET_PACE_FOR_DURATION);

			if (state.isDisplayIsPace())
			{
				if (state.isUseZoneNarration())
				{
					triggeredPhrase
							.setPhrase(phraseManager
									.getPhrase(SteveIndex.SI_ZONE_FOR_DURATION));
					phraseID = SteveIndex.SI_ZONE_FOR_DURATION;

					narrationData
							.setNarrZoneColor(profileService
									.getZoneColorForSpeed(state
											.getTargetSpeedIn1000MetersPerSec()));
					phraseManager.substituteZoneColorInPhrase(
							triggeredPhrase.getPhrase(), 3,
							narrationData.getNarrZoneColor(), false);
				}
				else
				{
					triggeredPhrase
							.setPhrase(phraseManager
									.getPhrase(SteveIndex.SI_TARGET_PACE_FOR_DUR));
					phraseID = SteveIndex.SI_TARGET_PACE_FOR_DUR;

					// replace the pace value
					phraseManager.substituteStatValueInPhrase(
							triggeredPhrase.getPhrase(), 3,
							3,
							narrationData.getTargetPace(),
							state.isUseMetricUnits());
				}
			}
			else
			{
				if (state.isUseZoneNarration())
				{
					triggeredPhrase
							.setPhrase(phraseManager
									.getPhrase(SteveIndex.SI_ZONE_FOR_DURATION));
					phraseID = SteveIndex.SI_ZONE_FOR_DURATION;

					// narrate the zone color
					narrationData
							.setNarrZoneColor(profileService
									.getZoneColorForSpeed(state
											.getTargetSpeedIn1000MetersPerSec()));
					phraseManager.substituteZoneColorInPhrase(
							triggeredPhrase.getPhrase(), 3,
							narrationData.getNarrZoneColor(), false);
				}
				else
				{
					triggeredPhrase
							.setPhrase(phraseManager
									.getPhrase(SteveIndex.SI_TARGET_SPEED_FOR_DURATION));
					phraseID = SteveIndex.SI_TARGET_SPEED_FOR_DURATION;

					phraseManager
							.substituteStatValueInPhrase(
									triggeredPhrase.getPhrase(),
									3,
									10,
									UtilsMath.round(state.getTargetSpeed(), 1),
									state.isUseMetricUnits());
				}
			}
			eventLoggerProvider.get().logNarrationEvent(phraseID,
					nextInterval.getSpeedTarget(),
					state.getIntervalDurationSecs(),
					state.getIntervalDurationType());
		}
	}

}
