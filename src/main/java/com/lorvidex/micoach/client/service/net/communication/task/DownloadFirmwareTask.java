/*
 * Downloads a firmware artifact with the DownloadMediaTask flow, changing only the request setup.
 * init logs the server URL after the base init has run. populateHeaders gives the template from
 * getTemplate() a new HttpComponents request factory, adds authentication from
 * AuthenticationProvider, asks for gzip-encoded zip content, closes the connection and sets GET.
 * The public placeholder constants name the segments of the firmware path template.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.auth.AuthenticationProvider;
import com.google.inject.Inject;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

public class DownloadFirmwareTask extends DownloadMediaTask {

	private final static String SERVICE_PATH = "Firmware/{repositoryId}/{projectName}/{firmwareName}/{version}/{artifactName}";
	
	public static final String PARAM_VERSION = "{version}";
	public static final String PARAM_REPOSITORY_ID = "{repositoryId}";
	public static final String PARAM_PROJECT_NAME = "{projectName}";
	public static final String PARAM_FIRMWARE_NAME = "{firmwareName}";
	public static final String PARAM_ARTIFACT_NAME = "{artifactName}";
	
	private static final String DEFAULT_ARTIFACT_ID = "firmware";
	private static final String DEFAULT_FIRMWARE_NAME = "firmware";
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DownloadFirmwareTask.class);
	private static final String ARTIFACTORYONLINE_HOST = "artifactoryonline.com";

	@Inject
	private AuthenticationProvider authenticationProvider;
	
	@Inject
	private Configuration configuration;

	public DownloadFirmwareTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
		super(context, statusHandler, data);
	}

	@Override
	protected void init(Bundle bundle) {
		super.init(bundle);
		LOGGER.info("Firmware url: {}", getServerURL());
	}

	@Override
	protected void populateHeaders(HttpHeaders requestHeaders) {
		// Each call installs a new request factory, replacing whatever factory the template had
		// before.
		HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
		getTemplate().setRequestFactory(requestFactory);

		LOGGER.info("Using OpenApi to download firmware.");
		HttpAuthentication authHeader = authenticationProvider.getAuthentication(false);
		requestHeaders.setAuthorization(authHeader);

		// Setting http.keepAlive is process-wide, so it affects every HttpURLConnection in the
		// app, not just this download. The Connection: Close header also stops this request's
		// connection from being reused.
		System.setProperty("http.keepAlive", "false");
		requestHeaders.set("Connection", "Close");
		requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
		requestHeaders.setAccept(Arrays.asList(new MediaType[] { new MediaType("application", "zip") }));
		setRequestMethod(HttpMethod.GET);
	}
}
