/*
 * Helpers that drive the app under Robolectric against a StubServer. A rule ties the server's
 * lifetime to each test. launchIntent copies the server's configuration extras onto the splash
 * activity's intent. launch and waitForStarted then run the main looper until the screen the
 * activity starts is known. The app's background work posts its results back to the main looper,
 * so both wait loops alternate idling that looper with short real sleeps, which give worker
 * threads time to reach the server. Taps are made as down and up motion events dispatched through
 * the activity, with the looper run before and after.
 */
package com.lorvidex.micoach.testsupport;

import java.io.IOException;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import roboguice.RoboGuice;

import com.lorvidex.micoach.ui.startup.SplashActivity;
import com.lorvidex.stubserver.StubServer;

/** Starts the app as a phone does, against the stand-in server, and follows the screens it opens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in server on a free port of this machine. */
    public static StubServer startServer() throws IOException {
        // The value that start returns is handed straight back as the running server, so callers
        // get it in one expression.
        return new StubServer().start(0);
    }

    /** A rule that starts the server on a free port before each test and stops it after. */
    public static TestRule running(final StubServer server) {
        // ExternalResource calls after even when the test throws, so the server is stopped between
        // tests whatever their outcome.
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                server.start(0);
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** The launcher's intent with the app's own configuration override pointing it at the server. */
    public static Intent launchIntent(StubServer server) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // Each key and value from the server becomes a string extra. A later putExtra with the
        // same key replaces an earlier one, so useHttp below always wins over a server extra of
        // that name.
        for (Map.Entry<String, String> e : server.getConfigExtras().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        intent.putExtra("useHttp", true);
        return intent;
    }

    /** Starts the launcher with the given intent and returns the intent of the screen it opens. */
    public static Intent launch(Intent intent) {
        // setup runs the creation lifecycle through resume, so the splash activity's start-up work
        // is already queued when the wait begins.
        return waitForStarted(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
    }

    /** Runs the main looper (background tasks post back to it) until the activity starts another one. */
    public static Intent waitForStarted(Activity activity) {
        // There are up to 400 rounds with a 25 ms sleep each, so at least about 10 seconds of real
        // time pass, plus the looper's work, before the wait fails.
        for (int i = 0; i < 400; i++) {
            // idle runs everything due now on the main looper, which is where results from
            // background threads arrive.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the recorded intent off the list, so a second call for
            // the same start returns null.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep();
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The budget is the same as in waitForStarted. The condition is checked after each idle,
        // so a condition that is already true returns after one idle with no sleep.
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            sleep();
        }
        throw new AssertionError("condition not reached");
    }

    /** An object from the app's own injector. */
    public static <T> T inject(Class<T> type) {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(type);
    }

    /** A finger's tap (down, then up) at the view's centre on the screen, through the activity. */
    public static void tapAtCentre(Activity activity, View view) {
        // Advancing the looper clock by 100 ms first lets pending layout run, so the view has its
        // position and size before they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int[] at = new int[2];
        // Window coordinates are what dispatchTouchEvent on the activity expects. For example, a
        // 200 by 100 view at (40, 300) is tapped at (140, 350).
        view.getLocationInWindow(at);
        tapAt(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** Taps the activity's window at (x, y), then lets the main thread handle the tap. */
    public static void tapAt(Activity activity, float x, float y) {
        // Both events share one down time. The up event's time is 50 ms later, so the gesture
        // lasts 50 ms.
        long now = SystemClock.uptimeMillis();
        // The last argument, 0, is the meta state: no modifier keys.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for 100 ms after the up event lets any click handling that the view posts run
        // before the caller checks its results.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than lost, so the runner can still see it; the
            // calling wait loop keeps going.
            Thread.currentThread().interrupt();
        }
    }
}
