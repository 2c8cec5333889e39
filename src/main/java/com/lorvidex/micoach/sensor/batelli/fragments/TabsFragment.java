/*
 * Hosts the on-device, planned and single workout tabs and the on-device sync warning icon.
 * setupTabs always adds the on-device and single tabs, and adds the planned tab only when the
 * provider returns at least one planned workout. updateTab creates each tab's fragment the first
 * time that tab is shown and finds it later by its tag. A DatasetChangeListener, registered only
 * between onStart and onStop, calls updateDirtyNotification on each change, which shows the
 * warning icon while the preferences helper reports unsynced changes.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;

/**
 * Main (tab) fragment in Batelli flow, showing on device workouts and planned and single workouts on different tabs.
 * 
 */
public class TabsFragment extends RoboFragment implements TabHost.OnTabChangeListener {
    
    /** Tag. */
    public static final String TAB_ON_DEVICE = "on_device";
    
    /** Tag. */
    public static final String TAB_PLANNED = "planned";
    
    /** Tag. */
    public static final String TAB_SINGLE = "single";
        
    /** Tag. */
    public static final String TAB_ON_DEVICE_TITLE = "on_device_title";
    
    /** Tag. */
    public static final String TAB_ON_DEVICE_ICON = "on_device_title";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TabsFragment.class);
    
    /**
     * Index of the last selected tab as set in onTabChanged: 0 on-device, 1 planned, 2 single.
     */
    private int mCurrentTab;
    private View mRoot;
    private TabHost mTabHost;
    private DatasetChangeListener datasetChangeListener;
    /**
     * Warning icon in the on-device tab indicator; newTab sets it while setupTabs runs, and it is
     * null before then.
     */
    private View onDeviceTabIcon;
    
    @Inject
    private BatelliWorkoutProvider batelliWorkoutProvider;
    
    @Inject
    private BatelliSharedPreferencesHelper helper;
    
    private DatasetChangeListener.OnDatasetChangedListener callback = new DatasetChangeListener.OnDatasetChangedListener() {
        @Override
        public void onDatasetChanged(Intent intent) {
            updateDirtyNotification();
        }
    };
    
    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, but registered with the activity only while the
        // fragment is started.
        datasetChangeListener = new DatasetChangeListener("ACTION_DATASET_CHANGED", callback);
    }
    
    /** {@inheritDoc} */
    @Override
    public void onStart() {        
        super.onStart();
        datasetChangeListener.register(getActivity());
    }
    
    /** {@inheritDoc} */
    @Override
    public void onStop() {
        super.onStop();
        datasetChangeListener.unregister();
    }
    
    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_tabs, null);
        mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);
        // Tabs are built during view creation, before onViewCreated reads onDeviceTabIcon through
        // updateDirtyNotification.
        setupTabs();
        return mRoot;
    }
    
    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateDirtyNotification();
    }
    
    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps mCurrentTab across configuration changes, and the next line
        // restores the selection from it.
        setRetainInstance(true);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setCurrentTab(mCurrentTab);
        // Makes sure the on-device content exists even when setCurrentTab selects the tab already
        // shown and so raises no tab-change callback.
        updateTab(TAB_ON_DEVICE, R.id.tab_1);
    }
    
    private void setupTabs() {
        mTabHost.setup();
        mTabHost.addTab(newTab(TAB_ON_DEVICE, R.string.workouts_on_device, R.id.tab_1));
        
        try {
            List<BaseIntervalWorkout> plannedList = batelliWorkoutProvider.getPlannedWorkouts();
            // The planned tab is added only for a non-empty list; a null list, or a
            // DataAccessException (which is logged), leaves it out.
            if (plannedList != null && plannedList.size() > 0) {
                mTabHost.addTab(newTab(TAB_PLANNED, R.string.workouts_planned, R.id.tab_2));
            }
        } catch (DataAccessException e) {
            LOGGER.error("DataAccessException when trying to get planned batelli workouts: " + e);
        }
        
        mTabHost.addTab(newTab(TAB_SINGLE, R.string.workouts_single, R.id.tab_3));
    }
    
    private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId) {
        // The indicator is inflated against the tabs widget for its layout params but not
        // attached; the TabHost attaches it when the tab is added.
        View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.tab, ((ViewGroup) mRoot.findViewById(android.R.id.tabs)), false);
        TextView title = (TextView) indicator.findViewById(R.id.title);
        title.setText(labelId);
        
        // Only the on-device tab gets the title tag and keeps a reference to its warning icon.
        if (tag == TAB_ON_DEVICE) {
            title.setTag(TAB_ON_DEVICE_TITLE);
            onDeviceTabIcon = indicator.findViewById(R.id.icon_warning);
        }

        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(tabContentId);
        return tabSpec;
    }
    
    /** {@inheritDoc} */
    @Override
    public void onTabChanged(String tabId) {
        // Maps each tab tag to its content placeholder and index; an unknown tag changes nothing.
        if (TAB_ON_DEVICE.equals(tabId)) {
            updateTab(tabId, R.id.tab_1);
            mCurrentTab = 0;
        }
        
        else if (TAB_PLANNED.equals(tabId)) {
            updateTab(tabId, R.id.tab_2);
            mCurrentTab = 1;
        }
        
        else if (TAB_SINGLE.equals(tabId)) {
            updateTab(tabId, R.id.tab_3);
            mCurrentTab = 2;
        }
    }
    
    /**
     * Creates a fragment only when none is registered under the tab's tag, so switching back
     * reuses the existing one; the tab tag also serves as the fragment tag.
     */
    private void updateTab(String tabId, int placeholder) {
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tabId);
        if (fragment == null) {
            if (TAB_ON_DEVICE.equals(tabId)) {
                fm.beginTransaction().
                    replace(placeholder, OnDeviceFragment.newInstance(), tabId).commit();
            } else if (TAB_PLANNED.equals(tabId)) {
                fm.beginTransaction().
                    replace(placeholder, WorkoutSelectorFragment.newInstance(true), tabId).commit();
            } else if (TAB_SINGLE.equals(tabId)) {
                fm.beginTransaction().
                    replace(placeholder, WorkoutSelectorFragment.newInstance(false), tabId).commit();
            }
        }
    }

    /**
     * Shows the icon when the helper reports unsynced changes; this depends on setupTabs having
     * set onDeviceTabIcon.
     */
    private void updateDirtyNotification() {
        
        if (helper.isDirty()) {
            onDeviceTabIcon.setVisibility(View.VISIBLE);
        }
        
    }

}
