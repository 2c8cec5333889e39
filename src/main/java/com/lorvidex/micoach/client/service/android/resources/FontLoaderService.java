package com.lorvidex.micoach.client.service.android.resources;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextSingleton;

/**
 * Class used as font resource holder.
 * 
 */
@ContextSingleton
public class FontLoaderService
{

    /** FONTS_DIRECTORY constant. */
    private static final String FONTS_DIRECTORY = "fonts";

    /** ADIHDB_REGULAR_TTF constant. */
    private static final String ADIHDB_REGULAR_TTF = "adi_regular.ttf";

    /** ADIHDB_MODIFIED_TTF constant. */
    private static final String ADIHDB_MODIFIED_TTF = "adihdb_modified_.ttf";

    /** ADIHDB_TTF constant. */
    private static final String ADIHDB_TTF = "adihdb__.ttf";

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(FontLoaderService.class);

    /** The hdb font. */
    private Typeface hdbFont;

    /** The modified hdb font. */
    private Typeface modifiedHdbFont;

    /** The hdb regular font. */
    private Typeface hdbRegularFont;

    /**
     * Constructor.
     * 
     * @param context
     *            the context
     */
    @Inject
    public FontLoaderService(Context context)
    {
        AssetManager assets = context.getAssets();
        try
        {
            // All three loads share one try, so if one fails the ones after it are skipped and
            // fall back to the default in checkFonts.
            hdbFont = Typeface.createFromAsset(assets, FONTS_DIRECTORY + "/" + ADIHDB_TTF);
            hdbRegularFont = Typeface.createFromAsset(assets, FONTS_DIRECTORY + "/" + ADIHDB_REGULAR_TTF);
            modifiedHdbFont = Typeface.createFromAsset(assets, FONTS_DIRECTORY + "/" + ADIHDB_MODIFIED_TTF);
        }
        catch (Throwable t)
        {
            LOGGER.debug("Error loading font.", t);
        }
        // This runs after any load failure, so none of the getters ever return null.
        checkFonts();
    }

    /**
     * Sets the default fonts in place of missing custom fonts.
     */
    private void checkFonts()
    {
        if (hdbFont == null)
        {
            hdbFont = Typeface.DEFAULT;
        }
        if (modifiedHdbFont == null)
        {
            modifiedHdbFont = Typeface.DEFAULT;
        }
        if (hdbRegularFont == null)
        {
            hdbRegularFont = Typeface.DEFAULT;
        }
    }

    /**
     * Gets the hdb font.
     * 
     * @return the hdb font
     */
    public Typeface getHdbFont()
    {
        return hdbFont;
    }

    /**
     * Gets the modified hdb font.
     * 
     * @return the modified hdb font
     */
    public Typeface getModifiedHdbFont()
    {
        return modifiedHdbFont;
    }

    /**
     * Gets the hdb regular font.
     * 
     * @return the hdb regular font
     */
    public Typeface getHdbRegularFont()
    {
        return hdbRegularFont;
    }

}
