/*
 * Stores string preferences in a private SharedPreferences file, keyed by the decimal text of a
 * long id. It also builds the knowledge base and handset interface URLs from the injected
 * Configuration. The preference methods are synchronized on the instance, so reads, writes and
 * clearing on one service object do not interleave.
 */
package com.lorvidex.micoach.client.service.device.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

public final class AndroidDeviceCommonService implements DeviceCommonService
{
    @Inject
    private Context context;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    private final Configuration config;

    private static final String DEFAULT_LANGUAGE_CODE = "en";

    /**
     * The braces are escaped because replaceAll reads this as a regular expression, where { starts
     * a repetition.
     */
    private static final String LANG_CODE = "\\{lang_code\\}";

    private static final Map<String, String> LANGUAGE_CODE_MAP = createLanguageCodeMap();

    private static final String PREF_FILE = "AdidasPrefs";

    /**
     * Keys are the app's own codes, and several share a website code; for example, us and uk both
     * give en.
     */
    private static final Map<String, String> createLanguageCodeMap()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("us", "en");
        map.put("uk", "en");
        map.put("de", "de");
        map.put("fr", "fr");
        map.put("it", "it");
        map.put("es", "es");
        map.put("ja", "ja");
        map.put("ko", "ko");
        map.put("cn", "zh");
        map.put("hk", "zh_HK");
        map.put("br", "pt");
        map.put("ru", "ru");
        return map;
    }

    private static String mapToWebsiteLangCode(String adidasLangCode)
    {
        // An unknown code, or null, finds no entry and falls back to en. For example, hk gives
        // zh_HK and xx gives en.
        String websiteLangCode = LANGUAGE_CODE_MAP.get(adidasLangCode);
        if (websiteLangCode == null)
        {
            websiteLangCode = DEFAULT_LANGUAGE_CODE;
        }
        return websiteLangCode;
    }

    @Inject
    public AndroidDeviceCommonService(Configuration configuration)
    {
        config = configuration;
    }

    @Override
    public synchronized void clearAllPreferences()
    {
        SharedPreferences preps = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = preps.edit();
        e.clear();
        e.commit();
    }

    @Override
    public String getFullKnowledgeBaseUrl()
    {
        String url = config.getForumUrl();
        // Every {lang_code} occurrence is replaced. None of the mapped values contain $ or a
        // backslash, which replaceAll would treat specially in the replacement.
        url = url.replaceAll(LANG_CODE, mapToWebsiteLangCode(languageCodeProvider.getLanguageCode()));
        return url;
    }

    @Override
    public String getServerUrl()
    {
        final String template = "https://%1/micoach/handsetinterface/hs_interface.php";
        String retval = UtilsString.paramText(template, "%1", config.getServerUrl());
        if (config.isUseHttp())
        {
            retval = retval.replace("https:", "http:");
        }

        return retval;
    }

    @Override
    public synchronized String getPreference(long whichString)
    {
        SharedPreferences preps = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Id 42 is looked up under key "42", the same key format setPreference writes.
        String key = Long.toString(whichString);
        String retval = preps.getString(key, null);
        // Dont translate or assign default value. This way we know if no value was found or stored and could handle it
        // otherwise.
        return retval;
    }

    @Override
    public synchronized void setPreference(long whichString, String newValue)
    {
        SharedPreferences preps = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = preps.edit();
        String key = Long.toString(whichString);
        e.putString(key, newValue);
        // commit writes synchronously before returning.
        e.commit();
    }
}
