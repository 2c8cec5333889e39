package com.lorvidex.micoach.client.ui.Go.preworkout;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.Go.preworkout.sensors.GPSCheckBoxListItem;
import com.lorvidex.micoach.client.ui.Go.preworkout.sensors.SensorListItemsConfigurator;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.MiCoachSensorServiceProvider;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the user switch GPS and the paired sensors on or off for the coming workout. The choices
 * are stored in the local settings at once; the result intent tells the recording screen which
 * of them changed (extras hrmChanged, gpsChanged, sdmChanged, batelliChanged).
 */
public class PreWorkoutReviewScreen extends BaseListActivity implements LocationProviderStateChangeListener,
        GPSCheckBoxListItem.GPSCheckBoxListener
{
    /** Local setting key of the GPS choice for workouts. */
    private static final long GPS_SETTING_KEY = -5383886206071889217L;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private WorkoutInfoService infoService;
    @Inject
    private MiCoachSensorServiceProvider sensorServiceProvider;
    @Inject
    private SensorDatabase sensorDatabase;

    private final List<ListItem> listItems = new ArrayList<ListItem>();

    private final ItemAdapter adapter = new ItemAdapter();

    private LocationManager locationManager;

    private PreworkoutScreenLocationProviderStateChangeListener gpsStatusListener;

    private boolean isSfWorkout;

    private boolean gpsAtStart, hrmAtStart, sdmAtStart, batelliAtStart;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_preworkout_review_screen);

        try
        {
            isSfWorkout = infoService.getRunningWorkoutObject() instanceof BaseSfWorkout;
        }
        catch (DataAccessException e)
        {
            throw new IllegalStateException(e);
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsStatusListener = new PreworkoutScreenLocationProviderStateChangeListener(this);

        gpsAtStart = localSettingsService.isGPSEnabledForWorkout();
        hrmAtStart = localSettingsService.isHRMEnabledForWorkout();
        sdmAtStart = localSettingsService.isSDMEnabledForWorkout();
        batelliAtStart = localSettingsService.isBatelliDualModeEnabledForWorkout();
        setListAdapter(adapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            locationManager.addGpsStatusListener(gpsStatusListener);
        }
        catch (UnsupportedOperationException e)
        {
            // Android 11 and later have no GpsStatus API; the GPS row is still rebuilt on every resume.
            logger.debug("No GPS status updates on this platform.", e);
        }
        // The user may come back from the location settings, so the GPS row is built again.
        onGpsEnabled(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    @Override
    protected void onPause()
    {
        try
        {
            locationManager.removeGpsStatusListener(gpsStatusListener);
        }
        catch (UnsupportedOperationException e)
        {
            logger.debug("No GPS status updates on this platform.", e);
        }
        super.onPause();
    }

    /**
     * Builds the rows again: GPS (not for strength workouts), then the paired sensors.
     */
    @Override
    public void onGpsEnabled(boolean state)
    {
        listItems.clear();
        if (!isSfWorkout)
        {
            boolean gpsOn = localSettingsService.isGPSEnabledForWorkout();
            GPSCheckBoxListItem gps = new GPSCheckBoxListItem(R.string.preworkout_gps,
                    state ? (gpsOn ? R.string.kSDMOnStr : R.string.kSDMOffStr) : R.string.location_services_disabled,
                    state, localSettingsService, this);
            if (!state)
            {
                gps.configureForDisabledGpsText();
            }
            gps.setChecked(gpsOn);
            gps.m_UserStoreSettingId = GPS_SETTING_KEY;
            gps.m_UserStoreTrueValueId = 1;
            gps.m_UserStoreFalseValueId = 2;
            gps.resIdTrue = R.string.kSDMOnStr;
            gps.resIdFalse = R.string.kSDMOffStr;
            listItems.add(gps);
        }
        try
        {
            SensorListItemsConfigurator.configure(isSfWorkout, listItems, sensorServiceProvider.getSensorService(),
                    sensorDatabase, localSettingsService, adapter);
        }
        catch (IllegalStateException e)
        {
            logger.debug("No sensor support, only GPS is offered.", e);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        listItems.get(position).OnClick(v);
    }

    @Override
    public void requestLocationSettings()
    {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** The recording screen starts GPS from the stored choice when this screen returns. */
    @Override
    public void startGPSInit()
    {
    }

    /** The recording screen stops GPS from the stored choice when this screen returns. */
    @Override
    public void stopGPSInit()
    {
    }

    @Override
    public void finish()
    {
        Intent result = new Intent();
        result.putExtra("gpsChanged", gpsAtStart != localSettingsService.isGPSEnabledForWorkout());
        result.putExtra("hrmChanged", hrmAtStart != localSettingsService.isHRMEnabledForWorkout());
        result.putExtra("sdmChanged", sdmAtStart != localSettingsService.isSDMEnabledForWorkout());
        result.putExtra("batelliChanged", batelliAtStart != localSettingsService.isBatelliDualModeEnabledForWorkout());
        setResult(RESULT_OK, result);
        super.finish();
    }

    /** Shows the rows, each drawing itself. */
    private class ItemAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return listItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return listItems.get(position).isClickable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return listItems.get(position).getView(parent);
        }
    }
}
