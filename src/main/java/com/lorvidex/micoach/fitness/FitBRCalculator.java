package com.lorvidex.micoach.fitness;

import com.lorvidex.micoach.client.service.workout.runscore.ported.SpeedCellBusinessRulesLibrary;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.fitness.entities.UserData;
import com.lorvidex.micoach.fitness.exceptions.InvalidFitnessResultException;
import com.lorvidex.micoach.fitness.interfaces.FitBRCalculatorAPI;
import com.lorvidex.utils.UtilsMath;

import java.util.LinkedList;
import java.util.List;

/**
 * This class handles everything dealing with the business rules for the Bluetooth Fitness Test output.<br>
 * It will do the following:
 * <ul>
 * <li>Calculate: HRmax | HRIas | PIas | PMax</li>
 * <li>Then takes that output to perform:</li>
 * <li>HR and Speed Zone calculations</li>
 * <li>Score calculation</li>
 * <li>{@link FitTestResult} validation</li>
 * </ul>
 * @see FitBRCalculatorAPI
 */
public class FitBRCalculator implements FitBRCalculatorAPI {

   private FitTestResult fitResult;
   private UserData userData;

   /**
    * Selector flags for getMidZoneHRMValue; true narrows from the top boundary, false from the
    * bottom.
    */
   private static boolean UPPER_CALC = true;
   private static boolean LOWER_CALC = false;

   /**
    * Constructor to create this object and calculate all values from the params.<br>
    * The calculated values are stored on the given {@link FitTestResult}.
    *
    * @param fitResult  result from the solver
    * @param userData user data for calculation
    */
   public FitBRCalculator(FitTestResult fitResult, UserData userData) {
      this.fitResult = fitResult;
      this.userData = userData;
      // Values are computed and written onto fitResult during construction, so the solver must
      // have filled the theta values before this runs.
      setCalculatedValues();
   }

   /**
    * Sum of tetha4 and tetha1 of the fit result, used in the HR and pace formulas.
    *
    * @return value for Fit test result
    */
   private double getFHRMax() {
      // Shared by getHRias, getPias and getHRMax, so changing it shifts all three.
      return this.fitResult.getTetha4() + this.fitResult.getTetha1();
   }

   /**
    * Pmax corresponds to the maximum intensity (or speed) reached by the participant at its peak in km/h. <br>
    * Rating of perceived exertion (RPE) are around 16-17 corresponding to an effort sense of 4 on the Borg scale
    * ranging from 0 (completely rested) to 10 (max effort). Leg acidity is around 10mmol.
    *
    * @return value for Fit test result
    */
   @Override
   public double getPMax() {
      double pMax = 24.7
            + ((this.userData.getGender() == Gender.MALE) ? 1.37 : -1.37) - 0.0556 * this.fitResult.getTetha4()
            + 0.21 * this.userData.getWeeklyHoursTraining() + 0.51 * this.fitResult.getTetha2()
            - 6.5 * this.fitResult.getTetha3() - 0.098 * this.userData.getAge() - 0.207 * this.userData.getBMI();

      return pMax;
   }

   /**
    * HRIas corresponds to the heart rate that can be held for almost 1 hour during a run on a track field training.
    *
    * @return value for Fit test result
    */
   @Override
   public double getHRias() {
      double hrIas = 111.4
            + ((this.userData.getGender() == Gender.MALE) ? 0.954 : -0.954) + 0.151 * this.fitResult.getTetha4() + 0.37
            * this.userData.getWeeklyHoursTraining() - 0.085 * this.userData.getYearsTraining() + 1.7
            * this.fitResult.getTetha2() + 0.34 * getFHRMax() - 0.27 * this.userData.getAge() - 0.34
            * this.userData.getBMI();
      return hrIas;
   }

   /**
    * PIas corresponds to the intensity that can be held for almost 1 hour during a run on a track field training.
    * <br>
    * @return value for Fit test result
    */
   @Override
   public double getPias() {
      double pIas = 19.5 + ((this.userData.getGender() == Gender.MALE) ? 1 : -1) - 0.031 * this.fitResult.getTetha4()
            + 0.21 * this.userData.getWeeklyHoursTraining() + 0.33 * this.fitResult.getTetha2() - 0.014 * getFHRMax()
            - 0.067 * this.userData.getAge() - 0.14 * this.userData.getBMI();
      return pIas;
   }
   
