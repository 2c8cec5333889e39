package com.lorvidex.micoach.sensor.batelli.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvidex.micoach.R;

/**
 * Utility to display the batelli promotional video
 */
public final class BatelliVideoUtil
{

    private BatelliVideoUtil()
    {
    }

    /**
     * Returns a VIEW Intent that shows the batelli promotional video
     * 
     * @param context - The context
     * @return The intent
     */
    public static Intent getVideoIntent(Context context)
    {
        // The video address comes from a string resource, so it can change without code changes.
        // Whichever app handles ACTION_VIEW for that URI plays it.
        Uri uri = Uri.parse(context.getString(R.string.batelli_video));
        return new Intent(Intent.ACTION_VIEW, uri);
    }

}
