/*
 * Uses continueButton only after setContentView, because RoboGuice fills InjectView fields once
 * the layout is set. A click writes two guest flags and then starts the home screen in a cleared
 * task.
 */
package com.lorvidex.micoach.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Tells a guest what an account would add. Continuing enters the app in guest mode: the guest
 * flags are set and the home screen replaces the start screens; Back returns to the log-in.
 */
public class GuestUsersTeaserActivity extends AdidasRoboActivity
{
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@InjectView(R.id.guest_teaser_continue_button)
	private Button continueButton;

	@Inject
	private LocalSettingsService localSettingsService;

	@Inject
	private IntentFactory intentFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hideActionBar();
		setContentView(R.layout.activity_guest_users_teaser);
		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				continueAsGuest();
			}
		});
	}

	private void continueAsGuest()
	{
		logger.debug("Continuing in guest mode.");
		// Both flags are written before the home screen starts, so it sees guest mode on its first
		// read.
		localSettingsService.setGuestModeSelected(true);
		localSettingsService.setUserCompletedInitialGuestStartup(true);
		Intent home = intentFactory.createHomeScreen();
		// CLEAR_TASK works only together with NEW_TASK. It empties the task, so Back from the home
		// screen returns neither here nor to the log-in.
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(home);
	}
}
