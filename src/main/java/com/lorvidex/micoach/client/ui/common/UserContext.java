/*
 * Bundles the current activity with the user-profile, local-settings and language-code services so
 * UI code can pass one object around, and instances come only from the two static factories.
 * create fills every collaborator, while createLocal leaves the profile service and language
 * provider null, so on such an instance getUserProfileService returns null and getLanguageCode
 * throws NullPointerException.
 */
package com.lorvidex.micoach.client.ui.common;

import android.app.Activity;
import android.content.Context;

import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;

public final class UserContext
{
	private Activity activity;
	private UserProfileService userProfileService;
	private LocalSettingsService localSettingsService;
	private LanguageCodeProvider languageCodeProvider;

	private UserContext(Activity activity, UserProfileService userProfileService, LocalSettingsService localSettingsService,
			LanguageCodeProvider languageCodeProvider)
	{
		super();
		this.activity = activity;
		this.userProfileService = userProfileService;
		this.localSettingsService = localSettingsService;
		this.languageCodeProvider = languageCodeProvider;
	}

	public Activity getActivity()
	{
		return activity;
	}

	/**
	 * Returns the same activity object as getActivity, typed as a plain Context for callers that
	 * need nothing more.
	 */
	public Context getContext()
	{
		return activity;
	}

	public UserProfileService getUserProfileService()
	{
		return userProfileService;
	}

	public LocalSettingsService getLocalSettingsService()
	{
		return localSettingsService;
	}

	/**
	 * Asks the provider on every call rather than caching, so the code follows any change the
	 * provider reports.
	 */
	public String getLanguageCode()
	{
		return languageCodeProvider.getLanguageCode();
	}

	public static UserContext create(Activity activity, UserProfileService userProfileService, LocalSettingsService localSettingsService,
			LanguageCodeProvider languageCodeProvider)
	{
		return new UserContext(activity, userProfileService, localSettingsService, languageCodeProvider);
	}

	public static UserContext createLocal(Activity activity, LocalSettingsService localSettingsService)
	{
		return new UserContext(activity, null, localSettingsService, null);
	}

}
