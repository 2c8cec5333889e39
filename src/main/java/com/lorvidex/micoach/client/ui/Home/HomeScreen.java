package com.lorvidex.micoach.client.ui.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Former home screen, kept as the target of the exit intent: started with
 * {@link #INTENT_EXTRA_EXIT} and CLEAR_TOP, it finishes, closing the activities above it.
 */
public class HomeScreen extends Activity
{
	/** Boolean extra asking the screen to close the app. */
	public static final String INTENT_EXTRA_EXIT = "INTENT_EXTRA_EXIT";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finishOnExit(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		finishOnExit(intent);
	}

	private void finishOnExit(Intent intent)
	{
		if (intent.getBooleanExtra(INTENT_EXTRA_EXIT, false))
		{
			finish();
		}
	}
}
