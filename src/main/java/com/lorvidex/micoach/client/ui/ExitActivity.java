package com.lorvidex.micoach.client.ui;

import android.app.Activity;
import android.os.Bundle;

/** 
 * Finishes itself as soon as it is created.
 */
public class ExitActivity extends Activity
{
	/**
	 * Only finishes in onCreate, so starting it closes it at once with no visible UI.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}
}
