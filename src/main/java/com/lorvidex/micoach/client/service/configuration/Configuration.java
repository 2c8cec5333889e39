/*
 * Mutable contract for the app's server endpoints, web page URLs, keys and credentials, the active
 * ConfigType, and build information. Each value is exposed as a getter and setter pair.
 */
package com.lorvidex.micoach.client.service.configuration;

/**
 * Defines methods for retrieving configuration values for a mobile application.
 */
public interface Configuration
{
    /**
     * Used as the host part of the handset interface URL that AndroidDeviceCommonService builds.
     */
    String getServerUrl();

    void setServerUrl(String serverUrl);

    String getRegistrationUrl();

    void setRegistrationUrl(String registrationUrl);
    
    String getLegalUrl();
    
    void setLegalUrl(String legalUrl);

    String getTourUrl();

    void setTourUrl(String tourUrl);

    /**
     * When true, AndroidDeviceCommonService rewrites that URL's https scheme to http.
     */
    boolean isUseHttp();

    void setUseHttp(boolean useHttp);

    String getFlurryKey();

    void setFlurryKey(String flurryKey);

    String getServerUrlV2();

    void setServerUrlV2(String serverUrlV2);

    /**
     * AndroidDeviceCommonService treats this value as a template and replaces each {lang_code} in
     * it.
     */
    String getForumUrl();

    void setForumUrl(String forumUrl);

    String getBlogUrl();

    void setBlogUrl(String blogUrl);

    String getAuthCredentials();

    void setAuthCredentials(String authCredentials);

    ConfigType getConfigType();

    void setConfigType(ConfigType configType);

    String getSvnRevision();

    void setSvnRevision(String svnRevision);

    String getSvnCommittedDate();

    void setSvnCommittedDate(String svnCommittedDate);
    
    public String  getServerV3ApiKey();

    public void setServerV3ApiKey(String apiKey);

    public String getServerV2ApiKey();

    public void setServerV2ApiKey(String apiKey);

    String getServerV3Url();
    
    void setServerV3Url(String url);

    public String getServerV3User();

    void setServerV3User(String user);

    public String getServerV3Password();

    void setServerV3Password(String password);

}
