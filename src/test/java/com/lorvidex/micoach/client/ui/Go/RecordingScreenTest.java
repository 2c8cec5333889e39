/*
 * Drives a free cardio workout through RecordingScreen, ending on FinishedStatsSummaryScreen after
 * the finish button and its confirm dialog. activatedUser stores a user with a profile, heart rate
 * zones and a synced running type. openFreeWorkout builds the screen, and startWorkout presses
 * start and hands the screen a real AndroidCoachingService binder. The helpers are static so
 * MusicTest and PreWorkoutReviewScreenTest can reuse them, and they must run in that order because
 * each reads what the previous one stored. The last test reloads the saved workout by the summary
 * intent's timestamp to check how GPS was recorded.
 */
package com.lorvidex.micoach.client.ui.Go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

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
import android.os.Looper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Recording a cardio workout through the coaching service, as the Go screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class RecordingScreenTest {

    /** Opens the recording screen for a free workout, as the Go screen's free workout row does. */
    public static RecordingScreen openFreeWorkout() throws Exception {
        // The settings from activatedUser are edited further here, before the activity is built,
        // so the screen reads them during setup.
        LocalSettingsService settings = activatedUser();
        WorkoutClassSettingsHelper.writeSettings(settings, 0, 5);
        // All three sensors are switched off; recordFreeWorkout switches GPS back on only after
        // the screen exists.
        settings.setGPSEnabledForWorkout(false);
        settings.setHRMEnabledForWorkout(false);
        settings.setSDMEnabledForWorkout(false);
        // The start button pulses for ever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingScreen.class).putExtra("workoutId", 0);
        // setup runs create, start and resume, so the returned screen is already showing.
        return Robolectric.buildActivity(RecordingScreen.class, intent).setup().get();
    }

    /** An activated user whose synced global settings know running. */
    public static LocalSettingsService activatedUser() throws Exception {
        LocalSettingsService settings = AppTestSupport.inject(LocalSettingsService.class);
        settings.setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        GlobalSettings global = GlobalSettings.getDefault();
        // The synced global settings get exactly one activity type, running, held in a mutable
        // list.
        global.setActivityTypes(new ArrayList<ActivityType>(Arrays.asList(new ActivityType(ActivityTypeId.RUN, "Run"))));
        AppTestSupport.inject(GlobalSettingsService.class).update(global);
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getUserProfile();
        // Birth date, weight and height are filled in on the profile, which update stores below.
        profile.setDateOfBirth(new Date(0));
        profile.setWeight(70);
        profile.setHeight(180);
        List<MiCoachZone> zones = new ArrayList<MiCoachZone>();
        // Builds four zones with colour ids 1 to 4. Each zone is 30 bpm wide and shifted up 30 bpm
        // per colour, and its speed bounds drop by 100 per colour. Colour 1 gets 110 to 140 bpm
        // with speeds 500 and 400; colour 4 gets 200 to 230 bpm with speeds 200 and 100.
        for (int color = 1; color <= 4; color++) {
            MiCoachZone zone = new MiCoachZone();
            zone.setColorID(color);
            zone.setLowerBpmBoundary(80 + 30 * color);
            zone.setUpperBpmBoundary(110 + 30 * color);
            zone.setSlowSpeedBoundary(600 - 100 * color);
            zone.setFastSpeedBoundary(500 - 100 * color);
            zones.add(zone);
        }
        profile.setMiCoachZones(zones);
        // update writes the edited profile back through the service.
        profiles.update(profile);
        return settings;
    }

    /** Presses start and connects the screen's binding to the coaching service, built as Android builds it. */
    public static AndroidCoachingService startWorkout(RecordingScreen screen) {
        ComponentName name = new ComponentName(screen, AndroidCoachingService.class);
        // The test delivers the connections itself; the music player the workout binds stays away (MusicTest plays it).
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(name);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IMediaPlayerInterface.class.getName());
        // Start makes the screen bind the coaching service; because of the declarations above,
        // that binding is only recorded and not connected.
        screen.findViewById(R.id.ButtonStartWorkout).performClick();
        // The service is created through Robolectric so its onCreate runs before onBind.
        AndroidCoachingService service = Robolectric.buildService(AndroidCoachingService.class).create().get();
        // Index 0 assumes the coaching bind is the first connection recorded in the test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0)
                .onServiceConnected(name, service.onBind(new Intent(screen, AndroidCoachingService.class)));
        // Idling the main looper runs whatever the connection posted, so the workout is running
        // when the helper returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Records a free workout from start to finish and returns the summary screen's intent. */
    public static Intent recordFreeWorkout() throws Exception {
        return recordFreeWorkout(false);
    }

    /** Records a free workout, with GPS on or off, from start to finish and returns the summary screen's intent. */
    static Intent recordFreeWorkout(boolean gps) throws Exception {
        RecordingScreen screen = openFreeWorkout();
        // GPS is switched on after the screen was built with it off, so only the recording that
        // starts next sees it.
        AppTestSupport.inject(LocalSettingsService.class).setGPSEnabledForWorkout(gps);
        startWorkout(screen);
        screen.findViewById(R.id.ButtonFinish).performClick();
        // Finishing asks for confirmation in a dialog; its ok button ends the workout and starts
        // the summary.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void freeWorkoutRecordsAndOpensSummary() throws Exception {
        RecordingScreen screen = openFreeWorkout();
        startWorkout(screen);
        screen.findViewById(R.id.ButtonFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(FinishedStatsSummaryScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void gpsWorkoutWithoutDistanceIsSavedAsNotUsingGps() throws Exception {
        long ts = recordFreeWorkout(true).getLongExtra("workout_ts", 0);
        CompletedWorkout saved = AppTestSupport.inject(CompletedWorkoutService.class).findWorkoutByTimestamp(ts);
        // With GPS on but no location fixes the workout has no distance; it is still stored as
        // saved, but with the GPS flag off.
        assertEquals(WorkoutStatus.SAVED, saved.getWorkoutStatus());
        assertFalse(saved.isWorkoutUsedGps());
    }
}
