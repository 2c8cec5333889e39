/*
 * Stateless numeric helpers: unit conversions for distance, speed, pace and weight, decimal
 * rounding, BMI, calendar checks, age arithmetic and two small integer codes. The rounding helpers
 * rest on power, which builds 10^places by repeated float multiplication, and on round, which
 * rounds half away from zero. intToFactor10, percentOfInt and sf_GetRoundedWeight all go through
 * them. Weights are passed in grams, heights in centimetres and some speeds in thousandths of a
 * metre per second.
 */
package com.lorvidex.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * A set of misc. utility functions
 *
 */
public class UtilsMath {
	
	private final static double kDegreesToRadians = 0.017453292519943295;	// there are pi radians to 180 degrees
	
	// miles per degree of earth radius
	private final static double kEarthRadiusDegreesToRadiansPrecalc = 69.17032342836163;
	private final static double kEarthRadiusInMiles = 3963.1676;
	
	private final static int MINUTE = 60;
	
	
	/**************************************************
	 * Approximates the distance in miles between two points using a flat projection
	 * at the latitude of the first point
	 * @param lat1
	 * @param lon1
	 * @param lat2
	 * @param lon2
	 * @return distance in miles
	 */	
	public static float latLonDistance(double lat1, double lon1, double lat2, double lon2)
	{	
		double lon_delta = lon1 - lon2;
		double lat_delta = lat1 - lat2;
		
		// in this case we are assuming that a degree of northing or eastering means the same thing at a given latitude
		double mid_point_lat = lat1;
		// The cosine is taken at lat1 only, so swapping the two points can change the result
		// slightly when their latitudes differ.
		double mid_point_lat_rad = mid_point_lat * kDegreesToRadians; // do your conversion once to begin with instead of five times in the evaluation
		
		// East-west degrees shrink by the cosine of latitude. Example: at the equator one degree
		// of longitude gives x = 69.17 and a distance of 69.17 miles.
		double x = kEarthRadiusDegreesToRadiansPrecalc * lon_delta * Math.cos(mid_point_lat_rad);
		double y = kEarthRadiusDegreesToRadiansPrecalc * lat_delta; // should already give us in miles
		
		double xSquared = x * x;
		double ySquared = y * y;
		
		return (float)Math.sqrt(xSquared + ySquared);
	}
	
	
	/*****************
	 * Descr:  Integer to the power of another integer
	 * @param y     Int value to be raised
	 * @param x     Power of raised Int value
	 * @return      Result float value
	 *****************/
	public static float power(int y, int x) {
	  int i;
	  float z = 1.0f;
	  float w = (float) y;

	  // power of 10 will not produce divide by 0 exception
	  if (x < 0) {
	    x = -x;
		    for (i = 1; i <= x; ++i)
		      z *= w;
			z = 1 / z;
	  }
	  else {
		  // An exponent of 0 skips the loop and returns 1. Large results exceed float range and
		  // become infinity.
		  for (i = 1; i <= x; ++i)
		     z *= w;
	  }

	  return z;
	}
	
	
	/*****************
	 * Descr:  Round a float value to the indicated number of decimal places
	 * @param r       Float value to be rounded
	 * @param places  Number of decimal places requested
	 * @param withRound Round if TRUE, truncate if FALSE
	 * @return        Result float value
	 *****************/
	public static float round(float r, int places, boolean withRound) { 
		 boolean isn = false;

		 if (places < 0) { places = 0; }

		 // The sign is removed first so flooring works on a positive value; rounding is therefore
		 // half away from zero, e.g. -2.5 at 0 places becomes -3.
		 if (r < 0) { 
		  r =- r; 
		  isn = true;
		 } 
		 
		 float tmp;
		 tmp = power(10, places);
		 r *= tmp; 
		 // Example with places 2: 3.14159 becomes 314.159, plus 0.5 gives 314.659, floor 314,
		 // result 3.14. Truncating 3.149 gives 314.9, floor 314, also 3.14.
		 if (withRound)
			 r += (float) 0.5; 
		 
		 r = (float) Math.floor(r); 

		 r /= tmp;

		 if (isn) { 
		 r =- r; 
		 } 

		 return r; 
	}

