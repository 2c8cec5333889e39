package com.lorvidex.micoach.client.service.gps.filter.implementation.avg;

import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Smooths out erratic speed values coming off the GPS device. It does this by temporal-smoothing values, averaging the last kTPSpeedPipeLength
 * points with added twists to filter out the spikes and impacts from adding the new point or dropping the oldest point.
 */
public class AvgPaceSmoothingFilter implements PaceSmoothingFilter {
	// The timepipe length
	public static final int kTPSpeedPipeLength = 9;
	/**
	 * Six points in the pipe are enough for a speed on their own, without any distance test.
	 */
	private static final int kTPMinGPSPointsForSpeed = 6;
	/**
	 * With fewer points, at least this many (newest segments covering kDPMinDistanceForSpeed)
	 * still allow a speed.
	 */
	private static final int kDPMinGPSPointsForSpeed = 3;
	private static final float kDPMinDistanceForSpeed = 0.06213f; // in miles (approx 100 meters)
	/**
	 * Entries whose clock-corrected timestamp is older than now minus 75 s are dropped by
	 * ageTimePipe, except while stopped.
	 */
	private static final long kTPMaxAgingMsecs = 1000 * 75; // 75secs

	// algorithm parameters for tuning
	private static final int kTPNumDupPointsForStop = 2;
	/**
	 * In mph per second: a new segment speed may differ from the previous raw speed by at most 1
	 * mph per elapsed second, e.g. 2 mph over a 2 s segment.
	 */
	private static final float kTPMaxAccelerationValue = 1.0f;
	/**
	 * A raw speed is clamped to the newest average speed plus or minus 2 mph before it is
	 * weighted.
	 */
	private static final float kTPMaxSpeedDiffValue = 2.0f; // in mph, .62=1kph
	/**
	 * Weight cap, also used when the speed delta is exactly zero so 1/delta never divides by zero.
	 */
	private static final float kTPMaxWeightKnob = 20.0f;
	/**
	 * Rounded to the int fPowerKnob; the weight is squared fPowerKnob-1 times, so 2 gives
	 * (1/delta)^2, e.g. delta 0.5 gives 4.
	 */
	private static final float kTPPowerKnob = 2.0f; // power of the difference between new speed and current speed so the bigger the diff the
													// smaller the weight

	// these private constants affect the speed updates
	// N.B. - THESE SHOULDN'T NORMALLY NEED EDITING!!!
	private static final long kUnreportedSpeedChangeMaxMillisecs = 8 * 1000;
	/**
	 * A new speed within 0.14 mph of the last reported one is not reported unless 8 s have passed
	 * or it is zero.
	 */
	private static final float kReportedSpeedChangeThreshold = 0.14F; // in mph
	@SuppressWarnings("PMD.AvoidUsingShortType")
	// If the GPS coming in doesn't have accuracy less than this threshold we want to signal to the user the GPS is low. We pick the # of points to
	// have a very low standard.
	private static final int kGpsLowDetectorMinPoints = 4;
	// If we see a low GPS signal for this much time or longer (in secs) we will use that for our threshold. Examples of bad conditions:
	// kGpsLowDetectorMinPoints=4, kGpsLowDetectorMinTimeWindowSecs=20 with the following GPS input:
	// T(0) : A
	// T(5) : B
	// T(13) : C
	// T(30) : D * we need another point, not enough time elapsed or enough GPS points scanned
	// T(40) : E * we detect that we are low here.
	// T(43) : F
	private static final long kGpsLowDetectorMinTimeWindowSecs = 40;
	/**
	 * For the first 80 s after a reset, isGpsLow never returns true.
	 */
	private static final long kGpsLowDetectorMinTimeInitialWindowSecs = 80;

	/** Set the number of points to use for the filter computation */
	private int fN_SpeedPipeLength = kTPSpeedPipeLength;

	/**
	 * Integer copy of kTPPowerKnob, set in the constructor, that bounds the weight power loop.
	 */
	private int fPowerKnob = 0;

