/*
 * Requests the user's lifetime stats with an authenticated GET, optionally counted from a start
 * date passed as a query parameter. params formats a Date as yyyy-MM-dd into the bundle; init
 * copies it into queryParameters, and getServicePath joins those parameters onto a path that
 * already ends in '?'. processResponse does nothing with the result, so this task stores nothing
 * locally.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Downloads overall lifetime achievements info, optionally counting from a given start date.
 */
public class DownloadLifetimeStatsTask
        extends AbstractOpenApiV3ServerCommunicationTask<DownloadLifetimeStatsResult> {

    /** Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadLifetimeStatsTask.class);

    private static final String PARAM_START_DATE = "startDate";

    /**
     * The trailing '?' lets parameters be appended directly; appendRequestParameters always
     * removes the last character and relies on this one being there when no parameters exist.
     */
    private static final String SERVICE_PATH = "Users/{userId}/lifetime-stats?";

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private String startDate;

    /**
     * Filled only by init and cleared there, so calling init again does not accumulate old
     * parameters; HashMap iteration order is unspecified, which matters only if more keys are ever
     * added.
     */
    private final HashMap<String, String> queryParameters;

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
    public DownloadLifetimeStatsTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, DownloadLifetimeStatsResult.class);

        this.setUseUserCredentials(true);
        this.setRequestMethod(HttpMethod.GET);
        queryParameters = new HashMap<String, String>();
    }

    @Override
    protected OpenApiV3Request getBody() {
        return null;
    }

    @Override
    protected String getServicePath() {
        StringBuilder pathBuilder = new StringBuilder(SERVICE_PATH);
        return appendRequestParameters(pathBuilder).toString();
    }

    /**
     * Example with one startDate entry: the builder holds "...lifetime-stats?startDate=<value>&"
     * and trimming leaves "...lifetime-stats?startDate=<value>"; with none it holds
     * "...lifetime-stats?" and ends as "...lifetime-stats".
     */
    private StringBuilder appendRequestParameters(StringBuilder builder) {
        for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
            builder.append(parameter.getKey()).append("=").append(parameter.getValue()).append("&");
        }
        // drops the trailing '&', or the '?' when there are no parameters
        builder.setLength(builder.length() - 1);
        return builder;
    }

    @Override
    protected void processResponse(DownloadLifetimeStatsResult response) throws ServerCommunicationException {
    }

    @Override
    protected void init(Bundle bundle) {
        queryParameters.clear();

        if (bundle.containsKey(PARAM_START_DATE)) {
            startDate = bundle.getString(PARAM_START_DATE);
            // The value is appended to the path exactly as stored in the bundle, with no URL
            // encoding.
            queryParameters.put(PARAM_START_DATE, startDate);
        }
    }

    /**
     * A null date gives an empty bundle, so the request carries no startDate; the date is
     * formatted with the default time zone of SimpleDateFormat.
     */
    public static Bundle params(Date startDate) {
        Bundle retval = new Bundle();
        if (startDate != null) {
            retval.putString(PARAM_START_DATE, formatDate(startDate));
        }
        return retval;
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads.
     */
    private static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }
}
