/*
 * Keeps one shared Configuration and lets an Intent swap its server settings at runtime, storing
 * them in a private SharedPreferences file. overrideConfig clears phone, widget and database data
 * and copies the intent's string extras and useHttp flag into the prefs. It then sets the
 * overridden flag and resets the migration version. While that flag is set, getConfiguration
 * copies the stored values into the shared Configuration on every call. clearOverride empties the
 * prefs and copies the base values back, and get() returns the same object as getConfiguration.
 */
package com.lorvidex.micoach.client.inject.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.service.configuration.ConfigType;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.configuration.ConfigurationOverrider;
import com.lorvidex.micoach.client.service.widget.WidgetService;
import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.migration.general.MigrationHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.sqlite.binding.MicoachOrmHelperProvider;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ConfigurationService implements ConfigurationOverrider, Provider<Configuration> {

	public static final String BASE_CONFIGURATION = "baseConfiguration";
	private static final String OVERRIDDEN_KEY = "overridden";
	private static final String PREFS_NAME = "dev.prefs";
	/**
	 * Index 0 must stay "configType", because overrideConfig reads the requested type through
	 * FORCE_INTENT_KEYS[0]; every key here is copied from the intent, and an absent extra is
	 * stored as null.
	 */
	private static final String[] FORCE_INTENT_KEYS = { "configType", "faqForumURL", "registrationURL", "serverURL",
		"tourURL", "serverURLv2", "serverv2ApiKey", "serverURLv3", "serverv3ApiKey", "serverv3Password",
		"serverv3User", "authCredentials", "legalUrl" };
	/**
	 * The shared instance that getConfiguration and clearOverride both change in place, so every
	 * holder of it sees overrides.
	 */
	@Inject
	@Named(value = BASE_CONFIGURATION)
	private Configuration configuration;
	/**
	 * Read by clearOverride to get the base values again after the shared instance has been
	 * overwritten.
	 */
	@Inject
	@Named(value = BASE_CONFIGURATION)
	private Provider<Configuration> originalConfigurationProvider;

	@Inject
	private DeleteService deleteService;
	@Inject
	private WidgetService widgetService;
	@Inject
	private MigrationHelper migrationHelper;
	@Inject
	private MicoachOrmHelperProvider ormHelperProvider;
	@Inject
	private StrideSensorCalibrationPreference calibrationPreference;
	@Inject
	private BatelliPreferencesService batelliPreferencesService;

	private Logger logger = LoggerFactory.getLogger(getClass());
	private SharedPreferences prefs;

	@Inject
	public ConfigurationService(Context context) {
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public boolean overrideConfig(Intent intent) {
		boolean retVal = false;
		// Taken from getConfiguration, so when an override is already active the comparison is
		// against the overridden type.
		ConfigType orig = getConfiguration().getConfigType();
		ConfigType newConfigType = null;

		if (intent != null && intent.hasExtra(FORCE_INTENT_KEYS[0])) {
			// ConfigType.valueOf throws if the extra is not the exact name of a constant, so a bad
			// value fails here before any data is cleared.
			newConfigType = ConfigType.valueOf(intent.getStringExtra(FORCE_INTENT_KEYS[0]));
		}

		logger.info("Overriding configuration. Orig: {}, Requested: {}", orig, newConfigType);

		// The override runs only if serverURL is present and the type really changes; asking for
		// the current type returns false and leaves data and prefs untouched.
		if (intent != null && intent.getStringExtra("serverURL") != null && newConfigType != null
				&& !orig.equals(newConfigType)) {
			SharedPreferences.Editor editor;
			
			deleteService.clearPhoneData();			
			widgetService.clearWidgetData();			
			ormHelperProvider.get().clearData();

			editor = prefs.edit();
			// Clearing first drops every key of an earlier override, so only the new intent's
			// values and the flag remain.
			editor.clear();
			copyIntentToPrefs(intent, editor);
			// The flag is written in the same commit as the values, so getConfiguration never sees
			// the flag without the matching keys.
			editor.putBoolean(OVERRIDDEN_KEY, true);
			editor.commit();
			
			migrationHelper.resetVersion();
			
			retVal = true;
		}

		return retVal;
	}

	@Override
	public void clearOverride() {
		logger.info("Clear overridden configuration settings.");
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();

		// The shared base Configuration gets its original values back from a fresh instance.
		Configuration original = originalConfigurationProvider.get();
		this.configuration.setConfigType(original.getConfigType());
		this.configuration.setServerUrl(original.getServerUrl());
		this.configuration.setServerUrlV2(original.getServerUrlV2());
		this.configuration.setServerV2ApiKey(original.getServerV2ApiKey());
		this.configuration.setRegistrationUrl(original.getRegistrationUrl());
		this.configuration.setTourUrl(original.getTourUrl());
		this.configuration.setAuthCredentials(original.getAuthCredentials());
		this.configuration.setForumUrl(original.getForumUrl());
		this.configuration.setUseHttp(original.isUseHttp());
		this.configuration.setServerV3ApiKey(original.getServerV3ApiKey());
		this.configuration.setServerV3Url(original.getServerV3Url());
		this.configuration.setServerV3Password(original.getServerV3Password());
		this.configuration.setServerV3User(original.getServerV3User());
		this.configuration.setLegalUrl(original.getLegalUrl());

		// Overrides are undone across two other preference stores as well, not just the server
		// fields.
		batelliPreferencesService.resetPreferences();
		calibrationPreference.resetPreferences();
	}

	public Configuration getConfiguration() {

		// Runs on every call while overridden, so any setter used on the shared Configuration is
		// overwritten by the stored values on the next call.
		if (isOverridden()) {
			String configType = getStringValue("configType");
			// configType is always stored when the flag is set, because overrideConfig requires a
			// non-null requested type.
			this.configuration.setConfigType(ConfigType.valueOf(configType));
			this.configuration.setServerUrl(getStringValue("serverURL"));
			this.configuration.setServerUrlV2(getStringValue("serverURLv2"));
			this.configuration.setServerV2ApiKey(getStringValue("serverv2ApiKey"));
			this.configuration.setRegistrationUrl(getStringValue("registrationURL"));
			this.configuration.setTourUrl(getStringValue("tourURL"));
			this.configuration.setAuthCredentials(getStringValue("authCredentials"));
			this.configuration.setForumUrl(getStringValue("faqForumURL"));
			this.configuration.setUseHttp(prefs.getBoolean("useHttp", false));
			this.configuration.setServerV3ApiKey(getStringValue("serverv3ApiKey"));
			this.configuration.setServerV3Url(getStringValue("serverURLv3"));
			this.configuration.setServerV3Password(getStringValue("serverv3Password"));
			this.configuration.setServerV3User(getStringValue("serverv3User"));
			this.configuration.setLegalUrl(getStringValue("legalUrl"));
		}

		return this.configuration;
	}

	@Override
	public boolean isOverridden() {
		return prefs.getBoolean(OVERRIDDEN_KEY, false);
	}

	private void copyIntentToPrefs(Intent intent, SharedPreferences.Editor editor) {
		for (String key : FORCE_INTENT_KEYS) {
			editor.putString(key, intent.getStringExtra(key));
		}
		editor.putBoolean("useHttp", intent.getBooleanExtra("useHttp", false));
	}

	private String getStringValue(String key) {
		// Keys absent from the prefs come back as null and are passed on to the setters unchanged.
		return prefs.getString(key, null);
	}

	@Override
	public Configuration get() {
		return getConfiguration();
	}
}
