/*
 * Computes a run score for a completed workout from its distance in meters, its total duration in
 * seconds and the user's age and gender, and can also predict finish times for four standard race
 * distances. calculate rejects workouts under 1500 m and asks the injected RunScoreApi for a
 * score, raising negative results to 0. Only when the score is positive does it fill a
 * RaceTimePrediction through SpeedCellBusinessRulesLibrary, and after that it caps the score at
 * 1000. Age and gender come from the profile service and are cached in a field for later calls.
 */
package com.lorvidex.micoach.client.service.workout.runscore;

import android.content.Context;

import com.lorvidex.micoach.client.service.workout.runscore.ported.SpeedCellBusinessRulesLibrary;
import com.lorvidex.micoach.client.service.workout.runscore.ported.SpeedCellBusinessRulesLibrary.ADIBoostGender;
import com.lorvidex.micoach.client.service.workout.runscore.ported.SpeedCellBusinessRulesLibrary.ADIBoostUserData;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.runscore.RunScoreApi;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DefaultRunScoreService implements RunScoreService
{
    /**
     * Race distances in meters used for the predictions; the half and full marathon values are the
     * standard 21.097 km and 42.195 km.
     */
    public static final int DISTANCE_OF_5K_RACE = 5000;
    public static final int DISTANCE_OF_10K_RACE = 10000;
    public static final int DISTANCE_OF_HALF_MARATHON_RACE = 21097;
    public static final int DISTANCE_OF_MARATHON_RACE = 42195;
    private static final int KM_TO_METERS = 1000;
    /**
     * Workouts shorter than this many meters get no score, so calculate returns a result still
     * holding the invalid score 0.
     */
    private static final int MINIMAL_DISTANCE_FOR_RUNSCORE = 1500;
    /**
     * Cached age and gender; stays null until a profile is found.
     */
    private SpeedCellBusinessRulesLibrary.ADIBoostUserData userData;
    private UserProfileService userProfileService;
    private RunScoreApi runScoreLibrary;

    @Inject
    public DefaultRunScoreService(UserProfileService userProfileService, RunScoreApi runScore, Context context)
    {
        this.userProfileService = userProfileService;
        this.runScoreLibrary = runScore;
    }
    
    public boolean isRunScoreApplicable(CompletedWorkout cw)
    {
    	return null != cw && cw.isRunScoreApplicable();
    }
    
    public RunScoreCalculation calculate(CompletedWorkout cw, boolean includePredictions)
    {
    	RunScoreCalculation retval = new RunScoreCalculation();
    	// The distance is scaled by 1000 as kilometres and truncated, so 1.4999 becomes 1499 m and
    	// fails the 1500 m minimum.
    	int workoutDistance = (int) (cw.getStatistics().getDistance(true) * KM_TO_METERS);
        int workoutTime = (int) cw.getStatistics().getTotalWorkoutDurationSecs();
        
        if (checkPrerequisites(workoutDistance))
        {
            doCalculateRunScore(workoutDistance, workoutTime,retval);
            
            // Predictions need a positive score; 0 here means no profile was found or the library
            // result was raised from below zero.
            if (includePredictions && retval.isValid())
            {
                doCalculatePredictions(cw, retval);
            }   
            
            // The cap is applied after the predictions, so they are computed from the score before
            // capping.
            retval.setRunScore(Math.min(1000, retval.getRunScore()));
        }
    	
    	return retval;
    }
    

    /**
     * @param workoutDistance the workout distance in meters
     */
    private boolean checkPrerequisites(int workoutDistance)
    {
    	return workoutDistance >= MINIMAL_DISTANCE_FOR_RUNSCORE;
    }

    /**
     * Gets the user data and the duration of a workout as well as its distance
     * in order to calculate the RunScore to be associated with the workout.
     * 
     * @param distance
     *            distance of workout (in meters)
     * @param time
     *            duration of workout (in seconds)
     */
    private void doCalculateRunScore(int distance, int time,RunScoreCalculation retval)
    {
        SpeedCellBusinessRulesLibrary.ADIBoostUserData userData = loadUserData();
        
        // Without a profile the score keeps its default 0, which isValid treats as invalid.
        if (userData != null)
        {
            int rscore;
            // loadUserData only produces male or female, so every non-male value takes the female
            // formula.
            if (ADIBoostGender.ADIBoostGenderMale.equals(userData.getGender()))
            {
                rscore = (int) runScoreLibrary.calculateRunScoreForMaleUser(userData.getAge(), distance, time);
            }
            else
            {
                rscore = (int) runScoreLibrary.calculateRunScoreForFemaleUser(userData.getAge(), distance, time);
            }
            
            // Negative scores become 0, the invalid marker, so such a workout also gets no
            // predictions.
            if (rscore < 0)
            {
            	rscore = 0;
            }
            
            retval.setRunScore(rscore);
        }
    }
    
    private void doCalculatePredictions(CompletedWorkout cw, RunScoreCalculation retval)
    {
    	SpeedCellBusinessRulesLibrary.ADIBoostUserData userData = loadUserData();
    	int score = retval.getRunScore();
    	// Each estimate is the walking time (0.6 s per meter) minus score/1000 of the gap to the
    	// age-based best time; for 5000 m walking is 3000 s, so score 0 gives 3000 s, score 1000
    	// gives the best time and 500 lands halfway.
    	int marathon = SpeedCellBusinessRulesLibrary.calculateEstimatedTimeForRace(userData,DISTANCE_OF_MARATHON_RACE,score);
    	int halfMarathon = SpeedCellBusinessRulesLibrary.calculateEstimatedTimeForRace(userData,DISTANCE_OF_HALF_MARATHON_RACE,score);
    	int tenKm = SpeedCellBusinessRulesLibrary.calculateEstimatedTimeForRace(userData,DISTANCE_OF_10K_RACE,score);
    	int fiveKm = SpeedCellBusinessRulesLibrary.calculateEstimatedTimeForRace(userData,DISTANCE_OF_5K_RACE,score);
    	retval.setRaceTimePrediction(new RaceTimePrediction(marathon,halfMarathon,tenKm,fiveKm));
    }

    /**
     * Get the user data (age and gender) from the persistence layer in order to
     * calculate the RunScore to be associated with the workout.
     * 
     * @return User Data (user's age and gender)
     */
    private ADIBoostUserData loadUserData()
    {
        ADIBoostUserData retval = userData;
        
        // A lookup happens only while the cache is null; a missing profile leaves it null, so a
        // later call tries the profile service again.
        if (userData == null)
        {
            UserProfile userProfile = userProfileService.getUserProfile();
            if (userProfile != null)
            {
                int age = calculateAge(userProfile.getDateOfBirth());
                // Any gender other than FEMALE, including null, maps to male.
                ADIBoostGender gender =
                    userProfile.getGender() == Gender.FEMALE ? ADIBoostGender.ADIBoostGenderFemale
                        : ADIBoostGender.ADIBoostGenderMale;
                retval = new ADIBoostUserData(gender, age);
            }
            userData = retval;
        }
        return retval;
    }

    private int calculateAge(final Date dateOfBirth)
    {
        // Birth date and current date are both split into day, month and year in the same default
        // time zone before the age is computed.
        Calendar birth = Calendar.getInstance(TimeZone.getDefault());
        birth.setTime(dateOfBirth);
        int bDay = birth.get(Calendar.DAY_OF_MONTH);
        /*
         * Calendar.MONTH returns 0 for January, 1 for February etc., so 1 is
         * added to get the month number starting at 1.
         */
        int bMonth = 0 + birth.get(Calendar.MONTH) + 1;
        int bYear = birth.get(Calendar.YEAR);

        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        int nDay = now.get(Calendar.DAY_OF_MONTH);
        int nMonth = 0 + now.get(Calendar.MONTH) + 1;
        int nYear = now.get(Calendar.YEAR);

        return UtilsMath.currentYearAge(bYear, bMonth, bDay, nYear, nMonth, nDay);
    }
    
    /**
     * Replaces the injected RunScoreApi; later calculate calls use the new one.
     */
    protected void setRunScoreLibrary(RunScoreApi runScoreLibrary)
    {
    	this.runScoreLibrary = runScoreLibrary;
    }
}
