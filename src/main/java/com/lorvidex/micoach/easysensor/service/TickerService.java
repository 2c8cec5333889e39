/*
 * Requests one processing step and exposes the application context.
 */
package com.lorvidex.micoach.easysensor.service;

import android.content.Context;

public interface TickerService {
	void tick();
	Context getApplicationContext();
}
