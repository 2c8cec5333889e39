/*
 * Welcome screen shown after login. setupUI picks a status message from the EXTRA_NEW_USER flag
 * and shows the profile's screen name. initListView offers two options whose list positions map to
 * redirects. Both redirects open the home screen in a new task that clears the back stack; the
 * pairing option also passes a fragment tag.
 */
package com.lorvidex.micoach.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.nobtle.NoBtleFragment;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.ui.widget.AdidasIndexableListView;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * The Welcome Screen shown right after logging into micoach.
 * 
 */
public class WelcomeUserActivity extends AdidasBaseActivity
{

	/**
	 * These indices must match the order in which initListView adds the option strings.
	 */
	private static final int LIST_INDEX_PAIR_A_DEVICE = 0;
	private static final int LIST_INDEX_START_USING_MICOACH = 1;

	@Inject
	private IntentFactory intentFactory;
	@Inject
	private UserProfileService userProfileService;
	@Inject
	private DisableHrmHelper hrmHelper;

	@InjectView(value = R.id.welcome_user_AdidasIndexableListView_options)
	private AdidasIndexableListView optionsListView;
	@InjectView(value = R.id.welcome_user_txtScreenName)
	private AdidasTextView txtScreenName;
	@InjectView(value = R.id.welcome_user_txtStatusMessage)
	private AdidasTextView txtStatusMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hideActionBar();
		setContentView(R.layout.activity_welcome_user);

		setupUI();
		initListView();

	}

	private void setupUI()
	{
		boolean isNewUser = false;
		// figure out if it's first time
		Intent myIntent = getIntent();
		if (myIntent != null)
		{
			// Defaults to false when the extra is absent, so the logged-in message is shown unless
			// true was passed in.
			isNewUser = myIntent.getBooleanExtra(LoginActivity.EXTRA_NEW_USER,
					false);
		}
		if (isNewUser)
		{
			txtStatusMessage.setText(getString(R.string.we_have_emailed_your_registration));
		}
		else
		{
			txtStatusMessage.setText(getString(R.string.you_have_logged_in));
		}

		// set the screen name
		txtScreenName
				.setText(userProfileService.getUserProfile().getScreenName());

	}

	private void initListView()
	{
		// set adapter for our list view
		List<String> kolArrayAdapter = new ArrayList<String>();
		kolArrayAdapter.add(getString(R.string.welcome_pair_a_device));
		kolArrayAdapter.add(getString(R.string.welcome_start_using_micoach));

		// Rows use the same layout and text id that are handed to the super constructor.
		ListAdapter arrayAdapter = new ArrayAdapter<String>(
				getApplicationContext(),
				R.layout.list_item_welcome_options,
				R.id.list_item_welcome_option_text, kolArrayAdapter)
		{

			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent)
			{
				View row = convertView;
				// A recycled row is reused as is; only a missing one is inflated, with parent used
				// for layout parameters but not attached.
				if (convertView == null)
				{
					// getSystemService here belongs to the activity, not the application context
					// given to the adapter.
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					row = inflater.inflate(R.layout.list_item_welcome_options,
							parent, false);
				}

				TextView text = (TextView) row
						.findViewById(R.id.list_item_welcome_option_text);
				text.setText(getItem(position));

				return row;

			}
		};
		optionsListView.setShowArrows(true);
		optionsListView.setAdapter(arrayAdapter);
		optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long id)
			{
				// Any position other than the two known ones is ignored.
				if (pos == LIST_INDEX_PAIR_A_DEVICE)
				{
					startPairDeviceActivity();
				}
				else if (pos == LIST_INDEX_START_USING_MICOACH)
				{
					startHomeActivity();
				}
			}
		});
	}

	/**
	 * Redirect to pair a device screen
	 */
	private void startPairDeviceActivity()
	{
	    // The pairing fragment is used only when BLE is available; otherwise the home screen opens
	    // on the no-BLE fragment.
	    String fragmentTag = hrmHelper.isBleAvailable()
	        ? PairedDeviceFragment.TAG : NoBtleFragment.TAG;
	    
		Intent intent = intentFactory.createHomeScreen(fragmentTag);
		// Clearing the task means this welcome screen does not stay behind the home screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Redirect to home screen
	 */
	private void startHomeActivity()
	{
		Intent intent = intentFactory.createHomeScreen();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

}
