/*
 * Lets an event offer one double for statistics; SprintEvent returns its quickness.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface StatisticsEvent {

	double getValueForStatistics();

}