	private float fLastReportedSpeed = 0.0f;
	private long fLastSpeedReportedTime = 0;

	// members used for smoothening

	private List<SpeedSmoothingRecord> speedSmoothingPipe;

	/**
	 * While true, ageTimePipe skips aging so the single kept point survives, and getCurrentSpeed
	 * returns the negated last reported speed.
	 */
	private boolean fInStoppedState = false;

	private int fNumDupLatLonPointsInARow = 0;

	private TimeProvider timeProvider;

	//initial gps low detector timestamp, used to have a special time window at the start of a new run where the algorithm is more lenient
	//detecting error conditions and signaling the user
	private long fGpsLowDetectionBeginTime = 0;

	/**
	 * Constructs a new instance of a timePipeFilter. Initializes data elements to zero or false.
	 */
	@Inject
	public AvgPaceSmoothingFilter(TimeProvider timeProvider) {
		this.timeProvider = timeProvider;
		// Prepare data member for use as an int
		fPowerKnob = (int) UtilsMath.round(kTPPowerKnob, 0);
		resetTimePipe();
	}

	/**
	 * Clears all smoothing state and restarts the initial GPS low grace window from the current
	 * time.
	 */
	private synchronized void resetTimePipe() {
		speedSmoothingPipe = new ArrayList<>();
		fInStoppedState = false;
		fNumDupLatLonPointsInARow = 0;
		fLastReportedSpeed = 0.0f;
		fLastSpeedReportedTime = 0;
		// Later reads of this value are compared against timeProvider.now() in milliseconds.
		fGpsLowDetectionBeginTime = timeProvider.now();
	}

	/**
	 * helper function to determine if we have enough GPS points already in the pipe to calc the current speed
	 * @return true if there are enough points (by count or by distance) to calc the speed
	 */
	private synchronized boolean haveMinGPSPoints() {
		// age all pts in pipe before doing anything to make sure we aren't acting on aged data
		ageTimePipe();

		// Enough points collected for calculation
		boolean haveEnoughPts;

		// Ages the pipe first (in haveMinGPSPoints), so counts only include points within
		// kTPMaxAgingMsecs.
		if (speedSmoothingPipe.size() >= kTPMinGPSPointsForSpeed) {
			haveEnoughPts = true;
		} else if (calcMinGpsPointsToMeetMinDistForSpeed() >= kDPMinGPSPointsForSpeed) {
			haveEnoughPts = true;
		} else {
			// we don't have enough points
			haveEnoughPts = false;
		}

		return haveEnoughPts;
	}

	/**
	 * removes all records from the pipe that are considered too old to be useful (older than kTPMaxAgingMsecs)
	 */
	private synchronized void ageTimePipe() {
		if (!fInStoppedState) {
			long pointTooOldTimeSecs = (this.timeProvider.now() - kTPMaxAgingMsecs) / 1000;

			for (int i = this.speedSmoothingPipe.size() - 1; i >= 0; i--) {
				SpeedSmoothingRecord nextEntry = this.speedSmoothingPipe.get(i);

				// Converts the GPS time to the system clock in seconds by adding the offset
				// recorded when the record was created.
				long entryTimestampSecs = nextEntry.fGpsReading.getTimestamp() / 1000 + nextEntry.fGpsTimestampDiffFromSysClockSecs;

				// Scanning from the newest end, the first too-old entry is taken as the boundary;
				// it and every older entry are removed, without checking each one.
				if (entryTimestampSecs < pointTooOldTimeSecs) {
					// we've found a point that is too old to be usable.

					// if we found an old point at position i, then all the points between 0 and i are probably old as well (since the pipe is a
					// queue). Run a removal now
					for (int numToRemove = i + 1; numToRemove > 0; numToRemove--) {
						this.speedSmoothingPipe.remove(0); // remove the 1st element
					}

					break;
				}
			}
		}
	}

