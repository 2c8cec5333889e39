/*
 * Maps an internal goal name to its localized display string from resources. Two names share one
 * string, and unknown or null names give an empty string.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Context;

import com.lorvidex.micoach.R;

public class GoalsUtils
{

    public static String getGoalTranslationFromName(Context ctx, String goalName)
    {
        // For example, "Move Longer" resolves to the lose_weight string and "Build Endurance" to
        // endurance_boost; matching is exact and case-sensitive.
        return ("A Few Min Each Day".equals(goalName) || "Start Moving".equals(goalName)) ? ctx.getResources()
                .getString(R.string.get_moving)
                : ("Move Longer".equals(goalName)) ? ctx.getResources().getString(R.string.lose_weight)
                        : ("Add Intensity".equals(goalName)) ? ctx.getResources().getString(R.string.get_in_shape)
                                : ("Move Faster for Longer".equals(goalName)) ? ctx.getResources().getString(
                                        R.string.fitness_for_sport)
                                        : ("Build Endurance".equals(goalName)) ? ctx.getResources().getString(
                                                R.string.endurance_boost)
                                                : "";
    }

}
