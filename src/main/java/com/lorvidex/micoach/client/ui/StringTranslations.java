/*
 * Checks a language code against a fixed list of twelve codes, using an exact, case-sensitive
 * match.
 */
package com.lorvidex.micoach.client.ui;

import java.util.Arrays;

public final class StringTranslations
{
    private static final String[] LANGUAGE_CODES = new String[] { "us", "uk", "de", "fr", "es", "it", "br", "ru", "ja",
            "cn", "hk", "ko" };

    public static boolean isValidLanguageCode(String langCode)
    {
        return Arrays.asList(LANGUAGE_CODES).contains(langCode);
    }
}