	public static float round(float r, int places) {
		return round(r, places, true);
	}
	
	
	/*****************
	 * Descr:  Round a double value to the indicated number of decimal places
	 * @param r       Double value to be rounded
	 * @param places  Number of decimal places requested
	 * @return        Result double value
	 *****************/
	public static double round(double r, int places) { 
		 boolean isn = false; 

		 if (places < 0) {
			 places = 0;
		}

		 if (r < 0) { 
		  r =- r; 
		  isn = true;
		 } 
		 
		 // The scale comes from the float power, and this overload always rounds half away from
		 // zero, like the float one with withRound true.
		 double i = power(10, places);
		 r *= i;
		 r += 0.5; 
		 r = Math.floor(r); 
		 r /= i; 

		 if (isn) { 
		 r =- r; 
		 } 

		 return r; 

	}


    public static int intToFactor10(int num, int factor){
    	int retValue = 0;
    	double num10 = power(10, Math.abs(factor));
    	
    	// A positive factor multiplies by 10^factor, so 5 with factor 3 gives 5000; int
    	// multiplication wraps silently on overflow.
    	if (factor > 0){
    		retValue = num * (int)num10;
    	}
    	else if (factor < 0){
    		// A negative factor divides in double and rounds half away from zero, so 1250 with
    		// factor -2 gives 12.5, which becomes 13.
    		retValue = (int) round((num / num10),0);
    	}
    	else {
    		retValue = num;
    	}
    	
    	return retValue;
    }

    public static long longToFactor10(long num, int factor){
    	long retValue = 0;
    	double num10 = power(10, Math.abs(factor));
    	
    	if (factor > 0){
    		// Same scaling as intToFactor10 but in long arithmetic, which has a wider range before
    		// wrapping.
    		retValue = num * (long)num10;
    	}
    	else if (factor < 0){
    		retValue = (long) round((num / num10),0);
    	}
    	else {
    		retValue = num;
    	}
    	
    	return retValue;
    }    
    

	/* ****************************************
	 * Pass in an integer and a whole number % and get that percentage of the integer, rounded
	 * 
	 ******************************************/
	public static int percentOfInt(int origIntVal, float decimalPercentage) {
		
		// decimalPercentage is a whole percent, so 25 of 200 gives 0.25*200 = 50, and 33 of 10
		// gives 3.3, rounded to 3.
		return (int) UtilsMath.round((decimalPercentage/100)*origIntVal, 0);
	}
	
	
	/* ****************************************
	 * Functions for converting miles to kilometers and vice versa
	 *
	 ******************************************/
	public static float milesToKm(float mi) {
		return (mi * 1.609344f);
	}
	
	
	public static float kmToMiles(float km) {	
		return (km / 1.609344f);
	}
	
	public static float feetToMeters(float feet){
		return (feet * 0.3048f);
	}
	
	public static float metersToFeet(float meters){
		return (meters / 0.3048f);
	}
	
	public static float feetToMiles(float feet){
		return (feet / 5280);
	}
	
	public static float milesToFeet(float miles){
		return (miles * 5280);
	}
	
	/* **********************************************
	 * Conversions from inches to centimeters and vice versa
	 */
	
	public static float inchesToCm(float inches){
		return (inches * 2.54f);
	}
	
	public static float cmToInches(float cm){
		return (cm / 2.54f);
	}

	
	/* *************************************************************
	 * Functions for speed conversions
	 * 
	 */
	public static float mphToKph(float mph) {
		return (mph * 1.609344f);
	}
	
	public static float kphToMph(float kph) {
		return (kph / 1.609344f);
	}
	
	public static float secsPerMileToSecsPerKm(float spm) {
		if (spm == Float.POSITIVE_INFINITY)
			return Float.POSITIVE_INFINITY;
		return (spm / 1.609344f);
	}
	
	public static float secsPerKmToSecsPerMile(float spk) {
		if (spk == Float.POSITIVE_INFINITY)
			return Float.POSITIVE_INFINITY;
		return (spk * 1.609344f);
	}
	