	/**
	 * this helper method hides all the ugliness of processing the latest GPS reading vs the top pipe contents so I can concentrate on the high-level
	 * submitReading logic
	 * 
	 * @param currReading
	 * @param newestIdx
	 * @param newEntry
	 */
	@SuppressWarnings("PMD.AvoidReassigningParameters")
	private void calcNewEntryForTimePipe(GpsReading currReading, int newestIdx, SpeedSmoothingRecord newEntry) {
		// 1. For the new point, calculate the SegSpeed
		// 2. calculate SpeedAccel by comparing SegSpeed to CurrSpeed
		// 3. adjust SegSpeed according to whether SpeedAccel > our accel max (kTPMaxAccelerationValue)
		// 4. A. calculate weighted Speed for the new point
		// B. calculate speedWeightedVal by summing all weightedSpeeds and dividing by the sum of weights

		// 1. For the new 'point' in the pipe, calculate the SegLength and TimeElapsed.
		SpeedSmoothingRecord newestPipeEntry = this.speedSmoothingPipe.get(newestIdx);
		// The new segment is measured against the newest pipe entry, so the pipe must not be empty
		// here.
		GpsReading prevReading = newestPipeEntry.fGpsReading;

		// take care of segment length first
		float newSegDistance = UtilsMath.latLonDistance(prevReading.getLatitude(),
				prevReading.getLongitude(),
				currReading.getLatitude(),
				currReading.getLongitude());

		//compute newest seg speed, careful to not divide by zero
		long newSegDuration = currReading.getTimestamp() - prevReading.getTimestamp();
		// A zero or negative duration (repeated or out-of-order timestamp) leaves fRawSpeed at 0
		// rather than dividing by zero.
		if (newSegDuration > 0) {
			newEntry.fRawSpeed = UtilsMath.milesPerMsecToMph(newSegDistance / newSegDuration);

			//Now process the SpeedAccel and adjust the SegSpeed
			//Calculate the SpeedAccel by comparing SegSpeed with CurrSpeed
			float speedDiff = Math.abs(newEntry.fRawSpeed - newestPipeEntry.fRawSpeed);
			//SpeedAccel is changed in units of SpeedDiff/Second, so convert the standard per sec value to per proper elapsed time, i.e. if we just
			// jump from 65-35 mph in 1 sec, and the max accel allowed is 1mph/sec then the new speed should be from 65 to 65-(1 mps*1sec)=64mph
			float speedAccel = (float) (speedDiff / (newSegDuration / 1000.0));
			// Check if acceleration is above our allowed max for this TimeStamp
			if (speedAccel > kTPMaxAccelerationValue) {
				// adjust SegSpeed based on our max acceleration per sec
				// we need to adjust newSegSpeed based on the time difference between this point and the last point
				float maxSpeedDiffAlloewd = (float) (kTPMaxAccelerationValue * (newSegDuration / 1000.0));

				// Equal speeds cannot exceed the acceleration limit, so no branch is needed for
				// them.
				if (newEntry.fRawSpeed > newestPipeEntry.fRawSpeed) {
					newEntry.fRawSpeed = newestPipeEntry.fRawSpeed + maxSpeedDiffAlloewd;
				} else if (newEntry.fRawSpeed < newestPipeEntry.fRawSpeed) {
					newEntry.fRawSpeed = newestPipeEntry.fRawSpeed - maxSpeedDiffAlloewd;
					// A decelerating clamp can go below zero; speeds are floored at 0.
					newEntry.fRawSpeed = 0 > newEntry.fRawSpeed ? 0 : newEntry.fRawSpeed; // sanity
				}
			}
		}

		//IF SegSpeed is adjusted after passing the Accel test, the formula to Calculate the SpeedDiff is just SegSpeed-CurrSpeed
		newEntry.fRawSpeedDelta = Math.abs(newEntry.fRawSpeed - newestPipeEntry.fAvgWeightedSpeed);

		//Now for the weight: the bigger the speed delta, the smaller the weight
		if (newEntry.fRawSpeedDelta == 0) {
			// A delta of zero would give an infinite 1/delta, so the cap is used directly.
			newEntry.fWeight = kTPMaxWeightKnob;
		} else {
			// Calculate SpeedWeight
			newEntry.fWeight = 1.0f / Math.abs(newEntry.fRawSpeedDelta);

			// take the power of the weight (in our case set to 2 via the variable kTPPowerKnob >=1)
			for (int i = 1; i < this.fPowerKnob; i++) {
				// Squares the weight each pass, so with fPowerKnob 2 this runs once: (1/delta)^2.
				newEntry.fWeight *= newEntry.fWeight;
			}

			// check to see if the weight is larger than the treshold
			if (newEntry.fWeight > kTPMaxWeightKnob) {
				// Small deltas produce huge weights; e.g. delta 0.1 gives 100, capped to 20.
				newEntry.fWeight = kTPMaxWeightKnob; // set it to the max
			}
		}

		//Adjust the raw speed if SpeedDiff > kTPMaxSpeedDiffValue: clamp it to the current average speed +/- kTPMaxSpeedDiffValue
		if (newEntry.fRawSpeedDelta > kTPMaxSpeedDiffValue) {
			// if the raw speed is too high, then gently adjust it
			if (newEntry.fRawSpeed > newestPipeEntry.fAvgWeightedSpeed) {
				newEntry.fRawSpeed = newestPipeEntry.fAvgWeightedSpeed + kTPMaxSpeedDiffValue;
				// The weight was already computed from the unclamped delta; only the stored delta
				// is updated here.
				newEntry.fRawSpeedDelta = kTPMaxSpeedDiffValue; // update the accelerator
			} else if (newEntry.fRawSpeed < newestPipeEntry.fAvgWeightedSpeed) {
				newEntry.fRawSpeed = newestPipeEntry.fAvgWeightedSpeed - kTPMaxSpeedDiffValue;
				newEntry.fRawSpeed = 0 > newEntry.fRawSpeed ? 0 : newEntry.fRawSpeed; // sanity
				// check for < 0
				// speeds
				newEntry.fRawSpeedDelta = newEntry.fRawSpeed - newestPipeEntry.fAvgWeightedSpeed; // update the accelerator
			}
		}

		// Compute weightedSpeed for the new point by multiply the new RawSpeed with the computed Weight
		newEntry.fWeightedSpeed = newEntry.fRawSpeed * newEntry.fWeight;

		// WeightedSpeedVal=sum(selective Weighted Speed calculations)/sum(selective weights) calculations
		newEntry.fSumOfWeights = newEntry.fWeight; // start the sums with the new entry itself
		// The average below includes every entry still in the pipe plus the new one, not just the
		// last N.
		newEntry.fSumOfWeightedSpeeds = newEntry.fWeightedSpeed;

		for (int i = newestIdx; i >= 0; i--) {
			SpeedSmoothingRecord nextPipeEntry = this.speedSmoothingPipe.get(i);
			newEntry.fSumOfWeights += nextPipeEntry.fWeight;
			newEntry.fSumOfWeightedSpeeds += nextPipeEntry.fWeightedSpeed;
		}

		// WeightedSpeedVal to be stored into the pipe as the curr top item
		if (newEntry.fSumOfWeights > 0.0) {
			// Guards against a zero sum when every weight is zero, e.g. the first pipe entry whose
			// weight stays 0.
			newEntry.fAvgWeightedSpeed = newEntry.fSumOfWeightedSpeeds / newEntry.fSumOfWeights;
		} else {
			// do the sanity check etc
			newEntry.fAvgWeightedSpeed = 0.0f;
		}
	}

