/*
 * Records one sprint's measurements: four ints describing acceleration and jerk, two doubles for
 * maximum acceleration and quickness, and a seconds stamp. It feeds quickness into statistics
 * through StatisticsEvent. Instances come from the Builder, whose constructor stamps SPRINT_EVENT
 * and whose fluent methods each call the matching setter; build returns that same instance, not a
 * copy. The class declares no constructor, so new SprintEvent() uses the implicit one and gets no
 * SPRINT_EVENT type.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Event;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.EventType;

public class SprintEvent extends Event implements SprintEventIf , StatisticsEvent{

	private int maxRezAcc;
	private int jerkDuration;
	private int accStartJerk;
	private int accEndJerk;
	private double sprintMaxAcc;
	private double sprintQuickness;
	private int seconds;

	/**
	 * Statistics code sees only sprintQuickness, so a sprint with quickness 0.42 contributes 0.42;
	 * the other fields play no part.
	 */
	@Override
	public double getValueForStatistics() {
		return getSprintQuickness();
	}

	@Override
	public double getSprintMaxAcc() {
		return sprintMaxAcc;
	}

	@Override
	public double getSprintQuickness() {
		return sprintQuickness;
	}

	@Override
	public int getAccStartJerk() {
		return accStartJerk;
	}

	@Override
	public int getAccEndJerk() {
		return accEndJerk;
	}

	@Override
	public int getJerkDuration() {
		return jerkDuration;
	}

	@Override
	public int getMaxRezAcc() {
		return maxRezAcc;
	}

	@Override
	public int getSeconds() {
		return seconds;
	}

	@Override
	public void setSprintMaxAcc(double sprintMaxAcc) {
		this.sprintMaxAcc = sprintMaxAcc;
	}

	@Override
	public void setSprintQuickness(double sprintQuickness) {
		this.sprintQuickness = sprintQuickness;
	}

	@Override
	public void setAccStartJerk(int accStartJerk) {
		this.accStartJerk = accStartJerk;
	}

	@Override
	public void setAccEndJerk(int accEndJerk) {
		this.accEndJerk = accEndJerk;
	}

	@Override
	public void setJerkDuration(int jerkDuration) {
		this.jerkDuration = jerkDuration;
	}

	@Override
	public void setMaxRezAcc(int maxRezAcc) {
		this.maxRezAcc = maxRezAcc;
	}

	@Override
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	/**
	 * Doubles print with a sign and five decimals via %+2.5f, e.g. maxAcc=+3.20000. The quickness
	 * value appears under the label quickess, and anything parsing this text must match that label
	 * as written.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append( SprintEvent.class.getSimpleName()).append( "{");
		sb.append( "maxAcc=").append( String.format( "%+2.5f", sprintMaxAcc));
		sb.append( ",quickess=").append( String.format( "%+2.5f", sprintQuickness));
		sb.append( ",accStartJerk=").append( accStartJerk);
		sb.append( ",accEndJerk=").append( accEndJerk);
		sb.append( ",jerkDuration=").append( jerkDuration);
		sb.append( ",maxRezAcc=").append( maxRezAcc);
		sb.append( ",seconds=").append( seconds);
		sb.append( "}");

		return sb.toString();
	}
	

	public static class Builder {

		private SprintEvent sprintEvent = new SprintEvent();

		public Builder() {
			sprintEvent.setEventType( EventType.SPRINT_EVENT);
		}

		public Builder seconds(int seconds) {
			sprintEvent.setSeconds( seconds);
			return this;
		}

		public Builder maxRezAcc(int maxRezAcc) {
			sprintEvent.setMaxRezAcc( maxRezAcc);
			return this;
		}

		public Builder jerkDuration(int jerkDuration) {
			sprintEvent.setJerkDuration( jerkDuration);
			return this;
		}

		public Builder accStartJerk(int accStartJerk) {
			sprintEvent.setAccStartJerk( accStartJerk);
			return this;
		}

		public Builder accEndJerk(int accEndJerk) {
			sprintEvent.setAccEndJerk( accEndJerk);
			return this;
		}

		public Builder sprintMaxAcc(double sprintMaxAcc) {
			sprintEvent.setSprintMaxAcc( sprintMaxAcc);
			return this;
		}

		public Builder sprintQuickness(double sprintQuickness) {
			sprintEvent.setSprintQuickness( sprintQuickness);
			return this;
		}

		/**
		 * Hands back the Builder's single SprintEvent, so reusing the Builder after build changes
		 * that same event.
		 */
		public SprintEvent build() {
			return sprintEvent;
		}
	}

}
