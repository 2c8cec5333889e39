/*
 * Read and write access to a reaction time in milliseconds and its direction.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface ReactionTimeEventIf {

	int getMilliseconds();

	void setMilliseconds(int milliseconds);

	int getDirection();

	void setDirection(int direction);

}
