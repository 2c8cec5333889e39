/*
 * Ordering that vectorMin, vectorMax and vectorSort require of every element they compare.
 */
package com.lorvidex.utils;

public interface UtilsVectorComparator
{
	/**
	 * Negative result ranks this element smaller than 'object', positive ranks it larger.
	 */
	public int compareTo(UtilsVectorComparator object);
}
