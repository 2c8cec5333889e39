/*
 * Offers a test screen with four buttons that change the speed of the mock GPS to the middle of
 * one of the user's training zones, then closes. Each button shares one click listener that maps
 * its view id to a zone color id and calls updateZone. That method looks up the zone in the stored
 * user profile and passes the converted speed to MockGpsController.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.lorvidex.micoach.sensors.service.gps.mock.MockGpsController;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class MockGpsSensorActivity extends RoboActivity {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(MockGpsSensorActivity.class);

	@InjectView(R.id.MockGpsSensor_Button_runInRedZone)
	private Button runInRedZoneButton;

	@InjectView(R.id.MockGpsSensor_Button_runInYellowZone)
	private Button runInYellowZoneButton;

	@InjectView(R.id.MockGpsSensor_Button_runInGreenZone)
	private Button runInGreenZoneButton;

	@InjectView(R.id.MockGpsSensor_Button_runInBlueZone)
	private Button runInBlueZoneButton;

	@Inject
	private MockGpsController mockGpsController;

	@Inject
	private UserProfileService profileService;

	/**
	 * Shared by all four buttons; the screen finishes after any handled click, even one matching
	 * no case.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				// Color ids run from 4 for red down to 1 for blue.
				case R.id.MockGpsSensor_Button_runInRedZone:
					updateZone(4);
					break;
					
					case R.id.MockGpsSensor_Button_runInYellowZone:
						updateZone(3);
					break;
					
					case R.id.MockGpsSensor_Button_runInGreenZone:
						updateZone(2);
					break;
					
					case R.id.MockGpsSensor_Button_runInBlueZone:
						updateZone(1);
					break;
					
					default:
					break;
				}
			} catch (DataAccessException e) {
				LOGGER.error("Error accessing database", e);
				throw new IllegalStateException(e);
			}
			finish();
		}
	};
	
	private void updateZone(int zoneColorId) throws DataAccessException {
		LOGGER.debug("Change mock zone to zoneColorId = " + zoneColorId);
		// Reads the user's stored profile and selects the zone with the given color id.
		MiCoachZone zone = ZoneUtils.getZoneForColorId(profileService.getEntity(), zoneColorId);
		// Integer average of the two boundaries, truncated, e.g. 3001 and 2000 give 2500.
		int speedMillis = (zone.getFastSpeedBoundary() + zone.getSlowSpeedBoundary()) / 2;
		double speed = UtilsMath.thousandthMetersPerSecToKph(speedMillis);
		mockGpsController.updateZone(speed);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mock_gps_sensor);

		initViews();
	}
	
	/**
	 * Each init method sets the button's colored HTML label and attaches the shared listener.
	 */
	private void initViews() {
		initRunInRedZoneButton();
		initRunInYellowZoneButton();
		initRunInGreenZoneButton();
		initRunInBlueZoneButton();
	}
	
	private void initRunInRedZoneButton() {
		runInRedZoneButton.setText(Html.fromHtml("Run in <font color=\"red\">RED</font> zone"));
		runInRedZoneButton.setOnClickListener(onClickListener);
	}

	private void initRunInYellowZoneButton() {
		runInYellowZoneButton.setText(Html.fromHtml("Run in <font color=\"yellow\">YELLOW</font> zone"));
		runInYellowZoneButton.setOnClickListener(onClickListener);
	}

	private void initRunInGreenZoneButton() {
		runInGreenZoneButton.setText(Html.fromHtml("Run in <font color=\"green\">GREEN</font> zone"));
		runInGreenZoneButton.setOnClickListener(onClickListener);
	}

	private void initRunInBlueZoneButton() {
		runInBlueZoneButton.setText(Html.fromHtml("Run in <font color=\"blue\">BLUE</font> zone"));
		runInBlueZoneButton.setOnClickListener(onClickListener);
	}

}
