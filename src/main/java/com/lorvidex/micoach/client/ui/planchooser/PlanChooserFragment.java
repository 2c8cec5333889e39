/*
 * Picks the plan chooser's content on every resume: a calendar page when PlansHelper finds the
 * cardio or SF plan active, otherwise an intro page. A child found by its tag is reused unless a
 * rebuild was requested. The calendar's buttons start PlanChooserHomeScreen through this parent
 * fragment, so their results arrive in onActivityResult here and are forwarded to the current
 * child. Request codes 202 and 203, and a cancelled 201, mark the child for rebuilding. A
 * successful 201 instead shows an info notification, which onPause cancels.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.ui.planchooser.calendar.PlanChooserCalendarPlansAdapter;
import com.lorvidex.micoach.client.ui.planchooser.calendar.PlanChooserCalendarView;
import com.lorvidex.micoach.client.ui.microgoals.InfoNotification;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.google.inject.Inject;
import com.google.inject.Provider;

import roboguice.fragment.RoboFragment;

public class PlanChooserFragment extends RoboFragment
{
    public static final String TAG = PlanChooserFragment.class.getSimpleName();

    /**
     * Looked up anew on each isPlanActive call.
     */
    @Inject
    private Provider<PlanService> planServiceProvider;

    /**
     * Child shown by the last setUnderlyingFragment; activity results are forwarded to it.
     */
    private Fragment childFragment;

    private InfoNotification infoNotification;

    /**
     * Set by certain activity results and never reset here, so from then on every resume replaces
     * the child with a new instance.
     */
    private boolean forceNewFragment = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_planchooser, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The page is chosen again on each resume, so a plan started or ended in another activity
        // changes what is shown.
        setUnderlyingFragment();
    }

    public void setUnderlyingFragment()
    {
        int contentId = R.id.planchooser_content;

        FragmentManager fm = getChildFragmentManager();

        if (isPlanActive())
        {
            // a plan is active
            // display the calendar
            childFragment = fm.findFragmentByTag("FRAGMENT_CALENDAR");
            if (childFragment == null || forceNewFragment)
            {
                childFragment = PlanChooserCalendarFragment.newInstance(getArguments());
                // replace swaps out whichever child holds the container, including the intro page.
                fm.beginTransaction().replace(contentId, childFragment, "FRAGMENT_CALENDAR").commit();
            }
        }
        else
        {
            // no active plan yet
            // display an intro page
            childFragment = fm.findFragmentByTag(PlanChooserIntroFragment.TAG);
            if (childFragment == null || forceNewFragment)
            {
                childFragment = new PlanChooserIntroFragment();
                fm.beginTransaction().replace(contentId, childFragment, PlanChooserIntroFragment.TAG).commit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded before this fragment's own handling, because the calendar starts its
        // activities through getParentFragment().
        if (childFragment != null)
        {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
        // These codes match the calendar buttons: 203 is add plan, 202 is edit or restore
        // schedule.
        if (requestCode == 202
                || requestCode == 203)
        {
            // rebuild the child fragment on the next resume
            forceNewFragment = true;
        }
        else if (requestCode == 201)
        {
            // 201 is end plan: on OK a notification reports the ended plan, and on cancel the page
            // is rebuilt.
            if (resultCode == Activity.RESULT_OK)
            {
                infoNotification = new InfoNotification(getActivity());
                infoNotification.setMessage(getString(R.string.planchooser_training_plan_ended));
                infoNotification.show();
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                forceNewFragment = true;
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The notification is cancelled only when the fragment pauses without being removed.
        if (!isRemoving())
        {
            if (infoNotification != null)
            {
                infoNotification.cancel();
                infoNotification = null;
            }
        }
    }

    /**
     * A DataAccessException on either lookup is dropped and leaves that plan null; the result is
     * true if either plan passes PlansHelper.
     */
    private boolean isPlanActive()
    {
        CardioPlan plan = null;
        try
        {
            plan = planServiceProvider.get().getCardioPlan();
        }
        catch (DataAccessException e)
        {
        }

        SfPlan sfPlan = null;
        try
        {
            sfPlan = planServiceProvider.get().getSfPlan();
        }
        catch (DataAccessException e)
        {
        }

        return PlansHelper.isPlanActive(plan) || PlansHelper.isPlanActive(sfPlan);
    }

    /**
     * Month calendar of the planned and completed workouts of the active plans, with buttons that
     * start the actions on the plans; their results reach the parent, which rebuilds this page.
     */
    public static class PlanChooserCalendarFragment extends RoboFragment
    {
        /**
         * Ordered to match, by index, the buttons and requestCodes arrays in onCreateView.
         */
        private static final PlanChooserSelectedType[] ACTIONS = { PlanChooserSelectedType.ADD_PLAN,
                PlanChooserSelectedType.EDIT_SCHEDULE, PlanChooserSelectedType.RESTORE_SCHEDULE, PlanChooserSelectedType.END_PLAN };

        @Inject
        private Provider<PlanService> planServiceProvider;

        @Inject
        private CompletedWorkoutService completedWorkoutService;

        /**
         * @param args the parent's arguments, kept as this fragment's arguments
         * @return the calendar page
         */
        public static PlanChooserCalendarFragment newInstance(Bundle args)
        {
            PlanChooserCalendarFragment fragment = new PlanChooserCalendarFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.planchooser_calendar_fragment, container, false);
            PlanChooserCalendarPlansAdapter adapter = new PlanChooserCalendarPlansAdapter(planServiceProvider, completedWorkoutService);
            ((PlanChooserCalendarView) view.findViewById(R.id.planchooser_calendar)).initialize(adapter,
                    adapter.getBeginningDate(), adapter.getEndingMonth());
            int[] buttons = { R.id.planchooser_calendar_add_plan, R.id.planchooser_calendar_edit_schedule,
                    R.id.planchooser_calendar_restore_schedule, R.id.planchooser_calendar_end_plan };
            // Request code per button: index 0 (add plan) is 203, indexes 1 and 2 (edit and
            // restore schedule) are 202, and index 3 (end plan) is 201, as read by the parent's
            // onActivityResult.
            final int[] requestCodes = { 203, 202, 202, 201 };
            for (int i = 0; i < buttons.length; i++)
            {
                // Final copy of the index so that each listener keeps its own button's slot.
                final int action = i;
                view.findViewById(buttons[i]).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Started from the parent so that the result reaches
                        // PlanChooserFragment.onActivityResult.
                        getParentFragment().startActivityForResult(
                                PlanChooserHomeScreen.createIntent(getActivity(), ACTIONS[action]), requestCodes[action]);
                    }
                });
            }
            return view;
        }
    }
}
