/*
 * Feeds a ViewPager with one StatsFragmentDataFragment per period in the given list, all sharing
 * one activity type. getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged
 * makes the pager drop and rebuild its pages, which is how a later setActivityType reaches the
 * newly built fragments.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.ui.home.LifetimeStatsPeriod;

import java.util.List;

public class StatsPagerAdapter extends FragmentStatePagerAdapter {

    private List<LifetimeStatsPeriod> lifetimeStatsPeriods;

    private ActivityTypeId activityTypeId;

    public StatsPagerAdapter(FragmentManager fm, List<LifetimeStatsPeriod> lifetimeStatsPeriods,
            ActivityTypeId activityTypeId) {
        super(fm);
        this.lifetimeStatsPeriods = lifetimeStatsPeriods;
        this.activityTypeId = activityTypeId;
    }

    @Override
    public int getCount() {
        return this.lifetimeStatsPeriods.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        int statsPeriodIndex = 0;

        // A position past the end of the list falls back to the first period instead of throwing.
        if (position > this.lifetimeStatsPeriods.size() - 1) {
            statsPeriodIndex = 0;
        } else {
            statsPeriodIndex = position;
        }

        f = StatsFragmentDataFragment.newInstance(this.lifetimeStatsPeriods.get(statsPeriodIndex),
                activityTypeId);

        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Only fragments created after this call see the new type; existing pages keep their arguments
     * until the adapter is notified and rebuilds them.
     */
    public void setActivityType(ActivityTypeId activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

}
