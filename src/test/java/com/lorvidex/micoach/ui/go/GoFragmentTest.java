/*
 * Exercises the Go screen's workout list under Robolectric. The first test uses openGoScreen to
 * put the Go fragment into a bare RoboFragmentActivity and clicks the free-workout row, which
 * should start RecordingScreen. The second test logs in against a stub server and opens
 * HomeActivity. It then adds a plan to the server's account and runs the menu's sync through the
 * LoadingScreen it starts. Finally it feeds that screen's result back to home and counts the plan
 * rows the list shows. Robolectric does not launch started activities, so each test builds the
 * next activity from the captured intent itself.
 */
package com.lorvidex.micoach.ui.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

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
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineAllBlueBubbleListItem;
import com.lorvidex.micoach.testsupport.PlansTestSupport;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.Json;
import com.lorvidex.stubserver.Plans;
import com.lorvidex.stubserver.Store;
import com.lorvidex.stubserver.StubServer;

/** Choosing a workout on the Go screen. */
@RunWith(RobolectricTestRunner.class)
public class GoFragmentTest {

    /** Opens the Go screen (as home's drawer does) for an activated user and returns its workout list. */
    static ListView openGoScreen(FragmentActivity[] holder) {
        // Runs before any activity is built, so the settings the fragment reads already hold an
        // activation code.
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        // setup() drives the activity through create, start and resume, so its fragment manager
        // can take the transaction below.
        FragmentActivity home = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeScreenFragmentFactory.createHomeScreenFragment(GoFragment.TAG))
                .commit();
        // The commit alone is asynchronous; executing it here creates the fragment's view now, and
        // idling the main looper then runs any work the fragment posted.
        home.getSupportFragmentManager().executePendingTransactions();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The caller needs the activity to read its next started intent, but the method returns
        // only the list, so the one-slot array carries it out.
        holder[0] = home;
        ListView list = (ListView) home.findViewById(R.id.fragment_go_lstWorkouts);
        // measure(0, 0) is an UNSPECIFIED spec, and the fixed 480 by 4000 layout gives the list a
        // size, so it can build row views for its items.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void freeWorkoutOpensRecordingScreen() {
        FragmentActivity[] home = new FragmentActivity[1];
        ListView list = openGoScreen(home);
        // Stays -1 if no row is the free workout, and then getView below fails; if several rows
        // match, the last one wins because the loop never breaks.
        int free = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The exact class comparison leaves out subclasses of the free-workout item.
            if (list.getAdapter().getItem(i).getClass() == GoFragment.EmptyWorkoutBubbleListItem.class) {
                free = i;
            }
        }
        // Clicks with a freshly built row view, passing the position as both position and id,
        // which reaches the fragment's item click listener.
        list.performItemClick(list.getAdapter().getView(free, null, list), free, free);
        Intent next = Shadows.shadowOf(home[0]).getNextStartedActivity();
        assertEquals(RecordingScreen.class.getName(), next.getComponent().getClassName());
        // Uses a -1 default, so a missing extra fails the check instead of passing as 0.
        assertEquals(0, next.getIntExtra("workoutId", -1));
    }

    @Test
    public void syncFromTheMenuShowsThePlanItBrings() throws Exception {
        // The finally block stops the server even when an assertion fails.
        StubServer server = AppTestSupport.startServer();
        try {
            Store.Account account = PlansTestSupport.logIn(server);
            HomeActivity home = PlansTestSupport.openHome(server, GoFragment.TAG).get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) home.findViewById(R.id.fragment_go_lstWorkouts);
            // A plan chosen on the web, which the sync from the Go screen's menu brings.
            synchronized (server.getStore()) {
                // %tF formats today's date as year-month-day; the map mirrors a plan the server
                // would hand out, keyed by its id.
                account.plans.put("5", Json.map("planId", "5", "startDate", String.format("%tF", new Date()), "daysOfWeek",
                        Arrays.asList("Monday", "Wednesday", "Friday"), "training", Json.map("contentType", Plans.CARDIO,
                        "planAlias", "content/trainings/cardio/running/5k/finish/1")));
                // Marks the account's plans as changed at the current time.
                account.plansUpdated = System.currentTimeMillis();
            }
            Shadows.shadowOf(home).clickMenuItem(R.id.go_sync);
            // The menu click only starts the LoadingScreen for a result; the test builds that
            // screen itself from the captured intent.
            ShadowActivity.IntentForResult sync = Shadows.shadowOf(home).getNextStartedActivityForResult();
            final LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class, sync.intent).setup().get();
            // Polls until the loading screen finishes, which is when its result code and intent
            // are set.
            AppTestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return loading.isFinishing();
                }
            });
            // Hands the loading screen's result back to home under the original request, as
            // Android would, then idles so posted list updates run.
            Shadows.shadowOf(home).receiveResult(sync.intent, Shadows.shadowOf(loading).getResultCode(),
                    Shadows.shadowOf(loading).getResultIntent());
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The rows the list shows (its count, unlike the adapter's, follows only its change notices).
            int plans = 0;
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof TwoLineAllBlueBubbleListItem) {
                    plans++;
                    // The plan's bubble spans the row, not just its background's few pixels.
                    android.view.View bubble = list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.thebubble);
                    assertTrue(bubble.getWidth() > list.getWidth() / 2);
                }
            }
            // One plan was added on the server, so exactly one plan row is expected.
            assertEquals(1, plans);
        } finally {
            server.stop();
        }
    }
}
