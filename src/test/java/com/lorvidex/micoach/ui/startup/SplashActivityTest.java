/*
 * Checks where SplashActivity sends the user by building it, taking the intent it starts and
 * comparing the target class. With no activation code stored it goes to the tour, and with a code
 * stored it goes home. No stub server or rule is used here.
 */
package com.lorvidex.micoach.ui.startup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;

/** The launcher's routing: the tour for a new user, home for an activated one. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds a fresh splash for each call and returns the intent it started.
     */
    private Intent launch() {
        return AppTestSupport.waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void newUserReachesTour() {
        assertEquals(TourActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void activatedUserReachesHome() {
        // The code is stored before launch() builds the splash, so the splash sees it when it
        // chooses where to go.
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
