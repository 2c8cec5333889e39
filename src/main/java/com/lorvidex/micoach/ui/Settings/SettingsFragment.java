/*
 * Shows the settings menu as a list and opens the chosen settings screen. setupList filters the
 * static entry table into two parallel lists, titles for display and entries for launching, and
 * onListItemClick looks both up by the same position. The options menu adds a sync action that
 * starts a complete sync screen.
 */
package com.lorvidex.micoach.ui.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.Logging;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.Settings.SettingsAccountScreen;
import com.lorvidex.micoach.client.ui.Settings.SettingsCoachingScreen;
import com.lorvidex.micoach.client.ui.Settings.SettingsDuringWorkoutScreen;
import com.lorvidex.micoach.client.ui.Settings.SettingsHelpAndTipsScreen;
import com.lorvidex.micoach.client.ui.Settings.SettingsLanguageVoiceScreen;
import com.lorvidex.micoach.client.ui.Settings.SettingsPersonalInfoScreen;
import com.lorvidex.micoach.client.ui.Settings.SettingsPrivacyScreen;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboListFragment;

/**
 * Displays the Settings menu of MiCoach
 * 
 */
public class SettingsFragment extends RoboListFragment {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Static table of every entry in display order; entries marked with setDependsOnBle are shown
     * only when hrmHelper.isBleAvailable() is true, and none here are marked.
     */
    private static final SettingScreenItemDTO[] AVAILABLE_MENUITEMS = {

    new SettingScreenItemDTO(SettingsCoachingScreen.class, R.string.kSettingsCoachingAndZonesStr),
            new SettingScreenItemDTO(SettingsDuringWorkoutScreen.class, R.string.kSettingsDuringWorkout),
            new SettingScreenItemDTO(SettingsLanguageVoiceScreen.class, R.string.kSettingsLanguageVoiceStr),
            new SettingScreenItemDTO(SettingsPersonalInfoScreen.class, R.string.kSettingsPersonalInfoStr),
            new SettingScreenItemDTO(SettingsPrivacyScreen.class, R.string.kSettingsPrivacy),
            new SettingScreenItemDTO(SettingsAccountScreen.class, R.string.kSettingsWebAccountLinkStr),
            new SettingScreenItemDTO(SettingsHelpAndTipsScreen.class, R.string.kSettingsHelpAndTips)

    };

    @Inject
    private LoadingScreenIntentFactory syncIntentFactory;

    @Inject
    private DisableHrmHelper hrmHelper;

    /**
     * itemTitles and itemActivities are parallel: index i in each describes the same row, which
     * onListItemClick relies on.
     */
    private List<String> itemTitles = new ArrayList<String>();
    private List<SettingScreenItemDTO> itemActivities = new ArrayList<SettingScreenItemDTO>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needed so onCreateOptionsMenu is called and the sync action appears.
        setHasOptionsMenu(true);

        setupList();
        Utilities.preventExcessScrollHack(getListView());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.settings_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
        // Starts the complete sync screen built with the application context; ret stays false for
        // this case.
        case R.id.settings_sync:
            startActivity(syncIntentFactory.createCompleteSyncIntent(getActivity().getApplicationContext()));

            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }

        return ret;
    }

    private void setupList() {
        // Clearing first stops both lists from gaining duplicates when the view is created again.
        itemTitles.clear();
        itemActivities.clear();

        for (int i = 0; i < AVAILABLE_MENUITEMS.length; i++) {
            // An entry is dropped only if it depends on Ble and Ble is unavailable; with no Ble
            // all seven entries still show, since none is marked.
            if (!AVAILABLE_MENUITEMS[i].isDependsOnBle() || hrmHelper.isBleAvailable()) {
                itemTitles.add(getResources().getString(AVAILABLE_MENUITEMS[i].getTitleResourceId()));
                itemActivities.add(AVAILABLE_MENUITEMS[i]);
            }
        }

        // Titles are copied into an array, so the adapter shows the list as built at this moment.
        setListAdapter(new SettingsListAdapter(getActivity(), R.layout.old_one_line_with_gradient_list_item, itemTitles
                .toArray(new String[itemTitles.size()])));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Logs the lower-cased title of the chosen row as the choice parameter of the
        // settings_choice event.
        Logging.FlurryLogSingleParam("settings_choice", "choice", itemTitles.get(position).toLowerCase());
        Intent i = new Intent(v.getContext(), itemActivities.get(position).getActivityClass());
        // Copies the entry's string extras into the launch Intent.
        i.putExtras(itemActivities.get(position).getExtras());
        startActivity(i);
    }

    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView tw;
    }

    /**
     * Inner class so it can reach getActivity() for the inflater; it keeps its own reference to
     * the titles array and binds each row from it, reusing rows through ViewHolder.
     */
    @SuppressWarnings("synthetic-access")
    private class SettingsListAdapter extends ArrayAdapter<String> {
        private String[] items;

        public SettingsListAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder vh;

            if (row == null) {
                row = getActivity().getLayoutInflater().inflate(R.layout.old_one_line_with_gradient_list_item, parent,
                        false);
                vh = new ViewHolder();
                vh.tw = (TextView) row.findViewById(R.id.text1);
                row.setTag(vh);
            } else {
                vh = (ViewHolder) row.getTag();
            }

            vh.tw.setText(items[position]);

            return row;
        }
    }
}
