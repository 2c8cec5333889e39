/*
 * Base for tasks that exchange JSON with the server. It holds the injected configuration, local
 * settings, language code provider, error resolver and default error message id, plus the target
 * URI and HTTP method that subclasses read in their runTask. populateHeaders asks for gzip-encoded
 * UTF-8 JSON, sends JSON and closes the connection after each request. Every throwable maps to the
 * same default message id. A ResourceAccessException that wraps an OpenApiV3Exception is first
 * converted by the resolver before the base handling runs.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCodeResolver;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.ResourceAccessException;

/**
 * <p>
 * Abstract superclass for communication with JSON endpoint.
 * </p>
 * 
 * @param <T>
 */
public abstract class AbstractJsonServerCommunicationTask<T extends ServerCommunicationTaskResult> extends
		AbstractServerCommunicationTask<T> {

	/**
	 * The three lists below are fixed-size lists set on every request by populateHeaders.
	 */
	protected static final List<ContentCodingType> ACCEPTABLE_ENCODING_TYPES = Arrays.asList(ContentCodingType.GZIP);
	protected static final List<MediaType> ACCEPTABLE_MEDIA_TYPES = Arrays.asList(MediaType.APPLICATION_JSON);
	protected static final List<Charset> ACCEPTABLE_CHARSETS = Arrays.asList(Charset.forName("UTF-8"));

	/**
	 * A query suffix added to service URLs; the V2 task appends it when it builds its URI.
	 */
	protected static final Object JSON_PARAM = "?format=json";

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractJsonServerCommunicationTask.class);

	@Inject
	private OpenApiV3ErrorCodeResolver openApiV3ErrorCodeResolver;

	@Inject
	private LanguageCodeProvider languageCodeProvider;

	@Inject
	private Configuration configuration;

	/**
	 * The message id comes from a named binding, and getMessageIdForError returns it for every
	 * error.
	 */
	@Inject
	@Named("default_communication_error_resource_id")
	private int defaultErrorId;

	@Inject
	private LocalSettingsService settingsService;

	/**
	 * Stays null until a subclass calls setServerURL; the V2 and V3 tasks set it at the start of
	 * runTask.
	 */
	private URI serverURL;
	private HttpMethod requestMethod = HttpMethod.POST;

	public AbstractJsonServerCommunicationTask(final Context context, final ServerCommStatusHandler statusHandler,
			final Bundle data, final Class<T> clazz) {
		super(context, statusHandler, data, clazz);
	}

	/**
	 * Processes response from the server.
	 * 
	 * @param response response from the server
	 * @throws ServerCommunicationException
	 */
	protected abstract void processResponse(T response) throws ServerCommunicationException;

	@Override
	protected int getMessageIdForError(Throwable t) {
		// Ignores the throwable, so every failure shows the same message.
		return getDefaultErrorId();
	}

	@Override
	protected void onThrowable(Throwable t) {
		if (t instanceof ResourceAccessException) {
			Throwable cause = t.getCause();
			if (cause != null && cause instanceof OpenApiV3Exception) {
				// The resolver gets the outer exception, and its result replaces t, so the base
				// class handles the resolved error and not the wrapper.
				t = openApiV3ErrorCodeResolver.resolve((ResourceAccessException) t);
			}
		}
		super.onThrowable(t);
		LOGGER.warn("JSON server communication failed. Url:{}", new Object[] {getServerURL()});
	}

	/**
	 * Populates headers with standard JSON http header values.
	 * 
	 * @param requestHeaders headers to populate
	 */
	protected void populateHeaders(HttpHeaders requestHeaders) {
		requestHeaders.setAcceptEncoding(ACCEPTABLE_ENCODING_TYPES);
		requestHeaders.setAccept(ACCEPTABLE_MEDIA_TYPES);
		requestHeaders.setAcceptCharset(ACCEPTABLE_CHARSETS);
		requestHeaders.setContentType(MediaType.APPLICATION_JSON);
		// This is a JVM-wide system property, so it turns off HTTP keep-alive for every connection
		// in the process, not just for this request.
		System.setProperty("http.keepAlive", "false");
		// Uses set rather than add, so calling this again on the same headers replaces the value
		// instead of adding a duplicate.
		requestHeaders.set("Connection", "Close");
	}

	/**
	 * @param serverURL the serverURL to set
	 */
	protected void setServerURL(URI serverURL) {
		this.serverURL = serverURL;
	}

	public HttpMethod getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(HttpMethod requestMethod) {
		this.requestMethod = requestMethod;
	}

	public URI getServerURL() {
		return serverURL;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public LocalSettingsService getSettingsService() {
		return settingsService;
	}

	public LanguageCodeProvider getLanguageCodeProvider() {
		return languageCodeProvider;
	}

	public int getDefaultErrorId() {
		return defaultErrorId;
	}

}
