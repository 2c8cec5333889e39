package com.lorvidex.micoach.client.service.gps.filter.implementation.avg;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.List;

/**
 * This class takes points from a sliding window and reports the best average possible speed by taking the time and distance between the first and
 * last points in the window. Code takes a snapshot of all the points and crunches the numbers then returns.
 */
public class SimpleSpeedCalculator {
	/**
	 * With the default constructor, the window holds 6 points and a speed is needed from all 6.
	 */
	private static final int SPEED_CALC_MAX_SLIDING_WINDOW_POINTS = 6;
	private static final int SPEED_CALC_MIN_POINTS_TO_CALC_SPEED = 6;

	//this is the sliding window
	private int maxSlidingWindowPoints = 0;
	//keep receiving points until we have this many then go to 'ready' state
	private int minPointsToCalcSpeed = 0;
	private List<GpsReading> gpsPointsSlidingWindow = new ArrayList<>();

	public SimpleSpeedCalculator(int maxSlidingWindowPoints, int minPointsToCalcSpeed) {
		this.maxSlidingWindowPoints = maxSlidingWindowPoints;
		this.minPointsToCalcSpeed = minPointsToCalcSpeed;
	}

	public SimpleSpeedCalculator() {
		this(SPEED_CALC_MAX_SLIDING_WINDOW_POINTS, SPEED_CALC_MIN_POINTS_TO_CALC_SPEED);
	}

	public void reset() {
		reset(this.maxSlidingWindowPoints, this.minPointsToCalcSpeed);
	}

	private void reset(int maxSlidingWindowPoints, int minPointsToCalcSpeed) {
		this.gpsPointsSlidingWindow.clear();
		this.maxSlidingWindowPoints = maxSlidingWindowPoints;
		this.minPointsToCalcSpeed = minPointsToCalcSpeed;
	}

	public void addGpsReading(final GpsReading newReading) {
		this.gpsPointsSlidingWindow.add(newReading);

		// The oldest reading is dropped after each add beyond the limit, so size never exceeds
		// maxSlidingWindowPoints.
		if (this.gpsPointsSlidingWindow.size() > this.maxSlidingWindowPoints) {
			//pop the first element in the queue to maintain sliding window size construct
			this.gpsPointsSlidingWindow.remove(0);
		}
	}

	public float getSpeed() {
		// -1 means no speed, returned when too few points are held, the minimum is below 2, or the
		// elapsed time is not positive.
		float currSpeed = -1;

		//require a minimun number of points (as defined in the constructor) before we can calc the speed
		if ((this.gpsPointsSlidingWindow.size() >= minPointsToCalcSpeed) && minPointsToCalcSpeed >= 2) {
			float recentDistance = 0;
			long startTimeMsecs = 0;
			long endTimeMsecs = 0;

			int numPoints = this.gpsPointsSlidingWindow.size();

			for (int i = 0; i < numPoints - 1; i++) {
				GpsReading point1 = this.gpsPointsSlidingWindow.get(i);
				GpsReading point2 = this.gpsPointsSlidingWindow.get(i + 1);

				if (i == 0) {
					startTimeMsecs = point1.getTimestamp();
				}
				//the last segment's second point gives the end time (also when the first segment is the last one)
				if ((i + 1) >= (numPoints - 1)) {
					// Elapsed time runs from the first to the last point, while distance is summed
					// over each segment, so a zig-zag path counts its full length.
					endTimeMsecs = point2.getTimestamp();
				}

				//now measure the distance between points
				recentDistance += UtilsMath.latLonDistance(point1.getLatitude(), point1.getLongitude(), point2.getLatitude(), point2.getLongitude());
			}

			//now calculate the avg speed over the duration of n segments, but don't divide by zero
			if ((endTimeMsecs - startTimeMsecs) > 0) {
				currSpeed = UtilsMath.milesPerMsecToMph(recentDistance / (endTimeMsecs - startTimeMsecs));
			}
		}

		return currSpeed;
	}
}
