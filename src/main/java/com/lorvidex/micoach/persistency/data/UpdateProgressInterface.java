package com.lorvidex.micoach.persistency.data;

/**
 * Provides the facilities to notify by messages the progress or 
 * results of an operation in Persistency layer.
 * 
 *
 */
public interface UpdateProgressInterface {
	
	/**
	 * This method allows initialize operations that notify by messages the progress or 
	 * results of an operation on an object from the Persistency layer.
	 * 
	 * @param current The current step in the progress.
	 */
	public boolean progressReport(int current);

}