	/**
	 * go through the smoothing pipe and pick out the right # of points to meet the distance for speed requirements
	 * 
	 * @return the min # of gps points to use (looking backwards from the top of the pipe) to have enough distance (determined by
	 *         kDPMinDistanceForSpeed) to calculate speed
	 */
	private int calcMinGpsPointsToMeetMinDistForSpeed() {
		// logic...1.) scan backwards thru pipe 2.) sum the seg distances 3.) stop scanning as soon as we hit >= X distance (min for speed) 4.) now
		// count the pipe entries left
		// 5.) return a #, if the min distance (X) is never reached return 0.

		int numPointsNeeded = 0;
		// Index 0 is never summed because its segment distance is measured from a point no longer
		// in the pipe.
		float totalDistance = 0.0f;

		for (int i = this.speedSmoothingPipe.size() - 1; i > 0; i--) {
			SpeedSmoothingRecord nextPipeEntry = this.speedSmoothingPipe.get(i);
			totalDistance += nextPipeEntry.fSegDistance;

			// Example: pipe size 4, threshold reached at i = 3 gives (4 - 3) + 1 = 2 points.
			if (totalDistance >= kDPMinDistanceForSpeed) {
				// we're done, found the earliest (least number of points) point needed
				numPointsNeeded = this.speedSmoothingPipe.size() - i + 1; // i=start 0-based index, so add 1 for # of pts. The extra +1 is because we
																			// start the summation at i-1
				// i.e. if pipe has 4 pts, i is 3 => (4 - 3) + 1=2 ... meaning we counted 2 segs and will sum speeds 1&2
				break;
			}
		}

		// Returns 0 when the pipe never accumulates kDPMinDistanceForSpeed, about 100 m.
		return numPointsNeeded;
	}

