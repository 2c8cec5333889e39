/*
 * Exercises the plan chooser against a stub server: picking the running objective's two plans,
 * ticking cardio days, ending plans from the calendar, and coming back while plans download.
 * chooseBothPlans and endPlanFromCalendar each open the home screen and build the next activity
 * from the intent it recorded. Each returns the intent the chooser starts when done, which tests
 * pass to runLoadingScreen to run the sync. Assertions read the server account's plan map
 * directly, and PlanService afterwards. Server state is changed only while holding the store's
 * lock, and holding that lock is also how a test keeps the server from answering.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineAllBlueBubbleListItem;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.PlansTestSupport;
import com.lorvidex.micoach.ui.go.GoFragment;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.Json;
import com.lorvidex.stubserver.Plans;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;

/** Choosing, scheduling and ending training plans from the home drawer, against the server, and what the sync brings. */
@RunWith(RobolectricTestRunner.class)
public class PlanChooserHomeScreenTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void chosenPlansReachTheCalendarAndTheGoScreenWithTheirSync() throws Exception {
        Store.Account account = PlansTestSupport.logIn(server);
        Intent sync = chooseBothPlans();

        // Both plans are on the server before any sync runs; the local side is checked only after
        // runLoadingScreen.
        assertEquals(2, account.plans.size());
        PlansTestSupport.runLoadingScreen(sync);

