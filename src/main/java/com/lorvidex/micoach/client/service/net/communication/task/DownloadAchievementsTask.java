/*
 * Calls the V2 "GetUserAchievementData" service with a request stamped with TimeProvider's current
 * time, then stores the returned achievements through AchievementsService.updateList. A
 * persistence failure is logged and rethrown as a ServerCommunicationException caused by the
 * DataAccessException. Every error maps to the default communication error message.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetUserAchievementDataRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetUserAchievementDataResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.MobileWsRequest;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.achievements.AchievementsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadAchievementsTask extends
		AbstractOpenApiV2ServerCommunicationTask<GetUserAchievementDataResult> {

	private static final Logger LOGGER = LoggerFactory.getLogger(DownloadAchievementsTask.class);

	private static final String CAN_NOT_PERSIST_ERROR = "Can not persist achievements";

	private static final String SERVICE_PATH = "GetUserAchievementData";
	
	@Inject
	private AchievementsService achievementsService;

	@Inject
	private TimeProvider timeProvider;
	
	@Inject
    @Named("default_communication_error_resource_id")
    private int resIdError;


	public DownloadAchievementsTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
		super(context, statusHandler, data, GetUserAchievementDataResult.class);
	}

	@Override
	protected MobileWsRequest createRequest() {
	    // Uses TimeProvider's millisecond value, so the request time follows the injected clock
	    // rather than the system clock.
	    Date requestTime = new Date(timeProvider.now());
		return new GetUserAchievementDataRequest(requestTime);
	}

	@Override
	protected void processResponse(GetUserAchievementDataResult response) throws ServerCommunicationException {
	    LOGGER.debug("Received response: {}", response);
		try {
		    // updateList receives a new ArrayList copy of the response's achievements.
		    achievementsService.updateList(new ArrayList<>(response.getAchievements()));
		} catch (DataAccessException e) {
			LOGGER.error(CAN_NOT_PERSIST_ERROR, e);
			ServerCommunicationException ex = new ServerCommunicationException();
			ex.initCause(e);
			throw ex;
		}
	}

	@Override
    protected int getMessageIdForError(Throwable exp) {
        return resIdError;
    }
	
	/**
	 * The task reads nothing from its bundle.
	 */
	@Override
    protected void init(Bundle bundle) {
        
    }

	@Override
	protected String getServicePath() {
		return SERVICE_PATH;
	}

}
