/*
 * Checks that the pre-workout review, opened from the free workout's edit menu entry, turns GPS on
 * for the workout. The GPS provider is enabled first. The review is then started from the intent
 * the recording screen asked for a result with, and its first row is clicked. After finish, both
 * the stored setting and the result's gpsChanged flag show the change.
 */
package com.lorvidex.micoach.client.ui.Go.preworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.ui.Go.RecordingScreenTest;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Pre-workout review from the recording screen's edit entry: switching GPS on for the workout. */
@RunWith(RobolectricTestRunner.class)
public class PreWorkoutReviewScreenTest {

    @Test
    public void switchingGpsOnIsStoredAndReported() throws Exception {
        // Enabled before the recording screen is built, so both screens see GPS as available.
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RecordingScreen recording = RecordingScreenTest.openFreeWorkout();
        recording.onOptionsItemSelected(new RoboMenuItem(R.id.recording_screen_edit));
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(recording).getNextStartedActivityForResult();
        assertEquals(PreWorkoutReviewScreen.class.getName(), edit.intent.getComponent().getClassName());

        PreWorkoutReviewScreen review = Robolectric.buildActivity(PreWorkoutReviewScreen.class, edit.intent).setup().get();
        ListView list = review.getListView();
        // getView builds row 0 for the click; openFreeWorkout left GPS off, so this click switches
        // it on.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // finish is called so that the result read below is the one the screen holds as it closes.
        review.finish();

        assertTrue(AppTestSupport.inject(LocalSettingsService.class).isGPSEnabledForWorkout());
        Intent result = Shadows.shadowOf(review).getResultIntent();
        assertTrue(result.getBooleanExtra("gpsChanged", false));
    }
}
