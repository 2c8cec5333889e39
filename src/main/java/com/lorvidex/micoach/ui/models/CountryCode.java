/*
 * Looks up the display name once, in the constructor, and then keeps only the two strings, so the
 * serialized item holds no Context. A later locale change does not rename a saved item. For
 * example, "DE" gives "Germany" under English and "Deutschland" under German.
 */
package com.lorvidex.micoach.ui.models;

import android.content.Context;

import java.io.Serializable;
import java.util.Locale;

/**
 * A country in the sign-up's country list: the ISO code and its name in the language of the
 * context's configuration. Serializable, as the list's spinner keeps its items in its saved state.
 */
public class CountryCode implements Serializable
{
    /**
     * Keeping this value fixed lets items saved earlier by the spinner be restored.
     */
    private static final long serialVersionUID = -6380918364516419311L;

    private final String countryCode;

    private final String name;

    /**
     * Creates the item.
     *
     * @param context the context whose locale names the country
     * @param countryCode the ISO 3166 country code, e.g. "DE"
     */
    public CountryCode(Context context, String countryCode)
    {
        this.countryCode = countryCode;
        Locale displayLocale = context.getResources().getConfiguration().locale;
        // A locale with an empty language and only a country supplies the name; when no localized
        // name is known, Java falls back to English and finally to the code itself.
        this.name = new Locale("", countryCode).getDisplayCountry(displayLocale);
    }

    /**
     * @return the ISO country code
     */
    public String getCountryCode()
    {
        return countryCode;
    }

    /**
     * The list shows and sorts by this text.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