	/**
	 * This function is used to calculate new speed using the last N points in the pipe.
	 * 
	 * @param numPtsNeededForSpeed
	 *            the # of points to use to calc speed, this is based on the rules to calc speed (distance and min points), this contrains the most
	 *            recent element's index.
	 * @return the new speed (unit: mph)
	 */
	private float calcNewSpeedFromNPoints(int numPtsNeededForSpeed) {
		// the speed is the weighted average of the speeds of the last numPtsNeededForSpeed points
		float newSpeed = 0.0f;

		float sumOfWeights = 0.0f;
		float sumOfWeightedSpeeds = 0.0f;

		// numPtsNeededForSpeed must not exceed the pipe size, or get() would use a negative index.
		for (int i = this.speedSmoothingPipe.size() - 1; i >= this.speedSmoothingPipe.size() - numPtsNeededForSpeed; i--) {
			SpeedSmoothingRecord nextPipeEntry = this.speedSmoothingPipe.get(i);
			sumOfWeights += nextPipeEntry.fWeight;
			sumOfWeightedSpeeds += nextPipeEntry.fWeightedSpeed;
		}

		// Returns 0 when no weights are summed, e.g. numPtsNeededForSpeed is 0.
		if (sumOfWeights > 0.0) {
			newSpeed = sumOfWeightedSpeeds / sumOfWeights;
		}

		return newSpeed;
	}

