/*
 * Maps a zero-based list position to one of fifteen numbered position drawables; position n gets
 * the drawable numbered n + 1.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import com.lorvidex.micoach.R;

/**
 * Utilities for mapping image resources with positions.
 */
public final class BatelliPositionImageUtil {
    /**
     * Order matters here: index i holds the drawable numbered i + 1, and the array length of 15
     * matches the bound checked below.
     */
    private static final int[] POSITION_IDS = { R.drawable.firsmart_list_position_1, R.drawable.firsmart_list_position_2,
            R.drawable.firsmart_list_position_3, R.drawable.firsmart_list_position_4, R.drawable.firsmart_list_position_5,
            R.drawable.firsmart_list_position_6, R.drawable.firsmart_list_position_7, R.drawable.firsmart_list_position_8,
            R.drawable.firsmart_list_position_9, R.drawable.firsmart_list_position_10, R.drawable.firsmart_list_position_11,
            R.drawable.firsmart_list_position_12, R.drawable.firsmart_list_position_13, R.drawable.firsmart_list_position_14,
            R.drawable.firsmart_list_position_15 };

    /**
     * Returns image resource id for position.
     * 
     * @param position
     *            position.
     * @return image resource id.
     */
    public static int getPositionImageResource(int position) {
        // Only the upper bound is checked. For example, position 0 returns
        // firsmart_list_position_1, position 14 returns firsmart_list_position_15, and 15 or more
        // throws IllegalArgumentException.
        if (position >= 15) {
            throw new IllegalArgumentException("Position must be less than 15");
        }

        return POSITION_IDS[position];
    }

}