   /**
    * HRmax corresponds to the maximum heart rate reached by the participant at its peak in Watts (P max).
    * Rating of perceived exertion (RPE) are around 16-17 and the leg acidity around 10mmol. In fact,
    * the HR corresponding to fatigue muscular is always reached here rather the load by the exhaustion of
    * cardio-pulmonary abilities (i.e. oxygen needed to generate the necessary power).
    * <br>
    * @return value for Fit test result
    */
   @Override
   public double getHRMax() {
      return 132 + 0.11 * this.fitResult.getTetha1() + 0.37 * getFHRMax() - 0.47 * this.userData.getAge();
   }
   
   /**
    * Method to get the zones in order: Red, Yellow, Green, Blue
    * <br>
    * @return ordered list of {@link MiCoachZone}
    */
   @Override
   public List<MiCoachZone> getZones() {
      // Each zone's lower HR bound is the rounded top of the zone below plus one, so adjacent HR
      // zones do not share a bpm value; blue's bottom has no such offset.
      MiCoachZone red = calculateZone(4, (int) Math.round(getHRTopOfRed()),
            (int) Math.round(getHRTopOfYellow()) + 1, (float) getSpeedTopOfRed(),
            (float) getSpeedTopOfYellow());
      MiCoachZone yellow = calculateZone(3, (int) Math.round(getHRTopOfYellow()),
            (int) Math.round(getHRTopOfGreen()) + 1, (float) getSpeedTopOfYellow(),
            (float) getSpeedTopOfGreen());
      MiCoachZone green = calculateZone(2, (int) Math.round(getHRTopOfGreen()),
            (int) Math.round(getHRTopOfBlue()) + 1, (float) getSpeedTopOfGreen(),
            (float) getSpeedTopOfBlue());
      MiCoachZone blue = calculateZone(1, (int) Math.round(getHRTopOfBlue()),
            (int) Math.round(getHRBottomOfBlue()), (float) getSpeedTopOfBlue(),
            (float) getSpeedBottomOfBlue());

      // Callers depend on this order (red, yellow, green, blue), and isZonesValid casts the result
      // to LinkedList, so the list type must stay.
      List<MiCoachZone> zones = new LinkedList<MiCoachZone>();
      
      zones.add(red);
      zones.add(yellow);
      zones.add(green);
      zones.add(blue);
      
      return zones;
   }
   
   /**
    * Method to create a zone and fill it up with all the right rules.
    * @param colorID ID for the zone: 4 red, 3 yellow, 2 green, 1 blue
    * @param topHR int for top HR
    * @param bottomHR int for bottom HR
    * @param topPace float for topPace
    * @param bottomPace float for bottom pace
    * @return a filled {@link MiCoachZone}
    */
   private MiCoachZone calculateZone(int colorID, int topHR, int bottomHR, float topPace, float bottomPace) {
      MiCoachZone zone = new MiCoachZone();
      zone.setColorID(colorID);
      
      //Hr boundaries
      zone.setUpperBpmBoundary(topHR);
      zone.setLowerBpmBoundary(bottomHR);
      // The narrow HR band sits inside the zone, moved in from both ends by the same step size.
      zone.setUpperBpmNarrBoundary(getMidZoneHRMValue(UPPER_CALC, topHR, bottomHR));
      zone.setLowerBpmNarrBoundary(getMidZoneHRMValue(LOWER_CALC, topHR, bottomHR));
      
      //Speed boundaries
      zone.setFastSpeedBoundary((int) UtilsMath.kphToThousandthMetersPerSec(topPace));
      zone.setSlowSpeedBoundary((int) UtilsMath.kphToThousandthMetersPerSec(bottomPace));
      
      //Speed narrow
      zone.setUpperSpeedNarrBoundary(zone.getFastSpeedBoundary());
      zone.setLowerSpeedNarrBoundary(zone.getSlowSpeedBoundary());
      
      return zone;
   }

   /**
    * Method to calculate the Score Boost
    * <br>
    * @return score boost calculated by {@link SpeedCellBusinessRulesLibrary} for one hour at the top of green speed
    */
   @Override
   public int getFitScore() {
      SpeedCellBusinessRulesLibrary.ADIBoostUserData adiBoostUserData = new SpeedCellBusinessRulesLibrary.ADIBoostUserData(
            (this.userData.getGender() == Gender.MALE) ? SpeedCellBusinessRulesLibrary.ADIBoostGender.ADIBoostGenderMale
                  : SpeedCellBusinessRulesLibrary.ADIBoostGender.ADIBoostGenderFemale, this.userData.getAge());
      // Km/h to m/s through thousandths; 10 km/h gives about 2.777 m/s.
      double speed = UtilsMath.kphToThousandthMetersPerSec((float) getSpeedTopOfGreen()) / 1000F;

      int hour = 3600;
      // Distance covered in one hour at top-of-green speed, truncated to whole metres; 2.777 m/s
      // gives 9999 m.
      int distance = (int) (hour * speed);
      return SpeedCellBusinessRulesLibrary.calculateBoostValue(adiBoostUserData, distance, hour);
   }
   