	/**
	 * Methods submit a new GPS point for speed calculations and timepipe updating.
	 * 
	 * @param gpsReading
	 *            { Latitude, longitude, Altitude, Time Elapsed }.
	 */
	@Override
	@SuppressWarnings({
			"PMD.IfElseStmtsMustUseBraces",
			"PMD.ForStmtsMustUseBraces"
	})
	public synchronized void submitForPaceSmoothing(GpsReading gpsReading) {
		// This part of the code process the TimePipeFilter
		SpeedSmoothingRecord newEntry = new SpeedSmoothingRecord(gpsReading, this.timeProvider);

		// Age all the objects in the pipe to get rid of old ones
		ageTimePipe();

		//if there are elements in the pipe then check for the stopped state
		if (this.speedSmoothingPipe.size() == 0) {
			// if the pipe is empty, then just add the point to initiate the pipe
			this.speedSmoothingPipe.add(newEntry);
		} else {
			// Determines if user is stopped or not
			int newestIdx = this.speedSmoothingPipe.size() - 1;
			// A reading with the same lat/lon as the newest entry is never added to the pipe.
			SpeedSmoothingRecord newestPipeEntry = this.speedSmoothingPipe.get(newestIdx);
			GpsReading prevReading = newestPipeEntry.fGpsReading;

			//determine the condition where the most recent point and the submitted point have the same lat/lon
			if ((gpsReading.getLatitude() == prevReading.getLatitude()) && (gpsReading.getLongitude() == prevReading.getLongitude())) {
				// Once stopped, further duplicates are ignored and the count does not grow.
				if (!fInStoppedState) {
					fNumDupLatLonPointsInARow++;

					// The second duplicate in a row sets the stopped state and keeps only the
					// newest point.
					if (fNumDupLatLonPointsInARow >= kTPNumDupPointsForStop) {
						//problem case... after this duplicate count, lets enter stopped state
						fInStoppedState = true;
						// Any duplicate count is cleared when a differing position arrives.
						fLastReportedSpeed = 0.0f;
						// the pipe resets to 1 element only now
						for (int numToRemove = this.speedSmoothingPipe.size() - 1; numToRemove > 0; numToRemove--) {
							this.speedSmoothingPipe.remove(0); // remove the 1st element
						}

					}
				}
			}
			//else, a new point, if we're stopped then reset the pipe becasue we're gonna add a new point, otherwise just add a new point
			else {
				// reset so that the number of 'in a row' resets
				fNumDupLatLonPointsInARow = 0;
				// The first moved point after a stop starts a fresh pipe, discarding the old
				// anchor and report timing.
				if (fInStoppedState) {
					fInStoppedState = false;
					resetTimePipe();
					// The new pipe starts with a single entry whose speed fields are zero.
					this.speedSmoothingPipe.add(newEntry);
				} else {
					// calculate newly computed entry values to be added to the speedCalcPipe

					// The timePipe calculation starts here calculate new segment
					calcNewEntryForTimePipe(gpsReading, newestIdx, newEntry);

					// take the constraint into consideration
					if (this.speedSmoothingPipe.size() >= this.fN_SpeedPipeLength) {
						// pipe is at max, pop one
						this.speedSmoothingPipe.remove(0); // remove the 1st element
					}

					// add the new entry that is already calculated
					this.speedSmoothingPipe.add(newEntry);

					//update the seg distance on the new point once its on the queue
					newEntry.fSegDistance = UtilsMath.latLonDistance(prevReading.getLatitude(),
							prevReading.getLongitude(),
							gpsReading.getLatitude(),
							gpsReading.getLongitude());
				}

			}
		}
	}

	/**
	 * Method returns the new speed.
	 * 
	 * @return speed (unit: mph) New speed value, or the negated last reported speed if the speed can't be calculated
	 */
	@Override
	public synchronized float getCurrentSpeed() {
		// A negative value tells callers no fresh speed is available; a stopped or reset state
		// gives -0.0.
		float currSpeed = -fLastReportedSpeed;

		//only allow speed calc if we have confirmation user is moving around
		if (haveMinGPSPoints() && !(fInStoppedState)) {
			// if not in stopped state, then calculate the speed.

			float newSpeed;

			//use the distance values as primary goal (only build speed with points that meet the min dist)
			int numDistPtsNeededForSpeed = this.calcMinGpsPointsToMeetMinDistForSpeed();

			//IF we have enough points to calc speed AND distance or else all points are good to calc speed
			if (((numDistPtsNeededForSpeed >= kDPMinGPSPointsForSpeed) && (this.speedSmoothingPipe.size() >= kTPMinGPSPointsForSpeed))) {
				//#pts to use for speed < ALL points ... how to calculate
				if (numDistPtsNeededForSpeed < this.speedSmoothingPipe.size()) {
					// Only the newest points covering the minimum distance are averaged.
					newSpeed = calcNewSpeedFromNPoints(numDistPtsNeededForSpeed);
				}
				//#pts to use for speed = ALL points ... how to calculate
				else {
					// When all points are needed, the newest entry's stored average is used, which
					// already covers the whole pipe.
					newSpeed = adjustSmoothingPipeSize();
				}
			}
			//or without meeting distance metric, we may still have enough points to meet existing algorithm
			else if ((this.speedSmoothingPipe.size() >= kTPMinGPSPointsForSpeed)) {
				newSpeed = adjustSmoothingPipeSize();
			}
			//we don't have enough points but maybe enough distance accumulated to have speed
			else {
				// Here numDistPtsNeededForSpeed is at least kDPMinGPSPointsForSpeed, because
				// haveMinGPSPoints passed with a short pipe.
				newSpeed = calcNewSpeedFromNPoints(numDistPtsNeededForSpeed);
			}

			/*
			 * At this point, we have a new speed value. Only report it if the last report is too old, the speed dropped to zero or the change exceeds
			 * the threshold; otherwise keep reporting the last value.
			 */
			long now = this.timeProvider.now();

			// fLastSpeedReportedTime starts at 0 after a reset, so the first computed speed is
			// always reported.
			if ((now - fLastSpeedReportedTime) > kUnreportedSpeedChangeMaxMillisecs) {
				fLastReportedSpeed = newSpeed;
				fLastSpeedReportedTime = now;
			} else if (newSpeed == 0) {
				// zero out the speedwhen no movement
				fLastReportedSpeed = 0;
				fLastSpeedReportedTime = now;
			} else if ((Math.abs(fLastReportedSpeed - newSpeed)) > kReportedSpeedChangeThreshold) {
				fLastReportedSpeed = newSpeed;
				fLastSpeedReportedTime = now;
			}

			currSpeed = fLastReportedSpeed;
		}

		return currSpeed;
	}

