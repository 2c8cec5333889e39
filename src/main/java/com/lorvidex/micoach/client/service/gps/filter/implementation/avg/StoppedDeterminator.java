package com.lorvidex.micoach.client.service.gps.filter.implementation.avg;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

/**
 * This class manages states related to when a user is considered stopped or moving and uses 2 mechanisms with safety net to determine whether the
 * state of the user is stopped or moving. The first mechanism is the points-statisfying-min-distance-to-actually-move-again calculation that checks
 * to make sure the person's latest position moves beyond the previous stopped position to transition to non-stopped state. The 2nd mechanism is the
 * circle calculator that can only take a new point and just look for geometric properties about the points within social distances of each other to
 * transition to non-stopped state.
 */
public class StoppedDeterminator {
	private static final float MIN_DISTANCE_TO_MOVE_AGAIN_FT = 70; // feet
	private static final float MIN_DISTANCE_TO_MOVE_AGAIN_MILES = UtilsMath.feetToMiles(MIN_DISTANCE_TO_MOVE_AGAIN_FT);
	/**
	 * Any reported speed below this while moving switches to stopped and clears both detectors.
	 */
	private static final float STOPPED_STATE_SPEED_MPH = 1.25F;
	private static final int MIN_DISTANCE_IN_ROW_THRESHOLD = 10;
	private static final int CIRCLES_IN_A_ROW_THRESHOLD = 10;

	private GpsReading circleAnchorGPS = null;
	private int detectedCirclesInARow = 0;
	private float circleLastRadius = 0;

	private GpsReading safetyNetAnchorGPS = null;
	private int safetyNetNumInARow = 0;

	/**
	 * A new or reset instance starts in the stopped state.
	 */
	private boolean isInStoppedState = true;

	/**
	 * create an instance of this class starting in the stopped state
	 */
	@Inject
	public StoppedDeterminator() {
		reset();
	}

	/**
	 * return to the stopped state
	 */
	public void reset() {
		this.isInStoppedState = true;

		resetData();
	}

	/**
	 * destroys the data objects used to track the state of determining if the person is stopped.
	 */
	private void resetData() {
		// reset the circle
		this.circleAnchorGPS = null;
		this.detectedCirclesInARow = 0;
		this.circleLastRadius = 0;

		// now reset any other objects
		this.safetyNetAnchorGPS = null;
		this.safetyNetNumInARow = 0;

	}

	/**
	 * indicates if the calculator thinks user is in a stopped state or not
	 * 
	 * @return true if the user is considered stopped
	 */
	public boolean isStopped() {
		return this.isInStoppedState;
	}

	/**
	 * manage state changes and take appropriate actions
	 * 
	 * @param newState
	 */
	private void onStoppedStateChange(boolean newState) {
		if (newState != this.isInStoppedState) {
			if (newState == true) {
				// just transitioned to the stopped state
			} else {
				// just transitioned from stopped to moving
			}
		}

		// set the state now
		this.isInStoppedState = newState;
	}

	/*
	 * use current speed to determine if we are stopped; if we are not stopped and the speed is below the stopped threshold then reset the state
	 * accumulators and switch to the stopped state
	 * 
	 * PARAM @currSpeedMph: the current speed in mph.
	 */
	public void reportCurrentSpeed(float currSpeedMph) {
		if (!this.isInStoppedState && (currSpeedMph < STOPPED_STATE_SPEED_MPH)) {
			resetData();
			onStoppedStateChange(true);
		}
	}

	/*
	 * determine if user is moving again... look at their coordinates and check whether the gps values look like the user left the stopped position.
	 * PREREQUISITE: this method is the only way this class is getting GPS data (or you know this method will be called in order of event happening as
	 * far as GPS is concerned)
	 * 
	 * I want to find multiple points that lie in successively growing circles around an anchor point.
	 * PARAM @nextReading: the most recent gps reading; we check through this first to see if it is within the user's radius of movement
	 */
	public void reportNextGPSReading(GpsReading nextReading) {
		/*
		 * Using social distancing to determine if we are moving again, only run the algorithm if we're stopped.
		 */
		if (this.isInStoppedState) {
			// check to see if we are circle walking
			if (this.circleAnchorGPS == null) {
				// we're not walking any circles, so start it
				this.circleAnchorGPS = nextReading;
				this.detectedCirclesInARow = 1;
				this.circleLastRadius = 0;
			} else {
				float newRadius = UtilsMath
						.latLonDistance(this.circleAnchorGPS.getLatitude(), this.circleAnchorGPS.getLongitude(), nextReading.getLatitude(),
								nextReading.getLongitude());

				// Each reading must be strictly farther from the anchor than the last one; a
				// single non-growing reading restarts the circle sequence.
				if (newRadius > this.circleLastRadius) {
					// this is a growing radius point so expand the circles in a row
					this.circleLastRadius = newRadius;
					this.detectedCirclesInARow++;

					// The anchor counts as 1, so 9 growing points after it are needed to move
					// again.
					if (this.detectedCirclesInARow >= CIRCLES_IN_A_ROW_THRESHOLD) {
						// now we have reason to believe user moved far from the original position and plotted series of circular areas that further
						// and further circumscribe the stability of the user's position.
						// row of growing circles indicates we should not be stopped
						onStoppedStateChange(false);
					}
				} else {
					// not a growing radius, better reset for the states
					this.circleAnchorGPS = null;
					this.detectedCirclesInARow = 0;
					this.circleLastRadius = 0;
				}
			}

			/*
			 * Only run this if we failed the Social Distance tests above.
			 */
			if (this.isInStoppedState) {
				// check to see if a new point is wandered outside the accuracy window
				if (this.safetyNetAnchorGPS == null) {
					this.safetyNetAnchorGPS = nextReading;
					this.safetyNetNumInARow = 0;
				} else {
					float newDist = UtilsMath.latLonDistance(this.safetyNetAnchorGPS.getLatitude(), this.safetyNetAnchorGPS.getLongitude(),
							nextReading.getLatitude(), nextReading.getLongitude());

					// Accuracy is divided by 1000 as km, converted to miles and doubled, so poorer
					// accuracy needs a longer distance.
					float uncertaintyExtra = UtilsMath.kmToMiles(nextReading.getAccuracy() / 1000.0F) * 2;
					// Example: 70 ft is about 0.0133 mi; 10 accuracy units add about 0.0124 mi,
					// giving about 0.0257 mi.
					float minDistanceWithUncertainty = MIN_DISTANCE_TO_MOVE_AGAIN_MILES + uncertaintyExtra;

					// in the case we are stopped and have a cluster of points we have to exceed this dist standard before we're moving
					if (newDist > minDistanceWithUncertainty) {
						this.safetyNetNumInARow++;

						// Ten readings in a row beyond the distance from the fixed anchor are
						// needed; any closer reading restarts the count.
						if (this.safetyNetNumInARow >= MIN_DISTANCE_IN_ROW_THRESHOLD) {
							// now we have reason to believe user moved far from the original position and stopped point.
							// consider this to be a lag effect of the GPS connection slowly catching up to the reality that the user is in a steep
							// change of position... oh well, err on the side of we do want it.
							onStoppedStateChange(false);
						}
					} else {
						// not a lag effect, better reset for the states
						this.safetyNetNumInARow = 0;
					}
				}
			}
		}
	}
}
