/*
 * Hosts the weekly goal screen. On each resume it swaps a child into the home content area:
 * progress when a goal is active, the landing page otherwise. It listens for three local goal
 * broadcasts and shows a short info notification for each. After an update it waits, loads
 * progress in the background and hands it to the progress notification. The receiver lives from
 * onCreate to onDestroy, and notifications are cancelled on pause unless the fragment is being
 * removed.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfoAsyncTask;
import com.lorvidex.micoach.client.microgoals.MicroGoal;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

public class MicroGoalsFragment extends RoboFragment
{

    /**
     * Broadcast action names; senders must use these exact strings for the receiver registered in
     * onCreate to react.
     */
    public final static String EVENT_CREATED_GOAL = "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.CreatedGoal";

    public final static String EVENT_STOP_GOAL = "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.StopGoal";

    public final static String EVENT_SAVED_GOAL = "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.SavedGoal";

    public static final String TAG = MicroGoalsFragment.class.getSimpleName();
    /**
     * Tag of the child fragment in the activity's fragment manager, used both to replace it and to
     * find it again in onDestroy.
     */
    public static final String CHILD_TAG = TAG + ".child";

    public static final int GOAL_FINISH_ACTIVITY = 1001;
    private MicroGoal activeGoal;
    private MicroGoalsFragmentReciever broadcastReciever;
    /**
     * The last info notification created by the receiver; it is cancelled and cleared on pause.
     */
    private AdidasNotification notification;
    @Inject
    private MicroGoalsService microGoalsService;
    @Inject
    private GoalProgressNotification progressNotification;
    @Inject
    private LocalSettingsService localSettingsService;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activeGoal = microGoalsService.getActiveGoal();

        // Broadcast reciever part
        IntentFilter filter = new IntentFilter();
        filter.addAction(EVENT_STOP_GOAL);
        filter.addAction(EVENT_CREATED_GOAL);
        filter.addAction(EVENT_SAVED_GOAL);
        broadcastReciever = new MicroGoalsFragmentReciever();
        // Registered with the activity context; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReciever, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_microgoals_home, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setUnderlyingFragment();
    }

    /**
     * Chooses the child from the service's current active goal rather than the cached field. It
     * does nothing when detached or when the activity layout lacks the content container.
     */
    public void setUnderlyingFragment()
    {
        if (getActivity() != null && getActivity().findViewById(R.id.microgoals_home_content) != null)
        {
            activeGoal = microGoalsService.getActiveGoal();

            Fragment fragment = null;
            if (activeGoal != null)
            {
                fragment = new GoalProgressFragment();
            }
            else
            {
                fragment = new GoalsLandingFragment();
            }
            // Uses the activity's fragment manager, so the child belongs to the activity rather
            // than to this fragment, and onDestroy has to look it up by tag.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // replace drops any earlier child in that container, so repeated resumes leave a
            // single child; commit runs asynchronously.
            fm.beginTransaction().replace(R.id.microgoals_home_content, fragment, CHILD_TAG).commit();
        }
    }

    /**
     * Start goal creation
     */
    protected void startCreateGoal()
    {
        Intent intent = new Intent(getActivity(), GoalObjectiveActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Skipped while detached, because the task needs the activity as its context.
     */
    private void checkGoalProgress()
    {
        Context context = getActivity();
        if (context != null)
        {
            GoalProgressInfoAsyncTask task = new GoalProgressInfoAsyncTask(context)
            {

                @Override
                protected void onSuccess(GoalProgressInfo info) throws Exception
                {
                    super.onSuccess(info);
                    showGoalProgressNotification(info);
                }

            };
            task.execute();
        }
    }

    private void showGoalProgressNotification(GoalProgressInfo info)
    {
        progressNotification.checkAndShowProgressStatus(info, localSettingsService);
    }

    private void cancelGoalProgressNotification()
    {
        progressNotification.cancel();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReciever);
        }
        // When the activity is finishing, this block is skipped, so the child fragment is left in
        // place.
        if (activity != null && !activity.isFinishing())
        {
            // Remove the child fragment if it is still resumed
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(CHILD_TAG);

            if (fragment != null && fragment.isResumed())
            {
                fm.beginTransaction().remove(fragment).commit();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // isRemoving is true while the fragment is being removed or replaced; in that case the
        // notification and dialog are left as they are.
        if (!this.isRemoving())
        {
            if (notification != null)
            {
                notification.cancel();
                // Cleared so a later pause does not cancel the same notification again.
                notification = null;
            }
            cancelGoalProgressNotification();
        }
    }

    private final class MicroGoalsFragmentReciever extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts arriving while detached are ignored, since resources and the fragment
            // manager are needed.
            if (getActivity() != null)
            {
                String action = intent.getAction();

                // -1 means no known action matched; resource ids are positive, so any match passes
                // the check below.
                int notificationMessageResId = -1;
                // Created and stored before the action is checked, so onPause cancels this latest
                // instance even if nothing was shown.
                MicroGoalsFragment.this.notification = new InfoNotification(context);

                if (action.equals(EVENT_STOP_GOAL))
                {
                    // Only the stop event swaps the child here, re-reading the active goal from
                    // the service.
                    MicroGoalsFragment.this.setUnderlyingFragment();
                    notificationMessageResId = R.string.goal_stopped;
                }
                else if (action.equals(EVENT_CREATED_GOAL))
                {
                    notificationMessageResId = R.string.goal_is_set;
                }
                else if (action.equals(EVENT_SAVED_GOAL))
                {
                    notificationMessageResId = R.string.goal_updated;
                }

                if (notificationMessageResId > -1)
                {
                    MicroGoalsFragment.this.notification.setMessage(
                            MicroGoalsFragment.this.getResources().getString(notificationMessageResId)).show();
                    // After a goal update, progress is checked LONG_DELAY ms later. The Handler
                    // posts to the looper of the thread delivering the broadcast, which is the
                    // main thread for LocalBroadcastManager.
                    if (notificationMessageResId == R.string.goal_updated)
                    {
                        // Check status & show new popup after a delay
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // May run after detaching; checkGoalProgress returns early when
                                // getActivity is null.
                                checkGoalProgress();
                            }
                        }, LONG_DELAY);
                    }
                }
            }
        }
    }

    /**
     * Delay in milliseconds: 3500 ms, i.e. 3.5 s.
     */
    private static final int LONG_DELAY = 3500;
}
