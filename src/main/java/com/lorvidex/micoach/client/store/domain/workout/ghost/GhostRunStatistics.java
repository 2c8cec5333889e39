package com.lorvidex.micoach.client.store.domain.workout.ghost;

/**
 * Represents the current ghost run status.
 */
public class GhostRunStatistics
{
	/**
	 * Immutable value object: both fields are final and there are no setters, so equals and
	 * hashCode stay stable.
	 */
	private final float distanceBehind;
	private final long timeBehind;

	/**
	 * Ctor.
	 * 
	 * @param distanceBehind
	 *        distance that the player is behind the ghost object
	 * @param timeBehind
	 *        time that the player is behind the ghost object
	 */
	public GhostRunStatistics(float distanceBehind, long timeBehind)
	{
		this.distanceBehind = distanceBehind;
		this.timeBehind = timeBehind;
	}

	/**
	 * Getter.
	 * 
	 * @return the distanceBehind
	 */
	public float getDistanceBehind()
	{
		return distanceBehind;
	}

	/**
	 * Getter.
	 * 
	 * @return the timeBehind
	 */
	public long getTimeBehind()
	{
		return timeBehind;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GhostRunStatistics other = (GhostRunStatistics) obj;
		// Comparing the float bits makes NaN equal to NaN and tells 0.0f apart from -0.0f, in line
		// with hashCode.
		if (Float.floatToIntBits(distanceBehind) != Float.floatToIntBits(other.distanceBehind))
			return false;
		if (timeBehind != other.timeBehind)
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(distanceBehind);
		// Folds the upper 32 bits into the lower 32, as Long.hashCode does, so times that differ
		// only in high bits still hash differently.
		result = prime * result + (int) (timeBehind ^ (timeBehind >>> 32));
		return result;
	}

	@Override
	public String toString()
	{
		return "<distanceBehind: " + distanceBehind + "; timeBehind: " + timeBehind + ">";
	}
}
