/*
 * Fetches the user's lifetime workout totals with an authenticated GET and replaces the locally
 * stored ungrouped history stats with them. A caller builds the bundle with params, optionally
 * naming an activity type. init reads that back into typeFilter, which getServicePath uses as a
 * query parameter and processResponse uses both as the scope of the clear and as the activity type
 * of the stored row. The response becomes a single WorkoutHistoryStatsData with Grouping.NONE and
 * interval start 0. Storage failures are logged and not rethrown, so the task still completes.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class DownloadLifetimeHistoryStatsTask extends
        AbstractOpenApiV3ServerCommunicationTask<DownloadLifetimeStatsResult> {

    /** Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadLifetimeHistoryStatsTask.class);

    /**
     * The {userId} placeholder stays in the path as written; a query string is added only by
     * appendRequestParameters when a filter is set.
     */
    private static final String SERVICE_PATH = "Users/{userId}/lifetime-stats";

    private static final String PARAM_ACTIVITY_TYPE_FILTER = "activity";

    @Inject
    private WorkoutHistoryStatsService achievementsService;

    @Inject
    private TimeProvider timeProvider;

    /**
     * Null means no filter: the path gets no query string, the clear is called with a null type,
     * and the stored row carries a null activity type.
     */
    private ActivityTypeId typeFilter;

    /**
     * Constructor.
     * 
     * @param context
     *            Context
     * @param statusHandler
     *            ServerCommStatusHandler
     * @param data
     *            Bundle
     */
    public DownloadLifetimeHistoryStatsTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, DownloadLifetimeStatsResult.class);

        this.setUseUserCredentials(true);
        this.setRequestMethod(HttpMethod.GET);
    }

    /**
     * The filter travels as the enum constant's name() so that init can rebuild it with valueOf; a
     * null filter gives an empty bundle, which leaves typeFilter null.
     */
    public static Bundle params(ActivityTypeId activityTypeFilter) {
        Bundle retval = new Bundle();
        if (activityTypeFilter != null) {
            retval.putString(PARAM_ACTIVITY_TYPE_FILTER, activityTypeFilter.name());
        }
        return retval;
    }

    @Override
    protected OpenApiV3Request getBody() {
        // The request is a GET, so there is no body to send.
        return null;
    }

    @Override
    protected String getServicePath() {
        StringBuilder pathBuilder = new StringBuilder(SERVICE_PATH);
        return appendRequestParameters(pathBuilder).toString();
    }

    private StringBuilder appendRequestParameters(StringBuilder builder) {
        // The wire value uses toCamelCase while the bundle uses name(), so the two forms must not
        // be mixed; with a filter the path becomes SERVICE_PATH + "?activity=" + that camel-case
        // form.
        if (typeFilter != null) {
            builder.append('?').append(PARAM_ACTIVITY_TYPE_FILTER).append('=').append(typeFilter.toCamelCase());
        }
        return builder;
    }

    @Override
    protected void processResponse(DownloadLifetimeStatsResult response) throws ServerCommunicationException {
        // Clearing runs before adding so the matching ungrouped entries are replaced rather than
        // added to; a failed clear is only logged, and the add below still runs.
        try {
            achievementsService.clear(Grouping.NONE, typeFilter);
        } catch (DataAccessException e) {
            LOGGER.error("Unable to clear achievements", e);
        }

        try {
            List<WorkoutHistoryStatsData> list = convertResponse(response);
            achievementsService.add(list);
        } catch (DataAccessException e) {
            LOGGER.error("Unable to add achievements", e);
        }
    }

    /**
     * Returns a one-element list; response.getData() is dereferenced directly, so the response
     * must carry data. Per-zone statistics are set to a fresh, empty PerZoneStatistics because the
     * response supplies none.
     */
    private List<WorkoutHistoryStatsData> convertResponse(DownloadLifetimeStatsResult response) {

        List<WorkoutHistoryStatsData> retval = new ArrayList<WorkoutHistoryStatsData>();

        DownloadLifetimeStatsEntry entry = response.getData();

        WorkoutHistoryStatsData data = new WorkoutHistoryStatsData();
        data.setGrouping(Grouping.NONE);
        data.setActivityTypeId(typeFilter);
        data.setIntervalStart(0L);
        data.setCalories(entry.getTotalCalories());
        data.setDistance((long)entry.getTotalDistance());
        data.setNumWorkouts(entry.getTotalWorkouts());
        data.setTime(entry.getTotalTime());
        data.setWeight(entry.getTotalWeightLifted());
        data.setPerZoneStatistics(new PerZoneStatistics());
        
        retval.add(data);

        return retval;
    }

    @Override
    protected void init(Bundle bundle) {
        // Reset first so that a bundle without the key yields no filter even if an earlier init
        // set one; valueOf accepts only an exact constant name, as params writes it, and throws
        // IllegalArgumentException otherwise.
        typeFilter = null;
        if (bundle.containsKey(PARAM_ACTIVITY_TYPE_FILTER)) {
            typeFilter = ActivityTypeId.valueOf(bundle.getString(PARAM_ACTIVITY_TYPE_FILTER));
        }
    }

}
