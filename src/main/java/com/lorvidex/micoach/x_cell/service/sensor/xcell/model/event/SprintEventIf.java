/*
 * Adds read and write access to a sprint's acceleration, jerk and quickness values on top of the
 * seconds stamp inherited from TimedEventIf, as SprintEvent implements it.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

public interface SprintEventIf extends TimedEventIf {

	double getSprintMaxAcc();

	double getSprintQuickness();

	int getAccStartJerk();

	int getAccEndJerk();

	int getJerkDuration();

	int getMaxRezAcc();

	void setSprintMaxAcc(double sprintMaxAcc);

	void setSprintQuickness(double sprintQuickness);

	void setAccStartJerk(int accStartJerk);

	void setAccEndJerk(int accEndJerk);

	void setJerkDuration(int jerkDuration);

	void setMaxRezAcc(int maxRezAcc);

}
