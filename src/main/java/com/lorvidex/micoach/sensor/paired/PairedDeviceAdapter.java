/*
 * Backs a list of paired sensors with one row per Sensor given to the constructor, each wrapped in
 * a SensorData that holds the live display state for that row. Callers push readings through the
 * update methods, which find the row by sensor address, store the value and call
 * notifyDataSetChanged so getView redraws every row from the stored state. A single
 * batelliSyncStopped flag, shared by all rows, decides whether cancel buttons show; a tap on a
 * cancel button or stopBatelliSync sets it, and startBatelliSync clears it.
 */
package com.lorvidex.micoach.sensor.paired;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensor.batelli.util.BatelliSerialUtil;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import roboguice.RoboGuice;

public class PairedDeviceAdapter extends BaseAdapter {
	private final LayoutInflater layoutInflater;
	/**
	 * Kept in the same order as the constructor's list and only built there, so one list position
	 * indexes both this and getItem.
	 */
	private List<SensorData> sensors;
	/**
	 * Filled by the injectMembers call at the start of the constructor, before getBatelliSyncDate
	 * can read it.
	 */
	@Inject
	private LanguageCodeProvider languageCodeProvider;
	private BatelliSharedPreferencesHelper batelliPreferences;
	/**
	 * Starts false; one flag for the whole adapter, not one per sensor.
	 */
	private boolean batelliSyncStopped;
	private Context context;

	public PairedDeviceAdapter(Context context, List<Sensor> pairedDeviceList,
			BatelliSharedPreferencesHelper batelliPreferences) {
		RoboGuice.getInjector(context).injectMembers(this);
		this.batelliPreferences = batelliPreferences;
		this.layoutInflater = LayoutInflater.from(context);
		this.sensors = new ArrayList<SensorData>();
		// Must be assigned before the loop below, because each SensorData reads context in a field
		// initializer to load its default message color; with the order reversed the first
		// SensorData would throw a NullPointerException.
		this.context = context;
		for (int i = 0; i < pairedDeviceList.size(); i++) {
			sensors.add(new SensorData(pairedDeviceList.get(i)));
		}
	}

	@Override
	public int getCount() {
		return sensors.size();
	}

