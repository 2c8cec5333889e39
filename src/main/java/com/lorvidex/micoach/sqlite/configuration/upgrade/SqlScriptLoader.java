/*
 * Reads SQL statements by key from a properties asset that is opened once in the constructor.
 * Single lookups and ordered arrays of lookups both fall back to an empty string for a missing
 * key.
 */
package com.lorvidex.micoach.sqlite.configuration.upgrade;

import com.google.inject.Inject;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads SQL script from properties file.
 */
public class SqlScriptLoader {

	public static final String BUNDLE_NAME = "sql_upgrade_script.properties";
	private static final Logger LOGGER = LoggerFactory.getLogger(SqlScriptLoader.class);

	private AssetsPropertyFile assetsPropertyFile;

	@Inject
	public SqlScriptLoader(final AssetsPropertyFile assetsPropertyFile) throws FileNotFoundException {
		this.assetsPropertyFile = assetsPropertyFile;
		// The file is opened here so every later lookup can use it; a FileNotFoundException from
		// open escapes the constructor.
		assetsPropertyFile.open(BUNDLE_NAME);
	}

	public String[] getScript(final String[] key) {
		// The result keeps the key order and length: keys {a, b} with only a present give {sql for
		// a, ""}.
		final String[] retval = new String[key.length];
		for (int i = 0; i < retval.length; i++) {
			retval[i] = getSqlInstruction(key[i]);
		}
		return retval;
	}

	/**
	 * Returns the instruction stored under the key, or an empty string if it is missing.
	 */
	public String getSqlInstruction(final String script) {
		String retval = assetsPropertyFile.getString(script);
		if (retval == null) {
			LOGGER.error("Missing key: {}", script);
			retval = "";
		}
		return retval;
	}

}
