/*
 * Deletes a workout on the server by sending a request map to the server URL taken from
 * DeviceCommonService. The map holds message version 9, message "2", the activation code, the
 * language and the workout id. createRequest reads the workoutId that init stores from "IntArg1".
 * The response is only logged, and every failure maps to the delete_workout_cant_delete_error
 * message.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DeleteWorkoutResponse;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteWorkoutOnServerTask extends AbstractHttpServerCommunicationTask<DeleteWorkoutResponse> {

	public static final int DELETE_WORKOUT_MESSAGE_VERSION = 9;

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Inject
	@Named("delete_workout_cant_delete_error")
	private int resIdCantDelete;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private LanguageCodeProvider languageCodeProvider;
	
	@Inject 
	private DeviceCommonService deviceCommon;

	private Integer workoutId;

	@Override
	protected void processResponse(DeleteWorkoutResponse response) {
		logger.info("Delete workout finished succesfully.");
	}

	public DeleteWorkoutOnServerTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
		super(context, statusHandler, data, DeleteWorkoutResponse.class);
        setServerURL(deviceCommon.getServerUrl());
	}

	@Override
	protected Map<String, Object> createRequest() {
		Map<String, Object> request = new HashMap<String, Object>();
		// Every value is sent as a string, and the version comes from the public constant.
		request.put("vers", String.valueOf(DELETE_WORKOUT_MESSAGE_VERSION));
		request.put("msg", "2");
		request.put("tgt", "");
		request.put("actcode", localSettingsService.getActivationCode());
		request.put("lang", languageCodeProvider.getLanguageCode());
		request.put("wrkid", String.valueOf(workoutId));
		return request;
	}

	@Override
	protected int getMessageIdForError(Throwable exp) {
		return resIdCantDelete;
	}

	@Override
	protected void init(Bundle bundle) {
		// A missing IntArg1 gives -1, which createRequest sends as "-1".
		workoutId = bundle.getInt("IntArg1", -1);
	}

}
