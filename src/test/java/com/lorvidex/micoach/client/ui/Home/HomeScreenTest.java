/*
 * Checks both ways the app exits. The settings menu's exit item starts HomeScreen with CLEAR_TOP,
 * and the HomeScreen already running finishes when it receives that intent.
 * ExitUtil.closeAllActivity finishes its activity and starts ExitActivity, which finishes as soon
 * as it is created.
 */
package com.lorvidex.micoach.client.ui.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.micoach.client.ui.ExitActivity;
import com.lorvidex.micoach.client.ui.Settings.SettingsScreen;
import com.lorvidex.micoach.client.util.ExitUtil;

/** Exit: the menu's exit reaches the home screen with the exit extra, which closes; ExitActivity closes too. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Menu item id clicked on the settings screen; the assertions below hold only if this id
     * selects exit.
     */
    private static final int MENU_EXIT = 2;

    @Test
    public void exitFromTheMenuClosesTheApp() {
        // Built first so that a HomeScreen is running beneath settings when the exit intent
        // arrives.
        ActivityController<HomeScreen> below = Robolectric.buildActivity(HomeScreen.class).setup();
        SettingsScreen settings = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        Shadows.shadowOf(settings).clickMenuItem(MENU_EXIT);
        Intent exit = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The running home screen is brought back with the exit intent and closes.
        below.newIntent(exit);
        assertTrue(below.get().isFinishing());

        Activity last = Robolectric.buildActivity(Activity.class).setup().get();
        ExitUtil.closeAllActivity(last);
        assertTrue(last.isFinishing());
        Intent exitActivity = Shadows.shadowOf(last).getNextStartedActivity();
        // Only create is run, because ExitActivity already finishes there.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exitActivity).create().get().isFinishing());
    }
}
