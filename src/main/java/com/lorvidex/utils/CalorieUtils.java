/*
 * Estimates calories burned during exercise, either from movement physics or from heart rate.
 * calculateCalories turns speed, distance and a user-adjusted friction coefficient into drag and
 * friction forces, then into work, power and an oxygen estimate that is scaled to calories.
 * calculateCaloriesHR estimates vo2max from BMI and age, then evaluates calculateCaloriesHRBase at
 * fixed heart-rate anchors to build a piecewise per-minute curve, which it scales by duration. All
 * methods are static and keep no state, and user weights arrive in grams.
 */
package com.lorvidex.utils;

public class CalorieUtils {




	/**
	 * Private Constructor
	 */
	private CalorieUtils() {}

	/**
	 * Static function to calculate calories burned
	 *
	 * @param distance of activities
	 * @param duration of activities
	 * @param currSpeedMph current speed in mph
	 * @param calorieFormulaVers the version of formula used for calculation
	 * @param optimalAge optimal age
	 * @param ageDivider divider
	 * @param optimalBMI optimal BMI
	 * @param bmiDivider divider
	 * @param maleGenderAdjustment adjustment for male
	 * @param femaleGenderAdjustment adjustment for female
	 * @param coefficientOfFriction coefficient of friction
	 * @param frontalArea frontal area
	 * @param densityOfAir density of air
	 * @param coefficientOfAir coefficient of air
	 * @param calorieMultiplier calorie coefficient
	 * @param equipmentWeight equipment weight to be added for total weight
	 * @param acsmMultiplier multiplier for acsm formula
	 * @param acsmBaseVO2 base oxygen consumption for acsm formula
	 * @param userIsMale true if user is male, otherwise false
	 * @param userWeight user weight in grams
	 * @param userBMI user bmi
	 * @param userAge user age
	 * @return calories burned
	 */
	public static double calculateCalories(double distance, double duration, float currSpeedMph,
										   int calorieFormulaVers, double optimalAge, double ageDivider,
										   double optimalBMI, double bmiDivider,
										   double maleGenderAdjustment, double femaleGenderAdjustment,
										   double coefficientOfFriction, double frontalArea,
										   double densityOfAir, double coefficientOfAir,double calorieMultiplier,
										   double equipmentWeight, double acsmMultiplier, double acsmBaseVO2,
										   boolean userIsMale, int userWeight, double userBMI, double userAge) {
		// Raises the friction coefficient in proportion to how far age and BMI sit from their
		// optimum, in either direction. Example: coefficient 0.1, optimal age 30, user 40,
		// ageDivider 100 gives 0.1*10/100 = 0.01.
		double cofAdjustments = 0;

		// function of age and bmi
		if (ageDivider != 0)
			cofAdjustments += coefficientOfFriction * (optimalAge > userAge ?
					optimalAge - userAge : userAge - optimalAge) / ageDivider;
		// A zero divider skips that term entirely rather than dividing by zero; the BMI term works
		// like the age term, e.g. optimal 22, user 25, divider 30 adds 0.1*3/30 = 0.01.
		if (bmiDivider != 0)
			cofAdjustments += coefficientOfFriction * (optimalBMI > userBMI ?
					optimalBMI - userBMI : userBMI - optimalBMI) / bmiDivider;

		// The gender adjustment is a fraction of the base coefficient, and it may be negative to
		// lower the total.
		cofAdjustments += (userIsMale ? coefficientOfFriction * maleGenderAdjustment : coefficientOfFriction * femaleGenderAdjustment);
		// With the example values and a male adjustment of 0.05, the total is 0.1 + 0.01 + 0.01 +
		// 0.005 = 0.125.
		double currCoeffFriction = coefficientOfFriction + cofAdjustments;
		double f_air = 0;
		double f_fric = 0;
		double work = 0;
		double power = 0;
		double vo2 = 0;

		// 1 mph is 0.44704 m/s, so the helper's value divided by 1000 is metres per second; 10 mph
		// gives 4470.4, then 4.4704.
		float metersPerSec = UtilsMath.mphToThousandthMetersPerSec(currSpeedMph) / 1000f;

		double userWeightKg = userWeight / 1000.0;
		// The body weight is converted from grams, while equipmentWeight is added as is, so it is
		// expected in kilograms.
		double kgTotal = userWeightKg + equipmentWeight; /// Factor in the equipment weight

		// Aerodynamic drag, 0.5 * air density * frontal area * drag coefficient * speed squared,
		// so doubling speed quadruples this force.
		f_air = 0.5f * densityOfAir * frontalArea * coefficientOfAir * (double)metersPerSec * (double)metersPerSec;
		// Friction force from gravity (9.8) times total mass times the adjusted coefficient; it
		// does not depend on speed.
		f_fric = 9.8 * kgTotal * currCoeffFriction;

		// Work is force times distance, so the result's scale follows the units the caller uses
		// for distance.
		work = (f_air + f_fric) * distance;

		// A zero duration leaves power at 0, which then makes vo2 and the whole result reduce to
		// the base term times zero duration, i.e. 0.
		if (duration != 0) {
				power = work / duration;
		}

		// vo2 is normalised by body weight only, without the equipment weight, and stays 0 when
		// the weight is 0.
		vo2 = (double)0;
		if (userWeightKg != 0)
			vo2 = (power * 6.12) / userWeightKg;

		double calories_per_kg = acsmBaseVO2 + (vo2 * acsmMultiplier);		// vo2 requirement in units of ml*KG-1*min-1

		// Scales the per-kg value by body weight and the fixed factors, then divides by 60 and
		// multiplies by duration. Unlike calculateCaloriesHR, the result here is not clamped at
		// zero.
		double calories_per_duration = calories_per_kg  * userWeightKg * ((double)5/(double)1000) / (double)60 * duration;
		return calories_per_duration * calorieMultiplier;
	}

