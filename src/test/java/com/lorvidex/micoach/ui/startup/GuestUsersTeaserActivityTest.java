/*
 * Checks the guest path. It launches the app for the tour intent and marks the stored profile as
 * Ghost, then walks the tour, log-in and teaser screens, building each one from the intent the
 * previous one started. It ends by checking that guest mode is stored and that a fresh launch goes
 * straight to HomeActivity.
 */
package com.lorvidex.micoach.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.AccountStatus;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.login.LoginActivity;
import com.lorvidex.stubserver.StubServer;

/** Job 5: a guest continues from the log-in screen through the teaser into the app in guest mode, and starts at home next time. */
@RunWith(RobolectricTestRunner.class)
public class GuestUsersTeaserActivityTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void guestContinuesToHome() throws Exception {
        Intent tour = AppTestSupport.launch(AppTestSupport.launchIntent(server));
        // A guest profile, as a sync with user status 4 leaves it.
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getUserProfile();
        // The profile is changed before LoginActivity is built, because the visibility of the
        // guest button is checked on that screen.
        profile.setAccountStatus(AccountStatus.Ghost);
        profiles.update(profile);

        Activity activity = Robolectric.buildActivity(TourActivity.class, tour).setup().get();
        activity.findViewById(R.id.tour_get_started).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class, AppTestSupport.waitForStarted(activity)).setup().get();
        View guestButton = login.findViewById(R.id.continue_guest_button);
        // The guest button must be visible for this profile before it is clicked.
        assertEquals(View.VISIBLE, guestButton.getVisibility());
        guestButton.performClick();

        Activity teaser = Robolectric.buildActivity(GuestUsersTeaserActivity.class, AppTestSupport.waitForStarted(login))
            .setup().get();
        teaser.findViewById(R.id.guest_teaser_continue_button).performClick();
        // The teaser's continue button leads to home and must store the guest-mode choice that the
        // next launch reads.
        assertEquals(HomeActivity.class.getName(), AppTestSupport.waitForStarted(teaser).getComponent().getClassName());
        assertTrue(AppTestSupport.inject(LocalSettingsService.class).isGuestModeSelected());
        // The guest's next start goes home, not to the tour.
        assertEquals(HomeActivity.class.getName(),
            AppTestSupport.launch(AppTestSupport.launchIntent(server)).getComponent().getClassName());
    }
}