        // The cardio plan's 12 runs lie on the days that the schedule sent.
        CardioPlan plan = AppTestSupport.inject(PlanService.class).getCardioPlan();
        assertEquals(12, plan.getPlannedWorkouts().size());
        // Days are formatted in UTC with US names so they compare with the English names held in
        // the server map; a run dated on a Tuesday formats as Tuesday.
        SimpleDateFormat dayName = new SimpleDateFormat("EEEE", Locale.US);
        dayName.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Map<String, Object> held : account.plans.values()) {
            // Only the cardio entry is checked for days; the other plan in the map is skipped.
            if (Plans.CARDIO.equals(((Map<?, ?>) held.get("training")).get("contentType"))) {
                // The days ticked on the week grid (chooseBothPlans) reach the server as they were shown.
                assertEquals(Arrays.asList("Tuesday", "Thursday", "Saturday"), held.get("daysOfWeek"));
                for (BaseIntervalWorkout run : plan.getPlannedWorkouts()) {
                    // Each of the 12 runs must fall on one of the three days sent, so a run on a
                    // Monday fails here.
                    assertTrue(((List<?>) held.get("daysOfWeek")).contains(dayName.format(run.getScheduledDate())));
                }
            }
        }
        // Once plans exist, the screen under this tag holds the calendar, which
        // endPlanFromCalendar also relies on.
        HomeActivity calendar = PlansTestSupport.openHome(server, PlanChooserIntroFragment.TAG).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(calendar.findViewById(R.id.planchooser_calendar));
        // The Go screen offers both plans.
        HomeActivity go = PlansTestSupport.openHome(server, GoFragment.TAG).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView workouts = (ListView) go.findViewById(R.id.fragment_go_lstWorkouts);
        // Only adapter items that are plan rows are counted, so any other rows in the list do not
        // change the total of 2.
        int plans = 0;
        for (int i = 0; i < workouts.getAdapter().getCount(); i++) {
            plans += workouts.getAdapter().getItem(i) instanceof TwoLineAllBlueBubbleListItem ? 1 : 0;
        }
        assertEquals(2, plans);
    }

    @Test
    public void endsTheOnlyPlanFromTheCalendar() throws Exception {
        Store.Account account = PlansTestSupport.logIn(server);
        // A plan chosen on the web, which the sync brings.
        synchronized (server.getStore()) {
            // %tF formats today as year-month-day, so the plan starts today.
            account.plans.put("5", Json.map("planId", "5", "startDate", String.format("%tF", new Date()), "daysOfWeek",
                    Arrays.asList("Monday", "Wednesday", "Friday"), "training", Json.map("contentType", Plans.CARDIO,
                    "planAlias", "content/trainings/cardio/running/5k/finish/1")));
            // Setting the time stamp in the same locked block means the sync never sees the new
            // plan without it.
            account.plansUpdated = System.currentTimeMillis();
        }
        PlansTestSupport.sync();
        PlanService planService = AppTestSupport.inject(PlanService.class);
        assertTrue(PlansHelper.isPlanActive(planService.getCardioPlan()));

        Intent sync = endPlanFromCalendar();

        // Ending removes the plan on the server before the sync it starts has run.
        assertTrue(account.plans.isEmpty());
        // The sync that ending starts brings no plan back.
        PlansTestSupport.runLoadingScreen(sync);
        assertFalse(PlansHelper.isPlanActive(planService.getCardioPlan()));
    }

    @Test
    public void plansLoadWhenTheUserComesBackDuringTheirDownload() throws Exception {
        PlansTestSupport.logIn(server);
        HomeActivity home = PlansTestSupport.openHome(server, PlanChooserIntroFragment.TAG).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The touch-based tap is used here, so the view is scrolled into sight and gets a real
        // down and up.
        tapAtCentre(home, home.findViewById(R.id.planchooser_intro_running));
        ActivityController<PlanChooserHomeScreen> chooser = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup();
        final PlanChooserHomeScreen screen = chooser.get();
        ((ListView) screen.findViewById(R.id.planChooser_listObjectives)).performItemClick(null, 1, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The user leaves the app while the plans download (the server answers once its lock is free), and comes back.
        synchronized (server.getStore()) {
            tapAtCentre(screen, screen.findViewById(R.id.planChooser_targetNextBtn));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Pausing and stopping happen while the lock is held, so the download cannot finish
            // before the user has left.
            chooser.pause().stop();
        }
        // After restarting, the plans must still arrive once the lock is released; the test waits
        // for the add-both button to enable.
        chooser.restart().start().resume();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.planChooser_addBothPlansBtn).isEnabled();
            }
        });
    }

    /** Taps the calendar's end-plan button; returns what the plan chooser starts for it. */
    private Intent endPlanFromCalendar() throws Exception {
        HomeActivity home = PlansTestSupport.openHome(server, PlanChooserIntroFragment.TAG).get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.planchooser_calendar_end_plan).performClick();
        PlanChooserHomeScreen screen = Robolectric.buildActivity(PlanChooserHomeScreen.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        // The returned intent differs by case: with one plan it is the sync passed to
        // runLoadingScreen, and with two it opens the remove-plan screen.
        return AppTestSupport.waitForStarted(screen);
    }

    /** Chooses the running objective's two plans from the home drawer; returns the sync that their schedule starts. */
    private Intent chooseBothPlans() throws Exception {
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
        // The add-both button enables only after the plans arrive from the server, so the test
        // waits for it rather than clicking at once.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.planChooser_addBothPlansBtn).isEnabled();
            }
        });
        screen.findViewById(R.id.planChooser_addBothPlansBtn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Tuesday, Thursday and Saturday are the days the first test expects in the server's
        // daysOfWeek.
        tickCardioDays(screen, R.string.planchooser_tue, R.string.planchooser_thu, R.string.planchooser_sat);
        screen.findViewById(R.id.planChooser_scheduleNextBtn).performClick();
        return AppTestSupport.waitForStarted(screen);
    }

    /** Taps the cardio plan's boxes on the week grid as a user does: every ticked one off, then those of the days named. */
    private static void tickCardioDays(Activity screen, int... days) {
        ScheduleWeekView week = (ScheduleWeekView) screen.findViewById(R.id.planChooser_scheduleWeekView);
        GridView grid = (GridView) week.findViewById(R.id.planChooser_scheduleWeekGridView);
        // Column 0 of each row holds the day name and the plan columns follow in getDataList
        // order, so the cardio column is its list index plus one. For example, if cardio is second
        // in the list, index 0 fails the check, index 1 matches, and cardio ends at 2.
        int columns = grid.getNumColumns(), cardio = 1;
        while (week.getDataList().get(cardio - 1).getPlanType() != PlanType.CARDIO) {
            cardio++;
        }
        List<String> wanted = new ArrayList<String>();
        for (int day : days) {
            wanted.add(screen.getString(day));
        }
        // Pass 0 unticks every ticked box, and pass 1 ticks the wanted days, matched by the label
        // text in each row's first cell.
        for (int pass = 0; pass < 2; pass++) {
            for (int row = 0; row < UIHelper.DAYS_OF_WEEK; row++) {
                // Row r's label is child r*columns and its cardio box is child r*columns+cardio;
                // with 3 columns and cardio 1, row 2 uses children 6 and 7.
                TextView day = (TextView) grid.getChildAt(row * columns).findViewById(R.id.planChooser_scheduleDayItem);
                CompoundButton box = (CompoundButton) grid.getChildAt(row * columns + cardio)
                        .findViewById(R.id.planChooser_scheduleCheckBoxItem);
                if (pass == 0 ? box.isChecked() : wanted.contains(day.getText().toString())) {
                    tapAtCentre(screen, box);
                }
            }
            // Next waits for at least two days: off with none ticked, on again with the days named.
            assertEquals(pass == 1, screen.findViewById(R.id.planChooser_scheduleNextBtn).isEnabled());
        }
    }

    /** A finger's tap (down, then up) at the view's centre on the screen, brought into sight first. */
    private static void tapAtCentre(Activity activity, View view) {
        // Scrolling the view's own rectangle into its parents' visible area makes the tap's screen
        // coordinates land on it.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        AppTestSupport.tapAtCentre(activity, view);
    }

    @Test
    public void endsOneOfTwoPlansOnTheRemovePlanScreen() throws Exception {
        Store.Account account = PlansTestSupport.logIn(server);
        // Two plans are chosen and synced, so ending goes through the remove-plan screen rather
        // than straight to a sync.
        PlansTestSupport.runLoadingScreen(chooseBothPlans());

        Intent choice = endPlanFromCalendar();
        PlanChooserRemovePlanActivity remove = Robolectric.buildActivity(PlanChooserRemovePlanActivity.class, choice)
                .setup().get();
        // The FIRST_PLAN extra tells which plan the first checkbox stands for, so the test knows
        // which id must be gone.
        String ended = ((UserPlanBody) choice.getParcelableExtra(PlanChooserRemovePlanActivity.FIRST_PLAN)).getPlanId();
        remove.findViewById(R.id.planchooser_remove_first_plan_checkbox).performClick();
        remove.findViewById(R.id.planchooser_end_confirm).performClick();
        // Confirming opens a dialog, and its end-plan button carries out the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.planChooser_dialogEndPlanBtn).performClick();

        PlansTestSupport.runLoadingScreen(AppTestSupport.waitForStarted(remove));
        // One plan is left, and it is not the ended one.
        assertEquals(1, account.plans.size());
        assertFalse(account.plans.containsKey(ended));
    }
}
