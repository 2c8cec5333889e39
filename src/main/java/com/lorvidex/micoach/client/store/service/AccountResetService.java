package com.lorvidex.micoach.client.store.service;

/**
 * Contract for returning the client to a state where a different user can sign in.
 */
public interface AccountResetService
{
	/**
	 * Resets client state so that another users can access client 
	 */
	void reset();
}
