/*
 * Saves a 16-reading free run straight through the workout services, picks it as the replay source
 * from the history's long-press menu, and records a new free workout in a build whose GPS and
 * heart-rate sensors replay that source. The live workout's route, distance and heart rate, and
 * the saved workout's distance, are then checked against the source's readings. The before method
 * switches to the replay sensor modules. The after method stops the sensors and drops that switch.
 * Progress is awaited through TestSupportBuild.waitUntil conditions.
 */
package com.lorvidex.micoach.client.service.workout.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import roboguice.activity.RoboFragmentActivity;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.i18n.MiCoachLanguageCodeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.ui.Go.RecordingScreenTest;
import com.lorvidex.micoach.client.ui.HomeScreenFragmentFactory;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.sensor.testsupport.SerialOrderedBroadcasts;
import com.lorvidex.micoach.sensors.MiCoachReplayGpsSensorModule;
import com.lorvidex.micoach.sensors.MiCoachStubSensorModule;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.service.bluetooth.BluetoothSensorServiceStub;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.ReplaySensor;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.ui.workouthistory.WorkoutHistoryListFragment;
import com.lorvidex.utils.UtilsMath;

/** Replaying a saved workout in the test-support build: its GPS and heart-rate readings run the new workout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc001", shadows = SerialOrderedBroadcasts.class)
public class ReplayWorkoutTest {

    /**
     * Start time of the source workout in milliseconds. Event times are derived from it in
     * hundredths of a second, so SOURCE_TS / 10 = 170000000000 is the source's time zero.
     */
    private static final long SOURCE_TS = 1700000000000L;

    @Before
    public void replayBuild() throws Exception {
        // Runs before the test injects anything, so the services it gets come from the replay GPS
        // and stub sensor modules.
        TestSupportBuild.use(new MiCoachReplayGpsSensorModule(), new MiCoachStubSensorModule());
    }

    @After
    public void appBuild() throws Exception {
        // the mock sensors tick on a static scheduler
        AppTestSupport.inject(BluetoothSensorServiceStub.class).stopAllSensors();
        // Undoes the switch made in replayBuild, so the next test does not start in the replay
        // build.
        TestSupportBuild.forgetTestSupportSwitch();
    }

    @Test
    public void replayedReadingsRunTheNewWorkout() throws Exception {
        LocalSettingsService settings = RecordingScreenTest.activatedUser();
        ((MiCoachLanguageCodeProvider) AppTestSupport.inject(LanguageCodeProvider.class)).setLangCode("us");
        // With 16 readings the last position is 52.52 + 0.0016 = 52.5216 at 16 s, which the final
        // distance check uses.
        saveSourceRun(16);

        // a long press on the history's row offers the workout as the replay source
        FragmentActivity home = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                HomeScreenFragmentFactory.createHomeScreenFragment(WorkoutHistoryListFragment.TAG)).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        TestSupportBuild.idle();
        ListView history = (ListView) home.findViewById(android.R.id.list);
        // The list creates no child rows until it is measured and laid out. A 4000 px height
        // leaves room for the rows, so getChildAt(1) is not null.
        history.measure(0, 0);
        history.layout(0, 0, 480, 4000);
        history.getChildAt(1).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String useAsReplayed = home.getString(R.string.test_support_use_as_replayed);
        // The menu entry is matched by its label, not by position. If no entry matches, nothing is
        // clicked and the assertion after the loop fails.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (useAsReplayed.equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(null, i, i);
            }
        }
        // Choosing the entry stores the source's timestamp as the replayed workout.
        assertEquals(SOURCE_TS, ReplayWorkoutSettings.getReplayedWorkout(RuntimeEnvironment.getApplication()));

        WorkoutClassSettingsHelper.writeSettings(settings, 0, 5);
        settings.setGPSEnabledForWorkout(true);
        settings.setHRMEnabledForWorkout(true);
        settings.setSDMEnabledForWorkout(false);
        // the heart-rate sensor paired is the stand-in's replay sensor
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothSensorServiceStub sensors = AppTestSupport.inject(BluetoothSensorServiceStub.class);
        // Registering a replay sensor of the stub sensor service for HEART_RATE is what gives the
        // workout a heart-rate source.
        AppTestSupport.inject(SensorDatabase.class).saveSensorForService(
                new ReplaySensor(sensors.getServiceId(), "ad:dr:es:s0:06", null), ProvidedService.HEART_RATE);
        RecordingScreen screen = TestSupportBuild.openFreeWorkout();
        // the user starts once the screen has found the (replay) GPS
        final GpsReceiver gps = AppTestSupport.inject(GpsReceiver.class);
        TestSupportBuild.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return gps.areSatellitesFound();
            }
        });
        TestSupportBuild.startWorkout(screen);
        final WorkoutManager manager = AppTestSupport.inject(CoachingContext.class).getCurrentWorkoutManager();
        // A positive total distance needs at least two positions, so the route read below has a
        // distinct first and last point.
        TestSupportBuild.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return manager.getWorkoutStatistics().getTotalDistance() > 0;
            }
        });
        // the workout's route runs along the replayed readings, and its distance is theirs
        List<MapPoint> route = AppTestSupport.inject(CoachingContext.class).getMapPointSet().getPointSet();
        MapPoint first = route.get(0);
        MapPoint last = route.get(route.size() - 1);
        // The first route point is the source's first reading: 52.52 + 0.0001 * 1 = 52.5201.
        assertEquals(52.5201, first.getLatitude(), 1e-9);
        assertEquals(13.40, last.getLongitude(), 1e-9);
        // The source's latitudes grow by 0.0001 per reading, so the route runs north.
        assertTrue(last.getLatitude() > first.getLatitude());
        // All points lie on longitude 13.40 and keep moving north, so the summed distance equals
        // the straight distance from the first to the last point.
        assertEquals(UtilsMath.latLonDistance(first.getLatitude(), 13.40, last.getLatitude(), 13.40),
                manager.getWorkoutStatistics().getTotalDistance(), 1e-6);
        // its heart rate is the replayed one (the replay sensor's own beat is 166)
        assertEquals(150, manager.getWorkoutStatistics().getCurrentHeartRate());
        assertEquals(150, manager.getWorkoutStatistics().getTotalAvgHeartRate());
        // the source serves one start
        assertEquals(ReplayWorkoutSettings.DEFAULT_WORKOUT_TS,
                ReplayWorkoutSettings.getReplayedWorkout(RuntimeEnvironment.getApplication()));

        // the whole source replayed (its last reading comes 16 s in), the user finishes
        TestSupportBuild.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // 18 s leaves two seconds past the source's last reading at 16 s, so every reading
                // has been replayed before the user finishes.
                return manager.getWorkoutStatistics().getTotalWorkoutDurationSecs() >= 18;
            }
        });
        screen.findViewById(R.id.ButtonFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        TestSupportBuild.idle();
        // the saved distance runs to the last replayed reading, those still held by the smoother included
        long ts = Shadows.shadowOf(screen).getNextStartedActivity().getLongExtra("workout_ts", 0);
        CompletedWorkout saved = AppTestSupport.inject(CompletedWorkoutService.class).findWorkoutByTimestamp(ts);
        // 52.52 + 0.0001 * 16 = 52.5216 is the 16th reading's latitude. The saved distance must
        // reach it, even though the live route checked above may not have reached it yet.
        assertEquals(UtilsMath.latLonDistance(first.getLatitude(), 13.40, 52.52 + 0.0001 * 16, 13.40),
                saved.getStatistics().getTotalDistance(), 1e-6);
    }

    /**
     * A saved free run, as the recording screen saves one: a GPS reading a second going north from 52.52,
     * 13.40, each followed by a heart rate of 150.
     */
    private static void saveSourceRun(int readings) throws Exception {
        CompletedWorkout run = new CompletedWorkout();
        run.setWorkoutTs(SOURCE_TS);
        run.setWorkoutName("Run");
        run.setWorkoutType(WorkoutType.FREE);
        run.setActivityTypeId(ActivityTypeId.RUN.getId());
        run.setWorkoutStatus(WorkoutStatus.SAVED);
        run.setStatistics(new WorkoutStatistics());
        run.setWorkoutUsedGps(true);
        // The workout row is saved first, and its data service is then created from it to hold the
        // events.
        AppTestSupport.inject(CompletedWorkoutService.class).save(run);
        WorkoutDataService data = AppTestSupport.inject(WorkoutDataFactory.class).createDataService(run);
        // event times count hundredths of a second; the first narration is the replay's time zero
        data.addNarrationEvent(SOURCE_TS, 0, 0, 0, 0);
        for (int i = 1; i <= readings; i++) {
            ReadingEvent reading = new ReadingEvent();
            reading.setEventCode((byte) 0);
            // Reading i falls i seconds after time zero. For i = 1 the timestamp is 170000000000 +
            // 100 hundredths.
            reading.setTimestamp(SOURCE_TS / 10 + 100 * i);
            reading.setLatitude(52.52 + 0.0001 * i);
            reading.setLongitude(13.40);
            reading.setLatLonAccuracy(10);
            data.addEvent(reading);
            ReadingEvent heartRate = new ReadingEvent();
            // Code-13 events carry the heart rate, while the code-0 events above carry the
            // position.
            heartRate.setEventCode((byte) 13);
            // Each heart rate comes 50 hundredths, half a second, after its position reading, for
            // example at 1.5 s for i = 1.
            heartRate.setTimestamp(SOURCE_TS / 10 + 100 * i + 50);
            heartRate.setHrm(150);
            data.addEvent(heartRate);
        }
    }
}
