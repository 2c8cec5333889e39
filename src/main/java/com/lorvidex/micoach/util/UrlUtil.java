package com.lorvidex.micoach.util;

import org.apache.http.util.EncodingUtils;

public class UrlUtil
{
    
    /** hidden constructor. */
    private UrlUtil()
    {
        // empty
    }
    
    /**
     * Compose post data for tour from rest of parameters.
     * 
     * @param language
     *            user's language.
     * @return post data
     */
    public static byte[] makePostDataForTour(String language)
    {
        // The language is inserted without URL encoding.
        return EncodingUtils.getBytes(String.format("lan=%s&platform=4", language), "UTF-8"); //$NON-NLS-1$
    }
    
    /**
     * Compose post data for register user who used the web page to activate from rest of parameters.
     * 
     * @param activationCodeStr
     *            activation code.
     * @param language
     *            user's language.
     * @return post data
     */
    public static byte[] makePostDataForWebRegistration(String activationCodeStr, String language)
    {
        // Neither value is URL encoded, so a value containing '&' or '=' would change the form
        // fields.
        return EncodingUtils.getBytes(String.format("lan=%s&platform=4&ac=%s", language, activationCodeStr), "UTF-8"); //$NON-NLS-1$
    }
}
