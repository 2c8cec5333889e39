/*
 * Business-rule constants read by the fitness calculator for heart-rate zone tops, narrow zone
 * boundaries and the pace limits used to accept or reject a fit test. All fields are static and
 * non-final, so any code can reassign them, but the derived ones are computed once at class
 * initialisation from the values declared above them. Static initialisers run in textual order, so
 * a field that reads another must stay below it or it would read zero.
 */
package com.lorvidex.micoach.fitness;

/**
 * Constants to be used in the fitness test based on business rules <br>
 * (as opposed to the Fit code which is anatomical or physiological based).
 * 
 * @see FitBRCalculator
 */
public class FitConstants {

   /**
    * FitBRCalculator.isZonesValid rejects a zone whose upper and lower bpm boundaries differ by
    * less than this many beats.
    */
   public static int    HR_MID_ZONE_BOUNDARY_RANGE                      = 7;
   public static int    HR_MID_ZONE_DECREMENT_GREATERTHANRANGE          = 3;
   public static int    HR_MID_ZONE_DECREMENT_LOWEROREQTHANRANGE        = 2;

   public static int    MinimumPeakFromVTDelta                          = 14;

   public static double MaxHRToPeakHRRatio                              = 0.95;
   public static double MaxHRToVTHRRatio                                = 0.85;

   /**
    * When the fitted HRmax is below this minus age, the top of red becomes this minus age/2 minus
    * (age/10)*3 in integer maths; at age 35 that is 220 - 17 - 9 = 194 instead of 185.
    */
   public static int    HigestMaxHRValue                                = 220;
   public static int    LowestMaxHRValue                                = 100;
   public static int    HigestPeakHRValue                               = 220;
   /**
    * Evaluates to round(100 * 0.95) = 95.
    */
   public static int    LowestPeakHRValue                               = (int) Math.round(LowestMaxHRValue
                                                                              * MaxHRToPeakHRRatio);

   /**
    * Evaluates to 220 - 14 = 206, and the line below to 95 - 14 = 81.
    */
   public static int    HighestVTHRValue                                = HigestPeakHRValue - MinimumPeakFromVTDelta;
   public static int    LowestVTHRValue                                 = LowestPeakHRValue - MinimumPeakFromVTDelta;

   public static double VTAdjustment_WayTooEasyRatio                    = 1.05;
   public static double VTAdjustment_TooEasyRatio                       = 1.02;
   public static double VTAdjustment_TooHardRatio                       = 0.98;
   public static double VTAdjustment_WayTooHardRatio                    = 0.95;

   public static double UpperRedHRRatio                                 = 1.00;
   public static double LowerRedHRRatio                                 = 0.50;

   public static double UpperYellowHRRatio                              = 0.50;
   public static double LowerYellowHRRatio                              = 1.00;

   public static double UpperGreenHRRatio                               = 1.00;
   public static double LowerGreenHRRatio                               = 0.88;

   public static double UpperBlueHRRatio                                = 0.88;
   public static double LowerBlueHRRatio                                = 0.78;

   public static double UpperPinkHRRatio                                = 0.97;
   public static double LowerPinkHRRatio                                = 0.78;

   /**
    * getMidZoneHRMValue compares a zone's bpm width with this: 160 to 150 is 10 > 7, so the narrow
    * band is 153 to 157, while 157 to 150 is exactly 7, so it is 152 to 155.
    */
   public static int    MidZoneBoundaryRange                            = 7;

   public static int    MidZoneDecrement_WhenGreaterThanBoundaryRange   = 3;
   public static int    MidZoneDecrement_WhenLessThanOrEqualToBoundaryRange = 2;

   public static double MinimumToRToGDeltaRatio                         = 0.40;
   public static double MaximumToRToGDeltaRatio                         = 0.95;
   /**
    * Pace limits are in metres per second, matching speedToms applied to the zone speed
    * boundaries; the red top is checked against both limits, the yellow, green and blue tops only
    * against the lowest, and the bottom of blue against both.
    */
   public static double HighestToRPaceValue                             = 26.817;
   public static double LowestToRPaceValue                              = 2.70;
   public static double HighestToGPaceValue                             = 13.408;
   public static double LowestToGPaceValue                              = 1.80;
   public static double HighestToYPaceValue                             = 2.70;
   public static double LowestToYPaceValue                              = 2.25;
   public static double HighestToBPaceValue                             = 1.80;
   public static double LowestToBPaceValue                              = 1.35;
   public static double HighestBoBPaceValue                             = 3.35;
   public static double LowestBoBPaceValue                              = 0.90;

   public static double PaceAdjustment_WayTooEasyRatio                  = 0.90;
   public static double PaceAdjustment_TooEasyRatio                     = 0.95;
   public static double PaceAdjustment_GoodRatio                        = 1.00;
   public static double PaceAdjustment_TooHardRatio                     = 1.05;
   public static double PaceAdjustment_WayTooHardRatio                  = 1.10;

   /**
    * Minimum difference in m/s between a zone's slow and fast speed boundaries before the zone is
    * rejected.
    */
   public static double MinZoneSpeedWidth                               = 0.450;

   public static double MaxSpeed_YellowZonePaceMin                      = 1.120;
   public static double MaxSpeed_ToYPercent                             = 0.300;
   public static double MaxSpeed_WalkPaceMin                            = 0.900;
   public static double MaxSpeed_WalkPaceMax                            = 2.025;
   public static double MaxSpeed_GreenZonePaceMin                       = 0.900;
   public static double MaxSpeed_ActivePaceMin                          = 0.450;
}
