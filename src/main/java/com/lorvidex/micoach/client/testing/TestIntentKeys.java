/*
 * Names the string keys for server URLs, API keys, v3 credentials, an HTTP switch, a configuration
 * type and auth credentials, so every reader and writer of these settings uses one spelling; the
 * private constructor stops instantiation.
 */
package com.lorvidex.micoach.client.testing;

public class TestIntentKeys
{
    private TestIntentKeys()
    {
    }

    /**
     * Each value is the key text itself, and the case differs between keys (legalUrl but
     * registrationURL), so lookups should go through these constants rather than retyped strings.
     */
    public static final String REGISTRATION_URL = "registrationURL";
    public static final String FAQ_FORUM_URL = "faqForumURL";
    public static final String LEGAL_URL = "legalUrl";
    public static final String TOUR_URL = "tourURL";
    public static final String SERVER_URL= "serverURL";
    public static final String SERVER_URL_V2 = "serverURLv2";
    public static final String SERVER_URL_V3 = "serverURLv3";
    public static final String SERVER_V2_API_KEY = "serverv2ApiKey";
    public static final String SERVER_V3_API_KEY = "serverv3ApiKey";
    public static final String SERVER_V3_USER = "serverv3User";
    public static final String SERVER_V3_PASSWORD = "serverv3Password";
    public static final String USE_HTTP = "useHttp";
    public static final String CONFIG_TYPE = "configType";
    public static final String AUTH_CREDENTIALS = "authCredentials";
}
