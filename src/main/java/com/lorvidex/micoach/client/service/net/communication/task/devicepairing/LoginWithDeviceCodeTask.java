/*
 * Exchanges a device code for a token by POSTing the code to a fixed path. The static create
 * method stores the code in a Bundle under "deviceCode", which goes to the constructor. init reads
 * that key into a field, and getBody sends it. On a response, processResponse logs it and passes
 * it to saveToken from the superclass. This is the one step in the task that keeps state from the
 * response.
 */
package com.lorvidex.micoach.client.service.net.communication.task.devicepairing;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing.LoginWithDeviceCodeRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class LoginWithDeviceCodeTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(OpenApiV3Token.class);

    private static final String EXTRA_DEVICE_CODE = "deviceCode";

    private static final String SERVICE_PATH = "OAuth2/device/token";

    private String deviceCode;

    public LoginWithDeviceCodeTask(Context context, ServerCommStatusHandler statusHandler, Bundle data)
    {
        super(context, statusHandler, data, OpenApiV3Token.class);
        // The user's credentials are switched off and POST is set, the same setup
        // GetDeviceCodeTask uses.
        setUseUserCredentials(false);
        setRequestMethod(HttpMethod.POST);
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        // deviceCode comes from init and is null when the Bundle lacks the "deviceCode" key.
        return new LoginWithDeviceCodeRequest(deviceCode);
    }

    @Override
    protected void processResponse(OpenApiV3Token response) throws ServerCommunicationException
    {
        LOGGER.debug("LoginWithDeviceCodeTask result: {}", response);
        // The received token is handed to the superclass's saveToken. It is not stored in this
        // class.
        saveToken(response);
    }

    @Override
    protected void init(Bundle bundle)
    {
        // Must use the same key that create writes with.
        this.deviceCode = bundle.getString(EXTRA_DEVICE_CODE);
    }

    /**
     * Returns the code read by init, or null before init has run or when the key was missing.
     */
    public String getDeviceCode()
    {
        return deviceCode;
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    public static LoginWithDeviceCodeTask create(Context context, ServerCommStatusHandler statusHandler, String deviceCode)
    {
        Bundle data = new Bundle();
        // Same key as the one init reads.
        data.putString(EXTRA_DEVICE_CODE, deviceCode);
        return new LoginWithDeviceCodeTask(context, statusHandler, data);
    }

}
