/*
 * Creates home-screen fragments from a tag string and produces the title shown for a fragment.
 * createHomeScreenFragment compares the tag with each fragment class's TAG in turn, builds the
 * first match, falls back to DummyFragment, and enables the options menu on whatever it returns.
 * getTitleForFragment classifies by instanceof and returns a string resource upper-cased in the
 * default locale, null for HomeFragment, and the app name as is for anything else. The two methods
 * keep no shared state; together they map tags to fragment types and those types to titles.
 */
package com.lorvidex.micoach.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.boost30.BoostBaseFragment;
import com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserFragment;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserIntroFragment;
import com.lorvidex.micoach.sensor.nobtle.NoBtleFragment;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.ui.Settings.AboutFragment;
import com.lorvidex.micoach.ui.Settings.SettingsFragment;
import com.lorvidex.micoach.ui.blog.BlogReaderFragment;
import com.lorvidex.micoach.ui.go.GoFragment;
import com.lorvidex.micoach.ui.home.HomeFragment;
import com.lorvidex.micoach.ui.home.PartnersFragment;
import com.lorvidex.micoach.ui.home.stats.StatsFragment;
import com.lorvidex.micoach.ui.shoes.ShoesFragment;
import com.lorvidex.micoach.ui.workouthistory.WorkoutHistoryListFragment;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.Locale;

public final class HomeScreenFragmentFactory
{
	public static Fragment createHomeScreenFragment(String tag)
	{
		Fragment fragment;
		// Comparisons run top to bottom and the first equal TAG wins, so order decides the result
		// only if two classes share a TAG value.
		if (PairedDeviceFragment.TAG.equals(tag))
		{
			fragment = new PairedDeviceFragment();
		}
		else if (NoBtleFragment.TAG.equals(tag))
		{
			fragment = new NoBtleFragment();
		}
		else if (GoFragment.TAG.equals(tag))
		{
			fragment = new GoFragment();
		}
		else if (BlogReaderFragment.TAG.equals(tag))
		{
			fragment = new BlogReaderFragment();
		}
		else if (SettingsFragment.TAG.equals(tag))
		{
			fragment = new SettingsFragment();
		}
		else if (AboutFragment.TAG.equals(tag))
		{
			fragment = new AboutFragment();
		}
		else if (MicroGoalsFragment.TAG.equals(tag))
		{
			fragment = new MicroGoalsFragment();
		}
		else if (PartnersFragment.TAG.equals(tag))
		{
			fragment = new PartnersFragment();
		}
		else if (HomeFragment.TAG.equals(tag))
		{
			fragment = new HomeFragment();
		}
		else if (WorkoutHistoryListFragment.TAG.equals(tag))
		{
			fragment = new WorkoutHistoryListFragment();
		}
		else if (ShoesFragment.TAG.equals(tag))
		{
			fragment = new ShoesFragment();
		}
		else if (PlanChooserIntroFragment.TAG.equals(tag))
		{
			// The intro fragment's tag builds a PlanChooserFragment, and the title lookup below
			// matches that created type.
			fragment = new PlanChooserFragment();
		}
		else if (BoostBaseFragment.TAG.equals(tag))
		{
			fragment = new BoostBaseFragment();
		}
		else if (StatsFragment.TAG.equals(tag))
		{
			fragment = new StatsFragment();
		}
		else
		{
			// DummyFragment reads its title from arguments, which are not set here, so it
			// shows an empty title unless the caller sets them.
			fragment = new DummyFragment();
		}

		// Applied to every result, including the DummyFragment fallback.
		fragment.setHasOptionsMenu(true);
		return fragment;
	}

	public static String getTitleForFragment(Context context, Fragment fragment)
	{
		// Both device screens share one title; each resource string is upper-cased with the
		// device's default locale, so the result follows locale case rules.
		if (fragment instanceof PairedDeviceFragment
				|| fragment instanceof NoBtleFragment)
		{
			return context.getString(R.string.add_device_title).toUpperCase(
					Locale.getDefault());
		}
		else if (fragment instanceof BlogReaderFragment)
		{
			return context.getString(R.string.blogs).toUpperCase(
					Locale.getDefault());
		}
		else if (fragment instanceof SettingsFragment)
		{
			return context.getString(R.string.settings).toUpperCase(
					Locale.getDefault());
		}
		else if (fragment instanceof AboutFragment)
		{
			return context.getString(R.string.kSettingsAboutMiCoachStr)
					.toUpperCase(Locale.getDefault());
		}
		else if (fragment instanceof MicroGoalsFragment)
		{
			return context.getString(R.string.weekly_goal_title).toUpperCase(
					Locale.getDefault());
		}
		else if (fragment instanceof PartnersFragment)
		{
			return context.getString(R.string.partners).toUpperCase(
					Locale.getDefault());
		}
		else if (fragment instanceof HomeFragment)
		{
			// Callers must handle a null title for the home fragment.
			return null;
		}
		else if (fragment instanceof WorkoutHistoryListFragment)
		{
			return context.getString(R.string.workout_history).toUpperCase(
					Locale.getDefault());
		}
		else if (fragment instanceof ShoesFragment)
		{
			return context.getString(R.string.shoes).toUpperCase(
					Locale.getDefault());
		}
		else if (fragment instanceof PlanChooserFragment)
		{
			return context.getString(R.string.training_plan).toUpperCase(
					Locale.getDefault());
		}
		else if (fragment instanceof BoostBaseFragment)
		{
			return context.getString(R.string.boost_challenge_title)
					.toUpperCase(Locale.getDefault());
		}
		else if (fragment instanceof StatsFragment)
		{
			return context.getString(R.string.kStatsStr).toUpperCase(
					Locale.getDefault());
		}

		// Reached by DummyFragment and any unlisted type; unlike the others, this title is not
		// upper-cased.
		return context.getString(R.string.app_name);
	}

	/**
	 * Placeholder fragment that shows only a text title inflated from fragment_dummy.
	 */
	public static class DummyFragment extends Fragment
	{
		public static final String ARGUMENT_TITLE = "title";
		private LinearLayout contentView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{

			// attachToRoot is false because the fragment manager attaches the returned view;
			// attaching it here as well would add it to the container twice.
			contentView = (LinearLayout) inflater.inflate(
					R.layout.fragment_dummy, container, false);

			AdidasTextView titleTextView = (AdidasTextView) contentView
					.findViewById(R.id.dummy_tv);
			// Reads ARGUMENT_TITLE from the arguments; without any arguments the title is left
			// empty.
			Bundle arguments = getArguments();
			titleTextView.setText(arguments != null ? arguments.getString(
					DummyFragment.ARGUMENT_TITLE) : null);

			return contentView;
		}
	}
}
