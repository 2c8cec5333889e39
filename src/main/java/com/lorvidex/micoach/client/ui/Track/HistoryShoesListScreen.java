/*
 * Lists the stored shoes by name with the distance run in each, in miles or kilometres according
 * to the user's unit setting. populateList reads all shoe descriptions and turns each stored meter
 * count into a rounded display string. It keeps names and distances in two parallel arrays that
 * the inner adapter reads by position, and an empty list gets a single message row instead. The
 * options menu starts a full sync or an exit. Any returned activity result rebuilds the list.
 */
package com.lorvidex.micoach.client.ui.Track;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.util.LegacyMiCoachAppUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * displays a list of shoes with their distances
 */

public class HistoryShoesListScreen extends BaseListActivity {
	@Inject
	private IntentFactory basicIntentFactory;
	@Inject
	private LoadingScreenIntentFactory intentFactory;
	@Inject
	private  LocalSettingsService localSettingsService;
	@Inject
	private  ShoeDescriptionService shoeDescriptionService;
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Parallel arrays, where index i of each belongs to the same shoe. They are allocated only
	 * when at least one shoe exists, and ShoeListAdapter is installed only then, so its getCount
	 * never sees null.
	 */
	private String m_Names[] = null;
	private String m_Distances[] = null;
	private boolean fUseEnglishDistUnits = false;
	private int fNumListItems = 0;

	/**
	 * Request code for the sync started from the options menu.
	 */
	public static final int HISTORY_SHOES_REQUEST_SYNC = 801;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.old_history_shoes_list_screen);

		// initialize custom caption bar
		AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader),
				R.string.kSelectShoesTitleStr);

		populateList();

		Utilities.preventExcessScrollHack(getListView());
	}

	/**
	 * Populate List based on the stored shoe descriptions.
	 */
	private void populateList() {
		// The unit preference is read on every rebuild rather than once in onCreate.
		fUseEnglishDistUnits = (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL);

		List<ShoeDescription> shoes = getShoes();

		// A null list means the lookup failed. The previous adapter, if there is one, then stays
		// in place.
		if(shoes != null) {
			fNumListItems = shoes.size();

			// if empty list then display message
			if (fNumListItems == 0) {
				ArrayAdapter<String> emptyAdapter = new ArrayAdapter<String>(this,
						R.layout.old_history_shoe_list_empty_row, R.id.EmptyText);

				// add message to adapter
				emptyAdapter.add(getResources().getString(R.string.kEmptyMyShoesListStr));

				setListAdapter(emptyAdapter);
			} else {
				m_Names = new String[fNumListItems];
				m_Distances = new String[fNumListItems];

				for (int idx = 0; idx < fNumListItems; idx++) {
					ShoeDescription nextShoe = shoes.get(idx);

					int nextShoeMeters = nextShoe.getMileage();

					float nextShoeDistance;

					// Imperial distances go from meters to feet and then to miles. For metric,
					// 42195 meters divided by 1000 gives 42.195 before rounding.
					if (fUseEnglishDistUnits) {
						nextShoeDistance = UtilsMath.feetToMiles(UtilsMath.metersToFeet(nextShoeMeters));
					} else {
						// metric system
						// convert to kilometers
						nextShoeDistance = ((float) nextShoeMeters) / 1000.0f;
					}

					nextShoeDistance = UtilsMath.round(nextShoeDistance, 0);

					m_Names[idx] = nextShoe.getName();
					m_Distances[idx] = UtilsString.distanceToString(nextShoeDistance, true);
				}

				// Create ListAdapter to format the data
				setListAdapter(new ShoeListAdapter());
			}
		}
	}

	private List<ShoeDescription> getShoes() {
		List<ShoeDescription> result = null;

		try {
			// A DataAccessException is logged at debug level and becomes null, which populateList
			// treats as nothing to show.
			result = shoeDescriptionService.listEntities();
		} catch (DataAccessException e) {
			logger.debug("Can not get Shoe descriptions.", e);
		}
		return result;
	}


	/**
	 * List Adapter allows to display a list of Items with formatted text
	 */
	class ShoeListAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			// The row count follows the name array, which populateList sizes to the shoe count.
			return m_Names.length;
		}

		@Override
		public Object getItem(int position) {
			return m_Names[position];
		}

		/**
		 * Every row is disabled, so rows cannot be selected or clicked and the list is display
		 * only.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated for every position, and convertView is not reused.
			View rowView = inflater.inflate(R.layout.old_history_shoe_list_row, parent, false);
			TextView tv = (TextView) rowView.findViewById(R.id.ShoeName);
			tv.setText(m_Names[position]);

			tv = (TextView) rowView.findViewById(R.id.ShoeDistance);
			tv.setText(m_Distances[position]);

			return rowView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * onCreateOptionsMenu - create the new menu
	 * 
	 * @returns boolean
	 * @params menu from system
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		LegacyMiCoachAppUtils.CreateSyncExitOptionsMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu.FIRST is the sync item, and any other item id is handled as exit.
		if (Menu.FIRST == item.getItemId()) {
			// start sync
			android.content.Intent intent = intentFactory.createCompleteSyncIntent(this
					.getApplicationContext());
			// The sync is started for a result so that onActivityResult rebuilds the list when it
			// returns.
			startActivityForResult(intent, HISTORY_SHOES_REQUEST_SYNC);
		} else { // MENU_EXIT:

			// perform exit
			android.content.Intent intent = basicIntentFactory.createExitIntent();
			startActivity(intent);
		}

		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Update shoe descriptions
		populateList(); 
		onContentChanged();
	}
}
