package com.lorvidex.micoach.ui.startup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.Intent;

import roboguice.RoboGuice;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.HomeActivity;

/** The launcher's routing: the tour for a new user, home for an activated one. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Shadows.shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserReachesTour() {
        assertEquals(TourActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void activatedUserReachesHome() {
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(LocalSettingsService.class)
                .setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
