/*
 * Asks the V3 API, with user credentials, to create a public page for the workout given as
 * "IntArg1". The page URL comes from the Location response header and is put on the context
 * Activity's intent as "StringArg1", while the body is only logged. A PUBLIC_PAGE_ALREADY_EXISTS
 * error key is handled as success, with the key stored as "StringArg2". Both header and failure
 * handling cast the context to Activity, so the task needs an Activity context.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PublicWorkoutPage;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;

public class CreatePublicWorkoutPageURLV3Task extends AbstractOpenApiV3ServerCommunicationTask<PublicWorkoutPage> {

	private static final Logger LOGGER = LoggerFactory.getLogger(CreatePublicWorkoutPageURLV3Task.class);

	private static final String ERROR_PUBLIC_PAGE_ALREADY_EXISTS = "PUBLIC_PAGE_ALREADY_EXISTS";

	private static final String KEY_WORKOUT_ID = "{workoutId}";
	private static final String SERVICE_PATH = "Users/{userId}/workouts/{workoutId}/publicPage";

	@Inject
	@Named("share_workout_error")
	private int resIdDError;

	public CreatePublicWorkoutPageURLV3Task(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
		super(context, statusHandler, data, PublicWorkoutPage.class);
		setUseUserCredentials(true);
	}

	/**
	 * Returns the injected share_workout_error id for every error, including the already-exists
	 * key.
	 */
	@Override
	protected int getMessageIdForError(Throwable exp) {
		Throwable cause = exp.getCause();
		// The error key is read only when the cause is an OpenApiV3Exception.
		String errorKey = null;
		if (cause instanceof OpenApiV3Exception) {
			errorKey = ((OpenApiV3Exception) cause).getResult().getError().getKey();
		}

		if (ERROR_PUBLIC_PAGE_ALREADY_EXISTS.equals(errorKey)) {
		}
		
		return resIdDError;
	}

	@Override
	protected OpenApiV3Request getBody() {
		return new OpenApiV3Request();
	}

	@Override
	protected String getServicePath() {

		String result = SERVICE_PATH;
		// Only {workoutId} is replaced here, and {userId} stays in the returned path. For example,
		// IntArg1 = 42 gives "Users/{userId}/workouts/42/publicPage", and a missing IntArg1 gives
		// 0.
		result = result.replace(KEY_WORKOUT_ID, getData().getInt("IntArg1") + "");
		LOGGER.info("SERVICE_PATH - ", result);
		return result;
	}

	@Override
	protected void processResponse(PublicWorkoutPage response) throws ServerCommunicationException {
		LOGGER.info("SERVICE_PATH - ", response);
	}

	/**
	 * When there is no Location header the intent is left unchanged.
	 */
	@Override
	protected void processHeaders(HttpHeaders headers) {
		URI locationURI = headers.getLocation();
		if (locationURI != null) {
			String locationUrl = locationURI.toString();
			Intent intent = ((Activity) getContext()).getIntent();
			intent.putExtra("StringArg1", locationUrl);
		}
	}

	/**
	 * On the already-exists key the key is stored and onSuccess(null) is called. If onSuccess
	 * throws, the original failure goes to the base. Other keys, and causes that are not
	 * OpenApiV3Exception, go straight to the base.
	 */
	@Override
	protected void notifyFail(Throwable exp) {
		String errorMessage = null;

		Throwable cause = exp.getCause();

		if (cause instanceof OpenApiV3Exception) {
			errorMessage = ((OpenApiV3Exception) cause).getResult().getError().getKey();
		}

		if (ERROR_PUBLIC_PAGE_ALREADY_EXISTS.equals(errorMessage)) {
			Activity context = (Activity) getContext();
			Intent intent = context.getIntent();
			intent.putExtra("StringArg2", errorMessage);
			try {
				onSuccess(null);			
			} catch (Exception e) {
				super.notifyFail(exp);
			}
		} else {
			super.notifyFail(exp);
		}
	}
}
