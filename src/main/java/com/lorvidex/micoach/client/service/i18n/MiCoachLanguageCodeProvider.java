/*
 * Holds the current language code in a single shared instance and derives from it whether users
 * may configure units. Only "us" and "uk" leave units configurable; until setLangCode is called,
 * the empty code counts as constraining them.
 */
package com.lorvidex.micoach.client.service.i18n;

import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.google.inject.Singleton;

import de.akquinet.android.androlog.Log;

@Singleton
public class MiCoachLanguageCodeProvider implements LanguageCodeProvider {

    private String langCode = "";

    public MiCoachLanguageCodeProvider() {
        Log.v(MiCoachLanguageCodeProvider.class.getSimpleName(),
                "created languageCodeProvider.");
    }

    @Override
    public String getLanguageCode() {
        return langCode;
    }

    @Override
    public boolean canUserConfigureUnits() {
        return !doesLanguageConstrainUnits(langCode);
    }

    @Override
    public boolean doesLanguageConstrainUnits(String langCode) {
        // The comparison ignores case, so "US" and "Uk" also leave units configurable.
        return !langCode.equalsIgnoreCase("us") && !langCode.equalsIgnoreCase("uk");
    }

	@Override
	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

}
