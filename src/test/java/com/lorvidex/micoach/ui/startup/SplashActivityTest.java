package com.lorvidex.micoach.ui.startup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.content.Intent;
import android.os.Looper;

import roboguice.RoboGuice;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.HomeActivity;

/** The launcher's routing: the tour for a new user, home for an activated one. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the launcher and waits (the data migration runs in the background) for the screen it opens. */
    private Intent launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the launcher opened no screen");
    }

    @Test
    public void newUserReachesTour() throws InterruptedException {
        assertEquals(TourActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void activatedUserReachesHome() throws InterruptedException {
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(LocalSettingsService.class)
                .setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
