/*
 * Covers the home dashboard's nested fragments and its Go button, with a stub server run by the
 * rule. The dashboard holds HomeWorkoutFragment as a child, and that fragment holds the user
 * header and the workouts pull-up. child searches one fragment manager at a time to reach them.
 * The first test writes a screen name into the stored profile between launching and building home,
 * so the header must read it when created. It then clicks the pull-up's last row and builds the
 * activity that click starts. The second test checks which activity type the Go button stores for
 * the free run.
 */
package com.lorvidex.micoach.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.LocalSettingsKeys;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.HomeStart;
import com.lorvidex.stubserver.StubServer;

/** The home dashboard: the user's header, the stats pager and the workouts pull-up, whose last row opens all workouts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    /**
     * Searches only the given manager, not the managers nested below it, and returns the first
     * fragment of the type.
     */
    private static <T extends Fragment> T child(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Throws instead of returning null, so a missing fragment fails the test with the type's
        // name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void dashboardShowsUserStatsAndWorkouts() throws Exception {
        // launchHome only prepares the home intent, which leaves room to change the profile before
        // any screen reads it.
        Intent homeIntent = HomeStart.launchHome(server);
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getUserProfile();
        profile.setScreenName("runner");
        // Without update the change stays in this object, and the header would not see the new
        // name.
        profiles.update(profile);
        // HomeActivity is built only now, after the profile has been stored.
        ActivityController<HomeActivity> home = HomeStart.build(homeIntent);

        HomeFragment dashboard = (HomeFragment) home.get().getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        HomeWorkoutFragment workouts = child(dashboard.getChildFragmentManager(), HomeWorkoutFragment.class);
        // The header lives in the workout fragment's child manager, not the dashboard's, so child
        // is called once for each level.
        HomeUserProfileFragment user = child(workouts.getChildFragmentManager(), HomeUserProfileFragment.class);
        assertEquals("runner", ((TextView) user.getView().findViewById(R.id.home_user_profile_name)).getText().toString());
        LoopViewPager stats = (LoopViewPager) workouts.getView().findViewById(R.id.fragment_home_workout_stats_pager);
        // Here the stats pager only needs an adapter; LifetimeStatsDataLoaderTest checks its
        // pages.
        assertNotNull(stats.getAdapter());

        MoreWorkoutsPullupFragment pullup = child(workouts.getChildFragmentManager(), MoreWorkoutsPullupFragment.class);
        ListView list = (ListView) pullup.getView().findViewById(R.id.more_workouts_listview);
        ListAdapter rows = list.getAdapter();
        // The last row is the one that lists all workouts.
        rows.getView(rows.getCount() - 1, null, list).performClick();
        // Only the started intent is read. The activity is built from it in the next step.
        Intent all = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AllWorkoutsActivity.class.getName(), all.getComponent().getClassName());
        // Building AllWorkoutsActivity from that intent shows it hosts the same pull-up fragment,
        // with a view.
        AllWorkoutsActivity allWorkouts = Robolectric.buildActivity(AllWorkoutsActivity.class, all).setup().get();
        assertNotNull(child(allWorkouts.getSupportFragmentManager(), MoreWorkoutsPullupFragment.class).getView());
    }

    @Test
    public void goButtonOpensFreeRunOfTheSyncedActivities() throws Exception {
        // startSynced brings home up after a sync, so the list of activities that the Go button
        // reads is present.
        ActivityController<HomeActivity> home = HomeStart.startSynced(server);
        home.get().findViewById(R.id.home_go_button).performClick();
        // The recording screen itself is not created; only its intent is checked.
        Intent recording = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(RecordingScreen.class.getName(), recording.getComponent().getClassName());
        // The free workout takes the first activity of the sync's list: a run (which its recording names and scores).
        assertEquals(ActivityTypeId.RUN.getId(), AppTestSupport.inject(LocalSettingsService.class)
                .getRawUserInfoInt(LocalSettingsKeys.LAST_SELECTED_CARDIO_ACTIVITY_TYPE_ID, -1));
    }
}
