/*
 * Copies workout events from one WorkoutDataService to another. migrate reads the source's raw
 * stream, decodes it as UTF-8 and splits it into records on ';'. It parses each record with
 * WorkoutEventParser, collects the non-null events, and hands the whole list to the target in one
 * addEvents call. A DebugTimer from the provider prints a checkpoint after each stage.
 */
package com.lorvidex.micoach.migration.workout.data;

import com.lorvidex.micoach.client.service.util.DebugTimer;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.migration.workout.data.parser.WorkoutEventParser;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutDataMigrationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutDataMigrationService.class);

    private static final String ENTITY_ENCODING = "UTF-8";
    private static final String ENTITY_DELIMITER = ";";

    @Inject
    private WorkoutEventParser eventParser;

    @Inject
    private Provider<DebugTimer> timerProvider;

    public void migrate(WorkoutDataService from, WorkoutDataService to) throws DataAccessException {
        DebugTimer timer = timerProvider.get();
        InputStream rawData = from.getRawData();
        timer.printTime("Receive RAW data");
        Scanner scanner = new Scanner(new BufferedInputStream(rawData), ENTITY_ENCODING);
        scanner.useDelimiter(ENTITY_DELIMITER);
        List<WorkoutEvent> result = new ArrayList<WorkoutEvent>();
        timer.printTime("Start parsing data");
        while (scanner.hasNext()) {
            String next = scanner.next();
            WorkoutEvent workoutEvent = null;
            try {
                workoutEvent = eventParser.parse(next);
                // The parser returns null for an event code that matches no known kind, and that
                // record is dropped.
                if (null != workoutEvent) {
                    result.add(workoutEvent);
                }
            } catch (IOException e) {
                LOGGER.warn("Skip parsing workout event record: " + next, e);
            }
        }
        timer.printTime("Parsing data finished.");
        // All events stay in memory until parsing ends; an empty stream still passes an empty
        // list.
        to.addEvents(result);
        timer.printTime("Finished saving data.");
    }
}
