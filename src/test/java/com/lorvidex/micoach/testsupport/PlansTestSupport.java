/*
 * Helpers that put a logged-in user in place through the app's own screens. An account is created
 * in the server's store and the launcher is run once with the server's extras. The loading screen
 * is then run with a log-in or complete-sync intent from the app's LoadingScreenIntentFactory.
 * runLoadingScreen is the step they share; it ends when the loading activity is finishing.
 */
package com.lorvidex.micoach.testsupport;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;

/** Logs a fresh server account in through the app's own log-in and opens a page of home from the launcher. */
public final class PlansTestSupport {

    /**
     * The same constants create the account and build the log-in intent, so the credentials the
     * app sends always match the account on the server.
     */
    private static final String EMAIL = "runner@example.com", PASSWORD = "secret1";

    private PlansTestSupport() {
    }

    /** Creates the account on the server and logs the app in with it (the launcher first takes the server override). */
    public static Store.Account logIn(StubServer server) throws Exception {
        Store.Account account = server.getStore().createAccount(EMAIL, PASSWORD, "runner");
        // The home intent that launch returns is not used; only the launcher run matters here.
        AppTestSupport.launch(AppTestSupport.launchIntent(server));
        runLoadingScreen(AppTestSupport.inject(LoadingScreenIntentFactory.class).createLoginIntent(
                RuntimeEnvironment.getApplication(), EMAIL, PASSWORD));
        return account;
    }

    /** Runs the complete sync the app starts after a log-in. */
    public static void sync() throws Exception {
        runLoadingScreen(AppTestSupport.inject(LoadingScreenIntentFactory.class).createCompleteSyncIntent(
                RuntimeEnvironment.getApplication()));
    }

    /** Runs the loading screen (a sync the app started) with the intent until it finishes. */
    public static void runLoadingScreen(Intent intent) throws Exception {
        // The activity is held in a final local so the anonymous Callable can read it. isFinishing
        // turning true is taken as the end of the loading screen's work.
        final Activity loading = Robolectric.buildActivity(LoadingScreen.class, intent).setup().get();
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.isFinishing();
            }
        });
    }

    /** Starts the app from its launcher and opens home with the drawer page of the tag. */
    public static ActivityController<HomeActivity> openHome(StubServer server, String tag) {
        Intent home = AppTestSupport.launch(AppTestSupport.launchIntent(server));
        // The tag extra is added to the intent the launcher produced, before home is built from
        // it.
        home.putExtra(HomeActivity.EXTRA_OPENING_FRAGMENT_TAG, tag);
        // Unlike HomeStart.build, this does not idle the looper after setup, so work that home
        // posts on resume may still be pending for the caller.
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }
}