   private double getHRTopOfRed() {
      double hrTopOfRed = getHRMax();
      int userDataAge = this.userData.getAge();
      
      // Below 220 - age, fall back to 220 - age/2 - (age/10)*3
      if (hrTopOfRed < FitConstants.HigestMaxHRValue - userDataAge) {
         hrTopOfRed = FitConstants.HigestMaxHRValue - (userDataAge / 2) - ((userDataAge / 10) * 3);
      }
      return hrTopOfRed;
   }
   
   private double getHRTopOfGreen() {
      return this.getHRias() * 0.95;
   }
   
   private double getHRTopOfYellow() {
      double hrTopOfRed = getHRTopOfRed();
      double hrTopOfGreen = getHRTopOfGreen();
      
      // Yellow's top is 60% of the way from top of green to top of red; green 150 and red 190 give
      // 174.
      double hrTopOfYellow = (hrTopOfRed - hrTopOfGreen) * 0.60;
      hrTopOfYellow += hrTopOfGreen;
      
      return hrTopOfYellow;
   }
   
   private double getHRTopOfBlue() {
      double hrTopOfGreen = getHRTopOfGreen();

      // Blue spans 75% to 88% of top of green; green 150 gives 112.5 to 132.
      return 0.88 * hrTopOfGreen;
   }

   private double getHRBottomOfBlue() {
      double hrTopOfGreen = getHRTopOfGreen();

      return 0.75 * hrTopOfGreen;
   }
   
   private double getSpeedTopOfRed() {
      double speedToR = getPias();
      
      // Top of red speed is 40% above PIas; PIas 12 km/h gives 16.8.
      speedToR = speedToR * 1.4;
      
      return speedToR;
   }
   
   private double getSpeedTopOfGreen() {
      return getPias();
   }
   
   private double getSpeedTopOfYellow() {
      double topRed = getSpeedTopOfRed();
      double topGreen = getSpeedTopOfGreen();
      
      // Yellow's top speed is 55% of the way from green's top to red's; green 12 and red 16.8 give
      // 14.64.
      double yellowBottom = (topRed - topGreen) * 0.55;
      yellowBottom += topGreen;
      
      return yellowBottom;
   }
   
   private double getSpeedTopOfBlue() {
      double topGreen = getSpeedTopOfGreen();

      // Blue speeds span 63% to 80% of PIas; 12 km/h gives 7.56 to 9.6.
      return 0.8 * topGreen;
   }
   
   private double getSpeedBottomOfBlue() {
      double bottomGreen = getSpeedTopOfGreen();

      return 0.63 * bottomGreen;
   }
   
   // Narrow HR boundary inside the zone, moved in from the top or the bottom
   private int getMidZoneHRMValue(boolean upper, int higher, int lower) {
      if (upper == UPPER_CALC) {
         // A range wider than 7 bpm is narrowed by 3 from the edge, otherwise by 2; a range of 20
         // from 170 gives 167 at the top.
         return (higher - lower) > FitConstants.MidZoneBoundaryRange ? //If they are far apart
               higher - FitConstants.MidZoneDecrement_WhenGreaterThanBoundaryRange : //Then take off one value
               higher - FitConstants.MidZoneDecrement_WhenLessThanOrEqualToBoundaryRange; //If they are not far apart take off another HR range
      } else {
         return (higher - lower) > FitConstants.MidZoneBoundaryRange ? //If they are far apart
               lower + FitConstants.MidZoneDecrement_WhenGreaterThanBoundaryRange: //Add one value
               lower + FitConstants.MidZoneDecrement_WhenLessThanOrEqualToBoundaryRange; //If they are not far apart take on another HR range
      }
   }
   
