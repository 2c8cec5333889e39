/*
 * Updates the activation code on the server. It reuses the parent's register-activation request,
 * sends it to a different script and adds the locally stored activation code. The reply is only
 * logged, whether or not it carries a code.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterActivationCodeResponse;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class UpdateActivationCodeTask extends RegisterActivationCodeTask {

	/**
	 * Script name returned by getFileName in place of the parent's.
	 */
	private static final String UPDATE_ACTIVATION_CODE_URL = "hs_update_activation_code.php";

	private static final String PARAM_ACTCODE = "actcode";

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private LanguageCodeProvider languageCodeProvider;

	@Inject
	private DeviceCommonService deviceCommon;

	public UpdateActivationCodeTask(Context context, ServerCommStatusHandler commStatusHandler, Bundle params) {
		super(context, commStatusHandler, params);
	}

	@Override
	protected String getFileName() {
		return UPDATE_ACTIVATION_CODE_URL;
	}

	@Override
	protected void processResponse(RegisterActivationCodeResponse response) throws IOException {

		// Nothing from the response is stored; only whether it carried an activation code is
		// logged.
		LoggerFactory.getLogger(getClass()).debug("Response received, activation code present: " + (response.getActivationCode() != null));
	}

	@Override
	protected Map<String, Object> createRequest() {

		Map<String, Object> data = super.createRequest();
		// Added after the parent's map is built, so this value replaces any "actcode" the parent
		// already put.
		data.put(PARAM_ACTCODE, localSettingsService.getActivationCode());
		return data;
	}

	@Override
	protected void init(Bundle params) {
	}

	@Override
	protected int getMessageIdForError(Throwable error) {
		// Returns 0 for every error instead of a message resource id.
		return 0;
	}
}
