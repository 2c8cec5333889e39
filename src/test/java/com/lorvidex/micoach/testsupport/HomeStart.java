package com.lorvidex.micoach.testsupport;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

/** Brings an activated user from the launcher to the home screen and works its drawer. */
public final class HomeStart {

    private HomeStart() {
    }

    /** Activates the user, runs the launcher against the server and builds the home screen it opens. */
    public static ActivityController<HomeActivity> start(StubServer server) {
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        Intent home = AppTestSupport.launch(AppTestSupport.launchIntent(server));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Clicks the drawer row at the position and hands the intent it starts back to the (singleTop) home screen. */
    public static Intent clickDrawer(ActivityController<HomeActivity> controller, int position) {
        ListView list = (ListView) controller.get().findViewById(R.id.left_drawer);
        Shadows.shadowOf(list).performItemClick(position);
        Intent intent = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        controller.newIntent(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }
}
