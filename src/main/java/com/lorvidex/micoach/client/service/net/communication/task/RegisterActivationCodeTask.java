/*
 * Asks the server to register an activation code. The constructor redirects the task from the
 * general interface script to a dedicated script. createRequest builds the parameter map of
 * protocol version, message id, platform, device, app and language values. processResponse only
 * logs the returned activation code.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterActivationCodeResponse;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * This task requests the server to create an activation code and return it.
 */

public class RegisterActivationCodeTask extends AbstractHttpServerCommunicationTask<RegisterActivationCodeResponse> {

	/**
	 * This file name takes the place of the interface script name in the device's server URL.
	 */
	private static final String REGISTER_ACTIVATION_CODE_URL = "hs_register_activation_code.php";

	/**
	 * Message protocol version.
	 */
	private static final int MESSAGE_VERSION = 1;

	/**
	 * Parameter: message protocol version.
	 */
	private static final String PARAM_VERS = "vers";

	/** Parameter: message Id. */
	private static final String PARAM_MSG = "msg";

	/**
	 * Parameter: target, sent empty by the client.
	 */
	private static final String PARAM_TGT = "tgt";

	/**
	 * Parameter: platform type (e.g. iphone).
	 */
	private static final String PARAM_PLATFORMTYPE = "platformtype";

	/**
	 * Parameter: device id.
	 */
	private static final String PARAM_DEVICEID = "deviceid";

	/**
	 * Parameter: applicaton id.
	 */
	private static final String PARAM_APPID = "appid";

	/**
	 * Parameter: application version.
	 */
	private static final String PARAM_APPVERS = "appvers";

	/**
	 * Parameter: language code.
	 */
	private static final String PARAM_LANG = "lang";

	/**
	 * Parameter: operating system version.
	 */
	private static final String PARAM_OSVERS = "osvers";

	@Inject
	private Configuration configuration;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private DeviceCommonService deviceCommon;

	@Inject
	private LanguageCodeProvider languageCodeProvider;

	public RegisterActivationCodeTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
		super(context, statusHandler, data, RegisterActivationCodeResponse.class);
		// deviceCommon must already be injected when this constructor body runs, or this call
		// fails.
		String serverUrl = deviceCommon.getServerUrl();
		// Example: a URL ending in hs_interface.php ends in hs_register_activation_code.php after
		// this line; a URL without that name is kept unchanged. getFileName runs during
		// construction, so an override must not use subclass fields, which are not yet
		// initialised.
		serverUrl = serverUrl.replace("hs_interface.php", getFileName());
		setServerURL(serverUrl);
	}

	/**
	 * 
	 * @return filename
	 */
	protected String getFileName() {
		// Subclasses can override this to target another script on the same server path.
		return REGISTER_ACTIVATION_CODE_URL;
	}

	@Override
	protected void init(Bundle data) {

	}

	@Override
	protected void processResponse(RegisterActivationCodeResponse data) throws IOException {
		LoggerFactory.getLogger(getClass()).debug("Response:" + data.getActivationCode());
	}

	@Override
	protected Map<String, Object> createRequest() {
		// Every value in the map is a string, including the numeric version, which String.valueOf
		// turns into "1".
		Map<String, Object> request = new HashMap<String, Object>();
		request.put(PARAM_VERS, String.valueOf(MESSAGE_VERSION));
		request.put(PARAM_MSG, "1");
		request.put(PARAM_TGT, ""); // is not used by client
		request.put(PARAM_PLATFORMTYPE, "Android");
		request.put(PARAM_DEVICEID, NetConfig.getClientDeviceId());
		request.put(PARAM_APPID, NetConfig.APP_ID);
		request.put(PARAM_APPVERS, NetConfig.APP_VERSION);
		// The language comes from the injected provider at request time, not from the constructor.
		request.put(PARAM_LANG, languageCodeProvider.getLanguageCode());
		request.put(PARAM_OSVERS, "100");
		return request;
	}

	@Override
	protected int getMessageIdForError(Throwable t) {
		// Every throwable maps to 0, so no specific error message resource is chosen for this
		// task.
		return 0;
	}

}
