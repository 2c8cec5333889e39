/*
 * Sets up Robolectric tests to run the app the way its test-support build does, and drives a free
 * workout on the recording screen. A test calls use before anything is injected, then
 * openFreeWorkout, startWorkout and waitUntil or idle. Its teardown should call
 * forgetTestSupportSwitch, because TestSupport's cached switch is static and outlives the test.
 * Every step that pumps the main looper goes through idle(Duration), which advances the clock and
 * tolerates Robolectric's double-finished broadcast, so all of them handle that case the same way.
 */
package com.lorvidex.micoach.client.service.workout.replay;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import android.content.Intent;
import android.os.Looper;

import roboguice.RoboGuice;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.util.TestSupport;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;

/**
 * The app as its test-support build runs it: the switches come from the "mcc001" resource set (the test
 * selects it with {@code @Config(qualifiers = "mcc001")}), the build's sensor modules lie over the app's own.
 */
public final class TestSupportBuild {

    /**
     * Only static helpers; never instantiated.
     */
    private TestSupportBuild() {
    }

    /** Builds the app's injector from its roboguice_modules with the given modules over them. */
    public static void use(Module... over) throws Exception {
        // the database helper is kept in static fields, which outlive an earlier test's data folder
        OpenHelperManager.releaseHelper();
        // Must run before the injector is built, so that injected objects reading TestSupport see
        // this test's resource qualifiers rather than the value an earlier test cached.
        forgetTestSupportSwitch();
        // The app's modules are overridden rather than combined, so a binding in over replaces the
        // app's binding for the same key instead of clashing with it.
        RoboGuice.setBaseApplicationInjector(RuntimeEnvironment.getApplication(), RoboGuice.DEFAULT_STAGE,
                Modules.override(DeviceTestSupport.appModules()).with(over));
    }

    /** TestSupport reads its resource once per process: forget it, so each test reads its own resources. */
    public static void forgetTestSupportSwitch() throws Exception {
        // Reflection reaches the private static cache. set(null, null) takes null as the receiver
        // because the field is static, and null as the value so the next read starts over.
        Field cached = TestSupport.class.getDeclaredField("isOn");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /** Opens the recording screen for a free workout (the Go screen's free workout row). */
    public static RecordingScreen openFreeWorkout() {
        // The start button pulses for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        // The workoutId extra of 0 is what opens the screen for a free workout rather than a
        // chosen one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingScreen.class).putExtra("workoutId", 0);
        ActivityController<RecordingScreen> controller = Robolectric.buildActivity(RecordingScreen.class, intent);
        try {
            // setup runs create, start and resume. A double-finished broadcast during them is
            // tolerated, and the activity is still taken from the controller afterwards.
            controller.setup();
        } catch (IllegalStateException e) {
            finished(e);
        }
        // Moves the clock 50 ms so the paused choreographer's frames can run.
        idle();
        return controller.get();
    }

    /**
     * Presses start; the coaching service the screen binds to (and starts) is one service, as on a phone.
     * The music player the workout binds stays away (MusicTest plays it).
     */
    public static void startWorkout(RecordingScreen screen) throws Exception {
        // Both declarations must come before the click, because the click is what binds to and
        // starts these services.
        DeviceTestSupport.bindable(AndroidCoachingService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IMediaPlayerInterface.class.getName());
        screen.findViewById(R.id.ButtonStartWorkout).performClick();
        idle();
        // Runs the services the click started, only after the looper has delivered the click's
        // work.
        DeviceTestSupport.runStartedServices();
    }

    /**
     * Runs the started services and the main looper until the condition holds. The sensors' and the workout's
     * timers run in real time, so the phone's clock keeps step with the wall clock.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        Instant last = Instant.now();
        // At most 400 rounds of at least 50 ms of sleep, so a condition that never holds fails
        // with an AssertionError after about 20 s of wall time.
        for (int i = 0; i < 400; i++) {
            Thread.sleep(50);
            Instant now = Instant.now();
            DeviceTestSupport.runStartedServices();
            // Advances the looper by the wall time that actually elapsed since the last round,
            // which is slightly over 50 ms when sleep overshoots. This keeps the phone's clock in
            // step with the real-time timers.
            idle(Duration.between(last, now));
            last = now;
            // Checked after the services and the looper have run, so the condition sees this
            // round's effects.
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets 50 ms of the phone's time pass on the main looper. */
    public static void idle() {
        idle(Duration.ofMillis(50));
    }

    /**
     * Lets the time pass on the main looper: the screen's frames (and with them the view traversal that
     * holds the looper's sync barrier) run only when the clock moves. Robolectric finishes a broadcast's
     * pending result twice when a receiver gets two before the looper runs (after both onReceive calls
     * have run); the app's state is complete, go on with what the looper still holds.
     */
    private static void idle(Duration time) {
        Duration step = time;
        while (true) {
            try {
                // idleFor advances the main clock by step and runs whatever falls due within it.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(step);
                return;
            } catch (IllegalStateException e) {
                finished(e);
                // The retry passes zero, so it only runs what the looper already holds instead of
                // letting another full step pass.
                step = Duration.ZERO;
            }
        }
    }

    private static void finished(IllegalStateException e) {
        // Only Robolectric's double-finish message is swallowed. Any other IllegalStateException,
        // including one from setup, is rethrown unchanged.
        if (!"Broadcast already finished".equals(e.getMessage())) {
            throw e;
        }
    }
}