	//this is where you can adjust the speedCalcPipe to avoid old points...whatever other logic
	private float adjustSmoothingPipeSize() {
		// just return the speed in the latest point
		int newestIdx = this.speedSmoothingPipe.size() - 1;
		SpeedSmoothingRecord newestEntry = this.speedSmoothingPipe.get(newestIdx);
		return newestEntry.fAvgWeightedSpeed;
	}

	/**
	 * If the timePipe has enough points and the GPS signal isn't low, then this function returns true.
	 * 
	 * @return true or false
	 */
	@Override
	public boolean isSpeedAdequateForCoaching() {
		// Both calls age the pipe through haveMinGPSPoints first.
		return haveMinGPSPoints() && !isGpsLow();
	}

	/**
	 * returns the current status of the filter, whether we are stopped or not. For now, this is determined by the # of duplicate lat/lon points in a
	 * row.
	 * 
	 * @return: TRUE if user is determined to be stopped
	 */
	@Override
	public boolean isSpeedStopped() {
		return fInStoppedState;
	}

	/**
	 * return to the initial state so that we can start from scratch again
	 */
	@Override
	public void reset() {
		resetTimePipe();
	}

	/**
	 * This is the GPS Pipe implementation
	 */
	private static class SpeedSmoothingRecord {
		// GPS data point
		public GpsReading fGpsReading;
		// Linear distance moved between current point and last GPS Pipe's entry
		public float fSegDistance;
		//new raw speed value, might be adjusted
		public float fRawSpeed;
		public float fRawSpeedDelta;
		// weight computed from fRawSpeedDelta and the power knob
		public float fWeight;
		//Weighted Speed for this Entry
		public float fWeightedSpeed;
		//Sum of the weights stored here
		public float fSumOfWeights;
		//Sum of Weighted Speed stored here
		public float fSumOfWeightedSpeeds;
		//Average of the Weighted Speed stored here
		public float fAvgWeightedSpeed;
		//the timestamp diff from the current system clock to make it easier to do compares throughout the logic. this is a time span in secs
		// not msecs
		public long fGpsTimestampDiffFromSysClockSecs;

		public SpeedSmoothingRecord(GpsReading reading, TimeProvider timeProvider) {
			this.fGpsReading = reading;
			this.fSegDistance = 0.0f;
			this.fRawSpeed = 0.0f;
			this.fRawSpeedDelta = 0.0f;
			this.fWeight = 0.0f;
			this.fWeightedSpeed = 0.0f;
			this.fSumOfWeights = 0.0f;
			this.fSumOfWeightedSpeeds = 0.0f;
			this.fAvgWeightedSpeed = 0.0f;

			//get now as seconds, get the gpsReading as seconds, get diff of seconds
			this.fGpsTimestampDiffFromSysClockSecs = timeProvider.now() / 1000 - reading.getTimestamp() / 1000;
		}
	}