	@Override
	public Sensor getItem(int position) {
		return sensors.get(position).sensor;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, which is consistent because the row list is never reordered after
		// construction.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// A new row is inflated on every call and the passed-in view is not reused, so each widget
		// either gets set below or keeps the layout's default.
		view = layoutInflater
				.inflate(R.layout.list_item_paired_device, parent, false);
		ImageView deviceImageView = (ImageView) view
				.findViewById(R.id.paired_device_ImageView_deviceImage);
		ImageButton cancelBatelli = (ImageButton) view
				.findViewById(R.id.paired_device_cancel_sync_button);
		AdidasTextView nameTextView = (AdidasTextView) view
				.findViewById(R.id.paired_device_AdidasTextView_deviceName);
		AdidasTextView lastSyncTextView = (AdidasTextView) view
				.findViewById(R.id.paired_device_AdidasTextView_lastSync);
		AdidasTextView batteryLevelTextView = (AdidasTextView) view
				.findViewById(R.id.paired_device_AdidasTextView_batteryLevel);
		AdidasTextView serialNumberTextView = (AdidasTextView) view
				.findViewById(R.id.paired_device_AdidasTextView_serialNumber);
		AdidasTextView valueTextView = (AdidasTextView) view
				.findViewById(R.id.paired_device_AdidasTextView_heartRate);
		AdidasTextView progressMessage = (AdidasTextView) view
				.findViewById(R.id.paired_device_AdidasTextView_progress_message);
		ProgressBar syncProgress = (ProgressBar) view
				.findViewById(R.id.device_item_progress);
		Sensor sensor = getItem(position);

		initImageAndValueLabel(sensor, deviceImageView);

		nameTextView.setText(sensor.getName());

		// Each rebuild attaches a fresh listener bound to this row's position.
		cancelBatelli.setOnTouchListener(createSyncCancelListener(position));

		SensorData sensorData = sensors.get(position);
		// Only sensors with the Batelli service can return a date; for all others, and when no
		// date is stored, the line is hidden.
		String lastSyncDate = getBatelliSyncDate(sensorData);
		if (lastSyncDate != null) {
			lastSyncTextView.setText(context.getString(R.string.last_sync)
					+ ": " + lastSyncDate);
		} else {
			lastSyncTextView.setVisibility(View.GONE);
		}

		// Battery -1, the default until updateBattery is called, shows as "--"; a value of 80
		// shows "80%" after the label.
		if (sensorData.battery >= 0) {
			batteryLevelTextView.setText(context
					.getString(R.string.battery_level)
					+ ": " + sensorData.battery + "%");
		} else {
			batteryLevelTextView.setText(context
					.getString(R.string.battery_level) + ": --");
		}

		serialNumberTextView.setText(BatelliSerialUtil
				.getSerialToShow(sensor.getSerialNumber()));

		// syncProgress -1 means no sync, so the bar is hidden. Both 0 and 100 give an
		// indeterminate bar, while a value such as 42 gives a determinate bar at 42.
		if (sensorData.syncProgress > -1) {
			syncProgress.setVisibility(View.VISIBLE);
			// Once sync is stopped, the cancel button keeps the layout default even while progress
			// is still shown.
			if (!batelliSyncStopped) {
				cancelBatelli.setVisibility(View.VISIBLE);
			}
			if (sensorData.syncProgress == 0 || sensorData.syncProgress == 100) {
				syncProgress.setIndeterminate(true);
			}
			else {
				syncProgress.setProgress(sensorData.syncProgress);
				syncProgress.setIndeterminate(false);
			}
		} else {
			syncProgress.setVisibility(View.GONE);
			// With no sync running the cancel button keeps the layout's default, gone, so the
			// row takes a tap; this hides it again once sync is stopped.
			if ( batelliSyncStopped ) {
				cancelBatelli.setVisibility(View.GONE);
			}
		}
		
		// The empty-string default keeps the message line hidden until updateProgressMessage
		// supplies text.
		if (!TextUtils.isEmpty(sensorData.progressMessage)) {
			progressMessage.setVisibility(View.VISIBLE);
			progressMessage.setTextColor(sensorData.progressMessageColor);
			progressMessage.setText(sensorData.progressMessage);
		} else {
			progressMessage.setVisibility(View.GONE);
		}
		// value -1 hides the reading; 0 and above are shown as a plain number.
		if (sensorData.value >=0) {
			valueTextView.setText(Integer.toString(sensorData.value));
			valueTextView.setVisibility(View.VISIBLE);
		} else {
			valueTextView.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Reads one stored date from the preferences helper rather than a date per sensor, so every
	 * Batelli row shows the same time.
	 */
	private String getBatelliSyncDate(SensorData sensor) {
		if (sensor.sensor.getProvidedServices().contains(
				ProvidedService.BATELLI_SERVICE)) {
			Date lastBatelliSync = batelliPreferences.getCleanDate();
			if (lastBatelliSync != null) {
				return UIHelper.getShortFormattedDateTimeByLocale(
						lastBatelliSync, languageCodeProvider.getLanguageCode());
			}
		}
		return null;
	}

	/**
	 * Checks services in a fixed priority: Batelli, then JUMP, then HEART_RATE, then STRIDE; a
	 * sensor with none of these keeps the layout's default image. Heart rate sensors get the
	 * branded image when the lower-cased name contains "adidas" or "micoach".
	 */
	private void initImageAndValueLabel(Sensor sensor, ImageView imageView) {
		if (sensor.getProvidedServices().contains(
				ProvidedService.BATELLI_SERVICE)) {
			imageView.setImageResource(R.drawable.device_select_fitsmart);
		} else if (sensor.getProvidedServices().contains(ProvidedService.JUMP)) {
			imageView.setImageResource(R.drawable.device_select_xcell);
		} else if (sensor.getProvidedServices().contains(
				ProvidedService.HEART_RATE)) {
			if (sensor.getName().toLowerCase().contains("adidas")
					|| sensor.getName().toLowerCase().contains("micoach")) {
				imageView.setImageResource(R.drawable.device_select_hrm_adidas);
			} else {
				imageView
						.setImageResource(R.drawable.device_select_hrm_generic);
			}
		} else if (sensor.getProvidedServices().contains(ProvidedService.STRIDE)) {
			imageView.setImageResource(R.drawable.device_select_speedcell);
		}
	}

	/**
	 * Like the other update methods, does nothing for a sensor not in the list and otherwise
	 * redraws all rows.
	 */
	public void updateValue(Sensor sensor, int value) {
		SensorData sensorData = getBySensor(sensor);
		if (sensorData != null) {
			sensorData.value = value;
			this.notifyDataSetChanged();
		}
	}

	public void updateBattery(Sensor sensor, int value) {
		SensorData sensorData = getBySensor(sensor);
		if (sensorData != null) {
			sensorData.battery = value;
			this.notifyDataSetChanged();
		}
	}

	public void updateSyncProgress(Sensor sensor, int value) {
		SensorData sensorData = getBySensor(sensor);
		if (sensorData != null) {
			sensorData.syncProgress = value;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Uses the same gray that SensorData starts with.
	 */
	public void updateProgressMessage(Sensor sensor, String value) {
		updateProgressMessage(
				sensor,
				value,
				context.getResources().getColor(R.color.grayhint));
	}


	public void updateProgressMessage(Sensor sensor, String value, int color) {
		SensorData sensorData = getBySensor(sensor);
		if (sensorData != null) {
			sensorData.progressMessage = value;
			sensorData.progressMessageColor = color;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Linear search matching on address rather than object identity, so a different Sensor
	 * instance with the same address still finds its row; returns the first match, or null when
	 * none matches.
	 */
	public SensorData getBySensor(Sensor sensor) {
		Iterator<SensorData> iterator = sensors.iterator();
		SensorData out = null;
		while (out == null && iterator.hasNext()) {
			SensorData candidate = iterator.next();
			if (candidate.sensor.getAddress().equals(sensor.getAddress())) {
				out = candidate;
			}
		}
		return out;
	}

	public boolean isBatelliSyncStopped() {
		return batelliSyncStopped;
	}

	/**
	 * Does not call notifyDataSetChanged, so rows keep their look until the next update redraws
	 * them.
	 */
	public void startBatelliSync() {
		batelliSyncStopped = false;
	}

	public void stopBatelliSync() {
		batelliSyncStopped = true;
		notifyDataSetChanged();
	}

	/**
	 * Only an ACTION_DOWN while sync is running acts: it sets the shared flag, stops this row's
	 * sensor and hides the button at once without a redraw. Returning true consumes every touch on
	 * the button, including ones that do nothing, so none of them reach the row.
	 */
	private View.OnTouchListener createSyncCancelListener(final int position) {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!batelliSyncStopped
						&& event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					batelliSyncStopped = true;
					Sensor sensor = getItem(position);
					SensorHelper.stopSensor(context, sensor);
					v.setVisibility(View.GONE);
				}
				return true;
			}
		};
	}

	/**
	 * The -1 defaults mean no data yet for battery, value and syncProgress. The class is an inner
	 * class so that its initializer can read the adapter's context.
	 */
	private class SensorData {
		private Sensor sensor;
		private int battery = -1;
		private int value = -1;
		private int syncProgress = -1;
		private int progressMessageColor = context.getResources().getColor(
				R.color.grayhint);
		private String progressMessage = "";

		SensorData(Sensor sensor) {
			this.sensor = sensor;
		}
	}
}
