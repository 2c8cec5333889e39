package com.lorvidex.micoach.client.store.service;

/**
 * An interface that allows to get the language that will be used to download strings
 * as well as get the units of measure that are associated with that language.
 */
public interface LanguageCodeProvider 
{
	/**
	 * Gets the language code that the user is currently using. Can be used to 
	 * query information about the knowledge base files.
	 * 
	 * @return current language in the format "en-US"
	 */
	public String getLanguageCode();

	/**
	 * Set the language
	 */
    public void setLangCode(String langCode);

	/**
	 * Gets the units of measure associated with user's language.
	 * 
	 * @param languageCode
	 * @return whether it is imperial
	 */
	boolean doesLanguageConstrainUnits(String languageCode);


	/**
	 * Determines whether the app can allow user to configure units or not
	 * @return true if the user can configure units
	 */
	boolean canUserConfigureUnits();

}
