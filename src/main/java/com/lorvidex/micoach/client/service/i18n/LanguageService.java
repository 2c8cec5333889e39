package com.lorvidex.micoach.client.service.i18n;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Locale;

public class LanguageService {

    public static final Locale[] LOCALES = { Locale.US, Locale.UK, Locale.GERMAN, Locale.FRENCH, new Locale("es"), Locale.ITALIAN,
            new Locale("pt"), new Locale("ru"), Locale.JAPANESE, Locale.CHINA, Locale.TAIWAN, Locale.KOREAN };
    /**
     * Parallel to LOCALES: the code at each index belongs to the locale at the same index, so both
     * arrays must be edited together.
     */
    public static final String[] LANGUAGE_CODES = { "us", "uk", "de", "fr", "es", "it", "br", "ru", "ja", "cn", "hk", "ko" };

    @Inject
    private Context context;


    public Locale getDefaultLocale() {
        return this.context.getResources().getConfiguration().locale;
    }

    public String getLanguageCodeForSystemLocale(Locale locale) {
        return getParitallyMatchingLanguageCode(locale);
    }

    private String getParitallyMatchingLanguageCode(Locale locale) {
        boolean found = false;
        int index = -1;
        int size = LOCALES.length;
        // First match in array order wins, so entries earlier in LOCALES take priority.
        while (index < size - 1 && !found) {
            index++;
            found = isMatching(locale, LOCALES[index]);
        }
        return found ? LANGUAGE_CODES[index] : null;
    }

    /**
     * Converts a miCoach language code (ie "us", "de"...) to a locale; warning: This locale list is a subset of the platform's supported locales.
     * @param lang lang code; for example "de"
     * @return a matching Java Locale (ie Locale.GERMAN), or null if there is none
     */
    public static Locale miCoachLangToLocale(String lang) {
        Locale locale = null;
        for (int i = 0; i < LOCALES.length; i++) {
            if (LANGUAGE_CODES[i].equals(lang)) {
                locale = LOCALES[i];
                break;
            }
        }
        return locale;
    }
    
    /**
     * Inverts miCoachLangToLocale.
     * @param locale java.util.Locale. For example, Locale.GERMAN converts to "de"
     * @return miCoach language code (ie "de"...), or null if there is none; warning: This locale list is a subset of the platform's supported locales.
     */
    public static String localeToMiCoachLang(Locale locale) {
        // Exact equality only, unlike the language-only fallback of isMatching.
        String s = null;
        for (int i = 0; i < LOCALES.length; i++) {
            if (LOCALES[i].equals(locale)) {
                s=LANGUAGE_CODES[i];
                break;
            }
        }
        return s;
    }
    
    /**
     * Exact match, or, when the target has no country, a match on language alone; for example a
     * Germany German system locale matches GERMAN and gives "de", but Canada English matches
     * neither US nor UK.
     */
    private boolean isMatching(Locale systemLocale, Locale target) {
        boolean result = systemLocale.equals(target);
        if (!result) {
            String targetCountry = target.getCountry();
            if ("".equals(targetCountry)) {
                result = systemLocale.getLanguage().equals(
                        target.getLanguage());
            }
        }
        return result;
    }
}
