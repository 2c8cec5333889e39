/*
 * JUnit rule that gives each sync test a running server with one account and an app already signed
 * in to it. It also offers helpers that run LoadingScreen to its end and store unsynced workouts.
 * before() starts the server, creates the account, launches the app built for that server and logs
 * in through LoadingScreen; after() stops the server. Tests reach the server's Store and the
 * account through the package-private fields.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import static org.junit.Assert.assertEquals;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;

/** Test setup of the sync jobs (a rule): the stand-in server with an account, the app started and logged in through its own log-in chain. */
final class SignedInUser extends ExternalResource {

    /**
     * Email of the account; before() signs in with it and the password secret1.
     */
    static final String EMAIL = "runner@example.com";

    /**
     * Set in before(), so it is null until the rule has run.
     */
    StubServer server;
    /**
     * Server-side record of the account; tests inspect its workouts, settings and subscriptions.
     */
    Store.Account account;

    @Override
    protected void before() throws Exception {
        server = AppTestSupport.startServer();
        account = server.getStore().createAccount(EMAIL, "secret1", "runner");
        // The app is launched from an intent built for this server before the log-in runs.
        AppTestSupport.launch(AppTestSupport.launchIntent(server));
        Activity login = run(AppTestSupport.inject(LoadingScreenIntentFactory.class).createLoginIntent(
                AppTestSupport.inject(android.content.Context.class), EMAIL, "secret1"));
        // A failed log-in fails the test before its body runs.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
    }

    @Override
    protected void after() {
        // Stops the server after each test, including one that failed.
        server.stop();
    }

    /** Runs LoadingScreen with the intent until it finishes; returns it (result code and intent in its shadow). */
    static LoadingScreen run(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, and that starts the loading
        // work.
        final LoadingScreen screen = Robolectric.buildActivity(LoadingScreen.class, intent).setup().get();
        // Returns only once the screen has called finish, so its result code and intent are set.
        AppTestSupport.waitUntil(() -> screen.isFinishing());
        return screen;
    }

    /** A finished run of the app not yet synced: a workout with statistics and two GPS readings. */
    static CompletedWorkout saveLocalRun(long ts) throws Exception {
        // The same as saveLocalWorkout, with the FREE type.
        return saveLocalWorkout(ts, WorkoutType.FREE, 1);
    }

    /** A finished workout of the given type and activity type, not yet synced, with GPS readings at 5 and 10 minutes. */
    static CompletedWorkout saveLocalWorkout(long ts, WorkoutType type, int activityTypeId) throws Exception {
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutType(type);
        workout.setWorkoutStatus(WorkoutStatus.SAVED);
        // The assessment flag follows the type, so only ASSESSMENT_WORKOUT sets it.
        workout.setAssessmentWorkout(type == WorkoutType.ASSESSMENT_WORKOUT);
        workout.setActivityTypeId(activityTypeId);
        workout.setWorkoutName("Morning run");
        workout.setWorkoutTs(ts);
        workout.setWorkoutUsedGps(true);
        WorkoutStatistics stats = new WorkoutStatistics();
        stats.setTotalWorkoutDuration(600000);
        stats.setTotalGPSDuration(600000);
        stats.setTotalDistance(1.25f);
        stats.setTotalCalories(150);
        workout.setStatistics(stats);
        // The workout is saved before a data service is created for it.
        AppTestSupport.inject(CompletedWorkoutService.class).save(workout);
        WorkoutDataService data = AppTestSupport.inject(WorkoutDataFactory.class).createDataService(workout);
        for (int i = 1; i <= 2; i++) {
            ReadingEvent reading = new ReadingEvent();
            // Times count in hundredths of a second: ts / 10 turns milliseconds into hundredths,
            // and i * 30000 adds 300 s per step, so the readings fall at 5 and 10 minutes.
            reading.setTimestamp(ts / 10 + i * 30000);
            reading.setPhoneTimestamp(ts / 10 + i * 30000);
            // Latitude 52.501 then 52.502, and longitude 13.401 then 13.402.
            reading.setLatitude(52.5 + i / 1000.0);
            reading.setLongitude(13.4 + i / 1000.0);
            reading.setSpeed(3000);
            // Distances of 3 and 6.
            reading.setDistance(i * 3);
            data.addEvent(reading);
        }
        // Writes the added events out before the workout is returned.
        data.flush();
        return workout;
    }
}
