package com.lorvidex.micoach.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.login.LoginActivity;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * TourActivity represents the start screen with welcome slider. It can be skipped by user.
 * 
 */
public class TourActivity extends AdidasRoboActivity {

	/**
	 * Fill marks the current page's dot; stroke outlines the others.
	 */
	private static final int SELECTED_COLOR = 0xFF000000;
	private static final int UNSELECTED_COLOR = 0xFFCCCCCC;
	private List<TourFragment> fragmentList;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private CirclePageIndicator circlePageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tour_screen);
		init();
	}

	/**
	 * The order matters: the list must exist before the pager is built, because the adapter reads
	 * fragmentList for its count and items.
	 */
	private void init() {
		fragmentList = setTourFragments();
		skipIfNoTourScreensDefined();
		hideActionBar();
		initViewPager();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.tour_screen_view_pager);
		pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.tour_screen_view_pager_indicator);
		circlePageIndicator.setFillColor(SELECTED_COLOR);
		circlePageIndicator.setStrokeColor(UNSELECTED_COLOR);
		circlePageIndicator.setViewPager(viewPager);
	}

	/**
	 * The list comes from an overridable method, so a subclass may return null. An empty list is
	 * put in its place so the pager still has a count, and the login screen is started at once.
	 */
	private void skipIfNoTourScreensDefined() {
		if (fragmentList == null) {
			fragmentList = new ArrayList<TourFragment>();
			// The view passed in is not used by onGetStartedClick, so a missing button here causes
			// no failure.
			onGetStartedClick(findViewById(R.id.tour_get_started));
		}
	}

	/**
	 * Creates the TourFragment using information from parameters. It sets this information into bundle. After fragment
	 * is created it can be used to be put into list of the ViewPager.
	 * 
	 * @param title the title of TourFragment to be displayed
	 * @param message the message of TourFragment to be displayed
	 * @param drawableResId the drawable resource id of proper TourFragment
	 * @return the new TourFragment filled with params
	 */
	protected TourFragment createTourFragment(String title, String message, int drawableResId) {
		TourFragment ret = new TourFragment();
		Bundle bundle;
		bundle = new Bundle();
		bundle.putString(TourFragment.EXTRA_TITLE, title);
		bundle.putString(TourFragment.EXTRA_MESSAGE, message);
		bundle.putInt(TourFragment.EXTRA_DRAWABLE_RES_ID, drawableResId);
		ret.setArguments(bundle);

		return ret;
	}

	/**
	 * Method for adding Tour Fragments.
	 */
	protected List<TourFragment> setTourFragments() {
		List<TourFragment> ret = new ArrayList<TourFragment>();
		ret.add(createTourFragment(getString(R.string.tour_1_title), getString(R.string.tour_1_message), R.drawable.tour1));
		ret.add(createTourFragment(getString(R.string.tour_2_title), getString(R.string.tour_2_message), R.drawable.tour2));
		ret.add(createTourFragment(getString(R.string.tour_3_title), getString(R.string.tour_3_message), R.drawable.tour3));
		return ret;
	}

	/**
	 * Callback for OnClick action of 'get started' button. It starts new activity to login.
	 */
	public void onGetStartedClick(View v) {
		// This activity is not finished here, so Back from login returns to the tour.
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Pages are served from fragmentList by position. getCount must match the list size, or
	 * getItem fails with an index error.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

}
