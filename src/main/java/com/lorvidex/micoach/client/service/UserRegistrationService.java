/*
 * Starts network tasks that register a new user or check a screen name and email. Each task is
 * handed the injected Context and the caller's status handler.
 */
package com.lorvidex.micoach.client.service;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.handler.CheckUserServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.CheckScreenNameOrEmailV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.RegisterNewUserV3Task;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.google.inject.Inject;

public class UserRegistrationService {
	
	private Context context;
	
	@Inject
	public UserRegistrationService(Context context) {
		this.context = context;
	}
	
	public void registerNewUser(ServerCommStatusHandler statusHandler, RegisterNewUserDto registerUserDto) {
		RegisterNewUserV3Task task = new RegisterNewUserV3Task(context, statusHandler, registerUserDto);
		// A new task is built on each call and executed at once; the method returns nothing to the
		// caller.
		task.execute();
	}
	
	public void checkEmailAndScreenName(CheckUserServerCommStatusHandler statusHandler) {
		CheckScreenNameOrEmailV3Task task = new CheckScreenNameOrEmailV3Task(context, statusHandler);
		// Both values are read from the handler itself, so it must already hold the screen name
		// and email before this call.
		task.setScreenName(statusHandler.getValueToCheck(CheckUserServerCommStatusHandler.Key.SCREEN_NAME));
		task.setEmail(statusHandler.getValueToCheck(CheckUserServerCommStatusHandler.Key.EMAIL));
		task.execute();
	}
}
