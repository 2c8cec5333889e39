/*
 * Launches the app against a stub server and builds the tour from the intent the launch returns.
 * It then clicks Get started and checks that the next intent targets LoginActivity. The sign-up
 * and guest tests begin with these same steps.
 */
package com.lorvidex.micoach.ui.startup;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.login.LoginActivity;
import com.lorvidex.stubserver.StubServer;

/** Job 1: a new user reaches the tour from the launcher and "Get started" opens the log-in. */
@RunWith(RobolectricTestRunner.class)
public class TourActivityTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void getStartedOpensLogin() throws Exception {
        // For a new user the launch returns the tour's intent, which is then built by hand.
        Intent tour = AppTestSupport.launch(AppTestSupport.launchIntent(server));
        Activity activity = Robolectric.buildActivity(TourActivity.class, tour).setup().get();
        activity.findViewById(R.id.tour_get_started).performClick();
        assertEquals(LoginActivity.class.getName(), AppTestSupport.waitForStarted(activity).getComponent().getClassName());
    }
}
