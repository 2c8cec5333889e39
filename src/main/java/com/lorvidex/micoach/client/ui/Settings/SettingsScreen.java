/*
 * Shows the main settings menu, built from a static table of target screens. setupList drops
 * entries that need BLE when hrmHelper reports none, and fills two parallel lists with the titles
 * and the matching entries. A click logs the chosen title and starts that entry's activity with
 * its extras. The options menu offers a sync item and an exit item, each launched through an
 * injected intent factory.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.Logging;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.client.util.LegacyMiCoachAppUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for displaying the settings main menu, from which other settings related screens can be accessed
 */
public class SettingsScreen extends BaseListActivity
{
	
	/**
	 * Table order is display order; entries whose isDependsOnBle is true are shown only when BLE
	 * is available.
	 */
	private static final SettingScreenItemDTO[] AVAILABLE_MENUITEMS = {
	    new SettingScreenItemDTO(SettingsCoachingScreen.class, R.string.kSettingsCoachingAndZonesStr),
        new SettingScreenItemDTO(SettingsDuringWorkoutScreen.class, R.string.kSettingsDuringWorkout),
        new SettingScreenItemDTO(SettingsLanguageVoiceScreen.class, R.string.kSettingsLanguageVoiceStr),
        new SettingScreenItemDTO(SettingsPersonalInfoScreen.class, R.string.kSettingsPersonalInfoStr),
        new SettingScreenItemDTO(SettingsPrivacyScreen.class, R.string.kSettingsPrivacy),
	    new SettingScreenItemDTO(SettingsAccountScreen.class, R.string.kSettingsWebAccountLinkStr),
        new SettingScreenItemDTO(SettingsHelpAndTipsScreen.class, R.string.kSettingsHelpAndTips),
	    new SettingScreenItemDTO(SettingsAboutMiCoachScreen.class, R.string.kSettingsAboutMiCoachStr)};
	    
	
	/**
	 * Supplies the intent for the sync menu item.
	 */
	@Inject
	private LoadingScreenIntentFactory syncIntentFactory;
	
	@Inject
	private IntentFactory intentFactory;
	
	/**
	 * Used only to check BLE availability while the list is built.
	 */
	@Inject
	private DisableHrmHelper hrmHelper;
	
	/**
	 * Parallel to itemActivities: the same index holds the title and entry for one visible row, so
	 * both lists must always be added to together.
	 */
	private final List<String> itemTitles = new ArrayList<String>();
    private final List<SettingScreenItemDTO> itemActivities = new ArrayList<SettingScreenItemDTO>();

    
	
    @Override
	protected void onCreate(final Bundle icicle)
	{
		super.onCreate(icicle);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		setContentView(R.layout.old_settings_screen);
		
		AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader), R.string.kSettingsIconNameStr);

        setupList();
		
		Utilities.preventExcessScrollHack(getListView());

	}


    private void setupList() {
        
        for(int i = 0; i < AVAILABLE_MENUITEMS.length; i++){
            // Example: if the fifth entry depends on BLE and none is available, it is skipped, and
            // every later entry moves up one row, so rows are looked up in itemActivities and
            // never in AVAILABLE_MENUITEMS.
            if(!AVAILABLE_MENUITEMS[i].isDependsOnBle() || hrmHelper.isBleAvailable()) {
                itemTitles.add(this.getResources().getString(AVAILABLE_MENUITEMS[i].getTitleResourceId()));
                itemActivities.add(AVAILABLE_MENUITEMS[i]);
                
            }
        }
        // The adapter gets an array copy of the titles taken after filtering.
        setListAdapter(new SettingsListAdapter(this, R.layout.old_one_line_with_gradient_list_item, itemTitles.toArray(new String[itemTitles.size()])));
    }
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// Returning true below makes the menu built by this helper appear.
		LegacyMiCoachAppUtils.CreateSyncExitOptionsMenu(menu);
		
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
    	// 1 = sync, 2 = exit
    	if (item.getItemId() == 1)
        {
    		// Built with the application context rather than this activity.
    		startActivity(syncIntentFactory.createCompleteSyncIntent(getApplicationContext()));
        }
    	else if(item.getItemId() == 2)
    	{
    		Intent intent = intentFactory.createExitIntent();
    		startActivity(intent);
    	}

    	// True is returned for every item id, so unknown items are treated as handled too.
    	return true;
    }


	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id)
	{
	    // The logged value is the localized title in lower case, so the same choice is logged
	    // differently in each language.
	    Logging.FlurryLogSingleParam("settings_choice", "choice", itemTitles.get(position).toLowerCase());
		// Class and extras come from the same index as the title, which keeps the row and its
		// target matched.
		Intent i = new Intent(v.getContext(), itemActivities.get(position).getActivityClass());
		i.putExtras(itemActivities.get(position).getExtras());
		startActivity(i);
	}

	/**
	 * Renders each title into the gradient row layout, reusing recycled rows.
	 */
	private class SettingsListAdapter extends ArrayAdapter<String>
	{

        /**
         * Kept so getView can read titles by position directly.
         */
        private final String[] items;
        
		public SettingsListAdapter(Context context, int textViewResourceId, String[] objects)
        {
            super(context, textViewResourceId, objects);
            this.items = objects;

        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when none is recycled; its TextView is cached in a
            // ViewHolder on the tag so later reuse skips findViewById.
            View row = convertView;
            ViewHolder vh;
            
            if (row == null) {
                // row view hasn't been set up, inflate it here

                row = getLayoutInflater().inflate(R.layout.old_one_line_with_gradient_list_item, parent, false);

                vh = new ViewHolder();
                
                vh.tw = (TextView) row.findViewById(R.id.text1);
                
                row.setTag(vh);
                
            }
            else {
                // get view holder instance from row's tag
                vh = (ViewHolder) row.getTag();
            }
            
            // set item description
            vh.tw.setText(this.items[position]);


            return row;
        }
	    
	    
	}
	
	/**
	 * Caches the row's text view so a recycled row can be filled without another lookup.
	 */
	private static class ViewHolder {
	    private TextView tw;
	}
}