	/* Pace == Seconds per mile / km
	 *  A speed of zero gives an infinite pace
	 */
	public static float speedToPace(float speedPerHr) {
		// Speed is per hour, so 3600 divided by it is seconds per unit distance; 6 mph gives 600
		// seconds per mile.
		if (speedPerHr == 0.0f) { // just so we don't divide by zero
			return Float.POSITIVE_INFINITY;
		}
		
		return (3600.f / speedPerHr);
	}
	
	
	public static float paceToSpeed (float pace) {
		
		// Inverse of speedToPace: an infinite pace maps to speed 0, and pace 0 maps to infinite
		// speed instead of dividing by zero.
		if (pace == Float.POSITIVE_INFINITY)
			return 0.f;
		if (pace == 0.0f)
			return Float.POSITIVE_INFINITY;
		
		return (3600.0f / pace);
	}
	
	public static float milesPerMsecToMph (float miPerMsec) {
		// Multiplies by 1000 ms per second and 3600 seconds per hour.
		return miPerMsec * 1000.f * 3600.f;
	}
	
	
	
	public static float thousandthMetersPerSecToMph(float tenthMeters) {
		// The factor is 1/447.04, the inverse of mphToThousandthMetersPerSec.
		return tenthMeters * 0.0022369362f;
	}
	
	
	public static float mphToThousandthMetersPerSec(float mph) {
		return mph * 447.04f;
	}
	
	
	public static float thousandthMetersPerSecToKph(float metersPerSec) {
		// 1000 thousandths of a metre per second is 1 m/s, which is 3.6 km/h, hence 0.0036.
		return metersPerSec * 0.0036f;
	}
	
	
	public static float kphToThousandthMetersPerSec(float mph) {
		// The factor is 1/0.0036, the inverse of thousandthMetersPerSecToKph.
		return mph * 277.77777f;
	}
	
	
	/***************************************************
	 * Conversions for pounds to kg
	 * @param pounds
	 * @return
	 */
	public static float lbsToKg(float pounds) {
		return 0.45359236f * pounds;
	}
	
	public static float kgToLbs(float k) {
		return k / 0.45359236f;
	}
	
	// BMI
	public static float calculateBMI(int weight, int height) {
		
		float bmi  = 0;
		
		// Weight is in grams and height in centimetres; a zero height returns 0 instead of
		// dividing by zero. Example: 70000 g and 175 cm give 70 / 1.75^2 ≈ 22.86.
		if (height != 0) {
			float weightKg = weight / 1000.f;
			float heightInMeters = height / 100.f;
	
			bmi = weightKg / (heightInMeters * heightInMeters);
		}
		
		return bmi;	
	}

	
	/** compareDate
	 *   Compares two dates of year, month, day.
	 * @param first_year year of the first date
	 * @param first_month month of the first date
	 * @param first_day day of the first date
	 * @param second_year year of the second date
	 * @param second_month month of the second date
	 * @param second_day day of the second date
	 * @return
	 */
	public static int compareDate(int first_year, int first_month, int first_day, int second_year, int second_month, int second_day)
	{
		// Compares year, then month, then day, returning -1, 0 or 1; the fields are not checked
		// for validity.
		if (first_year < second_year) {
			return -1;
		} else if (first_year > second_year) {
			return 1;
		} else if (first_month < second_month) {
			return -1;
		} else if (first_month > second_month) {
			return 1;
		} else if (first_day < second_day) {
			return -1;
		} else if (first_day > second_day) {
			return 1;
		}
		
		return 0;
	}

	
	/** check if the year is a leap year
	 * 
	 * @param year
	 * @return
	 */
	public static boolean isLeapYear(int year)
	{
		// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
		return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
	}

	
	/** check if the date is valid
	 * 
	 * @param day
	 * @param month 1 based month
	 * @param year
	 * @return
	 */
	public static boolean isValidDate(int day, int month, int year, int minYear, int maxYear) {
		
		if ((year >= minYear) && (year <= maxYear)) {

			int daysOfMonth = 0;

			// Month is 1-based; a month outside 1 to 12 leaves daysOfMonth at 0, so no day can
			// pass the check below.
			switch (month) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					daysOfMonth = 31;
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					daysOfMonth = 30;
					break;
				case 2:
					daysOfMonth = 28;
					if (UtilsMath.isLeapYear(year)) {
						daysOfMonth++;
					}
					break;
			}

			if ((day >= 1) && (day <= daysOfMonth)) {
				return true;
			}
		}

