/*
 * Asks the server for a device code by sending a POST to a fixed path, with a body built from a
 * constant comma-separated scope list and a serial number. The static create method puts the
 * serial number into a Bundle under the "serialNumber" key and passes that Bundle to the
 * constructor. init reads the same key back into a field, and getBody uses that field. The
 * response is only logged at debug level, and nothing from it is kept.
 */
package com.lorvidex.micoach.client.service.net.communication.task.devicepairing;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing.GetDeviceCodeRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing.GetDeviceCodeResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class GetDeviceCodeTask extends AbstractOpenApiV3ServerCommunicationTask<GetDeviceCodeResponse>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(GetDeviceCodeTask.class);

    private static final String EXTRA_KEY_SERIAL_NUMBER = "serialNumber";

    /**
     * Every scope goes out as one comma-separated string inside the request body, so to add or
     * drop a scope you edit this string.
     */
    private static final String SCOPE = "scope_users,scope_search_users,scope_workouts,scope_achievements,upgrade_token,firmware_update";

    private static final String SERVICE_PATH = "OAuth2/device/code";

    private String serialNumber;

    public GetDeviceCodeTask(Context context, ServerCommStatusHandler statusHandler, Bundle data)
    {
        super(context, statusHandler, data, GetDeviceCodeResponse.class);
        // The superclass is told not to use the user's credentials, and the request method is set
        // to POST, before the task runs.
        setUseUserCredentials(false);
        setRequestMethod(HttpMethod.POST);
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        // serialNumber is whatever init read. It is null if the Bundle had no "serialNumber"
        // entry.
        return new GetDeviceCodeRequest(SCOPE, serialNumber);
    }

    @Override
    protected void processResponse(GetDeviceCodeResponse response) throws ServerCommunicationException
    {
        // Only logged. The task stores nothing from the response.
        LOGGER.debug("GetDeviceCodeTask result: {}", response);
    }

    @Override
    protected void init(Bundle bundle)
    {
        // Reads the key that create writes. Bundle.getString returns null when the key is missing.
        this.serialNumber = bundle.getString(EXTRA_KEY_SERIAL_NUMBER);
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    public static GetDeviceCodeTask create(Context context, ServerCommStatusHandler statusHandler, String serialNumber)
    {
        Bundle data = new Bundle();
        // This key has to match the one init reads, or the serial number in the body is null.
        data.putString(EXTRA_KEY_SERIAL_NUMBER, serialNumber);
        return new GetDeviceCodeTask(context, statusHandler, data);
    }

}
