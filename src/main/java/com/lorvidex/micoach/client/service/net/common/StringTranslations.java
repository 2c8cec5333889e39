package com.lorvidex.micoach.client.service.net.common;

import java.util.Arrays;

public final class StringTranslations
{
    
    /**
     * Matched exactly and case-sensitively, so "US" or "en" is rejected; a null code also returns
     * false.
     */
    private static final String[] LANGUAGE_CODES =
            {
            "us", "uk", "de", "fr", "es", "it", "br", "ru", "ja", "cn", "hk", "ko"
            };
    
    /**
     * 
     * @param langCode
     *            the language code to check
     * @return true if langCode is a valid language code, false otherwise
     */
    public static boolean isValidLanguageCode(String langCode)
    {
        return Arrays.asList(LANGUAGE_CODES).contains(langCode);
    }
}
