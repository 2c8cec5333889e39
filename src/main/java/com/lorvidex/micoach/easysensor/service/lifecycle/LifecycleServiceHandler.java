/*
 * Handles Intent messages on the service looper by passing them to LifecycleService.handleCommand,
 * and stops the service once a command returns true. From then on, or after setKilled, later
 * messages go to messageNotHandled instead of being handled.
 */
package com.lorvidex.micoach.easysensor.service.lifecycle;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LifecycleServiceHandler extends Handler {

	private static final Logger LOGGER = LoggerFactory.getLogger(LifecycleServiceHandler.class);

	private LifecycleService service;

	private boolean killed;

	public LifecycleServiceHandler(Looper looper, LifecycleService service) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			if (!killed) {
				if (service.handleCommand((Intent) msg.obj)) {
					LOGGER.info("Stopping self.");
					// Set before stopSelf, so messages already queued behind this one are rerouted
					// instead of run.
					killed = true;
					service.stopSelf();
				}
			} else {
				LOGGER.info("Service killed. Re-scheduling message: " + msg.obj);
				service.messageNotHandled(msg);
			}
		} else {
			LOGGER.warn("Null message... skipping.");
		}
	}

	public void setKilled() {
		this.killed = true;
	}

}
