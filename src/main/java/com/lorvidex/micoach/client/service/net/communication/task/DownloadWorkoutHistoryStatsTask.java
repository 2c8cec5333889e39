/*
 * Fetches workout history statistics for one grouping and an optional activity filter, then
 * replaces the matching local records. params builds the bundle, init turns it into fields and
 * query parameters, and getServicePath appends those parameters to the GET path. processResponse
 * clears the stored stats for that grouping and filter before adding the converted entries. With
 * DAYS grouping, entries starting more than 30 days back are left out.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryStatsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Task downloading workout history statistics.
 */
public class DownloadWorkoutHistoryStatsTask extends
        AbstractOpenApiV3ServerCommunicationTask<DownloadWorkoutHistoryStatsResult> {

    /** Parameter name for a grouping value. */
    private static final String PARAM_GROUPING = "zoomLevel";

    /** Parameter name for type filter. */
    private static final String PARAM_ACTIVITY_TYPE_FILTER = "activity";

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadWorkoutHistoryStatsTask.class);

    private static final String SERVICE_PATH = "Users/{userId}/workouts/history?";

    /**
     * Filled by init and read by getServicePath; its keys and values become the query string.
     */
    private Map<String, String> queryParameters;

    /**
     * Never null after init; it defaults to MONTHS when the bundle has no grouping.
     */
    private Grouping grouping;

    /**
     * Null when no filter was given; passed as is to clear and stored on each record.
     */
    private ActivityTypeId typeFilter;

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private WorkoutHistoryStatsService achievementsService;

    /**
     * Constructor.
     * 
     * @param context
     *            the context
     * @param statusHandler
     *            the status handler
     * @param data
     *            the task arguments
     */
    public DownloadWorkoutHistoryStatsTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, DownloadWorkoutHistoryStatsResult.class);
        // The path contains {userId}, so the request is sent with the user's credentials.
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
        queryParameters = new HashMap<String, String>();
    }

    /**
     * Creates {@link Bundle} of arguments usable with this task.
     * 
     * @param grouping
     *            the grouping
     * @return the resulting bundle
     */
    public static Bundle params(Grouping grouping) {
        // Same as params(grouping, null): no activity key is put in the bundle.
        return params(grouping, null);
    }

    /**
     * Creates {@link Bundle} of arguments usable with this task.
     * 
     * @param grouping
     *            the grouping
     * @param activityTypeFilter
     *            the activity type filter
     * @return the resulting bundle
     */
    public static Bundle params(Grouping grouping, ActivityTypeId activityTypeFilter) {
        Bundle retval = new Bundle();
        // A null argument leaves its key out entirely, and init checks containsKey, so it treats
        // the key as absent.
        if (grouping != null) {
            retval.putString(PARAM_GROUPING, grouping.name());
        }

        if (activityTypeFilter != null) {
            retval.putString(PARAM_ACTIVITY_TYPE_FILTER, activityTypeFilter.name());
        }

        return retval;
    }

    @Override
    protected OpenApiV3Request getBody() {
        // no post body for get request
        return null;
    }

    @Override
    protected String getServicePath() {
        StringBuilder path = new StringBuilder(SERVICE_PATH);
        // Example: with only a DAYS grouping the path becomes
        // Users/{userId}/workouts/history?zoomLevel=days; with no parameters it ends at history.
        path = appendRequestParameters(path);

        return path.toString();
    }

    private StringBuilder appendRequestParameters(StringBuilder path) {
        // HashMap iteration order is unspecified, so the order of the parameters in the path can
        // vary.
        for (Map.Entry<String, String> param : queryParameters.entrySet()) {
            path.append(param.getKey()).append("=").append(param.getValue()).append("&");
        }

        // drops the trailing '&', or the '?' when there are no parameters
        path.setLength(path.length() - 1);

        return path;
    }

    @Override
    protected void processResponse(DownloadWorkoutHistoryStatsResult response) throws ServerCommunicationException {
        try {
            // Clearing and adding are tried separately. A failed clear is logged and the add still
            // runs, and a failed add is only logged, so no DataAccessException reaches the caller.
            achievementsService.clear(grouping, typeFilter);
        } catch (DataAccessException e) {
            LOGGER.error("Unable to clear achievements", e);
        }

        try {
            List<WorkoutHistoryStatsData> data = convertResponse(response);
            achievementsService.add(data);
        } catch (DataAccessException e) {
            LOGGER.error("Unable to add achievements", e);
        }

    }

    private List<WorkoutHistoryStatsData> convertResponse(DownloadWorkoutHistoryStatsResult response) {
        List<WorkoutHistoryStatsData> retval = new ArrayList<WorkoutHistoryStatsData>();

        DownloadWorkoutHistoryStatsResultEntry[] entries = response.getEntries();

        // The limit is computed once, so every entry is compared with the same day.
        DateUtils.CalendarDate dateLimit = getDateLimit();

        for (DownloadWorkoutHistoryStatsResultEntry dre : entries) {
            DateUtils.CalendarDate intervalStart = getIntervalStart(dre);

            if (!checkIfDropped(intervalStart, dateLimit)) {
                WorkoutHistoryStatsData data = new WorkoutHistoryStatsData();
                data.setGrouping(grouping);
                data.setActivityTypeId(typeFilter);
                // The interval start is stored as epoch milliseconds of the entry's start date.
                data.setIntervalStart(intervalStart.toDate().getTime());
                data.setCalories(dre.getTotalCalories());
                data.setDistance(dre.getTotalDistance());
                data.setNumWorkouts(dre.getNumOfWorkouts());
                data.setTime(dre.getTotalTime());
                data.setWeight(dre.getTotalWeight());

                PerZoneStatistics pzs = new PerZoneStatistics();
                pzs.setTimeInZoneBlue(dre.getTimeInZoneBlue());
                pzs.setTimeInZoneGreen(dre.getTimeInZoneGreen());
                pzs.setTimeInZoneYellow(dre.getTimeInZoneYellow());
                pzs.setTimeInZoneRed(dre.getTimeInZoneRed());
                pzs.setTimeInZoneNoData(dre.getTimeInZoneNoData());

                data.setPerZoneStatistics(pzs);

                retval.add(data);
            } else {
                LOGGER.debug("Dropped entry, intervalStart is {}, dateLimit is {}.", new Object[] { intervalStart,
                        dateLimit });
            }
        }

        return retval;
    }

    private DateUtils.CalendarDate getDateLimit() {
        Calendar c = Calendar.getInstance();
        // Uses the device's default calendar and time zone, so the limit is the current date moved
        // 30 days back.
        c.add(Calendar.DAY_OF_YEAR, -30);

        return DateUtils.CalendarDate.fromDate(c.getTime());
    }

    private boolean checkIfDropped(DateUtils.CalendarDate entryStartDate, DateUtils.CalendarDate dateLimit) {
        // Only day grouping drops anything. Example: an entry starting 40 days ago is older than
        // the limit, so it is dropped under DAYS but kept under MONTHS.
        return Grouping.DAYS == grouping && entryStartDate.isOlderThan(dateLimit);
    }

    private DateUtils.CalendarDate getIntervalStart(DownloadWorkoutHistoryStatsResultEntry dare) {
        return new DateUtils.CalendarDate(dare.getYearStart(), dare.getMonthStart(), dare.getDayStart());
    }

    @Override
    protected void init(Bundle data) {
        // Reset first so a grouping, filter or parameter from an earlier call does not carry over.
        grouping = null;
        typeFilter = null;
        queryParameters.clear();

        if (data.containsKey(PARAM_GROUPING)) {
            // valueOf throws IllegalArgumentException for a name that is not a Grouping constant;
            // params always stores name(), which maps back to the same constant.
            grouping = Grouping.valueOf(data.getString(PARAM_GROUPING));
            // The query value is the lowercase constant name, so DAYS becomes days.
            queryParameters.put(PARAM_GROUPING, grouping.name().toLowerCase());
        } else {
            // This default sends no zoomLevel parameter; MONTHS is only used locally for clearing
            // and tagging records.
            grouping = Grouping.MONTHS;
        }

        if (data.containsKey(PARAM_ACTIVITY_TYPE_FILTER)) {
            typeFilter = ActivityTypeId.valueOf(data.getString(PARAM_ACTIVITY_TYPE_FILTER));
            // The filter is sent in the form toCamelCase produces, while the bundle keeps name().
            queryParameters.put(PARAM_ACTIVITY_TYPE_FILTER, typeFilter.toCamelCase());
        }
    }
}
