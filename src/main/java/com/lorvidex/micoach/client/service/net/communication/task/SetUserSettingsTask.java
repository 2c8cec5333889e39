/*
 * Uploads the locally stored user settings to the server. The constructor makes the request an
 * authenticated PUT, getBody wraps the current settings from the settings service, and
 * getServicePath fills in the device type of the settings path. The server's reply is only logged
 * at debug level.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.OpenApiV3Result;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserSettingsWrapper;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.BobSettingsService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Task responsible for setting user settings on server.
 */
public class SetUserSettingsTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Result>
{
	private static final Logger LOGGER = LoggerFactory.getLogger(GetUserSettingsTask.class);

	private static final String KEY_DEVICE_TYPE = "{deviceType}";

	private static final String SERVICE_PATH = "Users/{userId}/devices/" + KEY_DEVICE_TYPE + "/settings";

	@Inject
	private BobSettingsService settingsService;

	public SetUserSettingsTask(Context context, ServerCommStatusHandler handler)
	{
		super(context, handler, new Bundle(), OpenApiV3Result.class);

		// The path addresses a single user, and user credentials are enabled for the request.
		setUseUserCredentials(true);
		setRequestMethod(HttpMethod.PUT);
	}

	/**
	 * The constructor passes an empty Bundle to the base class, so there are no arguments to read
	 * here.
	 */
	@Override
	protected void init(Bundle bundle)
	{
		// do nothing
	}

	@Override
	protected OpenApiV3Request getBody()
	{
		return UserSettingsWrapper.fromSettings(settingsService);
	}

	@Override
	protected String getServicePath()
	{
		// Only the device-type placeholder is replaced; for example, device id 7 gives
		// "Users/{userId}/devices/7/settings", and {userId} is left as it is.
		return SERVICE_PATH.replace(KEY_DEVICE_TYPE, String.valueOf(NetConfig.getOpenApiV3DeviceId()));
	}

	@Override
	protected void processResponse(OpenApiV3Result response) throws ServerCommunicationException
	{
		LOGGER.debug("Received response {}", response);
	}
}
