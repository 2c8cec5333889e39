/*
 * Hosts the home screen: an options menu that opens account, profile, settings and device-detail
 * screens, and a content area whose child fragment is chosen again on every resume.
 * setUnderlyingFragment reads the cardio and sf plans from a freshly provided PlanService. It then
 * tries three candidates in order: the plan fragment, then the active-goal fragment, then the
 * workout fragment. Each candidate's getOrCreate returns null when it declines, and the declined
 * fragment is removed from the child fragment manager by tag before the next one is tried.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.ui.Settings.SettingsAccountScreen;
import com.lorvidex.micoach.client.ui.Settings.SettingsPersonalInfoScreen;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.batelli.DeviceDetailsActivity;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.Settings.SettingsFragment;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;

public class HomeFragment extends RoboFragment
{

    public static final String TAG = HomeFragment.class.getSimpleName();

    private static final Logger LOGGER = LoggerFactory.getLogger(HomeFragment.class);

    @Inject
    UserProfileService userProfileService;

    @Inject
    private Provider<PlanService> planServiceProvider;

    @Inject
    private MicroGoalsService microGoalsService;

    @Inject
    private SensorDatabase sensorDatabase;

    public HomeFragment()
    {
        super();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.home_menu, menu);

        // The Batelli settings entry is shown only when the sensor database holds a sensor for
        // BATELLI_SERVICE, checked each time the menu is created.
        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
        MenuItem batelliSettings = menu.findItem(R.id.action_batelli_settings);
        batelliSettings.setVisible(sensor != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The result stays true for every id, so the menu event is consumed here even for ids
        // without a case.
        boolean ret = true;

        switch (item.getItemId())
        {
            case R.id.action_log_out:
                logout();
                break;

            case R.id.action_edit_profile:
                openEditProfileScreen();
                break;

            case R.id.action_settings:
                openSettingsScreen();
                break;

            case R.id.action_batelli_settings:
                openBatelliScreen();
                break;

            default:
                break;
        }

        return ret;
    }

    private void logout()
    {
        // Only starts SettingsAccountScreen; nothing in this method changes session or profile
        // data.
        final Intent intent = new Intent(getActivity(), SettingsAccountScreen.class);
        getActivity().startActivity(intent);
    }

    private void openSettingsScreen()
    {
        // Re-launches HomeActivity and asks it, through the OPENING_FRAGMENT_TAG extra, to open
        // SettingsFragment. FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
        // HomeActivity in the task instead of stacking a second copy on top.
        final Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("OPENING_FRAGMENT_TAG", SettingsFragment.TAG);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    private void openBatelliScreen()
    {
        final Intent intent = new Intent(getActivity(), DeviceDetailsActivity.class);
        // The sensor is looked up again at click time, so the detail screen gets the current
        // BATELLI_SERVICE entry under the extra_sensor key even if the database changed after the
        // menu was built.
        intent.putExtra("extra_sensor",
            sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE));
        getActivity().startActivity(intent);
    }

    private void openEditProfileScreen()
    {
        final Intent intent = new Intent(getActivity(), SettingsPersonalInfoScreen.class);
        getActivity().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Choosing the child on each resume lets plan or workout changes made on other screens
        // show when the user returns.
        setUnderlyingFragment();
    }

    public void setUnderlyingFragment()
    {
        final int contentId = R.id.home_content;
        final FragmentManager fm = getChildFragmentManager();
        CardioPlan cardioPlan = null;
        SfPlan sfPlan = null;

        // If getCardioPlan throws, both plans stay null; if only getSfPlan throws, the cardio plan
        // is kept. Either way the candidates below still run with whatever was read.
        try
        {
            // get service from provider
            PlanService planService = planServiceProvider.get();
            cardioPlan = planService.getCardioPlan();
            sfPlan = planService.getSfPlan();
        }
        catch (DataAccessException e)
        {
            LOGGER.error(e.getMessage(), e);
        }

        // Example: with no plan scheduled for today, or every scheduled workout completed, this is
        // null. The plan fragment is then removed and the active-goal fragment gets its chance.
        HomePlanFragment homePlanFragment = HomePlanFragment.getOrCreate(contentId, fm, cardioPlan, sfPlan);
        if (homePlanFragment == null)
        {
            removeUnusedFragment(HomePlanFragment.FRAGMENT_TAG, fm);
            HomeActiveGoalFragment homeNoPlanFragment =
                HomeActiveGoalFragment.getOrCreate(contentId, fm, microGoalsService);
            if (homeNoPlanFragment == null)
            {
                // The tag is passed as this literal text, so only a fragment added under exactly
                // that string is removed before the workout fragment, the last fallback, is
                // created.
                removeUnusedFragment("HomeActiveGoalFragment.TAG", fm);
                HomeWorkoutFragment.getOrCreate(contentId, fm, cardioPlan, sfPlan, getActivity());
            }
        }
    }

    private void removeUnusedFragment(final String fragmentTag, final FragmentManager fm)
    {
        // The lookup uses the child fragment manager, which is the same manager callers pass as
        // fm. Nothing happens when no fragment has the tag, and commit schedules the removal
        // rather than running it immediately.
        final Fragment unusedFragment = getChildFragmentManager().findFragmentByTag(fragmentTag);
        if (unusedFragment != null)
        {
            fm.beginTransaction().remove(unusedFragment).commit();
        }
    }
}
