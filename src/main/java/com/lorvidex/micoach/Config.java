/*
 * Holds the app's server, account, analytics and build settings behind the Configuration
 * interface. RoboGuice fills the resource-annotated fields from string resources and the
 * ConfigType through Guice when the injector builds the object, so they stay null until then. Each
 * setter later overwrites the injected value for the rest of this instance's life, with no check
 * on the new value. useHttp and authCredentials come from no resource: they start as false and
 * null and change only through their setters.
 */
package com.lorvidex.micoach;

import com.lorvidex.micoach.client.service.configuration.ConfigType;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.google.inject.Inject;

import roboguice.inject.InjectResource;

public final class Config implements Configuration {
	
	/**
	 * Bound by Guice rather than read from a resource, so it holds whatever ConfigType binding the
	 * injector provides.
	 */
	@Inject
	private ConfigType configType;
	
	/**
	 * Each resource-injected string below is read once at injection; a setter call replaces it in
	 * memory only, and the resource itself is left unchanged.
	 */
	@InjectResource(R.string.serverURL)
	private String serverUrl;
	
	@InjectResource(R.string.serverURLv2)
	private String serverUrlV2;
	
	@InjectResource(R.string.serverv2ApiKey)
	private String serverV2ApiKey;
	
	@InjectResource(R.string.firmwareUser)
	private String firmwareUser;
	
	@InjectResource(R.string.firmwarePassword)
	private String firmwarePassword;
	
	@InjectResource(R.string.serverURLv3)
	private String serverV3Url;
	
	@InjectResource(R.string.serverv3User)
	private String serverV3User;
	
	@InjectResource(R.string.serverv3Password)
	private String serverV3Password;
	
	@InjectResource(R.string.faqForumURL)
	private String forumUrl;
	
	@InjectResource(R.string.tourURL)
	private String tourUrl;
	
	@InjectResource(R.string.registrationURL)
	private String registrationUrl;
	
	@InjectResource(R.string.blogUrl)
	private String blogUrl;
	
	@InjectResource(R.string.legalURL)
	private String legalUrl;
	
	@InjectResource(R.string.serverv3ApiKey)
	private String serverv3ApiKey;
	
	@InjectResource(R.string.flurryApiKey)
	private String flurryKey;

	@InjectResource(R.string.svnRevision)
	private String svnRevision;
	
	@InjectResource(R.string.svnCommittedDate)
	private String svnCommittedDate;
	/**
	 * Starts false; only setUseHttp changes it.
	 */
	private boolean useHttp;
	/**
	 * Starts null until setAuthCredentials is called.
	 */
	private String authCredentials;
	
	
	@Override
	public ConfigType getConfigType() {
		return configType;
	}
	
	@Override
	public String getServerUrl() {		
		return serverUrl;
	}
	
	@Override
	public String getForumUrl() {		
		return forumUrl;
	}
	
	@Override
	public String getTourUrl() {		
		return tourUrl;
	}
	
	@Override
	public String getRegistrationUrl() {		
		return registrationUrl;
	}
	
	
	@Override
	public String getFlurryKey() {
		return flurryKey;
	}
	
	@Override
	public String getSvnRevision() {
		return svnRevision;
	}
	
	@Override
	public String getSvnCommittedDate() {
		return svnCommittedDate;
	}
	
	
	@Override
	public String getBlogUrl() {
		return blogUrl;
	}
	
	@Override
	public String toString() {
		// Lists only the type and four URLs; the API keys, users, passwords and build details are
		// left out of the text.
		return "Config [configType=" + configType + ", serverUrl=" + serverUrl + ", forumUrl=" + forumUrl
				+ ", tourUrl=" + tourUrl + ", registrationUrl=" + registrationUrl + "]";
	}
	
	@Override
	public void setConfigType(ConfigType configType) {
		// Replaces the Guice-injected type, so later getConfigType calls see this value instead.
		this.configType = configType;		
	}
	
	@Override
	public void setSvnRevision(String svnRevision) {
		this.svnRevision = svnRevision;
	}
	
	@Override
	public void setSvnCommittedDate(String svnCommittedDate) {
		this.svnCommittedDate = svnCommittedDate;
	}
	
	@Override
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	
	@Override
	public void setForumUrl(String forumUrl) {
		this.forumUrl = forumUrl;
	}
	
	@Override
	public void setTourUrl(String tourUrl) {
		this.tourUrl = tourUrl;
	}
	
	@Override
	public void setRegistrationUrl(String registrationUrl) {
		this.registrationUrl = registrationUrl;
	}
	
	@Override
	public void setFlurryKey(String flurryKey) {
		this.flurryKey = flurryKey;
	}
	
	@Override
	public void setBlogUrl(String blogUrl) {
		this.blogUrl = blogUrl;
	}
	
	@Override
	public void setUseHttp(boolean useHttp) {
		// No resource backs this flag, so it reads false until this setter is called.
		this.useHttp = useHttp;
	}
	
	@Override
	public boolean isUseHttp() {
		return useHttp;
	}
	
	@Override
	public String getServerUrlV2() {
		return serverUrlV2;
	}
	
	@Override
	public void setServerUrlV2(String serverUrlV2) {
		this.serverUrlV2 = serverUrlV2;
	}
	
	@Override
	public String getServerV2ApiKey() {
		return serverV2ApiKey;
	}
	
	@Override
	public void setServerV2ApiKey(String serverV2ApiKey) {
		this.serverV2ApiKey = serverV2ApiKey;
	}
	
	@Override
	public String getServerV3Url() {
		return serverV3Url;
	}
	@Override
	public String getServerV3User() {
		return serverV3User;
	}
	@Override
	public String getServerV3Password() {
		return serverV3Password;
	}
	
	@Override
	public void setServerV3Url(String serverV3Url) {
		this.serverV3Url = serverV3Url;
	}
	@Override
	public void setServerV3User(String serverV3User) {
		this.serverV3User = serverV3User;
	}
	@Override
	public void setServerV3Password(String serverV3Password) {
		this.serverV3Password = serverV3Password;
	}
	@Override
	public String getServerV3ApiKey() {
		// Reads the separately named serverv3ApiKey field, the one filled from the serverv3ApiKey
		// resource.
		return serverv3ApiKey;
	}
	@Override
	public void setServerV3ApiKey(String apiKey) {
		serverv3ApiKey = apiKey;
	}
	
	
	public String getFirmwareUser() {
		return firmwareUser;
	}
	
	public void setFirmwareUser(String firmwareUser) {
		this.firmwareUser = firmwareUser;
	}
	public String getFirmwarePassword() {
		return firmwarePassword;
	}
	public void setFirmwarePassword(String firmwarePassword) {
		this.firmwarePassword = firmwarePassword;
	}

	@Override
	public void setAuthCredentials(String stringValue) {
		// Stored as given, null included; nothing here parses or validates the string.
		authCredentials = stringValue;
	}
	@Override
	public String getLegalUrl() {
		return legalUrl;
	}
	@Override
	public void setLegalUrl(String legalUrl) {
		this.legalUrl = legalUrl;
	}

	@Override
	public String getAuthCredentials() {
		// Both branches return the stored value, so callers get null whenever setAuthCredentials
		// was never called or was given null.
		return authCredentials == null ? null : authCredentials;
	}
	
}
