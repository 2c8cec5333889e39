/*
 * Calls an Open API V2 JSON service. The URI is the configured V2 base URL, then the subclass's
 * service path, then "?format=json". The subclass's request object is filled with the activation
 * code, security token, API key and language. It is then wrapped in a GeneralRequest named after
 * the request's class. Headers and request are built while holding LOCK_OBJECT. A null response,
 * or one with a non-zero result code, is thrown as a ResourceAccessException so that it takes the
 * error path. Otherwise processResponse runs between progress 20 and 90.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.common.ActivationcodeComponents;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GeneralRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.MobileWsRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.MobileWsResponse;
import com.lorvidex.micoach.util.ActivationCodeUtils;

import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.ResourceAccessException;

/**
 * <p>
 * Abstract superclass for tasks communicating with JSON endpoints on Open API V2.
 * </p>
 * 
 * @param <T>
 */
public abstract class AbstractOpenApiV2ServerCommunicationTask<T extends MobileWsResponse> extends
		AbstractJsonServerCommunicationTask<T> {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOpenApiV2ServerCommunicationTask.class);

	protected AbstractOpenApiV2ServerCommunicationTask(Context context, ServerCommStatusHandler statusHandler,
			Bundle data, Class<T> clazz) {
		super(context, statusHandler, data, clazz);
	}

	@Override
	protected T runTask() throws Exception {

		// Set first, so that if a later step throws, onThrowable can log the URL.
		setServerURL(getUri());

		LOGGER.debug("{} - runTask started.", Thread.currentThread().getName());

		HttpHeaders requestHeaders = new HttpHeaders();
		HttpEntity<GeneralRequest<MobileWsRequest>> requestEntity;
		// The shared lock covers building headers and filling the request. addBaseParameters takes
		// the same lock again, which works because Java monitors are reentrant.
		synchronized (LOCK_OBJECT) {
			populateHeaders(requestHeaders);
			MobileWsRequest request = createRequest();
			addBaseParameters(request);
			// The wrapper is named after the concrete class; for example, a request of class
			// LoginRequest gives the name "LoginRequest".
			GeneralRequest<MobileWsRequest> generalRequest = new GeneralRequest<MobileWsRequest>(
					request.getClass().getSimpleName(), request);
			requestEntity = new HttpEntity<GeneralRequest<MobileWsRequest>>(generalRequest, requestHeaders);
		}

		LOGGER.debug("{} - sending request.", Thread.currentThread().getName());

		T response = doRequest(requestEntity);

		if (!isCancelled()) {
			notifyHandler(20);
			checkError(response);
			processResponse(response);
			notifyHandler(90);
		}

		return response;
	}

	private T doRequest(HttpEntity<GeneralRequest<MobileWsRequest>> requestEntity) {
		T response;
		if (HttpMethod.POST.equals(getRequestMethod())) {
			response = getTemplate().postForObject(getServerURL(), requestEntity, getResponseClass());
		} else if (HttpMethod.GET.equals(getRequestMethod())) {
			// GET does not use the entity, so neither the prepared headers nor the request body
			// are sent.
			response = getTemplate().getForObject(getServerURL(), getResponseClass());
		} else {
			throw new IllegalStateException(getRequestMethod() + " http method not allowed.");
		}
		return response;
	}

	private URI getUri() {
		try {
			// For example, a base URL B and service path "/user" give B + "/user?format=json". A
			// malformed result becomes an unchecked IllegalStateException.
			return new URI(getConfiguration().getServerUrlV2() + getServicePath() + JSON_PARAM);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	private void checkError(T response) throws ServerCommunicationException {
		// Any result code other than 0 is a server-side error. A null response carries no result
		// code, so it is reported on the same error path as transport failures.
		if (response == null) {
			throw new ResourceAccessException("Error check failed.");
		}
		if (response.getResultCode().intValue() != 0) {
			int resultCode = response.getResultCode();
			// The server's code travels as the cause; for example, result code 3 is wrapped as
			// ServerCommunicationException(3) inside the thrown ResourceAccessException.
			ServerCommunicationException exception = new ServerCommunicationException(resultCode);
			ResourceAccessException resourceAccessException = new ResourceAccessException("Error check failed.",
					exception);
			throw resourceAccessException;
		}
	}

	private void addBaseParameters(MobileWsRequest request) {
		synchronized (LOCK_OBJECT) {
			String activationCode = getSettingsService().getActivationCode();
			ActivationcodeComponents activationComponents = ActivationCodeUtils.getActivationComponents(activationCode);
			// The stored activation code is split in two. Its code part, with the config type's
			// prefix in front, becomes the activation code, and its token part becomes the
			// security token.
			request.setActivationCode(getConfiguration().getConfigType().getActPrefix()
					+ activationComponents.getActivationCode());
			request.setSecurityToken(activationComponents.getAuthToken());
			// The connection type is always sent as an empty string.
			request.setConnectionType("");
			request.setApiKey(getConfiguration().getServerV2ApiKey());
			request.setLanguageCode(getLanguageCodeProvider().getLanguageCode());
		}
	}

	/**
	 * @return object that needs to be sent as a part of the post request
	 */
	protected abstract MobileWsRequest createRequest();

	/**
	 * @return path to append to server url
	 */
	protected abstract String getServicePath();

}
