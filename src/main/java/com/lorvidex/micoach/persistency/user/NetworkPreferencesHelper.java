package com.lorvidex.micoach.persistency.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

/**
 * Gives the shared preferences that hold the server tokens, and clears them when the account is
 * reset.
 */
public class NetworkPreferencesHelper
{
    /**
     * Name of the preferences file.
     */
    private static final String PREFERENCES_NAME = "network_preferences";

    private final Context context;

    /**
     * Creates the helper.
     *
     * @param context the context
     */
    @Inject
    public NetworkPreferencesHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Returns the network preferences.
     *
     * @param context the context
     * @return the preferences
     */
    public static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes every stored value.
     */
    public void clear()
    {
        getPreferences(context).edit().clear().commit();
    }
}
