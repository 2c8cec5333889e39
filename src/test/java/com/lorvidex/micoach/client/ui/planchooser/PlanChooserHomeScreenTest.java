package com.lorvidex.micoach.client.ui.planchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.PlansTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.Json;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;

/** Choosing, scheduling and ending training plans from the home drawer, against the server. */
@RunWith(RobolectricTestRunner.class)
public class PlanChooserHomeScreenTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    private static String content(String id, String title) {
        return Json.write(Json.map("id", id, "trainingId", id, "planTitle", title, "planName", title,
                "numOfWeeks", 4, "numOfWorkouts", 12, "numWorkoutsPerWeek", 3,
                "trainings", java.util.Arrays.asList(Json.map("id", id + "-1", "workoutId", "1"))));
    }

    @Test
    public void choosesAndSchedulesRunningPlan() throws Exception {
        for (String level : new String[] { "1", "2", "3" }) {
            server.getStore().contents.put("content/trainings/cardio/running/5k/finish/" + level, content("c" + level, "5K " + level));
        }
        server.getStore().contents.put("content/trainings/snf/running/core/runner", content("s1", "Core"));
        Store.Account account = PlansTestSupport.logIn(server);

        HomeActivity home = PlansTestSupport.openHome(server, PlanChooserIntroFragment.TAG).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.planchooser_intro_running).performClick();
        Intent chooser = Shadows.shadowOf(home).getNextStartedActivity();
        final PlanChooserHomeScreen screen = Robolectric.buildActivity(PlanChooserHomeScreen.class, chooser).setup().get();

        ListView objectives = (ListView) screen.findViewById(R.id.planChooser_listObjectives);
        objectives.performItemClick(null, 1, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.planChooser_targetNextBtn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.planChooser_addBothPlansBtn).isEnabled();
            }
        });
        screen.findViewById(R.id.planChooser_addBothPlansBtn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.planChooser_scheduleNextBtn).performClick();
        Intent sync = AppTestSupport.waitForStarted(screen);

        assertEquals(2, account.plans.size());
        assertTrue(sync.getComponent().getClassName().endsWith("LoadingScreen"));
    }

    @Test
    public void endsTheOnlyPlanFromTheCalendar() throws Exception {
        Store.Account account = PlansTestSupport.logIn(server);
        account.plans.put("5", Json.map("planId", "5", "training", Json.map("contentType", "cardioPlan")));
        PlanService planService = AppTestSupport.inject(PlanService.class);
        CardioPlan plan = new CardioPlan();
        plan.setPlanId(5);
        plan.setPlanName("5K");
        plan.setBeginDate(System.currentTimeMillis() - 2 * 86400000L);
        plan.setEndDate(System.currentTimeMillis() + 20 * 86400000L);
        planService.updateCardioPlan(plan);

        HomeActivity home = PlansTestSupport.openHome(server, PlanChooserIntroFragment.TAG).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.planchooser_calendar_end_plan).performClick();
        PlanChooserHomeScreen screen = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        Intent sync = AppTestSupport.waitForStarted(screen);

        assertTrue(account.plans.isEmpty());
        assertFalse(PlansHelper.isPlanActive(planService.getCardioPlan()));
        assertTrue(sync.getComponent().getClassName().endsWith("LoadingScreen"));
    }
}
