/*
 * Fetches a content-training tree with an unauthenticated V3 GET. The path is the alias id
 * followed by query parameters. The static params methods build the bundle that init reads back
 * into aliasId and expandLevel. processResponse stamps the result with the alias it was requested
 * for.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class DownloadContentTrainingsSfTask extends
		AbstractOpenApiV3ServerCommunicationTask<DownloadContentTrainingsSfResult> {
	private static final Logger LOGGER = LoggerFactory.getLogger(DownloadContentTrainingsSfTask.class);

	private static final String CONTENT_TRAININGS_ALIAS_ID = "ContentTrainings.aliasId";
	
	private static final String EXPAND_LEVEL = "ContentTrainings.expandLevel";
	
	@Inject
	LocalSettingsService settingsService; 

	private String aliasId;
	
	private int expandLevel;

	public DownloadContentTrainingsSfTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
		super(context, statusHandler, data, DownloadContentTrainingsSfResult.class);
		setUseUserCredentials(false);
		setRequestMethod(HttpMethod.GET);
	}

	@Override
	protected OpenApiV3Request getBody() {
		return null;
	}

	@Override
	protected String getServicePath() {
		// aliasId has to be set, because new StringBuilder(null) throws a NullPointerException.
		// For example, alias "abc", level 2 and language "en" give
		// "abc?expand=true&expandLevel=2&lang=en", and without a level they give "abc?lang=en".
		StringBuilder pathBuilder = new StringBuilder(aliasId);
		// params stores only positive levels, so a bundle built by params reaches this check with
		// either a positive level or the -1 default.
		if (expandLevel > -1){
			pathBuilder.append("?expand=true&expandLevel=").append(expandLevel).append("&lang=");
		}else{
			pathBuilder.append("?lang=");
		}
		pathBuilder.append(settingsService.getLanguageCode());
		return pathBuilder.toString();
	}

	@Override
	protected void processResponse(DownloadContentTrainingsSfResult response) throws ServerCommunicationException {
		response.setAlias(aliasId);
	}

	@Override
	protected void init(Bundle bundle) {
		aliasId = bundle.getString(CONTENT_TRAININGS_ALIAS_ID);
		expandLevel = bundle.getInt(EXPAND_LEVEL, -1);
	}
	
	public static Bundle params(String aliasId) {
		return params(aliasId, -1);
	}
	
	/**
	 * A null alias and any level of 0 or less are left out, so init then sees null and -1.
	 */
	public static Bundle params(String aliasId, int expandLevel) {
		Bundle retval = new Bundle();
		if(aliasId != null) {
			retval.putString(CONTENT_TRAININGS_ALIAS_ID, aliasId);
		}
		if(expandLevel > 0) {
			retval.putInt(EXPAND_LEVEL, expandLevel);
		}
		return retval;
	}
}
