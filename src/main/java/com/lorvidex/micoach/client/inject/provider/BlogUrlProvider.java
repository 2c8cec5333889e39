package com.lorvidex.micoach.client.inject.provider;

import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Arrays;

/**
 * Builds the blog URL based on user's language code.
 * In addition, english speaking countries all will point to the "en" blog version.
 */
public class BlogUrlProvider implements Provider<String> {

	// kept sorted, as required by Arrays.binarySearch
	private static final String[] ENGLISH = new String[] { "uk", "us" };

	@Inject
	private ConfigurationService configurationService;
	@Inject
	private LanguageCodeProvider languageCodeProvider;

	@Override
	public String get() {
		String languageCode = languageCodeProvider.getLanguageCode();
		// Only the codes "uk" and "us" are mapped to the shared "en" blog; every other code goes
		// into the URL unchanged.
		if (Arrays.binarySearch(ENGLISH, languageCode) >= 0) {
			languageCode = "en";
		}

		return configurationService.getConfiguration().getBlogUrl().replace("{}", languageCode);
	}
}
