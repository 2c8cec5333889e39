/*
 * Fills a saved workout's data with readings in mixed order. It checks that ReplayController, once
 * started, gives its listener the readings that are due, oldest first, and holds the rest back for
 * a later call. The listener writes each callback as a short string into heard, so one list
 * comparison checks both content and order. Each test runs in the test-support build, switched on
 * before the test and off after it.
 */
package com.lorvidex.micoach.client.service.workout.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** How the replay controller hands a saved workout's readings to its listeners as the new workout's time passes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc001")
public class ReplayEventSchedulerTest {

    /**
     * Source workout's timestamp in milliseconds; reading times are in hundredths of a second,
     * hence SOURCE_TS / 10.
     */
    private static final long SOURCE_TS = 1700000000000L;

    private final List<String> heard = new ArrayList<String>();

    private final ReplayControllerListener listener = new ReplayControllerListener() {
        @Override
        public void onStartReplay() {
            heard.add("start");
        }

        @Override
        public void onStopReplay() {
            heard.add("stop");
        }

        @Override
        public void onEvent(ReplayEvent event) {
            // GPS events show their latitude, or "-" when they carry no location. Heart-rate
            // events show their value, which is -1 for found and lost.
            String data = event.isGpsEvent()
                    ? "gps " + (((ReplayGpsEvent) event).getLocationData() == null ? "-"
                            : String.valueOf(((ReplayGpsEvent) event).getLocationData().getLatitude()))
                    : "hr " + ((ReplayHrEvent) event).getHrData();
            // Each entry ends with the event type, such as SENSOR_DATA.
            heard.add(data + " " + event.getEventType());
        }
    };

    @Before
    public void testSupportBuild() throws Exception {
        TestSupportBuild.use();
    }

    @After
    public void appBuild() throws Exception {
        TestSupportBuild.forgetTestSupportSwitch();
    }

    @Test
    public void dueReadingsComeInTimeOrderAndTheOthersWait() throws Exception {
        // stored out of order: GPS lost (6), HR found (14), GPS found (7), HR lost (15), and the data readings
        WorkoutDataService data = source();
        // Offsets from time zero, in hundredths of a second: GPS data at 100, HR 150 at 150, GPS
        // lost at 200, HR found at 250, GPS found at 300 and HR lost at 350.
        data.addEvent(reading(SOURCE_TS / 10 + 250, 14, 0, 0));
        data.addEvent(reading(SOURCE_TS / 10 + 200, 6, 0, 0));
        data.addEvent(reading(SOURCE_TS / 10 + 150, 13, 0, 150));
        data.addEvent(reading(SOURCE_TS / 10 + 100, 0, 52.5201, 0));
        data.addEvent(reading(SOURCE_TS / 10 + 300, 7, 0, 0));
        data.addEvent(reading(SOURCE_TS / 10 + 350, 15, 0, 0));
        ReplayController controller = AppTestSupport.inject(ReplayController.class);
        controller.registerListener(listener);
        // The source is named by its workout timestamp.
        controller.setReplaySource(SOURCE_TS);

        assertTrue(controller.startWorkout(true, false));
        long now = AppTestSupport.inject(TimeProvider.class).now();
        // With 1.6 s passed, only the GPS data at 1.00 s and the HR at 1.50 s are due; the GPS
        // lost at 2.00 s waits.
        controller.scheduleEvents(now - 1600);
        assertEquals(Arrays.asList("start", "gps 52.5201 SENSOR_DATA", "hr 150 SENSOR_DATA"), heard);
        // A second call for the same time adds nothing, so readings already delivered are not sent
        // again.
        controller.scheduleEvents(now - 1600);
        assertEquals(3, heard.size());
        // At 4 s every remaining reading is due, and they arrive in time order, not in stored
        // order.
        controller.scheduleEvents(now - 4000);
        controller.stopWorkout();
        // stopWorkout adds the closing stop entry.
        assertEquals(Arrays.asList("start", "gps 52.5201 SENSOR_DATA", "hr 150 SENSOR_DATA", "gps - SENSOR_LOST",
                "hr -1 SENSOR_FOUND", "gps - SENSOR_FOUND", "hr -1 SENSOR_LOST", "stop"), heard);
    }

    @Test
    public void aWorkoutWithoutReadingsReplaysNothingAndIsForgotten() throws Exception {
        source();
        ReplayController controller = AppTestSupport.inject(ReplayController.class);
        controller.registerListener(listener);
        controller.setReplaySource(SOURCE_TS);

        // With only the narration and no readings, the start fails.
        assertFalse(controller.startWorkout(true, true));
        // The failed start also drops the source.
        assertFalse(controller.hasReplaySource());
        // Stopping a replay that never started sends nothing, not even stop.
        controller.stopWorkout();
        assertTrue(heard.isEmpty());
    }

    /** The saved workout's data, its first narration the replay's time zero. */
    private static WorkoutDataService source() throws Exception {
        CompletedWorkout run = new CompletedWorkout();
        run.setWorkoutTs(SOURCE_TS);
        WorkoutDataService data = AppTestSupport.inject(WorkoutDataFactory.class).createDataService(run);
        // This narration at SOURCE_TS is time zero, and the readings are timed from it.
        data.addNarrationEvent(SOURCE_TS, 0, 0, 0, 0);
        return data;
    }

    private static ReadingEvent reading(long timestamp, int code, double latitude, int hrm) {
        ReadingEvent reading = new ReadingEvent();
        reading.setTimestamp(timestamp);
        reading.setEventCode((byte) code);
        reading.setLatitude(latitude);
        // Longitude stays 0 for events that have no position.
        reading.setLongitude(latitude == 0 ? 0 : 13.40);
        reading.setHrm(hrm);
        return reading;
    }
}
