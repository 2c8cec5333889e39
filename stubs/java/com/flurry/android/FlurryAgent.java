/*
 * Stand-in for the old Flurry analytics API (com.flurry.android.FlurryAgent with
 * onStartSession(Context, String) and onEvent), which the served Flurry SDKs no longer have.
 * It sends nothing anywhere: every call is written to the log.
 */
package com.flurry.android;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

/**
 * Analytics agent: sessions, events and user details, logged only.
 */
public final class FlurryAgent {

    private static final Logger LOGGER = LoggerFactory.getLogger(FlurryAgent.class);

    private FlurryAgent() {
    }

    /**
     * Starts an analytics session for a context.
     *
     * @param context the activity starting the session
     * @param apiKey the application's analytics key
     */
    public static void onStartSession(Context context, String apiKey) {
        // The API key is ignored; the real agent uses it to identify the app for the session.
        LOGGER.debug("Session start for {}", context);
    }

    /**
     * Ends the analytics session of a context.
     *
     * @param context the activity ending the session
     */
    public static void onEndSession(Context context) {
        LOGGER.debug("Session end for {}", context);
    }

    /**
     * Logs an event.
     *
     * @param eventId the event name
     */
    public static void logEvent(String eventId) {
        LOGGER.debug("Event {}", eventId);
    }

    /**
     * Logs an event with parameters.
     *
     * @param eventId the event name
     * @param parameters the event parameters, or null
     */
    public static void logEvent(String eventId, Map<String, String> parameters) {
        LOGGER.debug("Event {} {}", eventId, parameters);
    }

    /**
     * Logs an event with parameters (older name of {@link #logEvent(String, Map)}).
     *
     * @param eventId the event name
     * @param parameters the event parameters, or null
     */
    public static void onEvent(String eventId, Map<String, String> parameters) {
        logEvent(eventId, parameters);
    }

    /**
     * Sets whether the location is reported.
     *
     * @param reportLocation true to report the location
     */
    public static void setReportLocation(boolean reportLocation) {
        LOGGER.debug("Report location {}", reportLocation);
    }

    /**
     * Sets the user's gender.
     *
     * @param gender 1 for male, 0 for female
     */
    public static void setGender(byte gender) {
        LOGGER.debug("Gender {}", gender);
    }

    /**
     * Sets the user's age.
     *
     * @param age the age in years
     */
    public static void setAge(int age) {
        LOGGER.debug("Age {}", age);
    }
}