		return false;
	}
	
	
	/** Current year age
	 *  Calculates the age in full years between a birthday and a given date.
	 *  
	 * @param birthday_year
	 * @param birthday_month
	 * @param birthday_day
	 * @param now_year
	 * @param now_month
	 * @param now_day
	 * @return
	 */
	
	public static int currentYearAge(int birthday_year, int birthday_month, int birthday_day, int now_year, int now_month, int now_day)
	{			
		int age = 0;
		
		// A now_year equal to or before the birth year returns 0. Example: born 1990-06-15, on
		// 2020-06-14 the age is 30 - 1 = 29.
		if (now_year > birthday_year) {
			
			// figure out if we need to subtract one year, in case the birthday hasn't been reached
			age = now_year - birthday_year;
							
			if (birthday_month > now_month) {
				// If the birthday month is later in the year than now, then we are not yet at our birthday
				age--;
			}
			else if ((birthday_month == now_month) && (birthday_day > now_day)) {
				// if the month is the same, but our birthday hasnt been reached
				age--;
			}	
		}
		
		return age;
	}
	
	/***
	 * The month is 0 based.
	 * @param birthday_year
	 * @param birthday_month
	 * @param now_year
	 * @param now_month
	 * @return
	 */
	public static int ageInYearsSinceBirth(int birthday_year, int birthday_month, int now_year, int now_month)
	{
		int age_in_months = 0;

		if (now_year > birthday_year || (now_year == birthday_year && now_month > birthday_month)) {
			// The three steps add up to 12*(now_year - birthday_year) + now_month -
			// birthday_month, the exact month difference. Example: born 1990 month 5, now 2020
			// month 0 gives 7 + 0 + 348 = 355.
			age_in_months = 12 - birthday_month;										// remaining months this calendar year since your birthday
			age_in_months += now_month;													// current month of the current year (include current month as 1 full month)
			age_in_months += (now_year - (birthday_year + 1)) * 12;						// full month based on the difference in years
		}

		// Adding 6 months rounds to the nearest year with halves going up: 355 months gives 361/12
		// = 30, and 486 months (40.5 years) gives 41. A birth date not yet passed gives 0.
		return (age_in_months + 6) / 12;
	}

	
	/*************************************************************************
	 * Age difference
	 * Calculate the age difference for rounding purposes (e.g. 39.5 or higher rounds up to 40)
	 * @return
	 *************************************************************************/
	public static int ageDifference (Date birthday, Date now) {
		
		// Calendar.getInstance uses the default time zone, and its MONTH field is 0-based, which
		// is what ageInYearsSinceBirth expects.
		final Calendar calendar_birthday = Calendar.getInstance();
		calendar_birthday.setTime(birthday);

		final Calendar calendar_now = Calendar.getInstance();
		calendar_now.setTime(now);

		return ageInYearsSinceBirth(calendar_birthday.get(Calendar.YEAR),
									calendar_birthday.get(Calendar.MONTH),
									calendar_now.get(Calendar.YEAR),
									calendar_now.get(Calendar.MONTH));
		
	}
	
	
	public static float sf_KgToGrams(float kg) {		
		return kg * 1000.0f;
	}
	
	
	public static int secToMin(long secs) {
		return (int) (secs / MINUTE);
	}
	
	public static float sf_LbsToGrams(float lbs) {		
		return lbs * 453.59238f;
	}

	public static float sf_GramsToKg(float f_Grams) {
		return (f_Grams / 1000.0f);
	}
	

	/*****
	 * Descr:  Conversion from grams into pounds
	 */
	public static float sf_GramsToLbs(float f_Grams) {
		return (f_Grams / 453.59238f);
	}


	
	/**
	 * This function will input the number in Grams and output the grams
	 * corresponding to the user's unit of weight (kg or lbs)
	 * 
	 * @param f_Grams
	 * @param unitOfWeightKg
	 * @return
	 */
	public static int sf_GetRoundedWeight(float f_Grams, boolean unitOfWeightKg) {

		float g_FinalWeightInUnitOfWeight = 0.0f;	 // the returned, finalized grams to be used
		
	    if(unitOfWeightKg){
	    	g_FinalWeightInUnitOfWeight = sf_GramsToKg(f_Grams);
	    	
	        // Weights up to 10 kg snap to the nearest 0.5 kg and heavier ones to the nearest kg.
	        // Example: 7300 g is 7.3 kg, 7.3/0.5 = 14.6, rounded to 15, giving 7.5 kg and then
	        // 7500 g.
	        if(g_FinalWeightInUnitOfWeight <= 10){
	        	g_FinalWeightInUnitOfWeight = sf_Round(0.5f, g_FinalWeightInUnitOfWeight);
	                  
	        }
	        else g_FinalWeightInUnitOfWeight = UtilsMath.round(g_FinalWeightInUnitOfWeight, 0);                                        
	        g_FinalWeightInUnitOfWeight = sf_KgToGrams(g_FinalWeightInUnitOfWeight);        
	    } else {
	    	g_FinalWeightInUnitOfWeight = sf_GramsToLbs(f_Grams);
	    	
	        // In pounds the step grows with weight: nearest pound up to 10, nearest 2.5 up to 25,
	        // otherwise nearest 5. Example: 12000 g is about 26.46 lb, 26.46/5 ≈ 5.29, rounded to
	        // 5, giving 25 lb and then about 11340 g.
	        if(g_FinalWeightInUnitOfWeight <= 10){
	            g_FinalWeightInUnitOfWeight = round(g_FinalWeightInUnitOfWeight, 0);                
	        }
	        else if(g_FinalWeightInUnitOfWeight <= 25){
	            g_FinalWeightInUnitOfWeight = sf_Round(2.5f, g_FinalWeightInUnitOfWeight);           
	        } else {
	            g_FinalWeightInUnitOfWeight = sf_Round(5, g_FinalWeightInUnitOfWeight);
	        }
	        g_FinalWeightInUnitOfWeight = sf_LbsToGrams(g_FinalWeightInUnitOfWeight);  // convert back to grams
	    }

		// The snapped weight is returned in grams, rounded to a whole number.
		return Math.round(g_FinalWeightInUnitOfWeight);

	}

	private static float sf_Round(float d_RoundTo, float f_NumberToRound){

		// Snaps to the nearest multiple of d_RoundTo by dividing, rounding to an integer and
		// multiplying back; a zero step returns the number unchanged.
		if  (d_RoundTo == 0) {
			return f_NumberToRound;
		}
		else {
			return ((round((f_NumberToRound / d_RoundTo), 0) * d_RoundTo));
		}
	}	
	
    
	// Hash the passcode
	public static int hashPasscode(int passCode){
	
		int newPassCode=0;
		
		// int arithmetic wraps on overflow, and a negative input gives a negative remainder.
		// Example: 1234 gives 1522756 + 37 = 1522793.
		newPassCode = (int)(passCode*passCode + (passCode % 57));
		
		return newPassCode;
	    
	}
	
	
	
	
	// Calculate an auth code from the day, month and year of the given time.
	// timeZoneMS is the milliseconds since the epoch (1970 01 01 00:00:00 UTC).
	public static int getLightweightAuthCode(long timeZoneMS){
	
		int primeA       = (int) 1399;
		int primeB       = (int) 199;

		int xorInt		= 0x6eedbeef;

		// The calendar uses the default time zone, so the same instant can fall on different days,
		// and give different codes, in different zones.
		Calendar lightweightDate = Calendar.getInstance();
		Date date = new Date(timeZoneMS);
		lightweightDate.setTime(date);
		
		
		int dateInt 	= primeA * (int) lightweightDate.get(Calendar.DAY_OF_MONTH);
		int monthInt 	= ((int) lightweightDate.get(Calendar.MONTH) + 1);
		int yearInt 	= primeB * (int) (lightweightDate.get(Calendar.YEAR));
		
		
		// Multiplication binds tighter than XOR, so the squared day term is XORed with xorInt,
		// then with the month and year terms. The computation is in int and only widened to long,
		// so the cast back loses nothing.
		long code =(dateInt*dateInt ^xorInt)^monthInt^yearInt ;
		
		return (int)code;
	
	    
	}



}
