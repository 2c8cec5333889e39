/*
 * Shows the plan view of the home screen while today has a scheduled cardio or sf workout still to
 * do. The view holds a user-profile pane, a looping life-stats pager and a pull-up panel of
 * workouts, each added as a child fragment. getOrCreate returns null when the view should not
 * show, which lets HomeFragment move on to its next candidate. A HomePlanViewSizeHandler splits
 * the height between the profile-plus-stats area and the slide-up panel. The pull-up's resolved
 * item type sets the panel's starting height.
 */
package com.lorvidex.micoach.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.home.workouts.PullupTypeResolvedListener;
import com.lorvidex.micoach.ui.home.workouts.WorkoutAdapterItemType;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Date;

import roboguice.inject.InjectView;

public class HomePlanFragment extends HomeBaseFragment implements PullupTypeResolvedListener
{
    public static final String FRAGMENT_TAG = "HomePlanFragment.TAG";

    @InjectView(R.id.fragment_home_plan_stats_pager)
    private LoopViewPager lifeStatsPager;
    private LoopFragmentPagerAdapter pagerAdapter;

    private MoreWorkoutsPullupFragment pullupFragment;
    private HomePlanViewSizeHandler viewSizeHandler;

    @Inject
    private Provider<PlanService> planServiceProvider;

    public static HomePlanFragment getOrCreate(int containerLayout, FragmentManager mng, CardioPlan cardioPlan,
        SfPlan sfPlan)
    {
        HomePlanFragment fragment = null;

        boolean showFragment = false;

        Date today = new Date();
        // Example: a cardio plan scheduled today with 3 of 5 workouts completed, and a null sf
        // plan. The schedule check passes and the null sf plan counts as complete, but cardio does
        // not, so the fragment is shown.
        if (PlansHelper.isPlanSceduledForToday(cardioPlan, today)
            || PlansHelper.isPlanSceduledForToday(sfPlan, today))
        {
            showFragment = true;
        }

        if (showFragment)
        {
            if (areAllWorkoutsCompleted(sfPlan) && areAllWorkoutsCompleted(cardioPlan))
            {
                showFragment = false;
            }
            else
            {
                showFragment = true;
            }
        }

        if (showFragment)
        {
            // An existing instance is reused; one that is neither added nor detached is put back
            // with replace, which also removes whatever else sits in the container. A detached
            // instance is returned as found, with no transaction.
            fragment = (HomePlanFragment) mng.findFragmentByTag(FRAGMENT_TAG);

            if (fragment == null)
            {
                fragment = new HomePlanFragment();
                mng.beginTransaction().add(containerLayout, fragment, FRAGMENT_TAG).commit();
            }
            else
            {
                if (!fragment.isAdded() && !fragment.isDetached())
                {
                    mng.beginTransaction().replace(containerLayout, fragment, FRAGMENT_TAG).commit();
                }
            }
        }

        return fragment;
    }

    /**
     * @param plan
     * @return true if all workouts done otherwise false
     */
    private static boolean areAllWorkoutsCompleted(BasePlan plan)
    {
        // A null plan has nothing left to do; a plan with 0 planned and 0 completed
        // counts as all done.
        if (plan == null)
        {
            return true;
        }
        // Uses exact equality, so a completed count that differs from the planned count in either
        // direction counts as not complete.
        return WorkoutUtils.getCompletedWorkouts(plan) == plan.getPlannedWorkouts().size();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home_plan, container, false);

        // Child fragments go into containers inside the view inflated above through the child
        // fragment manager, so their lifecycle follows this fragment.
        FragmentManager fm = getChildFragmentManager();

        // Add user profile pane to this fragment
        HomeUserProfileFragment.getOrCreate(R.id.home_plan_user_profile_container, fm);

        // Add pull up fragment to this fragment
        pullupFragment = MoreWorkoutsPullupFragment.getOrCreate(R.id.pullup_content_layout, fm, null);

        // let the pullup fragment show only the first workout
        pullupFragment.useShowFirstOnlyLogic(true);

        // define callback
        pullupFragment.setPullupTypeResolvedListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The pull-up fragment is told when the inherited slideUpLayout opens or closes.
        slideUpLayout.setOpenCloseListener(pullupFragment);

        // initialize the stats view pager
        HomeWorkoutStatsFragment.initStatsPager(lifeStatsPager, getChildFragmentManager(), true);
        // The cast relies on initStatsPager having set a LoopFragmentPagerAdapter. The adapter is
        // kept for the size callback below and for the refresh in onResume.
        pagerAdapter = (LoopFragmentPagerAdapter) lifeStatsPager.getAdapter();

        HomePlanViewSizeHandler.HomePlanView top =
            new HomePlanViewSizeTop(view.findViewById(R.id.home_plan_user_profile_container),
                new HomePlanViewSizeHandler.HomePlanView()
                {
                    @Override
                    public boolean updateLayout(int maxHeight)
                    {
                        boolean ret = true;
                        // Every page the adapter currently holds must fit within maxHeight. Pages
                        // not yet created come back null and are skipped, and a single page asking
                        // for more height makes the whole stats area report false.
                        int count = pagerAdapter.getCount();
                        for (int i = 0; i < count; i++)
                        {
                            HomeWorkoutStatsFragment stats =
                                (HomeWorkoutStatsFragment) pagerAdapter.getInstancetAt(i);
                            if (stats != null && !stats.updateLayout(maxHeight))
                            {
                                ret = false;
                            }
                        }

                        return ret;
                    }
                });
        
        // The top view is the profile pane followed by the stats pages, and the bottom view is
        // slideUpLayout. Example: a 1000 px container, a 300 px panel and a 200 px profile leave
        // 500 px for the stats pages.
        viewSizeHandler = new HomePlanViewSizeHandler(view, top, slideUpLayout);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        
        // Unregisters the pre-draw listener from this view's tree before the reference is dropped;
        // onViewCreated builds a new handler when the view is recreated.
        viewSizeHandler.destroy();
        viewSizeHandler = null;
    }

    @Override
    public void onPullupTypeResolved(WorkoutAdapterItemType type)
    {
        // DOUBLE_PAGER uses the double-height dimension; every other type falls to the
        // single-height one.
        if (type == WorkoutAdapterItemType.DOUBLE_PAGER)
        {
            slideUpLayout.setStartShowHeight(getResources().getDimensionPixelSize(
                R.dimen.home_workout_double_pullup_height));
        }
        else
        {
            slideUpLayout.setStartShowHeight(getResources().getDimensionPixelSize(
                R.dimen.home_workout_single_pullup_height));
        }

        // redraw with the new pull up height
        slideUpLayout.invalidate();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        // pagerAdapter is set in onViewCreated, which runs before onResume, so the stats pages are
        // refreshed each time the fragment comes back.
        handleLifeStatsRefresh(pagerAdapter);
    }
}