	/**
	 * Static function to calculate calories burned
	 *
	 * @param duration duration, seconds
	 * @param currHR current heart rate
	 * @param userIsMale true if user is male, otherwise false
	 * @param userTopOfRedHR top of red HR
	 * @param userTopOfGreenHR top of green HR
	 * @param userWeight user weight in grams
	 * @param userBMI user bmi
	 * @param userAge user age
	 * @return calories burned
	 */
	public static double calculateCaloriesHR(double duration, double currHR, boolean userIsMale, int userTopOfRedHR,
											 int userTopOfGreenHR, int userWeight, double userBMI, double userAge) {
		// BMI 20 and age 20 act as the reference points for the vo2max estimate below.
		final double kOptimalBMI = 20.f;
		double currFormulaConst = -0.1;
		double currFormulaConstGainLoss = 0.5f;
		double userWeightKg = userWeight / 1000.0;

		double kDefaultMax = (userIsMale ? 50 : 40);						// Default max ACSM

		double kDefaultGainFormulaConst = (userIsMale ? 0.46 : 0.54);	//These are the ACSM coefficients for rate of loss
		// vo2max drops quadratically with BMI distance from 20 and linearly with age distance from
		// 20. Example: a male with BMI 25 and age 40 gives 25*(-0.1) + 50 - 20*0.46*0.5 = -2.5 +
		// 50 - 4.6 = 42.9.
		double vo2max = (kOptimalBMI - userBMI) * (kOptimalBMI - userBMI) * currFormulaConst +
				kDefaultMax -
				Math.abs(20 - userAge) * kDefaultGainFormulaConst * currFormulaConstGainLoss;// Max ACSM (plus BMI) minus Max ACSM divided by age -- expresses vo2 only

		// hrch is half the top of the green zone and hrex the top of the red zone; they split the
		// curve into three regions.
		double hrch = 0.5 * userTopOfGreenHR;
		double hrex = userTopOfRedHR;

		// Graph the calories burned / HR so that at resting HR it calls for caloriesResMET, and between this resting HR and hrch, it trends upwards linearly
		// At hrchr it trends upwards still linearly, but ever so dramatically
		double kcalResMET = (userWeightKg / 120.f);
		// Anchor values of the base formula at the two region boundaries, used to join the regions
		// without a jump.
		double kcalHRch = calculateCaloriesHRBase(hrch, userIsMale, userTopOfRedHR, vo2max, userWeightKg, userAge);
		double kcalHRex = calculateCaloriesHRBase(hrex, userIsMale, userTopOfRedHR, vo2max, userWeightKg, userAge);

		double m_rest = 0;
		// The slope is chosen so the line passes through kcalResMET at HR 0 and reaches kcalHRch
		// exactly at hrch. A zero hrch leaves the slope at 0.
		if (hrch != 0)
			m_rest = (kcalHRch - kcalResMET) / hrch;
		double a_hr = 0;
		// Scale for the quadratic excess above hrex, inverse to the squared burn at hrex. The
		// guard avoids dividing by zero when the base formula is exactly 0 there.
		if (kcalHRex != 0)
			a_hr = 1/(kcalHRex * kcalHRex);

		double caloriesPerMinute = 0;
		// At HR == hrch or HR == hrex the middle branch applies. The extra term is zero at hrex,
		// so the upper branch starts where the middle one ends.
		if (currHR < hrch)
			caloriesPerMinute = (m_rest * currHR + kcalResMET);
		else if (currHR > hrex)
			caloriesPerMinute = calculateCaloriesHRBase(currHR, userIsMale, userTopOfRedHR, vo2max, userWeightKg, userAge) +
					(currHR - hrex) * (currHR - hrex) * a_hr;
		else
			caloriesPerMinute = calculateCaloriesHRBase(currHR, userIsMale, userTopOfRedHR, vo2max, userWeightKg, userAge);

		// The per-minute rate is multiplied by the duration in minutes, converted from seconds;
		// 120 seconds at 10 kcal/min gives 20.
		double calories_burned = caloriesPerMinute * (duration / (double)60);

		// The base formula has a large negative constant and can yield negative rates at low
		// inputs, so the total is floored at 0.
		if (calories_burned < 0)
			calories_burned = 0;

		return calories_burned;
	}

