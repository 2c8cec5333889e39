/*
 * Sends a form-encoded HTTP request built from a subclass's key-value map and passes the typed
 * response back to that subclass. runTask fills the headers, turns the map from createRequest into
 * a multi-value map, and writes a debug dump when debug logging is on. It then sends a POST or GET
 * to serverURL through the inherited template. Unless the task is cancelled, it reports progress
 * 20, calls processResponse and reports 90. A subclass must call setServerURL before the task
 * runs, and the method defaults to POST.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.testutils.DebugWriter;
import com.lorvidex.micoach.testutils.RequestUtils;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public abstract class AbstractHttpServerCommunicationTask<T extends ServerCommunicationTaskResult> extends
		AbstractServerCommunicationTask<T> {

	/**
	 * Created from getClass(), so log lines carry the concrete subclass's name.
	 */
	private Logger logger;
	private String serverURL;
	private HttpMethod requestMethod = HttpMethod.POST;

	protected AbstractHttpServerCommunicationTask(final Context context, final ServerCommStatusHandler statusHandler,
			final Bundle data, final Class<T> clazz) {
		super(context, statusHandler, data, clazz);
		logger = LoggerFactory.getLogger(getClass());
	}

	@Override
	protected T runTask() throws Exception {

		HttpHeaders requestHeaders = new HttpHeaders();
		populateHeaders(requestHeaders);

		Map<String, Object> requestMap = createRequest();
		MultiValueMap<String, Object> request = convertToMultiValueMap(requestMap);

		if (logger.isDebugEnabled()) {
			DebugWriter d = new DebugWriter();
			d.updateFileName("request");
			d.writeDebug(serverURL);
			d.writeDebug(RequestUtils.debugRequest(requestMap));
		}

		T response;
		HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(request,
				requestHeaders);
		// Only POST and GET are handled; any other method given to setRequestMethod throws
		// IllegalStateException before a request is sent.
		if (HttpMethod.POST.equals(requestMethod)) {
			response = getTemplate().postForObject(serverURL, requestEntity, getResponseClass());
		} else if (HttpMethod.GET.equals(requestMethod)) {
			// GET goes through exchange with the whole entity, so the headers are sent as well,
			// and only the body is kept.
			ResponseEntity<T> responseEntity = getTemplate().exchange(serverURL, requestMethod, requestEntity,
					getResponseClass());
			response = responseEntity.getBody();
		} else {
			throw new IllegalStateException(requestMethod + " http method not allowed.");
		}

		// A cancelled task still returns the response, but it skips processResponse and both
		// progress updates.
		if (!isCancelled()) {
			notifyHandler(20);
			processResponse(response);
			notifyHandler(90);
		}

		return response;
	}

	@SuppressWarnings("unchecked")
	private MultiValueMap<String, Object> convertToMultiValueMap(Map<String, Object> requestMap) {
		// The new map keeps the iteration order of the source map, and each key gets a single
		// value.
		MultiValueMap<String, Object> values = new LinkedMultiValueMap();
		for (Map.Entry<String, Object> next : requestMap.entrySet()) {
			Object value = next.getValue();
			// Null values are sent as empty fields; for example {name=null} is encoded as "name=".
			if (null == value) {
				value = "";
			}
			values.add(next.getKey(), value);
		}
		return values;
	}

	protected void populateHeaders(HttpHeaders requestHeaders) {
		requestHeaders.add("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
		requestHeaders.add("Content-Language", "en-US");
		requestHeaders.add("Accept", "*/*");
		requestHeaders.add("Connection", "close");
		// Form-urlencoded matches the flat key-value body built in runTask.
		requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
	}

	@Override
	protected void onThrowable(Throwable t) {
		super.onThrowable(t);
		// Logs after the base handling has run; the URL is null if setServerURL was never called.
		logger.warn("Error communicating with server: url:{}", new Object[] {serverURL});
	}

	/**
	 * @param serverURL the serverURL to set
	 */
	protected void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	/**
	 * @return the serverURL
	 */
	protected String getServerURL() {
		return serverURL;
	}

	/**
	 * @param requestMethod the requestMethod to set
	 */
	protected void setRequestMethod(HttpMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	protected abstract Map<String, Object> createRequest() throws ServerCommunicationException;

	protected abstract void processResponse(T response) throws IOException;

}
