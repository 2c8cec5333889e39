/*
 * Covers two steps of moving legacy workout data. Loading a workout through
 * WorkoutDataFactory.loadDataService must read the legacy data file written beside its record.
 * WorkoutEventParser turns one comma-separated legacy line into an event. The first test writes a
 * reading and a lap marker with WorkoutDataStore and expects both back in order, with their fields
 * intact. The second feeds the parser one line per record kind and checks that code 99 gives null
 * and a bad number throws IOException.
 */
package com.lorvidex.micoach.migration.workout.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.client.store.legacy.UserProfileStore;
import com.lorvidex.micoach.client.store.legacy.WorkoutDataStore;
import com.lorvidex.micoach.client.store.legacy.WorkoutStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.migration.workout.data.parser.WorkoutEventParser;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The lazy move of one workout's legacy data file into SQLite, and the legacy record format it reads. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutDataMigrationServiceTest {

    /**
     * This time stamp links the record written here to the workout loaded below.
     */
    private static final long WORKOUT_TS = 1000000;

    @Before
    public void freshDatabase() {
        // the helper is kept in static fields, which outlive an earlier test's data folder
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void loadingAWorkoutMovesItsLegacyDataToSQLite() throws Exception {
        // a legacy install: the workout's record and its data file in the workouts folder
        new File(RuntimeEnvironment.getApplication().getDataDir(), "workouts").mkdirs();
        WorkoutStore store = new WorkoutStore(AppTestSupport.inject(FilePathProvider.class),
                AppTestSupport.inject(UserProfileStore.class), WorkoutStore.getStorePrefix() + "1", true);
        store.getEntity().setWorkoutTs(WORKOUT_TS);
        store.saveWorkoutInfoData();
        WorkoutDataStore legacyData = new WorkoutDataStore(store.formulateDataStoreFilePath());
        ReadingEvent reading = new ReadingEvent();
        reading.setTimestamp(100100);
        reading.setLatitude(52.5);
        reading.setLongitude(13.4);
        reading.setHrm(135);
        legacyData.append(reading);
        legacyData.append(new LapMarker(100200, true, 0));
        legacyData.close();

        // Only the time stamp is set on the workout, and it is what ties it to the legacy files
        // written above.
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutTs(WORKOUT_TS);
        List<WorkoutEvent> events = AppTestSupport.inject(WorkoutDataFactory.class).loadDataService(workout).getData();

        // Events come back in the order appended: the reading first, then the lap marker.
        assertEquals(2, events.size());
        assertEquals(135, ((ReadingEvent) events.get(0)).getHrm());
        assertEquals(100200, events.get(1).getTimestamp());
        // The true passed to the LapMarker constructor comes back from isAuto.
        assertTrue(((LapMarker) events.get(1)).isAuto());
    }

    @Test
    public void parserReadsEachLegacyRecordKind() throws Exception {
        WorkoutEventParser parser = AppTestSupport.inject(WorkoutEventParser.class);

        // Field one is the time stamp and field two the event code. In this code-0 line, latitude
        // is field three, distance field ten, phone time stamp field eleven and heart rate field
        // fourteen, with empty fields allowed in between.
        ReadingEvent gps = (ReadingEvent) parser.parse("100100,0,52.5,13.4,30,5,7,1,3,120,1234,,,140");
        assertEquals(100100, gps.getTimestamp());
        assertEquals(52.5, gps.getLatitude(), 0);
        assertEquals(120, gps.getDistance());
        assertEquals(140, gps.getHrm());
        assertEquals(1234, gps.getPhoneTimestamp());

        // A code-13 line lays its fields out differently: distance is field four and heart rate
        // field nine.
        ReadingEvent hrm = (ReadingEvent) parser.parse("100200,13,9,150,0,4,,,155");
        assertEquals(13, hrm.getEventCode());
        assertEquals(155, hrm.getHrm());
        assertEquals(150, hrm.getDistance());

        // A line of only a time stamp and code 30 becomes an auto lap marker.
        assertTrue(((LapMarker) parser.parse("100300,30")).isAuto());
        assertEquals(31, parser.parse("100400,31").getEventCode());
        // In a code-11 line the trigger is field three and the duration field five.
        NarrationEvent narration = (NarrationEvent) parser.parse("100500,11,7,300,60,2");
        assertEquals(7, narration.getTrigger());
        assertEquals(60, narration.getDuration());
        // Code 99 gives null rather than an exception.
        assertNull(parser.parse("100600,99"));
        try {
            // A word where a number is expected makes parse throw IOException; fail runs only if
            // parse returns.
            parser.parse("100700,0,north");
            fail("a broken record is refused");
        } catch (IOException expected) {
            // refused
        }
    }
}
