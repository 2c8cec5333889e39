/*
 * Landing screen for when no goal is active. It inflates its layout, and a tap on the create-goal
 * text opens the goal objective screen for a result. On each resume it sets the support action bar
 * title, which requires the host to be an ActionBarActivity.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

/**
 * Landing page shown in case if active goal does not exist
 */
public class GoalsLandingFragment extends RoboFragment
{

    @Inject
    private MicroGoalsService microGoalsService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_goals_landing, container, false);

        View tv = view.findViewById(R.id.textViewCreateGoal);
        tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startCreateGoal();
            }
        });

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.weekly_goal_title));
    }

    /**
     * Start goal creation
     */
    protected void startCreateGoal()
    {
        Intent intent = new Intent(getActivity(), GoalObjectiveActivity.class);
        startActivityForResult(intent, 0);
    }

}
