/*
 * Builds the list of spoken narration phrases for milestone, info-update and workout-summary
 * triggers from the current or final workout statistics. getPhraseList hands off to
 * createPhraseList, which throttles summaries to one per five minutes, picks where the statistics
 * come from and whether GPS counts as available, then runs the doSay helpers in a fixed order:
 * time, calories, distance, pace and target pace, heart rate, last coaching. Every helper appends
 * to the same list. addSilence puts the cached 500 ms silence between items only once that list is
 * non-empty. The last-summary timestamp in TriggerManagerData and the cached silence list are the
 * state kept between calls.
 */
package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObjectFactory;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutSummaryTriggeringStrategy implements PhraseListTriggeringStrategy
{
    /** Logger for this class. */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    private Provider<NarrationService> narrationServiceProvider;
    @Inject
    private TimeProvider timeProvider;
    @Inject
    private Provider<GpsService> gpsServiceProvider;
    @Inject
    private PhraseManager phraseManager;
    @Inject
    private UserProfileService userProfileService;

    /**
     * Compared against the lowercased readable text of each coaching phrase, so a phrase reading
     * "Zone" or "ZONE" also matches.
     */
    private static final String ZONE = "zone";

    /**
     * The triggers this strategy accepts, filled in by the constructor and read only by
     * supportsTrigger.
     */
    private List<Trigger> triggerConstants;
    /**
     * Loaded on first use by getSilencePhrase and kept for the life of the instance; the same list
     * object is appended each time a silence is needed.
     */
    private List<NarrationPhraseObject> silence500ms;

    public WorkoutSummaryTriggeringStrategy()
    {
        super();
        triggerConstants = new LinkedList<Trigger>();
        triggerConstants.add(Trigger.TRIGGER_MILESTONE);
        triggerConstants.add(Trigger.TRIGGER_INFO_UPDATE);
        triggerConstants.add(Trigger.WORKOUT_SUMMARY);
    }

    @Override
    public List<NarrationPhraseObject> getPhraseList(TriggerManagerData state, Trigger trigger)
    {
        // The result is null when a storage exception is caught and logged here, and also whenever
        // createPhraseList returns null: a throttled summary, a milestone while auto-update is set
        // to never, or no statistics. Callers must expect null as well as a list.
        List<NarrationPhraseObject> phraseList = null;

        try
        {
            phraseList = createPhraseList(state, trigger);
        }
        catch (RecordStoreException e)
        {
            logger.warn("Error creating phrase list.", e);
        }
        catch (DataAccessException e)
        {
            logger.warn("Error creating phrase list.", e);
        }

        return phraseList;
    }

    private List<NarrationPhraseObject> createPhraseList(TriggerManagerData state, Trigger trigger)
            throws RecordStoreException, DataAccessException
    {
        NarrationService narrationService;
        List<NarrationPhraseObject> phraseList = null;

        // If it's not time to trigger the workout summary (five minutes since the last one),
        // don't do anything else.
        if (Trigger.WORKOUT_SUMMARY.equals(trigger)
                && (timeProvider.now() - state.getTimeLastSummaryTriggered() < 300000L))
        {
            // 300000 ms is the five-minute window. For example, a last summary at 1,000,000 ms and
            // now at 1,200,000 ms gives 200,000, which is below 300,000, so nothing is said and
            // the stored timestamp is left as it was.
            return null;
        }

        // The service is fetched from its provider on each call, after the throttle check, so a
        // throttled summary never fetches it.
        narrationService = narrationServiceProvider.get();

        // If the user has chosen never update during workout in the settings,
        // skip milestone announcements.
        if (!Trigger.TRIGGER_MILESTONE.equals(trigger) || !state.isAutoUpdateNever())
        {
            WorkoutStatistics stats = null;
            // Starts as true, so the final-statistics path treats GPS as available; only the live
            // path reads the real feed state.
            boolean haveGPSFeed = true;

            // A summary prefers the frozen final statistics. Otherwise the live statistics of the
            // workout manager are used. If neither exists, stats stays null and the method returns
            // null.
            if (Trigger.WORKOUT_SUMMARY.equals(trigger) && state.getFinalStats() != null)
            {
                stats = state.getFinalStats();
            }
            else if (state.getWorkoutMgr() != null)
            {
                stats = state.getWorkoutMgr().getWorkoutStatistics();
                haveGPSFeed = !gpsServiceProvider.get().isLostGPSFeed();
            }

            if (stats != null)
            {
                phraseList = new ArrayList<NarrationPhraseObject>();

                // Time is always the first item, so no silence is added in front of it.
                if (state.isSayTime())
                {
                    doSayTime(phraseList, narrationService, state, stats);
                }

                if (state.isSayCalories() && checkSayCalories(state, haveGPSFeed))
                {
                    doSayCalories(phraseList, narrationService, state, stats);
                }

                if (state.isSayDistance() && checkSayDistance(state, haveGPSFeed))
                {
                    doSayDistance(phraseList, narrationService, state, stats);
                }

                // Pace and target pace are spoken only for info updates and milestones, never in
                // the workout summary.
                if (Trigger.TRIGGER_INFO_UPDATE.equals(trigger) || Trigger.TRIGGER_MILESTONE.equals(trigger))
                {
                    if (state.isSayPace() && haveGPSFeed)
                    {
                        doSayPace(phraseList, narrationService, state, stats);
                    }

                    if (state.isSayTargetPace() && state.isWorkoutCoachedToGps())
                    {
                        doSayTargetPace(state, phraseList, narrationService);
                    }
                }

                if (state.isSayHeartRate())
                {
                    doSayHeartRate(phraseList, narrationService, state, stats);
                }
                
                if ((Trigger.TRIGGER_INFO_UPDATE.equals(trigger) || Trigger.TRIGGER_MILESTONE.equals(trigger))
                        && state.isSayLastCoaching() && state.getLastCoachingPhrase() != null)
                {
                    // The last coaching is preceded by a silence only if something was already
                    // said.
                    addSilence(phraseList, narrationService);
                    List<NarrationPhraseObject> narration = new LinkedList<NarrationPhraseObject>();
                    
                    if (state.isWorkoutInProgress())
                    {
                        // In workout, we only say the zones of the coaching.
                        // TODO: Determine a better way to get the zone... probably from the SteveIndex --
                        // although that would be a cleanliness vs. robustness issue.
                        for (NarrationPhraseObject narrationPhraseObject : state.getLastCoachingPhrase())
                        {
                            // Only the first coaching phrase whose text contains "zone" is kept,
                            // because of the break. If none matches, an empty list is appended and
                            // only the silence is added.
                            if (narrationPhraseObject.getReadableRepresentation().toLowerCase().contains(ZONE))
                            {
                                narration.add(narrationPhraseObject);
                                break;
                            }
                        }
                        UtilsVector.appendList(phraseList, narration);
                    }
                    else
                    {
                        // Workout summary is a free-for-all.
                        UtilsVector.appendList(phraseList,state.getLastCoachingPhrase());
                    }                    
                }
            }
            
            if(Trigger.WORKOUT_SUMMARY.equals(trigger))
            {
                // The timestamp is set whenever a summary passes the throttle, even when no
                // statistics were found. This restarts the five-minute window.
                state.setTimeLastSummaryTriggered(timeProvider.now());
            }
        }
        return phraseList;
    }

    /**
     * Outcomes: with an SDM, always true; with GPS and no heart-rate coaching, the GPS feed
     * decides; otherwise true only when coaching to heart rate. For example, GPS plus heart-rate
     * coaching without an SDM says calories even while the GPS feed is lost.
     */
    private boolean checkSayCalories(TriggerManagerData state, boolean haveGPSFeed)
    {
        // Always announce if we're using an SDM.
        if (state.isWorkoutUseSdm())
        {
            return true;
        }

        // If using GPS and not coaching to HRM, only say calories if there is
        // a GPS signal. Otherwise only say calories when coaching to HRM.
        if (state.isWorkoutUseGps() && !state.isWorkoutCoachedToHrm())
        {
            return haveGPSFeed;
        }
        return state.isWorkoutCoachedToHrm();
    }

    /**
     * Without an SDM or GPS, distance is never spoken. A heart-rate-only workout, for example,
     * always gets false.
     */
    private boolean checkSayDistance(TriggerManagerData state, boolean haveGPSFeed)
    {
        // Always announce if we're using an SDM
        if (state.isWorkoutUseSdm())
        {
            return true;
        }
        // If using GPS, only if we have a GPS feed,
        if (state.isWorkoutUseGps() && haveGPSFeed)
        {
            return true;
        }
        return false;
    }

    private void doSayHeartRate(List<NarrationPhraseObject> phraseList, NarrationService narrationService,
            TriggerManagerData state, WorkoutStatistics stats) throws RecordStoreException, DataAccessException
    {
        // Skipped only when the workout is not coached to heart rate and the recorded minimum
        // heart rate is zero or below. Heart-rate coaching always gets an announcement.
        if (!state.isWorkoutCoachedToHrm() && stats.getMinHeartRate() <= 0)
        {
            return;
        }

        // The 200 ms silence is fetched on every call rather than cached, and it is appended even
        // when the list is still empty.
        List<NarrationPhraseObject> silence200ms = narrationService.getPhraseList(SteveIndex.SI_SILENCE_200MS);
        UtilsVector.appendList(phraseList, silence200ms);

        boolean sayZone = state.isUseZoneNarration();
        int currHeartRate = stats.getCurrentHeartRate();
        PhraseDto nextPhrase;

        // The emptiness check runs after the 200 ms silence was appended, so it counts that
        // silence too. Both silences can then come before the heart rate.
        if (!phraseList.isEmpty())
        {
            UtilsVector.appendList(phraseList, getSilencePhrase(narrationService));
        }

        // A zone color of 0 means the heart rate is in no zone.
        int narrZoneColor = userProfileService.getZoneColorForHeartRate(currHeartRate);
        // When the user profile gives no zone for the current heart rate, the plain number is
        // spoken instead.
        if (narrZoneColor == 0)
        {
            sayZone = false;
        }

        // The zone form is used only when zone narration is on and intensity is not coached by
        // pace. The silence and the heart-rate value object are appended to the fetched phrase's
        // own list, after the zone colour has been substituted into it.
        if (sayZone && !state.isCoachToIntensityWithPace())
        {
            nextPhrase = narrationService.getPhrase(SteveIndex.SI_HEART_RATE_NUMBER);
            phraseManager.substituteZoneColorInPhrase(nextPhrase, 11,
                    narrZoneColor, false);
            UtilsVector.appendList(nextPhrase.getPhrase(), getSilencePhrase(narrationService));

            NarrationPhraseObject hrPhraseObject = NarrationPhraseObjectFactory.createForWorkoutStat(
                    11, stats.getCurrentHeartRate());
            nextPhrase.getPhrase().add(hrPhraseObject);
        }
        else
        {
            nextPhrase = narrationService.getPhrase(SteveIndex.SI_HEART_RATE_NUMBER);
            phraseManager.substituteStatValueInPhrase(nextPhrase, 11,
                    11, stats.getCurrentHeartRate(), false);
        }
        addPhrase(phraseList, nextPhrase);
    }

    private void doSayTargetPace(TriggerManagerData state, List<NarrationPhraseObject> phraseList,
            NarrationService narrationService) throws RecordStoreException, DataAccessException
    {
        float pace;
        // The silence is added before the target-speed check, so a zero target leaves the list
        // ending in a silence with no target phrase after it.
        addSilence(phraseList, narrationService);

        if (state.getTargetSpeed() == 0)
        {
            return;
        }

        // Pace is rounded to zero decimals and speed, below, to one decimal. The display setting
        // decides which of the two is spoken.
        pace = UtilsMath.round(UtilsMath.speedToPace(state.getTargetSpeed()), 0);
        PhraseDto nextPhrase;
        if (state.isDisplayIsPace())
        {
            nextPhrase = createTargetValuePhrase(narrationService, state, SteveIndex.SI_WORKOUT_TARGET_PACE, pace);
        }
        else
        {
            nextPhrase = createTargetValuePhrase(narrationService, state, SteveIndex.SI_TARGET_SPEED,
                    UtilsMath.round(state.getTargetSpeed(), 1));
        }
        addPhrase(phraseList, nextPhrase);
    }

    /**
     * Fetches the phrase and fills it in. With zone narration the zone is looked up from the
     * target speed in thousandths of a metre per second and the passed value is ignored. Otherwise
     * the value is substituted in the user's unit system.
     */
    private PhraseDto createTargetValuePhrase(NarrationService narrationService, TriggerManagerData state,
            SteveIndex steveIndex, float value) throws RecordStoreException, DataAccessException
    {
        PhraseDto nextPhrase;
        nextPhrase = narrationService.getPhrase(steveIndex);
        if (state.isUseZoneNarration())
        {
            // We announce the zone the target is in, not the individual
            // intensity.
            int narrZoneColor = userProfileService
                    .getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec());
            phraseManager.substituteZoneColorInPhrase(nextPhrase, 3, narrZoneColor,
                    false);
        }
        else
        {
            phraseManager.substituteStatValueInPhrase(nextPhrase,
                    3, 3, value,
                    state.isUseMetricUnits());
        }
        return nextPhrase;
    }

    private void doSayPace(List<NarrationPhraseObject> phraseList, NarrationService narrationService,
            TriggerManagerData state, WorkoutStatistics stats) throws RecordStoreException, DataAccessException
    {
        float pace = getCurrentPace(state, stats);
        // Negating "pace > 0" also rejects NaN, which a plain "pace <= 0" test would let through.
        // getCurrentPace turns an infinite pace into 0, so a stopped user hears no pace.
        if (!(pace > 0))
        {
            return;
        }

        List<NarrationPhraseObject> silence200ms = narrationService.getPhraseList(SteveIndex.SI_SILENCE_200MS);
        boolean sayZone = state.isUseZoneNarration();
        PhraseDto nextPhrase;
        addSilence(phraseList, narrationService);
        List<NarrationPhraseObject> nextPhraseList;

        int currSpeedIn1000MetersPerSec;

        // The speed in the user's units is converted to thousandths of a metre per second and
        // truncated to int. The zone lookup below needs it in that unit.
        if (state.isUseMetricUnits())
        {
            currSpeedIn1000MetersPerSec = (int) UtilsMath.kphToThousandthMetersPerSec(stats
                    .getSpeed(state.isUseMetricUnits()));
        }
        else
        {
            currSpeedIn1000MetersPerSec = (int) UtilsMath.mphToThousandthMetersPerSec(stats
                    .getSpeed(state.isUseMetricUnits()));
        }

        int narrZoneColor = userProfileService.getZoneColorForSpeed(currSpeedIn1000MetersPerSec);
        if (narrZoneColor == 0)
        {
            sayZone = false;
        }

        // There are four cases: the display shows pace or speed, and the value is spoken either as
        // a zone or as a number. Unlike heart rate, the zone form here needs intensity to be
        // coached by pace.
        if (state.isDisplayIsPace())
        {
            if (sayZone && state.isCoachToIntensityWithPace())
            {
                SteveIndex steveIndex = SteveIndex.SI_WORKOUT_PACE;
                // The zone phrase is appended first, then a 200 ms silence, then the value object
                // and its unit object, which are built directly rather than substituted into a
                // phrase.
                createPhraseWithZoneColor(narrationService, phraseList,
                        steveIndex, narrZoneColor);
                UtilsVector.appendList(phraseList, silence200ms);
                
                nextPhraseList = new ArrayList<NarrationPhraseObject>();
                NarrationPhraseObject phraseObj = NarrationPhraseObjectFactory.createForWorkoutStat(
                        2, pace);
                nextPhraseList.add(phraseObj);

                // The unit code is chosen from the metric flag alone.
                int unit = state.isUseMetricUnits() ? 1 : 2;
                phraseObj = NarrationPhraseObjectFactory.createForWorkoutStatUnit(unit, 
                        2);
                nextPhraseList.add(phraseObj);
                
                UtilsVector.appendList(phraseList, nextPhraseList);
            }
            else
            {
                SteveIndex steveIndex = SteveIndex.SI_WORKOUT_PACE;
                nextPhrase = narrationService.getPhrase(steveIndex);
                phraseManager.substituteStatValueInPhrase(nextPhrase,
                        2, 2, pace,
                        state.isUseMetricUnits());
                addPhrase(phraseList, nextPhrase);
            }
        }
        else
        {
            // Same layout as the pace case, but it speaks the current speed in the user's units
            // instead of the pace.
            if (sayZone && state.isCoachToIntensityWithPace())
            {
                SteveIndex steveIndex = SteveIndex.SI_WORKOUT_SPEED;
                createPhraseWithZoneColor(narrationService, phraseList,
                        steveIndex, narrZoneColor);
                UtilsVector.appendList(phraseList, silence200ms);

                nextPhraseList = new ArrayList<NarrationPhraseObject>();
                NarrationPhraseObject phraseObj = NarrationPhraseObjectFactory.createForWorkoutStat(
                        9, stats.getSpeed(state.isUseMetricUnits()));
                nextPhraseList.add(phraseObj);

                int unit = state.isUseMetricUnits() ? 1 : 2;
                phraseObj = NarrationPhraseObjectFactory.createForWorkoutStatUnit(unit, 
                        9);
                nextPhraseList.add(phraseObj);
                
                UtilsVector.appendList(phraseList, nextPhraseList);
            }
            else
            {
                // For the plain speed number, the stat kind passed differs from the field
                // position, unlike the pace case above.
                nextPhrase = narrationService.getPhrase(SteveIndex.SI_WORKOUT_SPEED);
                phraseManager.substituteStatValueInPhrase(nextPhrase,
                        2, 9,
                        stats.getSpeed(state.isUseMetricUnits()), state.isUseMetricUnits());
                addPhrase(phraseList, nextPhrase);
            }
        }
    }

    /**
     * Fetches the phrase for the given index, substitutes the zone colour into it, and appends its
     * objects to the list.
     */
    private void createPhraseWithZoneColor(NarrationService narrationService, List<NarrationPhraseObject> phraseList,
            SteveIndex steveIndex, int narrZoneColor) throws RecordStoreException, DataAccessException
    {
        PhraseDto nextPhrase = narrationService.getPhrase(steveIndex);
        phraseManager.substituteZoneColorInPhrase(nextPhrase, 2,
                narrZoneColor, false);
        addPhrase(phraseList, nextPhrase);
    }

    private float getCurrentPace(TriggerManagerData state, WorkoutStatistics stats)
    {
        float pace = stats.getPace(state.isUseMetricUnits());
        // An infinite pace, which the statistics can return, becomes 0 so that doSayPace skips it.
        // Any other value is rounded to zero decimals.
        if (pace != Float.POSITIVE_INFINITY)
        {
            pace = UtilsMath.round(pace, 0);
        }
        else
        {
            pace = 0;
        }
        return pace;
    }

    private void doSayDistance(List<NarrationPhraseObject> phraseList, NarrationService narrationService,
            TriggerManagerData state, WorkoutStatistics stats) throws RecordStoreException, DataAccessException
    {
        // Distance is read in the unit system the user chose and goes after a silence if anything
        // came before it.
        addSilence(phraseList, narrationService);
        PhraseDto nextPhrase = narrationService.getPhrase(SteveIndex.SI_WORKOUT_DISTANCE);
        phraseManager.substituteStatValueInPhrase(nextPhrase, 6,
                6, stats.getDistance(state.isUseMetricUnits()),
                state.isUseMetricUnits());
        addPhrase(phraseList, nextPhrase);
    }

    private void doSayCalories(List<NarrationPhraseObject> phraseList, NarrationService narrationService,
            TriggerManagerData state, WorkoutStatistics stats) throws RecordStoreException, DataAccessException
    {
        SteveIndex siWorkoutCalories = SteveIndex.SI_WORKOUT_CALORIES;
        addSilence(phraseList, narrationService);
        PhraseDto nextPhrase = narrationService.getPhrase(siWorkoutCalories);
            // Calories use the integer total from the statistics.
            phraseManager.substituteStatValueInPhrase(nextPhrase,
                    4, 4,
                stats.getTotalCaloriesInt(), state.isUseMetricUnits());
        addPhrase(phraseList, nextPhrase);
    }

    private void addSilence(List<NarrationPhraseObject> phraseList, NarrationService narrationService)
            throws RecordStoreException, DataAccessException
    {
        // Adds a silence only between items, never at the start of the list.
        if (phraseList.size() > 0)
        {
            UtilsVector.appendList(phraseList, getSilencePhrase(narrationService));
        }
    }

    /**
     * Gets a "silence" phrase using the service.
     */
    private List<NarrationPhraseObject> getSilencePhrase(NarrationService narrationService)
            throws RecordStoreException, DataAccessException
    {
        // The fetch is repeated only while the cache is still null; after that the stored list is
        // reused.
        if (silence500ms == null)
        {
            silence500ms = narrationService.getPhraseList(SteveIndex.SI_SILENCE_500MS);
        }
        return silence500ms;
    }

    private void doSayTime(List<NarrationPhraseObject> phraseList, NarrationService narrationService,
            TriggerManagerData state, WorkoutStatistics stats) throws RecordStoreException, DataAccessException
    {
        PhraseDto nextPhrase = narrationService.getPhrase(SteveIndex.SI_WORKOUT_TIME);
        // The workout duration is cast to int seconds before being substituted.
        phraseManager.substituteStatValueInPhrase(nextPhrase, 0,
                0, (int) stats.getTotalWorkoutDurationSecs(),
                state.isUseMetricUnits());
        addPhrase(phraseList, nextPhrase);
    }

    private void addPhrase(List<NarrationPhraseObject> phraseList, PhraseDto nextPhrase)
    {
        // Copies the phrase's objects onto the end of the list in order.
        UtilsVector.appendList(phraseList, nextPhrase.getPhrase());
    }

    @Override
    public boolean supportsTrigger(Trigger trigger)
    {
        // True only for the three triggers added in the constructor.
        return triggerConstants.contains(trigger);
    }
}
