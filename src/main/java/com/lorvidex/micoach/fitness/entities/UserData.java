package com.lorvidex.micoach.fitness.entities;

import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.utils.UtilsMath;

import java.util.Date;

/**
 * The fitness delegate needs more user data than the regular user profile
 */
public class UserData extends UserProfile {

    /** Serial UID **/
    private static final long serialVersionUID = -8397404521975625523L;

    /** The weekly hours training. **/
    private int mWeeklyHoursTraining;

    /** The years of training. **/
    private int mYearsTraining;

    /**
     * Instantiates a new user data.
     * 
     * @param gender
     *            the gender
     * @param weeklyTrainingHours
     *            the weekly training hours
     * @param yearsTraining
     *            the years training
     * @param dateOfBirth
     *            the date of birth
     * @param heightInCM
     *            the height in cm
     * @param weightInKG
     *            the weight in kg
     */
    public UserData(Gender gender, int weeklyTrainingHours, int yearsTraining, Date dateOfBirth, int heightInCM,
            int weightInKG) {
        // The profile fields are filled through the inherited setters rather than a super
        // constructor, so any logic in those setters runs here too.
        setGender(gender);
        setDateOfBirth(dateOfBirth);
        setHeight(heightInCM);
        setWeight(weightInKG);
        this.mWeeklyHoursTraining = weeklyTrainingHours;
        this.mYearsTraining = yearsTraining;
    }
    
    /**
     * Copies the shared profile fields from an existing profile and adds only the two training
     * figures this class keeps.
     */
    public UserData(UserProfile userProfile, int weeklyTrainingHours, int yearsTraining) {
    	super(userProfile);
    	 this.mWeeklyHoursTraining = weeklyTrainingHours;
         this.mYearsTraining = yearsTraining;
    }

    /**
     * Get the weekly hours training.
     * 
     * @return the weekly hours training as int
     */
    public int getWeeklyHoursTraining() {
        return mWeeklyHoursTraining;
    }

    /**
     * Get the years training.
     * 
     * @return the years training as int
     */
    public int getYearsTraining() {
        return mYearsTraining;
    }

    /**
     * Retrieves the age this user has based on the DOB.
     * 
     * @return the age of the user
     */
    public int getAge() {
        // Age is measured against the current clock, so the same user gives a different age on
        // different days.
        return UtilsMath.ageDifference(getDateOfBirth(), new Date());
    }

    /**
     * Calculates the BMI for this user, based on weight and height.
     * 
     * @return the double
     */
    public double getBMI() {
        // The helper result is scaled by 1000 before it is returned, so callers get the BMI in
        // that scaled unit rather than the helper's raw value.
        return UtilsMath.calculateBMI(getWeight(), getHeight()) * 1000;
    }
}
