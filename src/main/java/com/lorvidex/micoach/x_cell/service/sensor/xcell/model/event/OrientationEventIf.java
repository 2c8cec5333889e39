/*
 * Read and write access to an orientation reading's seconds and orientation values.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface OrientationEventIf  {

	int getSeconds();

	int getOrientation();

	void setSeconds(int seconds);

	void setOrientation(int orientation);

}
