/*
 * Runs the public-page tasks through the loading screen against the stub server, which holds
 * workout 321 added in setUp. The first share must create a page whose link equals the server's
 * publicPageUrl and carry no second string. A second create is answered with the already-exists
 * marker, and the get intent returns the same link. With the server stopped, the loading screen
 * must show the share error dialog.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.LoadingScreen;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.stubserver.Store;

/** Sharing a workout: its public page is made once, later shares read the existing page. */
@RunWith(RobolectricTestRunner.class)
public class CreatePublicWorkoutPageURLV3TaskTest {

    @Rule
    public final SignedInUser user = new SignedInUser();

    @Before
    public void setUp() throws Exception {
        // Adds the workout while holding the store's monitor, as every change to server data does
        // here.
        synchronized (user.server.getStore()) {
            Store.Workout held = new Store.Workout();
            held.id = 321;
            held.ts = 1700000000000L;
            user.account.workouts.add(held);
        }
    }

    @Test
    public void shareMakesPageOnceThenReadsIt() throws Exception {
        LoadingScreenIntentFactory intents = AppTestSupport.inject(LoadingScreenIntentFactory.class);
        // The result helper fails the test unless the loading screen finished with RESULT_OK.
        Intent made = result(SignedInUser.run(intents.createPublicWorkoutIntent(321)));
        // Reads the link the server stored, which exists only after the create call above.
        String link = user.account.findWorkout(321).publicPageUrl;
        assertEquals(link, made.getStringExtra("StringArg1"));
        // On the first share StringArg2 is null, which marks the page as newly made.
        assertNull(made.getStringExtra("StringArg2"));

        Intent again = result(SignedInUser.run(intents.createPublicWorkoutIntent(321)));
        assertEquals("PUBLIC_PAGE_ALREADY_EXISTS", again.getStringExtra("StringArg2"));
        assertEquals(link, result(SignedInUser.run(intents.getPublicWorkoutIntent(321))).getStringExtra("StringArg1"));
    }

    @Test
    public void shareWithTheServerGoneShowsTheShareError() throws Exception {
        // Stopping the server before the screen starts makes the task's request fail.
        user.server.stop();
        LoadingScreenIntentFactory intents = AppTestSupport.inject(LoadingScreenIntentFactory.class);
        LoadingScreen loading = Robolectric.buildActivity(LoadingScreen.class, intents.createPublicWorkoutIntent(321))
                .setup().get();
        // The dialog appears only after the task fails in the background, so the test polls until
        // it is showing.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text);
        // startsWith lets the message carry further text after the share error string.
        assertTrue(message.getText().toString().startsWith(loading.getString(R.string.workout_share_error)));
    }

    private static Intent result(LoadingScreen loading) {
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(loading).getResultCode());
        return Shadows.shadowOf(loading).getResultIntent();
    }
}