	/**
	 * Use time window when scanning backwards in the pipe and guarantee # of points scanned within that window. Scanning backwards because we are
	 * primarily interested in what is going on in the present moment. This code stops as soon as the outcome is known to avoid scanning uneeded
	 * points back in time.
	 * 
	 * @return true or false
	 */
	@Override
	@SuppressWarnings({
			"PMD.AvoidUsingShortType",
			"PMD.ShortVariable"
	})
	public synchronized boolean isGpsLow() {
		/*
		 * Begin calculation and count variables
		 */
		boolean isLow = true;
		// Sums the gaps between consecutive points, moving backwards from the newest.
		long totalTimeDeltaSecs = 0;

		/*
		 * Begin threshold variables
		 */
		//look back this # of secs
		long timeoutWindow = kGpsLowDetectorMinTimeWindowSecs;
		//look back this # of points
		int totalPtsScanned = 1; //start with one because we have 1 point

		/*
		 * Now calculate the timeoutWindow. since this method is supposed to tell the present GPS state we actually want the backward difference from
		 * NOW, not when the last point was scanned.
		 */
		if (speedSmoothingPipe.size() > 0) {
			SpeedSmoothingRecord mostRecentEntry = speedSmoothingPipe.get(speedSmoothingPipe.size() - 1);

			//get the time passed (in secs) from the latest point until NOW
			long timePassedSinceLastPoint = this.timeProvider.now() / 1000
					- (mostRecentEntry.fGpsReading.getTimestamp() / 1000 + mostRecentEntry.fGpsTimestampDiffFromSysClockSecs);
			// The look-back window shrinks by the time since the newest point; e.g. 40 s minus 15
			// s gives 25 s.
			timeoutWindow -= timePassedSinceLastPoint;

			//sanity check and shave back the timeout window to zero its too much negative value
			if (timeoutWindow < 0) {
				timeoutWindow = 0;
			}
		}

		/*
		 * Now we've got the seconds and point thresholds, start scanning from most recent data point; if fewer than kGpsLowDetectorMinPoints points
		 * fall within the last timeoutWindow secs then consider GPS low.
		 */
		for (int i = this.speedSmoothingPipe.size() - 2; i >= 0; i--) {
			SpeedSmoothingRecord prevEntry = speedSmoothingPipe.get(i);
			SpeedSmoothingRecord nextEntry = speedSmoothingPipe.get(i + 1);

			long prevEntryTimestampSecs = prevEntry.fGpsReading.getTimestamp() / 1000 + prevEntry.fGpsTimestampDiffFromSysClockSecs;
			long nextEntryTimestampSecs = nextEntry.fGpsReading.getTimestamp() / 1000 + nextEntry.fGpsTimestampDiffFromSysClockSecs;

			//seconds between points: next - prev
			totalTimeDeltaSecs += nextEntryTimestampSecs - prevEntryTimestampSecs;
			totalPtsScanned++;

			//if the time window looking back too far then break the loop... we don't have enough points in the window
			if (totalTimeDeltaSecs > timeoutWindow) {
				// The window is exceeded before kGpsLowDetectorMinPoints points were found, so GPS
				// stays low.
				break;
			}

			//if we found the min points needed within the window then the gps is not low
			if (totalPtsScanned >= kGpsLowDetectorMinPoints) {
				isLow = false;
				break;
			}

		}

		/*
		 * We got the gps low condition but only check this condition after the initial gps window passes, so ignore the condition if so
		 */
		if (isLow ? (this.timeProvider.now() - fGpsLowDetectionBeginTime) <= (kGpsLowDetectorMinTimeInitialWindowSecs * 1000) : false) {
			isLow = false;
		}

		// Low GPS is never reported while stopped.
		return (isLow ? !fInStoppedState : false) ? true : false;
	}

}
