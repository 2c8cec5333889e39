/*
 * Reads version.properties from the classpath root once, at construction, and returns its
 * micoach.networking.version entry as the networking library version.
 */
package com.lorvidex.micoach.client.inject;

import com.google.inject.Provider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionProvider implements Provider<String> {

    public static final String LIBRARY_VERSION = "micoach.networking.version";

    private static final String UNKNOWN_VERSION = "UnknownVersion";

    private static final String VERSION_PROPERTIES = "version.properties";

    private static final Logger LOGGER = LoggerFactory.getLogger(VersionProvider.class);

    private Properties properties;

    public VersionProvider() {
        load();
    }

    @Override
    public String get() {
        String result = UNKNOWN_VERSION;

        // If reading fails part-way, the Properties object still exists, so lookups then rely on
        // the default below.
        if (this.properties != null) {
            // Falls back to "UnknownVersion" when the key is absent from the loaded file.
            result = this.properties.getProperty(LIBRARY_VERSION, UNKNOWN_VERSION);
        }

        return result;
    }

    private void load() {
        try {
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream(VERSION_PROPERTIES);
            this.properties = new Properties();
            this.properties.load(inputStream);
        } catch (IOException e) {
            LOGGER.error("Error loading network library version");
        }
    }

}
