/*
 * Turns a size in dp into whole pixels for the screen of a given context.
 */
package com.lorvidex.ui.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels of the current screen.
 */
public final class PixelUtil {

    private PixelUtil() {
    }

    /**
     * Converts a size in dp to pixels with the display metrics of the given context, rounded to the
     * nearest pixel. For example, 13 dp at a density of 2.0 gives 26 px.
     *
     * @param context a context of the screen the size is for
     * @param dip the size in dp
     * @return the size in pixels
     */
    public static int fromDipToPixel(final Context context, final int dip) {
        // applyDimension multiplies the dp by the display density, and Math.round then rounds
        // halves up, so 3 dp at a density of 1.5 gives 4.5 and then 5 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }
}
