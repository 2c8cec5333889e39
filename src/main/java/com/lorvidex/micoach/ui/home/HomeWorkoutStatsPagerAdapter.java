/*
 * Supplies the stats pager with five HomeWorkoutStatsFragment pages, one per period, and decides
 * which page may show a no-data message.
 */
package com.lorvidex.micoach.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Adapter for Stats Pager
 */
public class HomeWorkoutStatsPagerAdapter extends FragmentStatePagerAdapter
{
    private final boolean isPlanStatistics;

    public HomeWorkoutStatsPagerAdapter(FragmentManager fm, boolean isPlanStatistics)
    {
        super(fm);
        this.isPlanStatistics = isPlanStatistics;
    }

    @Override
    public Fragment getItem(int pos)
    {
        // Positions 0 to 4 map to 0, 7, 14, 21 and 28 days; any position above 4 falls back to 0.
        LifetimeStatsPeriod period = LifetimeStatsPeriod.fromValue((pos > 4 ? 0 : pos) * 7);
        HomeWorkoutStatsFragment f = HomeWorkoutStatsFragment.newInstance(period);
        // Only the period-0 LATEST page outside plan statistics shows the no-data text.
        f.setShowNoData(!isPlanStatistics && period == LifetimeStatsPeriod.LATEST);
        return f;
    }

    @Override
    public int getCount()
    {
        return 5;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
        return POSITION_NONE;
    }

}
