/*
 * Hosts the home screen's workout panel: a looping pager of lifetime-stats pages, a go button, and
 * profile and pull-up areas filled by child fragments. getOrCreate reuses or attaches the single
 * tagged instance and decides, from the plans and the screen density, whether the
 * no-workouts-today label is wanted, and onResume applies that flag. onViewCreated wires the pager
 * and gives a HomePlanViewSizeHandler a view that asks each stats page to fit a height limit;
 * onDestroyView releases that handler.
 */
package com.lorvidex.micoach.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.home.workouts.WorkoutAdapterType;

import java.util.Date;

import roboguice.inject.InjectView;

public class HomeWorkoutFragment extends HomeBaseFragment
{
    private static final String FRAGMENT_TAG = "HomeWorkoutFragment.TAG";

    @InjectView(R.id.fragment_home_workout_stats_pager)
    private LoopViewPager lifeStatsPager;

    @InjectView(R.id.home_go_button)
    private View goButton;

    /**
     * Set when the go button starts a free workout and cleared in onResume, so repeated taps
     * before the screen resumes again open it only once.
     */
    private boolean openFreeWorkoutInProgress;

    @InjectView(R.id.home_no_workout_today_layout)
    private View noWorkoutsTodayView;

    private LoopFragmentPagerAdapter pagerAdapter;

    private HomePlanViewSizeHandler viewSizeHandler;

    /**
     * Written by getOrCreate and read only in onResume; a new instance keeps false when no plan is
     * active, because getOrCreate then skips the setter.
     */
    boolean showNoWorkoutsTodayLabel;

    public static HomeWorkoutFragment getOrCreate(int containerLayout, FragmentManager mng, CardioPlan cardioPlan, SfPlan sfPlan, Activity parent)
    {
        HomeWorkoutFragment fragment = (HomeWorkoutFragment) mng.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null)
        {
            fragment = new HomeWorkoutFragment();
            mng.beginTransaction().add(containerLayout, fragment, FRAGMENT_TAG).commit();
        }
        else if (!fragment.isAdded() && !fragment.isDetached())
        {
            mng.beginTransaction().replace(containerLayout, fragment, FRAGMENT_TAG).commit();
        }
        Date today = new Date();
        // The flag is recomputed only when at least one plan is active; otherwise an existing
        // instance keeps its earlier value.
        if (PlansHelper.isPlanActive(cardioPlan) || PlansHelper.isPlanActive(sfPlan))
        {
            DisplayMetrics metrics = new DisplayMetrics();
            parent.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // True for any density except exactly medium or low, so 213 (tvdpi) or 240 (hdpi) both
            // count as bigger.
            boolean isScreenBiggerThanMdpi = (metrics.densityDpi != DisplayMetrics.DENSITY_MEDIUM && metrics.densityDpi != DisplayMetrics.DENSITY_LOW);
            
            boolean hasPlans = PlansHelper.isPlanSceduledForToday(cardioPlan, today)
                    || PlansHelper.isPlanSceduledForToday(sfPlan, today);
            
            // Example: an active cardio plan with nothing scheduled today on an hdpi screen gives
            // !false && true, so the label shows at the next onResume.
            fragment.setShowNoWorkoutsTodayLabel(!hasPlans && isScreenBiggerThanMdpi);
        }
        return fragment;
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
        View view = inflater.inflate(R.layout.fragment_home_workout, container, false);
        FragmentManager fm = getChildFragmentManager();
        HomeUserProfileFragment.getOrCreate(R.id.home_user_profile_container, fm);
        MoreWorkoutsPullupFragment.getOrCreate(R.id.pullup_content_layout, fm, WorkoutAdapterType.TRAINING_PLAN_AND_SINGLE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        goButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!openFreeWorkoutInProgress)
                {
                    openFreeWorkoutInProgress = true;
                    openFreeWorkout();
                }
            }
        });

        // Passing false marks these as non-plan stats, so the adapter lets the latest page show
        // its no-data text.
        HomeWorkoutStatsFragment.initStatsPager(lifeStatsPager, getChildFragmentManager(), false);
        // The cast requires the pager to hold a LoopFragmentPagerAdapter after initStatsPager; the
        // size callback below uses it to reach each page.
        pagerAdapter = (LoopFragmentPagerAdapter) lifeStatsPager.getAdapter();

        HomePlanViewSizeTop topProxy = new HomePlanViewSizeTop(view.findViewById(R.id.home_user_profile_container), new HomePlanViewSizeHandler.HomePlanView()
        {
            @Override
            public boolean updateLayout(int maxHeight)
            {
                boolean ret = true;
                int count = pagerAdapter.getCount();
                // Every page that exists is asked to fit, even after one fails, so all of them are
                // resized; pages not yet created (null) are skipped, and any failure makes the
                // result false.
                for (int i = 0; i < count; i++) {
                    HomeWorkoutStatsFragment statsFragment = (HomeWorkoutStatsFragment) pagerAdapter.getInstancetAt(i);
                    if (statsFragment != null && !statsFragment.updateLayout(maxHeight))
                    {
                        ret = false;
                    }
                }
                return ret;
            }
        });

        viewSizeHandler = new HomePlanViewSizeHandler(view, topProxy, slideUpLayout);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        viewSizeHandler.destroy();
        viewSizeHandler = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        handleLifeStatsRefresh(pagerAdapter);
        openFreeWorkoutInProgress = false;
        noWorkoutsTodayView.setVisibility(showNoWorkoutsTodayLabel ? View.VISIBLE : View.GONE);
    }

    public void setShowNoWorkoutsTodayLabel(boolean showNoWorkoutsTodayLabel)
    {
        this.showNoWorkoutsTodayLabel = showNoWorkoutsTodayLabel;
    }

}
