/*
 * Drives the Boost 30 link in the home activity's drawer against a stub server that the rule runs
 * around each test. For a logged-in account, the test taps the link and finds the base fragment by
 * its tag, then the landing child inside it. It taps activate and waits until local settings hold
 * a boost start time. It then checks that the server account holds the subscription and that the
 * confirmation title is shown. A guest is flagged in settings before the activity is built, gets a
 * dialog, and no boost fragment is added.
 */
package com.lorvidex.micoach.client.ui.boost30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.HomeStart;
import com.lorvidex.micoach.testsupport.PlansTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;

/** Boost 30 from the drawer's link: the landing page subscribes the user on the server; guests get an error. */
@RunWith(RobolectricTestRunner.class)
public class BoostBaseFragmentTest {

    private final StubServer server = new StubServer();

    /**
     * The server field belongs to the instance, so each test method gets its own server, and the
     * rule runs the app against that one.
     */
    @Rule
    public final TestRule running = AppTestSupport.running(server);

    /** Opens the drawer and taps the Boost 30 link in it. */
    private static void tapBoostLink(HomeActivity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
        // Settling after opening lets the link be tapped, and settling again after the tap lets
        // the caller find the fragment the tap adds by its tag.
        HomeStart.settleDrawer(home);
        home.findViewById(R.id.boost_30_link).performClick();
        HomeStart.settleDrawer(home);
    }

    @Test
    public void activationSubscribesOnTheServerAndConfirms() throws Exception {
        final Store.Account account = PlansTestSupport.logIn(server);
        // The login comes first, so the launch intent made from the server starts the home screen
        // as that account.
        final ActivityController<HomeActivity> home = HomeStart.open(AppTestSupport.launchIntent(server));
        tapBoostLink(home.get());

        BoostBaseFragment boost = (BoostBaseFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag(BoostBaseFragment.TAG);
        BoostLandingFragment landing = (BoostLandingFragment) boost.getChildFragmentManager()
                .findFragmentByTag(BoostLandingFragment.TAG);
        // The activate button lives in the landing child's view, not in the activity's, so it is
        // reached through the child fragment manager.
        landing.getView().findViewById(R.id.boost_activate_button).performClick();
        // Activation's result is not there at once, so the test polls until the stored start time
        // is no longer zero, its unset value here.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.inject(LocalSettingsService.class).getBoostStartTime() != 0;
            }
        });
        // The check reads the server's store directly, so it proves the request reached the server
        // and not just local state.
        assertNotNull(account.subscriptions.get("1439"));
        TextView title = (TextView) boost.getView().findViewById(R.id.boost_confirmation_title);
        assertEquals(home.get().getString(R.string.boost30_activated), title.getText().toString());
    }

    @Test
    public void guestGetsTheErrorDialog() {
        Intent homeIntent = HomeStart.launchHome(server);
        // Guest mode is set after the intent is made but before the activity is built, so the home
        // screen starts already as a guest.
        AppTestSupport.inject(LocalSettingsService.class).setGuestModeSelected(true);
        ActivityController<HomeActivity> home = HomeStart.build(homeIntent);
        // The link is clicked without opening the drawer; the click handler runs either way.
        home.get().findViewById(R.id.boost_30_link).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No fragment sits under the base tag, so the guest never reached the landing page.
        assertEquals(null, home.get().getSupportFragmentManager().findFragmentByTag(BoostBaseFragment.TAG));
    }
}
