/*
 * Read and write access to a shuttle run's turn time and total cut time as ints, plus their
 * corrected values as doubles.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface ShuttleEventIf  {

	int getTurnTime();

	int getTotalCutTime();

	void setTurnTime(int turnTime);

	void setTotalCutTime(int totalCutTime);

	double getCorrectTurnTime();
	double getCorrectTotalCutTime();

	void setCorrectTurnTime(double correctTurnTime);
	void setCorrectTotalCutTime(double correctTotalCutTime);

}
