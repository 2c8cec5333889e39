package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Progress page of the active goal: the zone times done this week against the plan's, the daily
 * progress of the week, and buttons to change or stop the goal.
 */
public class GoalProgressFragment extends RoboFragment implements LoaderLoadListener<GoalProgressInfo> {

    @Inject
    private MicroGoalsService microGoalsService;

    @InjectView(R.id.goal_progress_zone_chart)
    private ZonePieChart zoneChart;

    @InjectView(R.id.goal_progress_chart)
    private GoalChart goalChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goal_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        zoneChart.setShowProgress(true);
        zoneChart.setShowRemainingDays(true);
        goalChart.setEmptyData(getActivity(), microGoalsService.getCurrentStartDate());
        view.findViewById(R.id.goal_progress_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GoalConfigActivity.createIntent(getActivity(), microGoalsService.getActiveGoalId()));
            }
        });
        view.findViewById(R.id.goal_progress_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                microGoalsService.stopActiveGoal();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent(MicroGoalsFragment.EVENT_STOP_GOAL));
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ZoneLoaderDataFragment.getOrCreate(getActivity().getSupportFragmentManager()).setLoadListener(this);
    }

    /**
     * Not used: the loader belongs to {@link ZoneLoaderDataFragment}, this page only listens.
     */
    @Override
    public Loader<GoalProgressInfo> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadStarted(Loader<GoalProgressInfo> loader) {
    }

    /**
     * Shows the progress loaded; a null progress, with no goal active, changes nothing.
     */
    @Override
    public void onLoadFinished(Loader<GoalProgressInfo> loader, GoalProgressInfo progressInfo) {
        if (progressInfo != null && getView() != null) {
            zoneChart.setProgressInfo(progressInfo);
            goalChart.setProgressInfo(progressInfo);
        }
    }

    @Override
    public void onLoaderReset(Loader<GoalProgressInfo> loader) {
    }
}
