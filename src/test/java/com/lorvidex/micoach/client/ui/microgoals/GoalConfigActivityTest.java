/*
 * Logs in against a stub server, opens home on the micro-goals page and walks the create-goal flow
 * from the objective list to the config screen. It checks that the first objective becomes the
 * active goal named Start Moving. After home resumes, its child fragment must show the goal's
 * progress. After home is destroyed, no receiver may still listen for the saved-goal broadcast.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.PlansTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

/** Setting a weekly goal from the home drawer's goal page, and closing home after it. */
@RunWith(RobolectricTestRunner.class)
public class GoalConfigActivityTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void setsWeeklyGoalAndShowsItsProgress() throws Exception {
        PlansTestSupport.logIn(server);
        ActivityController<HomeActivity> home = PlansTestSupport.openHome(server, MicroGoalsFragment.TAG);
        // Runs the main looper's queued work so the goals page is in place before its create
        // button is clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        home.get().findViewById(R.id.textViewCreateGoal).performClick();
        Intent objectives = Shadows.shadowOf(home.get()).getNextStartedActivity();
        GoalObjectiveActivity objective = Robolectric.buildActivity(GoalObjectiveActivity.class, objectives).setup().get();
        ListView list = (ListView) objective.findViewById(R.id.goal_objective_list);
        // Picks the first objective. Its config screen is built from the intent that the objective
        // screen recorded as started.
        list.performItemClick(null, 0, 0);
        GoalConfigActivity config = Robolectric.buildActivity(GoalConfigActivity.class,
                Shadows.shadowOf(objective).getNextStartedActivity()).setup().get();
        // Lets a second of posted work on the config screen run before the goal is set.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        config.findViewById(R.id.setGoalButton).performClick();

        assertEquals(1001, Shadows.shadowOf(config).getResultCode());
        assertEquals("Start Moving", AppTestSupport.inject(MicroGoalsService.class).getActiveGoal().getName());
        // The progress page is only checked after home has been paused and resumed and its looper
        // has run.
        home.pause().resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.get().getSupportFragmentManager().findFragmentByTag(MicroGoalsFragment.CHILD_TAG)
                instanceof GoalProgressFragment);

        home.get().finish();
        home.pause().stop().destroy();
        // LocalBroadcastManager.sendBroadcast returns false when no receiver matches. This proves
        // nothing was still registered for the saved-goal event once home was destroyed.
        assertFalse(LocalBroadcastManager.getInstance(home.get())
                .sendBroadcast(new Intent(MicroGoalsFragment.EVENT_SAVED_GOAL)));
    }
}
