/*
 * Adds float speed bounds for red, yellow, green and blue zones, plus a validity check, to the
 * Float-typed intensity zone statistics.
 */
package com.lorvidex.micoach.speedcell.model;

import com.lorvidex.micoach.speedcell.model.statistics.IntensityZoneStatistics;

public interface ZoneInfo extends IntensityZoneStatistics<Float> {
	float getTopRedSpeed();
	void setTopRedSpeed(float topRedSpeed);

	float getTopYellowSpeed();
	void setTopYellowSpeed(float topYellowSpeed);

	float getTopGreenSpeed();
	void setTopGreenSpeed(float topGreenSpeed);

	float getTopBlueSpeed();
	void setTopBlueSpeed(float topBlueSpeed);

	float getBottomBlueSpeed();
	void setBottomBlueSpeed(float bottomBlueSpeed);

	boolean isZoneInfoValid();

}
