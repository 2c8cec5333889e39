package com.lorvidex.micoach.sqlite.configuration.upgrade;

import android.content.Context;

import com.google.inject.Inject;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Property file wrapper over the assets.
 */
public class AssetsPropertyFile {

    private static final Logger LOGGER = LoggerFactory.getLogger(AssetsPropertyFile.class);

    private Context context;

    private Properties properties;

    @Inject
    public AssetsPropertyFile(Context context) {
        this.context = context;
    }

    /**
     * @param bundleName
     *            the name of the property file in the assets
     * @throws FileNotFoundException
     *             if the file can not be loaded
     */
    public void open(String bundleName) throws FileNotFoundException {
        properties = null;
        try {
            Properties p = new Properties();
            InputStream is = context.getAssets().open(bundleName);
            p.load(is);
            properties = p;
        } catch (Exception e) {
            // The original cause is logged here because the FileNotFoundException thrown next does
            // not carry it.
            LOGGER.debug("Unable to load property file from assets {}", bundleName, e);
            throw new FileNotFoundException("Unable to load property file from assets: " + bundleName);
        }
    }

    /**
     * @param key the key
     * @return the value
     */
    public String getString(String key) {
        String retval = null;
        if (properties != null) {
            retval = properties.getProperty(key);
        }
        return retval;
    }

}
