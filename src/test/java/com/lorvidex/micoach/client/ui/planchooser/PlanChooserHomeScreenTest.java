package com.lorvidex.micoach.client.ui.planchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.Json;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;

/** Choosing a running plan from the home drawer and scheduling it on the server. */
@RunWith(RobolectricTestRunner.class)
public class PlanChooserHomeScreenTest {

    private StubServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the app logged in to a fresh server account and opens the plan chooser page of home. */
    static HomeActivity openHomePage(StubServer server, String tag) {
        Store.Account account = server.getStore().createAccount("runner@example.com", "secret1", "runner");
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        Intent home = AppTestSupport.launch(AppTestSupport.launchIntent(server));
        AppTestSupport.inject(NetworkPreferences.class).saveApiV3Token(
                new Gson().fromJson(Json.write(server.getStore().issueToken(account)), OpenApiV3Token.class));
        home.putExtra(HomeActivity.EXTRA_OPENING_FRAGMENT_TAG, tag);
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    private static String content(String id, String title) {
        return Json.write(Json.map("plan", Json.map("id", id, "trainingId", id, "planTitle", title, "planName", title,
                "numOfWeeks", 4, "numOfWorkouts", 12, "numWorkoutsPerWeek", 3, "recommendedDaysOfWeek", 3,
                "trainings", java.util.Arrays.asList(Json.map("id", id + "-1", "workoutId", "1")))));
    }

    @Test
    public void choosesAndSchedulesRunningPlan() throws Exception {
        server = AppTestSupport.startServer();
        for (String level : new String[] { "1", "2", "3" }) {
            server.getStore().contents.put("content/trainings/cardio/running/5k/finish/" + level, content("c" + level, "5K " + level));
        }
        server.getStore().contents.put("content/trainings/snf/running/core/runner", content("s1", "Core"));
        final Store.Account account = server.getStore().findAccount("runner@example.com");

        HomeActivity home = openHomePage(server, PlanChooserIntroFragment.TAG);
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
}
