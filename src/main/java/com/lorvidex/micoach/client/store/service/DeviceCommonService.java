package com.lorvidex.micoach.client.store.service;

/**
 * Server addresses and a key/value preference store addressed by numeric keys.
 */
public interface DeviceCommonService
{
	/**
	 * Server url
	 * 
	 * @return server url
	 */
	String getServerUrl();

	/**
	 * Full knowledge base url
	 * 
	 * @return full knowledge base url
	 */
	String getFullKnowledgeBaseUrl();

	/**
	 * Returns a value from a key. This is the preference service key, not RMS
	 * 
	 * @param key
	 *            preference key
	 * @return preference value or null
	 */
	String getPreference(long key);

	/**
	 * Sets a value for a key. This is the preference service key, not RMS
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	void setPreference(long key, String value);
	
	/**
	 * Resets all key/value pairs
	 */
	void clearAllPreferences();
}
