package com.lorvidex.micoach.sensor.batelli.sync;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.batelli.controller.BatelliSessionDataPoint;
import com.lorvidex.micoach.batelli.controller.BatelliSessionMarker;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.util.BatelliSessionConverter;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * Job 4 from the point the watch's sessions are downloaded (the sync controller itself needs a
 * Bluetooth LE radio): each session, converted as the sync controller converts it, becomes a workout
 * downloaded from the watch, once.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSessionDownloadTest {

    private static BatelliSession freeRun(long start) {
        BatelliSession session = new BatelliSession();
        session.setType(BatelliSession.WorkoutType.Free);
        session.setWorkoutId(99);
        session.setStartWorkoutTimestamp(new Date(start));
        session.setEndWorkoutTimestamp(new Date(start + 1800000L));
        session.setAvgHeartRate(142);
        session.setTotalDistance(5000);
        session.setTotalCalories(350);
        session.setDataPoints(Collections.<BatelliSessionDataPoint>emptyList());
        BatelliSessionMarker pause = new BatelliSessionMarker();
        pause.setType(BatelliSessionMarker.Type.PauseWorkout);
        pause.setTimestamp(600);
        session.setMarkers(Arrays.asList(pause));
        return session;
    }

    /** The user's profile with the four heart-rate zones, as the account part stores it after login. */
    private static void userWithZones() throws Exception {
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getEntity();
        List<MiCoachZone> zones = new ArrayList<MiCoachZone>();
        for (int color = 1; color <= 4; color++) {
            MiCoachZone zone = new MiCoachZone();
            zone.setColorID(color);
            zone.setLowerBpmBoundary(100 + 20 * color);
            zone.setUpperBpmBoundary(120 + 20 * color);
            zone.setSlowSpeedBoundary(2000 + 500 * color);
            zone.setFastSpeedBoundary(2500 + 500 * color);
            zones.add(zone);
        }
        profile.setMiCoachZones(zones);
        profile.setDateOfBirth(new Date(0));
        profiles.update(profile);
    }

    @Test
    public void downloadedSessionsBecomeWorkoutsOnce() throws Exception {
        userWithZones();
        BatelliSensorSession session = BatelliSessionConverter.convert(freeRun(1700000000000L));
        BatelliDataProvider provider = AppTestSupport.inject(BatelliDataProvider.class);
        provider.saveBatelliSessions(new BatelliSensorSession[] { session });
        provider.saveBatelliSessions(new BatelliSensorSession[] { session });

        List<CompletedWorkout> workouts = AppTestSupport.inject(CompletedWorkoutService.class)
                .listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI);
        assertEquals(1, workouts.size());
        assertEquals(142, workouts.get(0).getAvgHeartRate());
        assertEquals(1700000000000L, workouts.get(0).getWorkoutTs());
    }
}