   /**
    * Validation method to <strong>throw exceptions</strong> if we do not pass the validation logic. <br>
    * @throws InvalidFitnessResultException if validation fails.
    */
   public void checkTestValid() throws InvalidFitnessResultException {
      if (!this.fitResult.isTethaValuesValid()) {
         throw new InvalidFitnessResultException("Tetha Values are invalid");
      }
      if (!this.fitResult.isHRandPaceValid()) {
         throw new InvalidFitnessResultException("HRIas higher than HRMax or PIas higher than PMax");
      }
      // Zones are rebuilt here, not read back from fitResult, so this check reflects the current
      // inputs.
      isZonesValid();
   }
   
   /**
    * Method to set all the derived values on the {@link FitTestResult} object.<br>
    */
   private void setCalculatedValues() {
      this.fitResult.setHrMax(getHRMax());
      this.fitResult.setHrIas(getHRias());
      this.fitResult.setpMax(getPMax());
      this.fitResult.setpIas(getPias());
      this.fitResult.setZones(getZones());
      this.fitResult.setFitScore(getFitScore());
}

   /**
    * Checks that the HR and pace ranges of every zone are wide enough and within the allowed limits.
    * @throws InvalidFitnessResultException if a zone is not valid
    */
   public final void isZonesValid() throws InvalidFitnessResultException {
      LinkedList<MiCoachZone> zones = (LinkedList<MiCoachZone>) getZones();
      double bottomPaceMS;
      double upperPaceMS;
      for (MiCoachZone zone : zones) {
         bottomPaceMS = speedToms(zone.getSlowSpeedBoundary());
         upperPaceMS = speedToms(zone.getFastSpeedBoundary());

         // HR width below 7 bpm fails; the same value, 7, is also used to choose the narrowing
         // step.
         if (Math.abs(zone.getLowerBpmBoundary() - zone.getUpperBpmBoundary()) < FitConstants.HR_MID_ZONE_BOUNDARY_RANGE) {
            throw new InvalidFitnessResultException("Not enough range for HR zone " + zone.getColorId());
         } else if (Math.abs(bottomPaceMS - upperPaceMS) < FitConstants.MinZoneSpeedWidth) {
            throw new InvalidFitnessResultException("Not enough range for Pace zone " + zone.getColorId());
         } else {
            switch (zone.getColorId()) {
               case 4: // red
                  // Red and blue limits use both the fast and slow edges, yellow and green only
                  // the fast edge.
                  if (upperPaceMS < FitConstants.LowestToRPaceValue) {
                     throw new InvalidFitnessResultException("ToR Pace value is lower than allowed: " + upperPaceMS + "<" + FitConstants.LowestToRPaceValue);
                  }
                  if (upperPaceMS > FitConstants.HighestToRPaceValue) {
                     throw new InvalidFitnessResultException("ToR Pace value is higher than allowed: " + upperPaceMS + ">" + FitConstants.HighestToRPaceValue);
                  }
                  break;

               case 3: // yellow
                  if (upperPaceMS < FitConstants.LowestToYPaceValue) {
                     throw new InvalidFitnessResultException("ToY Pace value is lower than allowed: " + upperPaceMS + "<" + FitConstants.LowestToYPaceValue);
                  }

                  break;

               case 2: // green
                  if (upperPaceMS < FitConstants.LowestToGPaceValue) {
                     throw new InvalidFitnessResultException("ToG Pace value is lower than allowed: " + upperPaceMS + "<" + FitConstants.LowestToGPaceValue);
                  }
                  break;

               case 1: // blue
                  if (bottomPaceMS < FitConstants.LowestBoBPaceValue) {
                     throw new InvalidFitnessResultException("BoB Pace value is lower than allowed: " + bottomPaceMS + "<" + FitConstants.LowestBoBPaceValue);
                  }
                  if (bottomPaceMS > FitConstants.HighestBoBPaceValue) {
                     throw new InvalidFitnessResultException("BoB Pace value is higher than allowed: " + bottomPaceMS + ">" + FitConstants.HighestBoBPaceValue);
                  }
                  if (upperPaceMS < FitConstants.LowestToBPaceValue) {
                     throw new InvalidFitnessResultException("ToB Pace value is lower than allowed: " + upperPaceMS + "<" + FitConstants.LowestToBPaceValue);
                  }
                  break;
            }
         }
      }
   }

   /**
    * Converts a speed in thousandths of a metre per second to metres per second.
    *
    * @param speed
    *           the speed in thousandths of a metre per second
    * @return the speed in m/s
    */
   public final double speedToms(double speed) {

      // 2777 thousandths becomes 2.777 m/s.
      return (speed * .001);
   }
}
