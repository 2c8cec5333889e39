/*
 * Uploads the stored result of one completed fit-test workout as a POST to the user's fitness
 * tests resource, with user credentials enabled. init reads the workout timestamp from the bundle,
 * loads the matching workout and its FitTestResult, and rejects anything that is not a fit test.
 * getBody then builds the request from those fields: a results block, intensity zones, heart-rate
 * samples over time and an active flag. getBody therefore relies on init having already filled
 * workoutTs, workout and fitResult. The server's reply is only logged.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.OpenApiV3Result;
import com.lorvidex.micoach.client.service.net.communication.task.dto.fitness.DataPoints;
import com.lorvidex.micoach.client.service.net.communication.task.dto.fitness.FitnessTestOpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.fitness.IntensityZone;
import com.lorvidex.micoach.client.service.net.communication.task.dto.fitness.Results;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.fitness.FitnessTestResultService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Fit test result upload task.
 */
public class UploadFitTestResultTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Result> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UploadFitTestResultTask.class);
    
    /**
     * Descriptor of error that initialization of task was not done.
     */
    private static final String ERROR_CAN_NOT_INITIALIZE_THE_TASK = "Can not initialize the task.";

    /**
     * Path to resource.
     */
    private static final String SERVICE_PATH = "Users/{userId}/fitness/tests";
    
    /**
     * Bundle key of the completed workout timestamp.
     */
    public static final String FIT_TEST_COMPLETED_WORKOUT_TS = "extra_workout_ts";
    
    /**
     * Set of allowed event types.
     */
    private static final Set<Byte> EVENT_CODE_FILTER = new HashSet<Byte>(Arrays.asList((byte) 0xd));
    
    /**
     * Timestamp read from the bundle under FIT_TEST_COMPLETED_WORKOUT_TS. It identifies the
     * workout and is also the fitness date, the zero point for data-point times and the value
     * compared with the active fit test.
     */
    private long workoutTs;
    
    /**
     * Fit-test workout found for workoutTs. init guarantees it is non-null and a fit test before
     * getBody uses it.
     */
    private CompletedWorkout workout;
    
    /**
     * Stored test result for workout. It supplies the results block, the zones and the fit score.
     */
    private FitTestResult fitResult;
    
    @Inject
    private FitnessTestResultService testResultService;
    
    @Inject
    private CompletedWorkoutService workoutService;
    
    @Inject
    private WorkoutDataFactory dataFactory;
    
    /**
     * @see AbstractOpenApiV3ServerCommunicationTask#AbstractOpenApiV3ServerCommunicationTask(
     * Context, ServerCommStatusHandler, Bundle, Class)
     */
    public UploadFitTestResultTask(Context context, ServerCommStatusHandler statusHandler, Bundle params) {
        super(context, statusHandler, params, OpenApiV3Result.class);
        // The upload is sent as a POST.
        setRequestMethod(HttpMethod.POST);
        setUseUserCredentials(true); 
    }

    @Override
    protected OpenApiV3Request getBody() {
        
        LocalSettingsService settings = getSettingsService();
        // Read first and compared with workoutTs at the end to decide whether this test is the
        // active one.
        long activeFitTestWorkoutId = settings.getActiveFitTestWorkoutTs();
        
        FitnessTestOpenApiV3Request result = new FitnessTestOpenApiV3Request();
        result.setUserComment(workout.getUserNote());
        
        Results results = new Results();
        // Heart-rate values are narrowed to int by a cast. The pace and tetha values pass through
        // unchanged.
        results.setHeartRateIas((int) fitResult.getHrIas());
        results.setHeartRateMax((int) fitResult.getHrMax());
        results.setPaceIas(fitResult.getPias());
        results.setPaceMax(fitResult.getPMax());
        results.setTetha1(fitResult.getTetha1());
        results.setTetha2(fitResult.getTetha2());
        results.setTetha3(fitResult.getTetha3());
        results.setTetha4(fitResult.getTetha4());
        result.setResults(results);
        
        result.setIntensityZones(toIntensityZones(fitResult.getZones()));
        result.setFitnessDateTime(new Date(workoutTs));
        result.setName(workout.getWorkoutName());
        result.setFitScore(fitResult.getFitScore());
        try {
            // getBody declares no checked exceptions, so a DataAccessException from reading
            // samples is rethrown as IllegalStateException with its cause kept.
            result.setDataPoints(createDataPoints());
        } catch (DataAccessException e) {
            throw new IllegalStateException("Error reading data", e);
        }
        
        // Setting the active one
        if (activeFitTestWorkoutId == workoutTs) {
            // Only a timestamp match sets the flag. For any other test, isActive is left as the
            // request object's default.
            result.setIsActive(true);
        }
        
        return result;

    }
    
    /**
     * Walks the workout's reading events, filtered by EVENT_CODE_FILTER, and appends one
     * heart-rate value and one elapsed-time value per event in iterator order. Index i of both
     * lists therefore describes the same event. With no matching events, both lists stay as
     * DataPoints created them.
     */
    private DataPoints createDataPoints() throws DataAccessException {
        WorkoutDataService dataService = dataFactory.loadDataService(workout);
        Iterator<? extends ReadingEvent> iterator = dataService.getReadingEventsIterator(EVENT_CODE_FILTER);
        DataPoints result = new DataPoints();
        List<Integer> heartRateList = result.getHeartRate();
        List<Double> timeList = result.getTimeFromStart();
        while (iterator.hasNext()) {
            ReadingEvent next = iterator.next();
            heartRateList.add(next.getHrm());
            // The event timestamp is multiplied by 10, the workout start is subtracted and the
            // difference is divided by 1000 as a double. For example, event 100050 with workoutTs
            // 1000000 gives (1000500 - 1000000) / 1000 = 0.5.
            double timestamp = (next.getTimestamp() * 10L - workoutTs) / 1000D; // Converting to seconds from start
            timeList.add(timestamp);
        }
        return result;
    }
    
    /**
     * Convertes client zones to ones that can be uploaded
     * @param zones client zones
     * @return converted zones
     */
    private List<IntensityZone> toIntensityZones(Collection<MiCoachZone> zones) {
        // One IntensityZone is made per client zone, in the collection's iteration order. The bpm
        // bounds are copied directly.
        List<IntensityZone> result = new ArrayList<IntensityZone>();
        for (MiCoachZone zone : zones) {
            IntensityZone intensityZone = new IntensityZone();
            intensityZone.setLowerBpmBoundary(zone.getLowerBpmBoundary());
            intensityZone.setUpperBpmBoundary(zone.getUpperBpmBoundary());
            
            // Each speed boundary b becomes 1000 / (b / 1000), which equals 1000000 / b, so a
            // boundary of 4000 gives 250. The slow boundary feeds the lower pace bound and the
            // fast boundary the upper one. A zero boundary yields Infinity under double division.
            double slowSpeedBoundary = 1000D / (zone.getSlowSpeedBoundary() / 1000D);
            double slowFastBoundary = 1000D / (zone.getFastSpeedBoundary() / 1000D);
            
            intensityZone.setUpperPaceBoundary(slowFastBoundary);
            intensityZone.setLowerPaceBoundary(slowSpeedBoundary);
            
            // The zone kind is derived from the client zone's color id through
            // IntensityZone.Zone.parseMiCoachZoneId.
            intensityZone.setZone(IntensityZone.Zone.parseMiCoachZoneId(zone.getColorId()));
            result.add(intensityZone);
        }
        return result;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(OpenApiV3Result response) throws ServerCommunicationException {
        // Nothing in the response is read. Reaching this point only logs success.
        LOGGER.debug("Result successful");
    }

    @Override
    protected void init(Bundle params) {

        // Bundle.getLong returns 0 when the key is absent, and that 0 then goes to the lookup like
        // any other timestamp.
        workoutTs = params.getLong(FIT_TEST_COMPLETED_WORKOUT_TS);
        try {
            workout = workoutService.findWorkoutByTimestamp(workoutTs);
            // A missing workout, or one that is not a fit test, stops the task here with the
            // offending value in the message.
            if (workout == null || !workout.isFitTest()) {
                throw new IllegalStateException("Wrong workout selected: " + workout);
            }
            fitResult = testResultService.getResultForWorkout(workout);
        } catch (DataAccessException e) {
            // Lookup failures become IllegalStateException, so init needs no checked exceptions.
            throw new IllegalStateException(ERROR_CAN_NOT_INITIALIZE_THE_TASK, e);
        }
        
    }

}
