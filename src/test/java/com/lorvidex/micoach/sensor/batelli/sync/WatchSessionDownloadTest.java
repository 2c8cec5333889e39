/*
 * Converts watch sessions, saves them through BatelliDataProvider, and reads the resulting
 * workouts back from CompletedWorkoutService by the DOWNLOADED_FROM_BATELLI status. Saving the
 * same session twice must yield one workout. A save that throws partway must leave no workout, so
 * that a retry is stored. A refresh from the paired devices page must drive a sync against
 * WatchStandIn until the recorded run appears. Each test first sets up a user with zones, and all
 * of them read the injected services' shared database.
 */
package com.lorvidex.micoach.sensor.batelli.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import android.app.Activity;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.batelli.controller.BatelliSessionDataPoint;
import com.lorvidex.micoach.batelli.controller.BatelliSessionMarker;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensor.testsupport.SerialOrderedBroadcasts;
import com.lorvidex.micoach.sensor.testsupport.WatchStandIn;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSessionMarker;
import com.lorvidex.micoach.sensors.util.BatelliSessionConverter;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * Job 4: a refresh on the paired devices page syncs the paired watch through the sync service, the full
 * sync strategy and the app's own GoogleLE sync controller (Robolectric's Bluetooth shadows, WatchStandIn
 * and the native stand-in as the watch), and the run the watch holds becomes a workout; each session,
 * converted as the sync controller converts it, becomes a workout downloaded from the watch, once.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSessionDownloadTest {

    /**
     * Builds a free run that ends 1800000 ms (30 minutes) after its start, with an average heart
     * rate of 142, 5000 distance and 350 calories. It has no data points and a single pause
     * marker; the tests read back the heart rate and the start instant.
     */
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

    @Test
    public void downloadedSessionsBecomeWorkoutsOnce() throws Exception {
        DeviceTestSupport.userWithZones();
        // The same converted object is saved twice below, so any difference between the two saves
        // can only come from the provider's own duplicate handling.
        BatelliSensorSession session = BatelliSessionConverter.convert(freeRun(1700000000000L));
        BatelliDataProvider provider = AppTestSupport.inject(BatelliDataProvider.class);
        provider.saveBatelliSessions(new BatelliSensorSession[] { session });
        // The second save of an identical session must not add a workout; the count of 1 below
        // checks that.
        provider.saveBatelliSessions(new BatelliSensorSession[] { session });

        List<CompletedWorkout> workouts = AppTestSupport.inject(CompletedWorkoutService.class)
                .listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI);
        assertEquals(1, workouts.size());
        assertEquals(142, workouts.get(0).getAvgHeartRate());
        // The workout's timestamp is the session's start instant, unchanged.
        assertEquals(1700000000000L, workouts.get(0).getWorkoutTs());
    }

    @Test
    public void sessionThatFailsHalfwayIsNotKeptSoItsRetryIsStored() throws Exception {
        DeviceTestSupport.userWithZones();
        BatelliSensorSession session = BatelliSessionConverter.convert(freeRun(1700100000000L));
        // The marker list is kept aside so that the same session can be retried intact; a null
        // list makes the save throw NullPointerException partway through.
        List<BatelliSensorSessionMarker> markers = session.getMarkers();
        session.setMarkers(null);
        BatelliDataProvider provider = AppTestSupport.inject(BatelliDataProvider.class);
        try {
            provider.saveBatelliSessions(new BatelliSensorSession[] { session });
            fail("a session without its marker list converted");
        } catch (NullPointerException expected) {
        }
        CompletedWorkoutService workouts = AppTestSupport.inject(CompletedWorkoutService.class);
        // Nothing may be left at this timestamp after the failed save; a partial workout would
        // make the retry below look like a duplicate and keep it from being stored.
        assertNull(workouts.findWorkoutByTimestamp(1700100000000L));

        session.setMarkers(markers);
        // The retry of the repaired session must now produce the workout.
        provider.saveBatelliSessions(new BatelliSensorSession[] { session });
        assertNotNull(workouts.findWorkoutByTimestamp(1700100000000L));
    }

    @Test
    @Config(shadows = SerialOrderedBroadcasts.class)
    public void refreshOnPairedDevicesDownloadsTheWatchsRun() throws Exception {
        DeviceTestSupport.useBluetoothLE();
        DeviceTestSupport.userWithZones();
        // The watch reports, and the stored sensor carries, the same firmware version the provider
        // gives.
        String firmware = AppTestSupport.inject(BatelliDataProvider.class).getBatelliFirmwareVersion();
        WatchStandIn watch = new WatchStandIn(firmware);
        // Records 1800 seconds, 5000 metres, 350 kcal and 142 bpm starting at the given instant;
        // the heart rate and start are what the synced workout is checked against.
        WatchStandIn.recordRun(1700000000000L, 1800, 5000, 350, 142);
        // Storing the watch as already paired for the watch service gives the refresh a device to
        // sync without going through pairing.
        AppTestSupport.inject(SensorDatabase.class).saveSensorForService(watch.paired(firmware),
                ProvidedService.BATELLI_SERVICE);
        DeviceTestSupport.bindable(SensorSyncMessengerService.class);
        Activity page = DeviceTestSupport.showPage(new PairedDeviceFragment());
        DeviceTestSupport.step();
        Shadows.shadowOf(page).clickMenuItem(R.id.paired_device_refresh);
        // Waits until the sync has started an LE scan, then answers it with the watch's
        // advertising packet.
        watch.advertiseToScan();

        final CompletedWorkoutService workouts = AppTestSupport.inject(CompletedWorkoutService.class);
        // The sync runs asynchronously, so time is stepped until at least one downloaded workout
        // exists.
        DeviceTestSupport.stepUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !workouts.listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI).isEmpty();
            }
        });
        CompletedWorkout run = workouts.listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI).get(0);
        assertEquals(142, run.getAvgHeartRate());
        assertEquals(1700000000000L, run.getWorkoutTs());
    }
}
