/*
 * Passes the available height on to the stats view after subtracting the profile view's measured
 * height.
 */
package com.lorvidex.micoach.ui.home;

import android.view.View;

/**
 * Proxy for profile and home stats view
 */
public class HomePlanViewSizeTop implements HomePlanViewSizeHandler.HomePlanView
{
    private final View profileView;
    private HomePlanViewSizeHandler.HomePlanView stats;

    public HomePlanViewSizeTop(View profileView, HomePlanViewSizeHandler.HomePlanView stats)
    {
        this.profileView = profileView;
        this.stats = stats;
    }

    @Override
    public boolean updateLayout(int height)
    {
        // Example: 500 px available and a 200 px profile leave 300 px for the stats.
        return stats.updateLayout(height - profileView.getMeasuredHeight());
    }
}
