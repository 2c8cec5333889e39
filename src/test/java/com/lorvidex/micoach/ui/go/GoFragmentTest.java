package com.lorvidex.micoach.ui.go;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import roboguice.activity.RoboFragmentActivity;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.client.ui.HomeScreenFragmentFactory;

/** Choosing a workout on the Go screen. */
@RunWith(RobolectricTestRunner.class)
public class GoFragmentTest {

    /** Opens the Go screen (as home's drawer does) for an activated user and returns its workout list. */
    static ListView openGoScreen(FragmentActivity[] holder) {
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        FragmentActivity home = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeScreenFragmentFactory.createHomeScreenFragment(GoFragment.TAG))
                .commit();
        home.getSupportFragmentManager().executePendingTransactions();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        holder[0] = home;
        ListView list = (ListView) home.findViewById(R.id.fragment_go_lstWorkouts);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void freeWorkoutOpensRecordingScreen() {
        FragmentActivity[] home = new FragmentActivity[1];
        ListView list = openGoScreen(home);
        int free = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).getClass() == GoFragment.EmptyWorkoutBubbleListItem.class) {
                free = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(free, null, list), free, free);
        Intent next = Shadows.shadowOf(home[0]).getNextStartedActivity();
        assertEquals(RecordingScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("workoutId", -1));
    }
}
