/*
 * Builds the sensor rows for the pre-workout list. configure requires an available SensorService,
 * then appends a row for each sensor kind the database has a sensor for, in the order Batelli,
 * HRM, then SDM unless isSfWorkout. Each row starts from its stored workout setting. The Batelli
 * and HRM rows are then linked so that only one of them can be on. The two static queries scan a
 * finished list for SensorCheckBoxListItem rows.
 */
package com.lorvidex.micoach.client.ui.Go.preworkout.sensors;

import android.widget.ListAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.Go.preworkout.ListItem;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;

import java.util.List;

public final class SensorListItemsConfigurator
{
    private SensorListItemsConfigurator()
    {
    }

    public static void configure(final boolean isSfWorkout, final List<ListItem> listItems,
            SensorService sensorService, SensorDatabase sensorDatabase, LocalSettingsService localSettingsService,
            ListAdapter adapter)
    {
        // A null or unavailable service throws before listItems is touched.
        if (sensorService == null || !sensorService.isAvailable())
        {
            throw new IllegalStateException("No sensor support.");
        }

        // Each helper returns null when its sensor is missing, so zero to three rows are appended.
        SensorCheckBoxListItem batelliCheckbox = configureBatelli(listItems, sensorDatabase, localSettingsService);
        SensorCheckBoxListItem hrmCheckbox = configureHRM(listItems, sensorDatabase, localSettingsService);
        // The SDM row is left out of SF workouts and takes no part in the exclusion.
        if (!isSfWorkout)
        {
            configureSDM(listItems, sensorDatabase, localSettingsService);
        }

        // Runs after both rows exist, so a conflicting stored state is resolved before the list is
        // first drawn.
        setupMutualExclusion(batelliCheckbox, hrmCheckbox, adapter);
    }

    private static SensorCheckBoxListItem configureBatelli(final List<ListItem> listItems, SensorDatabase sensorDatabase,
            LocalSettingsService localSettingsService)
    {
        SensorCheckBoxListItem listItem;
        SensorCheckBoxListItem retval = null;
        boolean isOn;

        // A row appears only when the database holds a sensor for the service; its checked state
        // comes from the stored workout setting.
        boolean isBatelliAvailable = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE) != null;
        if (isBatelliAvailable)
        {
            isOn = localSettingsService.isBatelliDualModeEnabledForWorkout();
            listItem = createSensorCheckbox(R.string.fitsmart_name,
                    1403L, localSettingsService, isOn);
            retval = listItem;
            listItems.add(listItem);
        }

        return retval;
    }

    private static SensorCheckBoxListItem configureHRM(final List<ListItem> listItems, SensorDatabase sensorDatabase,
            LocalSettingsService localSettingsService)
    {
        SensorCheckBoxListItem listItem;
        SensorCheckBoxListItem retval = null;
        boolean isOn;

        boolean isHeartRateAvailable = sensorDatabase.getSensorForService(ProvidedService.HEART_RATE) != null;
        if (isHeartRateAvailable)
        {
            isOn = localSettingsService.isHRMEnabledForWorkout();
            listItem = createSensorCheckbox(R.string.kWorkoutPreviewHRMStr,
                    -5384175356037717317L, localSettingsService, isOn);
            retval = listItem;
            listItems.add(listItem);
        }

        return retval;
    }

    private static void configureSDM(final List<ListItem> listItems, SensorDatabase sensorDatabase,
            LocalSettingsService localSettingsService)
    {
        SensorCheckBoxListItem listItem;
        boolean isOn;

        boolean isStrideAvailable = sensorDatabase.getSensorForService(ProvidedService.STRIDE) != null;
        if (isStrideAvailable)
        {
            isOn = localSettingsService.isSDMEnabledForWorkout();
            listItem = createSensorCheckbox(R.string.kWorkoutPreviewSDMStr,
                    -5385582387307109862L, localSettingsService, isOn);
            listItems.add(listItem);
        }
    }

    /**
     * The label differs per sensor, while the on/off text and the stored values are the same for
     * every sensor row.
     */
    private static SensorCheckBoxListItem createSensorCheckbox(final int resIdLabel, final long settingsKey,
            LocalSettingsService localSettingsService, final boolean isOn)
    {
        final int stateTextId = isOn ? R.string.kSDMOnStr : R.string.kSDMOffStr;

        // Every row starts enabled; setupMutualExclusion may disable one afterwards.
        SensorCheckBoxListItem item = new SensorCheckBoxListItem(resIdLabel, stateTextId, true, isOn,
                localSettingsService);
        item.m_UserStoreSettingId = settingsKey;
        // A click stores 1 for on and 2 for off under settingsKey.
        item.m_UserStoreTrueValueId = 1;
        item.m_UserStoreFalseValueId = 2;
        item.resIdTrue = R.string.kSDMOnStr;
        item.resIdFalse = R.string.kSDMOffStr;

        return item;
    }

    // At most one of the two sensors may be switched on; the other one is disabled while it is.
    private static void setupMutualExclusion(SensorCheckBoxListItem cb1, SensorCheckBoxListItem cb2, ListAdapter adapter)
    {
        // If either row is missing, nothing is linked and both stay enabled.
        if (cb1 != null && cb2 != null)
        {
            // When both are stored as on, the HRM row (cb2) is turned off, which also writes 2 to
            // its setting. The rows are not linked yet, so this toggle does not touch cb1.
            if (cb1.isChecked() && cb2.isChecked())
            {
                cb2.changeCheckedState();
            }

            // The adapter is not attached yet, so these setEnabled calls change only the flag and
            // do not trigger a redraw.
            if (cb1.isChecked())
            {
                cb2.setEnabled(false);
            }
            if (cb2.isChecked())
            {
                cb1.setEnabled(false);
            }

            // Linked last, so that later clicks on either row enable or disable the other and
            // refresh the adapter.
            cb1.setExclusion(cb2, adapter);
            cb2.setExclusion(cb1, adapter);
        }
    }

    public static boolean hasTurnedOnSensor(List<ListItem> listItems)
    {
        boolean retval = false;
        // Returns true at the first checked sensor row, and false for an empty list or a list
        // without sensor rows.
        for (ListItem l : listItems)
        {
            if (!(l instanceof SensorCheckBoxListItem))
            {
                continue;
            }
            retval = ((SensorCheckBoxListItem) l).isChecked();
            if (retval)
            {
                break;
            }
        }
        return retval;
    }

    /**
     * True when any sensor row is present, whatever its checked state.
     */
    public static boolean hasBTLESensorOption(final List<ListItem> listItems)
    {
        boolean retval = false;

        for (final ListItem item : listItems)
        {
            if (item instanceof SensorCheckBoxListItem)
            {
                retval = true;
                break;
            }
        }

        return retval;
    }
}
