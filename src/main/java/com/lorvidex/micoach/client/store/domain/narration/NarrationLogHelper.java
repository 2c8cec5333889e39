/*
 * Turns narration phrase identifiers into short text labels for debug logging. A static map,
 * filled once when the class is initialized, holds a label for each known SteveIndex.
 * createLogForSteveIndex reads that map and falls back to the enum's own toString when an index
 * has no entry. NarrationPhraseObjectFactory calls createLogForSteveIndex and createForNumber to
 * set each phrase object's readable text. logPhraseList joins those texts with spaces and writes
 * one debug line, prefixed with the workout duration when statistics are given.
 */
package com.lorvidex.micoach.client.store.domain.narration;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * this class will take care of logging steve in a human readable way.
 */
public final class NarrationLogHelper
{
    // CHECKSTYLE:OFF
    public static final Map<SteveIndex, String> STEVE_INDEX_STRING_REPRESENTATIONS;
    /**
     * Runs once, before any static method here can read the map. Several keys share one label:
     * SI_WELL_DONE, SI_GREAT_JOB and SI_NICE_WORK all log "well done". A label therefore cannot be
     * mapped back to a single index.
     */
    static
    {
        // A HashMap gives no iteration order, so the map is only good for lookups by key. A second
        // put for an existing key would silently replace the first label.
        STEVE_INDEX_STRING_REPRESENTATIONS = new HashMap<SteveIndex, String>();
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_SEARCHING_FOR_GPS, "searching" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_GPS_SIGNAL_FOUND, "gps found" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_GPS_SIGNAL_LOST, "gps lost" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_GPS_LOW, "gps low" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_BEGIN_WORKOUT, "begin workout" );
        // This key logs the same text as SI_BEGIN_WORKOUT, so the two cannot be told apart in the
        // log.
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_LETS_GET_STARTED, "begin workout" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_WORKOUT_COMPLETE, "workout complete" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_WELL_DONE, "well done" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_GREAT_JOB, "well done" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_NICE_WORK, "well done" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_WORKOUT_PAUSED, "workout paused" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_WORKOUT_RESUMED, "workout resumed" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_WORKOUT_TIME, "time:" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_MINUTE, "min" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_MINUTES_1, "mins" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_SECOND, "sec" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_SECONDS_1, "secs" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_POINT, "." );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_WORKOUT_CALORIES, "calories:" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_WORKOUT_PACE, "pace:" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_WORKOUT_DISTANCE, "distance:" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_WORKOUT_SPEED, "speed:" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_PER_MILE, "/mi" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_MILE_PER_HOUR, "mi/h" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_PER_KILOMETER, "/km" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_KILOMETERS_PER_HOUR, "km/h" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_KILOMETER, "km" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_KILOMETERS_1, "kms" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_METER, "meter" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_METERS_1, "meters" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_MILE, "mile" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_MILES, "miles" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_25_PERCENT_COMPLETE, "25% complete" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_50_PERCENT_COMPLETE, "50% complete" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_75_PERCENT_COMPLETE, "75% complete" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_CONTINUE_TO_COLLECT_DATA,
                "continue collecting data until done working out" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_BLUE_ZONE, "blue zone" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_GREEN_ZONE, "green zone" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_YELLOW_ZONE, "yellow zone" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_RED_ZONE, "red zone" );
        // Each _WITH_DURATION zone key reuses its plain zone label, so the log does not show
        // whether a duration was attached.
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_BLUE_ZONE_WITH_DURATION, "blue zone" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_GREEN_ZONE_WITH_DURATION, "green zone" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_YELLOW_ZONE_WITH_DURATION, "yellow zone" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_RED_ZONE_WITH_DURATION, "red zone" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ZONE_ACHIEVED, "achieved" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_SLOW_DOWN_TO_SPEED, "slow down to" );
        // Each "for duration" key below shares its label with its plain counterpart, so the log
        // shows only the direction of the change.
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR, "slow down to" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_SPEED_UP_TO_SPEED, "speed up to" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR, "speed up to" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_MAINTAIN_ZONE, "maintain" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_MAINTAIN_PACE_FOR_DUR, "maintain" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_HRM_FOUND, "heart rate sensor found" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_HRM_LOST, "heart rate sensor lost" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_HEART_RATE_NUMBER, "heart rate:" );
        // From here on the labels are whole sentences, written out in full rather than as
        // fragments to be joined with values.
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_1MIN_TO_GO, "1 min to go" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_45SEC_TO_GO, "45 secs to go" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_WALK_2MINS, "walk for 2 mins" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_INC_EFF_4P10, "increase your effort to 4/10 for 2 mins" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_INC_EFF_5P10, "increase your effort to 5/10 for 1 min 30 secs" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_INC_EFF_6P10, "increase your effort to 6/10 for 1 min 30 secs" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_INC_EFF_7P10_IN_15SEC, "in 15 secs increase your effort to 7/10" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_INC_EFF_7P10, "now increase your effort to 7/10 for 1 mins 30 secs" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_BREATHING_RAPID, "your breathing will be more rapid" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_CONVERSATION_DIFFFICULT, "conversation will be more difficult" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_INC_EFF_8P10, "increase your effort to 8/10 for 30 secs" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_INC_EFF_9P10_IN_15SEC, "in 15 secs increase your effort to 9/10" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_INC_EFF_9P10, "now final level increase your effort to 9/10 for 45 secs" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_INC_EFF_MAX, "you should be at near maximum effort now" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_15SEC_TO_FINISH, "15 secs to go finish hard" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_ASS_END_WALK_2_MINUTES, "now walk for 2 mins 15 secs" );
        STEVE_INDEX_STRING_REPRESENTATIONS.put( SteveIndex.SI_WELCOME_TO_MICOACH, "welcome to micoach");
    }
    // CHECKSTYLE:ON

    /**
     * Initializes a new instance of the NarrationLogHelper class
     */
    private NarrationLogHelper()
    {

    }

    /**
     *
     * @param steveIndex the index identifying the log
     * @return the log
     */
    public static String createLogForSteveIndex( SteveIndex steveIndex )
    {
        // HashMap.get returns null both for an index without an entry and for a null key. The null
        // check below handles both cases.
        String retval = STEVE_INDEX_STRING_REPRESENTATIONS.get( steveIndex );

        if ( retval == null )
        {
            // This fallback is taken for any index not listed above, such as UNKNOWN, so a log
            // line is produced for every index. A null steveIndex reaches this call and throws
            // NullPointerException.
            retval = steveIndex.toString();
        }

        return retval;
    }

    /**
     * gives back the read string for a given number
     * @param number the number
     * @return the string repr.
     */
    public static String createForNumber( int number )
    {
        // The result is the plain decimal form: 42 gives "42" and -5 gives "-5". It is not a
        // spoken form of the number.
        return String.valueOf( number );
    }

    /**
     * Logs the phrases in the given list.
     * @param workoutStatistics the current statistics
     * @param logger the logger
     * @param phraseList the list to log.
     */
    public static void logPhraseList(
            WorkoutStatistics workoutStatistics, Logger logger, List<NarrationPhraseObject> phraseList )
    {
        // Left empty when there are no statistics, so the log line then has no time prefix at all.
        String timeStamp = "";

        if ( workoutStatistics != null )
        {
            // The duration text is followed by ": " so that it stands apart from the first phrase
            // label.
            timeStamp = workoutStatistics.toStringTotalWorkoutDuration() + ": ";
        }

        String log = createLoggablePhraseList( phraseList );
        // For labels "time:", "12" and "mins", the output is "NARRATION " plus the optional prefix
        // plus "time: 12 mins". The string is built even when debug logging is turned off.
        logger.debug( "NARRATION " + timeStamp + log );
    }

    /**
     * Joins the readable text of every phrase object in list order. An empty list gives "", and a
     * null list throws NullPointerException in the loop.
     */
    private static String createLoggablePhraseList( List<NarrationPhraseObject> phraseList )
    {
        StringBuilder builder = new StringBuilder();

        for ( NarrationPhraseObject npo : phraseList )
        {
            // toString returns the readable representation. A null representation appends the text
            // "null". The not-logged objects from createForSimpleSteveIndexNotLogged carry "",
            // which leaves two spaces in a row.
            builder.append( npo.toString() );
            // A space follows every element, including the last one, which is why the result is
            // trimmed.
            builder.append( ' ' );
        }

        // For the labels "a", "" and "b", the builder holds "a  b " and the result is "a  b".
        // Leading space left by empty first labels is removed as well.
        return builder.toString().trim();
    }
}
