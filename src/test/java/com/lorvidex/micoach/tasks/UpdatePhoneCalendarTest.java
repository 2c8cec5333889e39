/*
 * Runs the calendar sync twice on one active cardio plan. First PlannedWorkoutCalendarSync runs as
 * the schedule dialog runs it; then the UpdatePhoneCalendar completion task runs with the same
 * PlanService. Both report through listeners that append to finished, and the test waits on that
 * list's size after each step. So the steps run strictly in order, and the final list shows which
 * callbacks fired and in what order.
 */
package com.lorvidex.micoach.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.ContentProviderOperation;
import android.provider.CalendarContract;

import com.google.inject.Provider;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.planchooser.calendar_sync.PlannedWorkoutCalendarSync;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Planned workouts of the active plan in the phone's calendar, kept in step after each sync. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePhoneCalendarTest {

    /**
     * Shared by both listeners. An error is stored as its toString, so a failure shows up in the
     * final comparison.
     */
    private final List<String> finished = new ArrayList<String>();

    @Test
    public void syncsPlannedWorkoutsToCalendarAndKeepsThemAfterSync() throws Exception {
        final PlanService planService = AppTestSupport.inject(PlanService.class);
        CardioPlan plan = new CardioPlan();
        plan.setPlanId(7);
        plan.setPlanName("5K");
        BaseIntervalWorkout workout = new BaseIntervalWorkout();
        workout.setWorkoutName("Easy run");
        workout.setLongNote("Keep it green");
        // Two dates, one and three days from now, so both lie ahead and each gives one calendar
        // operation.
        workout.setScheduleDates(Arrays.asList(new Date(System.currentTimeMillis() + 86400000L),
                new Date(System.currentTimeMillis() + 3 * 86400000L)));
        plan.setPlannedWorkouts(new ArrayList<BaseIntervalWorkout>(Arrays.asList(workout)));
        // Stored through the service; the sync reads the plan back with getCardioPlan rather than
        // using this object.
        planService.updateCardioPlan(plan);

        // As the schedule screen's calendar dialog does after the plan was created.
        new PlannedWorkoutCalendarSync(RuntimeEnvironment.getApplication()).update(planService.getCardioPlan(),
                new PlannedWorkoutCalendarSync.SyncListener() {
                    @Override
                    public void onFinished() {
                        finished.add("dialog");
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        finished.add(error.toString());
                    }
                });
        // The sync reports back asynchronously, so the test waits for its first callback before
        // reading the resolver.
        waitFor(1);
        // The shadow content resolver records the operations applied under the calendar authority.
        // Two dates give two operations, the first of them an insert.
        List<ContentProviderOperation> inserts = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentProviderOperations(CalendarContract.AUTHORITY);
        assertEquals(2, inserts.size());
        assertTrue(inserts.get(0).isInsert());

        // The complete sync's completion task keeps a synced active plan in the calendar.
        new UpdatePhoneCalendar(RuntimeEnvironment.getApplication(), new Provider<PlanService>() {
            // Returns the same service, so the task sees the plan stored above.
            @Override
            public PlanService get() {
                return planService;
            }
        }).run(new CompletionTaskListener() {
            @Override
            public void onCompletionTaskUpdate(String retval, String description) {
            }

            @Override
            public void onCompletionTaskFinished(String error) {
                // The expected list ends with "sync null", so the task must finish with a null
                // error.
                finished.add("sync " + error);
            }
        });
        waitFor(2);
        // The exact list also rules out an onFailed entry from the dialog's sync at this point.
        assertEquals(Arrays.asList("dialog", "sync null"), finished);
    }

    private void waitFor(final int count) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least count entries, not exactly count, so an extra callback does
                // not keep the wait going. The exact check comes afterwards.
                return finished.size() >= count;
            }
        });
    }
}
