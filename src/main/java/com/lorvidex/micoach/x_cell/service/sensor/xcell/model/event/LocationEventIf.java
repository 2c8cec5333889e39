/*
 * Read and write access to a location reading's seconds, location and locationSumX, as
 * LocationEvent implements it.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface LocationEventIf {

	int getSeconds();

	int getLocationSumX();

	int getLocation();

	void setSeconds(int seconds);

	void setLocationSumX(int locationSumX);

	void setLocation(int location);

}