	/**
	 * The formulas in this function are derived from the ACSM calculation.
	 * @param heartRate current heart rate
	 * @param userIsMale true if user is male, otherwise false
	 * @param userTopOfRedHR top of red HR
	 * @param vo2max max rate of vo2max
	 * @param userWeightKg user weight in grams/1000
	 * @param userAge user age
	 * @return calories burned per minute
	 */
	public static double calculateCaloriesHRBase(double heartRate, boolean userIsMale, int userTopOfRedHR, double vo2max, double userWeightKg, double userAge) {

		// Regression constants: a shared negative intercept plus per-gender coefficients for age,
		// weight, vo2max and scaled heart rate. Males get an extra intercept term.
		double kBaseRateBurned = -59.3954;
		double kBaseRateBurnedMale = -36.3781;
		double kAgeModifierMale = 0.271;
		double kWeightModifierMale = 0.394;
		double kVO2MaxModifierMale = 0.404;
		double kHRModifierMale = 0.634;

		double kAgeModifierFemale = 0.274;
		double kWeightModifierFemale = 0.103;
		double kVO2MaxModifierFemale = 0.380;
		double kHRModifierFemale = 0.450;

		double kJoulesToKcalConversionFactor = 4.184;
		double kMaxDivTopOfRed = 1.f;																	//Scales a HR relative to the user's top of red HR.
		// A zero top of red leaves the factor at 1; otherwise a top of red of 180 turns HR 150
		// into about 158.3.
		if (userTopOfRedHR != 0)
			kMaxDivTopOfRed = ((double)190.f / (double)userTopOfRedHR);	//Calculate what it would be were the max 190 as we normally assume.

		double calories = kBaseRateBurned;
		if (userIsMale) {
			// Example for a male aged 40, 80 kg, vo2max 42.9, HR 150, top of red 190: -59.3954 -
			// 36.3781 + 10.84 + 31.52 + 17.33 + 95.1 ≈ 59.02 before conversion.
			calories += kBaseRateBurnedMale +
					kAgeModifierMale * userAge +
					kWeightModifierMale * userWeightKg +
					kVO2MaxModifierMale * vo2max +
					kHRModifierMale * heartRate * kMaxDivTopOfRed;
		} else {	//female
			calories += kAgeModifierFemale * userAge +
					kWeightModifierFemale * userWeightKg +
					kVO2MaxModifierFemale * vo2max +
					kHRModifierFemale * heartRate * kMaxDivTopOfRed;
		}

		//Convert to kcal
		calories /= kJoulesToKcalConversionFactor;

		return calories;
	}
}
