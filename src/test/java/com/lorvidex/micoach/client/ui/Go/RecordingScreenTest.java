package com.lorvidex.micoach.client.ui.Go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Recording a cardio workout through the coaching service, as the Go screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class RecordingScreenTest {

    /** Opens the recording screen for a free workout, as the Go screen's free workout row does. */
    static RecordingScreen openFreeWorkout() throws Exception {
        LocalSettingsService settings = activatedUser();
        WorkoutClassSettingsHelper.writeSettings(settings, 0, 5);
        settings.setGPSEnabledForWorkout(false);
        settings.setHRMEnabledForWorkout(false);
        settings.setSDMEnabledForWorkout(false);
        // The start button pulses for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingScreen.class).putExtra("workoutId", 0);
        return Robolectric.buildActivity(RecordingScreen.class, intent).setup().get();
    }

    /** An activated user whose synced global settings know running. */
    static LocalSettingsService activatedUser() throws Exception {
        LocalSettingsService settings = AppTestSupport.inject(LocalSettingsService.class);
        settings.setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        GlobalSettings global = GlobalSettings.getDefault();
        global.setActivityTypes(new ArrayList<ActivityType>(Arrays.asList(new ActivityType(ActivityTypeId.RUN, "Run"))));
        AppTestSupport.inject(GlobalSettingsService.class).update(global);
        return settings;
    }

    /** Connects the screen's pending binding to a coaching service built the way Android builds it. */
    static AndroidCoachingService connectCoaching() {
        AndroidCoachingService service = Robolectric.buildService(AndroidCoachingService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), AndroidCoachingService.class);
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), AndroidCoachingService.class);
        for (ServiceConnection connection : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceConnected(name, service.onBind(bind));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Records a free workout from start to finish and returns the summary screen's intent. */
    static Intent recordFreeWorkout() throws Exception {
        RecordingScreen screen = openFreeWorkout();
        screen.findViewById(R.id.ButtonStartWorkout).performClick();
        connectCoaching();
        screen.findViewById(R.id.ButtonFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void freeWorkoutRecordsAndOpensSummary() throws Exception {
        RecordingScreen screen = openFreeWorkout();
        screen.findViewById(R.id.ButtonStartWorkout).performClick();
        connectCoaching();
        screen.findViewById(R.id.ButtonFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(FinishedStatsSummaryScreen.class.getName(), next.getComponent().getClassName());
    }
}
