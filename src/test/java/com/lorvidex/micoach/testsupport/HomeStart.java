/*
 * Test helpers that take the app from its splash activity to a built HomeActivity and work the
 * navigation drawer. The usual path prepares the user state (an activation code, or a log-in plus
 * a complete sync), runs AppTestSupport.launch to get the home intent, and then build creates the
 * activity and idles the looper. clickDrawer and settleDrawer both depend on the main looper being
 * run by hand, since home's reaction to a click or a drawer slide is posted there.
 */
package com.lorvidex.micoach.testsupport;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

/** Brings an activated user from the launcher to the home screen and works its drawer. */
public final class HomeStart {

    private HomeStart() {
    }

    /** Activates the user, runs the launcher against the server and builds the home screen it opens. */
    public static ActivityController<HomeActivity> start(StubServer server) {
        return build(launchHome(server));
    }

    /** Activates the user and runs the launcher against the server; returns the home screen's intent. */
    public static Intent launchHome(StubServer server) {
        // The activation code is stored before the launcher runs, so the launcher sees an
        // activated user when it decides which screen to open.
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        return AppTestSupport.launch(AppTestSupport.launchIntent(server));
    }

    /** Runs the launcher with the intent (a user already activated) and builds the home screen it opens. */
    public static ActivityController<HomeActivity> open(Intent launchIntent) {
        return build(AppTestSupport.launch(launchIntent));
    }

    /** Builds the home screen from the intent that the launcher started. */
    public static ActivityController<HomeActivity> build(Intent home) {
        // setup runs the whole creation lifecycle. The looper is then idled, so work that home
        // posts during resume has run before the controller is returned.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Logs a fresh server account in, runs the complete sync and opens home from the launcher. */
    public static ActivityController<HomeActivity> startSynced(StubServer server) throws Exception {
        // logIn creates the server account and runs the log-in loading screen to its end first;
        // the sync below runs for that logged-in user.
        PlansTestSupport.logIn(server);
        Intent sync = AppTestSupport.inject(LoadingScreenIntentFactory.class).createCompleteSyncIntent(
                RuntimeEnvironment.getApplication());
        final Activity loading = Robolectric.buildActivity(LoadingScreen.class, sync).setup().get();
        Callable<Boolean> finished = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.isFinishing();
            }
        };
        // The complete sync downloads the narrations too: give it a few rounds.
        for (int round = 0; round < 5 && !finished.call(); round++) {
            try {
                AppTestSupport.waitUntil(finished);
            } catch (AssertionError e) {
                if (round == 4) {
                    throw e;
                }
            }
        }
        // Home is reached through a new launcher run that carries the server's extras.
        return open(AppTestSupport.launchIntent(server));
    }

    /** Clicks the drawer row at the position and hands the intent it starts back to the (singleTop) home screen. */
    public static Intent clickDrawer(ActivityController<HomeActivity> controller, int position) {
        ListView list = (ListView) controller.get().findViewById(R.id.left_drawer);
        // performItemClick goes through the list's item-click listener, as a tap on that row
        // would; positions count from 0.
        Shadows.shadowOf(list).performItemClick(position);
        Intent intent = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        // newIntent delivers the started intent to the existing activity. The idle that follows
        // runs the page change it causes.
        controller.newIntent(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    /** Runs the looper and draws the screen until the drawer has settled (its slide runs on drawing). */
    public static void settleDrawer(HomeActivity home) {
        View decor = home.getWindow().getDecorView();
        // The bitmap only gives the decor view something to draw into; nothing reads its pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Forty rounds of 50 ms move the looper clock on by 2 s in total, with a draw after each
        // step.
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
        // A final idle runs whatever the last draw posted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
