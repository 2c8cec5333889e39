/*
 * Runs a whole free workout against WatchStandIn. The paired watch record and the dual mode
 * setting are saved first, then the recording screen opens and the watch advertises. The test
 * steps until the watch reports dual mode, then until it shows a running value, and finally until
 * it shows the saved workout's duration and calories. Each wait is a DeviceTestSupport.stepUntil
 * poll on WatchStandIn's static state.
 */
package com.lorvidex.micoach.sensor.batelli;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.ui.Go.RecordingScreenTest;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.sensor.testsupport.DeviceTestSupport;
import com.lorvidex.micoach.sensor.testsupport.SerialOrderedBroadcasts;
import com.lorvidex.micoach.sensor.testsupport.WatchStandIn;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/**
 * Job 8: a free workout on the phone with the watch paired (the pairing turns dual mode on) connects
 * the watch through the app's own GoogleLE dual mode controller (Robolectric's Bluetooth shadows,
 * WatchStandIn and the native stand-in as the watch); the watch follows the running workout and ends
 * showing the saved workout's values.
 */
@RunWith(RobolectricTestRunner.class)
public class DualModeTest {

    @Test
    @Config(shadows = SerialOrderedBroadcasts.class)
    public void watchMirrorsAPhoneWorkout() throws Exception {
        DeviceTestSupport.useBluetoothLE();
        LocalSettingsService settings = RecordingScreenTest.activatedUser();
        // WatchStandIn and its paired record both carry the firmware version the app itself
        // reports.
        String firmware = AppTestSupport.inject(BatelliDataProvider.class).getBatelliFirmwareVersion();
        WatchStandIn watch = new WatchStandIn(firmware);
        AppTestSupport.inject(SensorDatabase.class).saveSensorForService(watch.paired(firmware),
                ProvidedService.BATELLI_SERVICE);
        // Dual mode is switched on in settings before the screen opens, as the pairing would do.
        settings.setBatelliDualModeEnabledForWorkout(true);

        RecordingScreen screen = RecordingScreenTest.openFreeWorkout();
        // Advertising starts only once the recording screen is open.
        watch.advertiseToScan();
        DeviceTestSupport.stepUntil(new Callable<Boolean>() {
            public Boolean call() {
                return WatchStandIn.inDualMode();
            }
        });
        RecordingScreenTest.startWorkout(screen);
        DeviceTestSupport.stepUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The first shown value is the one later compared with the duration in seconds, so
                // a value above zero means the watch follows the running workout.
                return WatchStandIn.shown()[0] > 0;
            }
        });
        screen.findViewById(R.id.ButtonFinish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // Finishing and confirming starts the summary screen, whose workout_ts extra names the
        // saved workout; -1 is the fallback when the extra is missing.
        Intent summary = Shadows.shadowOf(screen).getNextStartedActivity();

        WorkoutStatistics saved = AppTestSupport.inject(CompletedWorkoutService.class)
                .findWorkoutByTimestamp(summary.getLongExtra("workout_ts", -1)).getStatistics();
        // The four values the watch should end on are whole duration seconds, two zeros and
        // calories; the poll below compares them with shown() as a whole.
        final int[] summaryOnWatch = {(int) saved.getTotalWorkoutDurationSecs(), 0, 0, saved.getTotalCaloriesInt()};
        DeviceTestSupport.stepUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Arrays.equals(summaryOnWatch, WatchStandIn.shown());
            }
        });
    }
}
