/*
 * Read and write access to an event's seconds stamp, which SprintEventIf extends.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface TimedEventIf {

	int getSeconds();
	void setSeconds(int seconds);

}
